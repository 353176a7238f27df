/*
 * Drives channel/image_upload. uploadImage or uploadImages start an upload whose progress,
 * success, cancel or failure events arrive on a per-object stream named
 * channel/image_upload/<objectName>. The uploaded bytes land as <bucket>/<objectName> under the
 * folder given by the nos.store.dir property. The network tests switch Robolectric's active
 * network between Wi-Fi and cellular and check which methods the plugin calls on Dart and whether
 * NetworkTipsDialog appears.
 */
package com.youdao.ucourse_teacher.plugin.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import com.youdao.my_image_picker.FlutterImagePickerPlugin;
import com.youdao.ucourse_teacher.AppHost;
import com.youdao.ucourse_teacher.R;
import com.youdao.ucourse_teacher.view.NetworkTipsDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.EventChannel;

/** Jobs 7 and 8: uploads on channel/image_upload and the mobile-network prompt. */
@RunWith(RobolectricTestRunner.class)
public class ImageUploadPluginTest {
    private static final String CHANNEL = "channel/image_upload";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File store;
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        store = tmp.newFolder("store");
        // Set before AppHost.start so the app sees the store folder from its first upload;
        // tearDown clears it so it does not reach other test classes.
        System.setProperty("nos.store.dir", store.getPath());
        // This static flag is shared with the image picker and some tests switch it off, so each
        // test sets it back to true.
        FlutterImagePickerPlugin.canShowMobileNetworkTips = true;
        host = AppHost.start();
    }

    @After
    public void tearDown() {
        System.clearProperty("nos.store.dir");
    }

    @Test
    public void uploadImageStreamsProgressAndSuccessAndStoresTheFile() throws Exception {
        // With 4 * 65536 bytes the test expects a progress event at each quarter: 25, 50, 75 and
        // 100 percent.
        File file = image("a.jpg", 4 * 65536);

        Events events = upload("obj", file);
        AppHost.waitFor(events::ended);

        assertEquals(List.of(progress(25), progress(50), progress(75), progress(100),
                Map.of("event", "success", "bucket", "bucket")), events.list.subList(0, 5));
        // The sixth item is the null that ends the stream.
        assertEquals(6, events.list.size());
        assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(new File(store, "bucket/obj").toPath()));
    }

    @Test
    public void unreadablePathsAnswerFalseAndUploadImagesStartsOnlyTheFirstReadable() throws Exception {
        String missing = new File(tmp.getRoot(), "missing.jpg").getPath();
        // An unreadable path answers false and starts nothing, both for a single upload and for a
        // list holding only that path.
        assertEquals(false, host.call(CHANNEL, "uploadImage", args(missing, "x")).value);
        assertEquals(false, host.call(CHANNEL, "uploadImages", List.of(args(missing, "x"))).value);

        AppHost.Answer answer = new AppHost.Answer();
        // The list upload answers true, starts at its first readable entry b, and uploads neither
        // c nor the unreadable x.
        host.dart.invokeMethod(CHANNEL, "uploadImages", List.of(args(missing, "x"),
                args(image("b.jpg", 10).getPath(), "b"), args(image("c.jpg", 10).getPath(), "c")), answer);
        Events events = listen("b");
        AppHost.waitFor(events::ended);
        assertEquals(true, answer.value);
        assertTrue(new File(store, "bucket/b").isFile());
        assertFalse(new File(store, "bucket/c").exists());
        assertFalse(new File(store, "bucket/x").exists());

        // success dropped the task: the same objectName uploads again on a new stream
        Events again = upload("b", image("b.jpg", 20));
        AppHost.waitFor(again::ended);
        assertEquals(20, new File(store, "bucket/b").length());
    }

    @Test
    public void cancelStopsTheUploadAndFreesItsObjectName() throws Exception {
        File file = image("a.jpg", 200_000);
        Events events;
        AppHost.Answer answer = new AppHost.Answer();
        // The upload thread posts to the main queue before it copies anything: holding the queue's lock keeps
        // it there until the cancel has been asked.
        synchronized (Looper.getMainLooper().getQueue()) {
            events = upload("obj", file);
            host.dart.invokeMethod(CHANNEL, "cancelUploadImage", Map.of("objectName", "obj"), answer);
        }
        // Cancel answers null, the stream carries only a cancel event before its end, and nothing
        // reaches the store.
        AppHost.waitFor(events::ended);
        assertTrue(answer.answered);
        assertNull(answer.value);
        assertEquals(List.of(Map.of("event", "cancel")), events.list.subList(0, events.list.size() - 1));
        assertFalse(new File(store, "bucket/obj").exists());

        // Once canceled, the same objectName can upload again and reach success.
        Events again = upload("obj", file);
        AppHost.waitFor(again::ended);
        assertEquals(Map.of("event", "success", "bucket", "bucket"), again.list.get(again.list.size() - 2));
    }

    @Test
    public void failedUploadKeepsItsContextAndTheNextOneResumesFromIt() throws Exception {
        File file = image("a.jpg", 200_000);
        File blocker = new File(store, "bucket");
        assertTrue(blocker.createNewFile()); // the bucket cannot become a folder: storing fails after the copy
        Events events = upload("obj", file);
        AppHost.waitFor(events::ended);
        // A failure reports value 500 and leaves a saved context under the object name in the
        // nos_upload_images preferences.
        assertEquals(Map.of("event", "failed", "value", 500), events.list.get(events.list.size() - 2));
        String context = uploadContexts().getString("obj", null);
        assertNotNull(context);

        // With the blocking file gone, the next upload of the same name resumes from that context.
        assertTrue(blocker.delete());
        Events again = upload("obj", file);
        AppHost.waitFor(again::ended);
        // all bytes were already written under the saved context: no progress, straight to success
        assertEquals(List.of(Map.of("event", "success", "bucket", "bucket")), again.list.subList(0, again.list.size() - 1));
        assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(new File(store, "bucket/obj").toPath()));
        // Success deletes both the context file under .contexts and its preference entry.
        assertFalse(new File(store, ".contexts/" + context).exists());
        assertFalse(uploadContexts().contains("obj"));
    }

    @Test
    public void mobileDataAsksDartAndTheDialogResumesTheUploads() {
        // Dart answers true to every call. Wi-Fi first gives a known starting network, and the
        // calls it caused are dropped.
        List<String> toDart = dartAnswersPause(true);
        network(NetworkCapabilities.TRANSPORT_WIFI);
        toDart.clear();

        network(NetworkCapabilities.TRANSPORT_CELLULAR);
        // On cellular the plugin asks Dart to pause, and Dart's true answer leads to the tips
        // dialog.
        assertEquals(List.of("pauseUpload"), toDart);
        NetworkTipsDialog dialog = shownDialog();
        assertNotNull(dialog);

        // Play makes the plugin call resumeUpload and turn the tips flag off, so
        // checkNeedShowNetworkDialog answers false and the dialog is gone.
        dialog.requireView().findViewById(R.id.network_dialog_play).performClick();
        AppHost.idle();
        assertEquals("resumeUpload", toDart.get(1));
        assertEquals(false, host.call(CHANNEL, "checkNeedShowNetworkDialog", null).value);
        assertNull(shownDialog());
    }

    @Test
    public void tipsFlagWifiDartRefusalAndCancelButton() {
        // Dart answers false here. Back on Wi-Fi the plugin calls resumeUpload, and on cellular it
        // still pauses but shows no dialog.
        List<String> toDart = dartAnswersPause(false);
        network(NetworkCapabilities.TRANSPORT_WIFI);
        assertEquals("resumeUpload", toDart.get(toDart.size() - 1));
        toDart.clear();

        network(NetworkCapabilities.TRANSPORT_CELLULAR);
        assertEquals(List.of("pauseUpload"), toDart);
        assertNull(shownDialog());

        // the flag is the image picker's: tips off resumes at once
        host.call(CHANNEL, "setShowNetworkDialogState", false);
        assertFalse(FlutterImagePickerPlugin.canShowMobileNetworkTips);
        network(NetworkCapabilities.TRANSPORT_WIFI);
        toDart.clear();
        network(NetworkCapabilities.TRANSPORT_CELLULAR);
        assertEquals(List.of("resumeUpload"), toDart);

        FlutterImagePickerPlugin.canShowMobileNetworkTips = true;
        assertEquals(true, host.call(CHANNEL, "checkNeedShowNetworkDialog", null).value);
        toDart = dartAnswersPause(true);
        network(NetworkCapabilities.TRANSPORT_WIFI);
        network(NetworkCapabilities.TRANSPORT_CELLULAR);
        toDart.clear();
        // Cancel calls cancelResumeUpload, never resumeUpload, and leaves the tips flag on.
        shownDialog().requireView().findViewById(R.id.network_dialog_cancel).performClick();
        AppHost.idle();
        assertEquals("cancelResumeUpload", toDart.get(0));
        assertFalse(toDart.contains("resumeUpload"));
        assertTrue(FlutterImagePickerPlugin.canShowMobileNetworkTips);
    }

    @Test
    public void dialogWaitsWhileTheAppIsInTheBackground() {
        List<String> toDart = dartAnswersPause(true);
        network(NetworkCapabilities.TRANSPORT_WIFI);
        // The app goes to the background before the network changes.
        host.controller.pause().stop();
        toDart.clear();

        network(NetworkCapabilities.TRANSPORT_CELLULAR);
        assertEquals(List.of("pauseUpload"), toDart);
        assertNull(shownDialog());

        // Returning to the front shows the dialog that waited.
        host.controller.start().resume();
        AppHost.idle();
        assertNotNull(shownDialog());
    }

    /**
     * Bytes come from the index and the file size, so files of different sizes differ in content;
     * the byte cast wraps the values.
     */
    private File image(String name, int size) throws Exception {
        File file = new File(tmp.getRoot(), name);
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = (byte) (i * 31 + size);
        }
        Files.write(file.toPath(), bytes);
        return file;
    }

    /**
     * Progress values are doubles, and Map equality needs the same boxed types, so the ints passed
     * in become 25.0 and so on.
     */
    private static Map<String, Object> progress(double percent) {
        return Map.of("event", "progress", "value", percent, "bucket", "bucket");
    }

    /**
     * Every upload in these tests goes to bucket "bucket" with token "token".
     */
    private static Map<String, Object> args(String path, String objectName) {
        Map<String, Object> args = new HashMap<>();
        args.put("path", path);
        args.put("objectName", objectName);
        args.put("token", "token");
        args.put("bucketName", "bucket");
        return args;
    }

    /** Dart listens as soon as uploadImage answered true, before the main looper delivers the upload's events. */
    private Events upload(String objectName, File file) {
        AppHost.Answer answer = new AppHost.Answer();
        host.dart.invokeMethod(CHANNEL, "uploadImage", args(file.getPath(), objectName), answer);
        assertEquals(true, answer.value);
        return listen(objectName);
    }

    private Events listen(String objectName) {
        Events events = new Events();
        // Each upload has its own stream named after its object.
        host.dart.listen(CHANNEL + "/" + objectName, null, events);
        return events;
    }

    private static android.content.SharedPreferences uploadContexts() {
        // Saved upload contexts live in this preference file, keyed by object name.
        return RuntimeEnvironment.getApplication().getSharedPreferences("nos_upload_images", Context.MODE_PRIVATE);
    }

    private List<String> dartAnswersPause(boolean answer) {
        List<String> methods = new ArrayList<>();
        // Replaces Dart's handler on the upload channel so that each method the plugin calls on
        // Dart is recorded and answered with the same value.
        host.dart.setMethodCallHandler(CHANNEL, (call, result) -> {
            methods.add(call.method);
            result.success(answer);
        });
        return methods;
    }

    /** The active network becomes one with the given transport, and the system says so. */
    private static void network(int transport) {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(transport);
        // Attaches the capabilities to the current active network. The broadcast makes listeners
        // read them, and idle runs whatever they post.
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHost.idle();
    }

    private NetworkTipsDialog shownDialog() {
        // Finds the dialog by the tag it is shown under; the result is null when the dialog is not
        // shown.
        return (NetworkTipsDialog) host.activity.getSupportFragmentManager().findFragmentByTag("NetworkTipsDialog");
    }

    /** What Dart receives on an upload's event channel; a null event ends it. */
    private static class Events implements EventChannel.EventSink {
        final List<Object> list = new ArrayList<>();

        boolean ended() {
            // Counts as ended only when the last recorded item is null. An empty list, or a
            // non-null item after the null, counts as still running.
            return !list.isEmpty() && list.get(list.size() - 1) == null;
        }

        @Override
        public void success(Object event) {
            list.add(event);
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            // Errors and endOfStream are recorded as strings, so they show up in list comparisons
            // but never satisfy ended.
            list.add("error " + errorCode);
        }

        @Override
        public void endOfStream() {
            list.add("endOfStream");
        }
    }
}
