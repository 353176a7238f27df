/*
 * Bridges a Flutter method channel to native gallery and student-binding screens and sends their
 * results back to Dart. onMethodCall dispatches each method name. The chooser and bind calls store
 * the Flutter reply in pendingResult and start an activity. The shared activityResultListener
 * later turns that activity's result into maps and answers the stored reply exactly once.
 * MediaManager is initialised when the plugin attaches to the engine and released when it
 * detaches, and the chosen media list is read from it rather than from the returned intent.
 */
package com.youdao.my_image_picker;

import static android.app.Activity.RESULT_OK;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import androidx.annotation.NonNull;

import com.youdao.my_image_picker.data.EditStudentImageInfo;
import com.youdao.my_image_picker.media.MediaFile;
import com.youdao.my_image_picker.media.VideoInfo;
import com.youdao.my_image_picker.utils.ThumbnailUtils;
import com.youdao.my_image_picker.view.BindStudentActivity;
import com.youdao.my_image_picker.view.ImagePickActivity;
import com.youdao.ucourse_teacher.utils.FileHelper;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.Result;
import io.flutter.plugin.common.PluginRegistry;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlutterImagePickerPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {

    private static final String TAG = "ImagePickerPlugin";

    public static boolean canShowMobileNetworkTips = true;

    private Context context;
    private MethodChannel channel;

    private static final String CHANNEL_NAME = "youdao/plugin/flutterimagepicker";
    private static final int CHOOSE_GALLERY_CODE = 1111;
    private static final int BIND_STUDENT_REQUEST_CODE = 1112;

    /**
     * The one Flutter reply still waiting for an activity result. It is set just before
     * startActivityForResult and reset to null as soon as it is answered, so the same reply is
     * never answered twice.
     */
    private MethodChannel.Result pendingResult;

    private ActivityPluginBinding activityBinding;

    /**
     * Registered on every activity attach and removed on every detach. It tells the two screens
     * apart by request code, and each branch answers pendingResult either with data or with null
     * when the screen was cancelled.
     */
    private PluginRegistry.ActivityResultListener activityResultListener = new PluginRegistry.ActivityResultListener() {
        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode == CHOOSE_GALLERY_CODE) {
                if (resultCode == RESULT_OK) {
                    // get info
                    ArrayList<MediaFile> chosenList = MediaManager.getInstance().getSelectedMediaList();

                    if (chosenList != null) {
                        List<Map<String, Object>> result = new ArrayList<>();
                        // This list runs parallel to chosenList: entry i belongs to media file i,
                        // and a null entry means that file has no student data.
                        ArrayList<EditStudentImageInfo> editStudentInfoList = (ArrayList<EditStudentImageInfo>) data.getSerializableExtra("data");
                        int index = 0;
                        for (MediaFile info : chosenList) {
                            Map<String, Object> infoToMap = handleMediaInfoToMap(info);
                            // index advances once per file, so with three files and student data
                            // only for the second, only the second map gets "expandData".
                            if (editStudentInfoList != null && editStudentInfoList.get(index) != null) {
                                infoToMap.put("expandData", editStudentInfoList.get(index).toMap());//增加学生信息数据
                            }
                            result.add(infoToMap);
                            index++;
                        }
                        if (pendingResult != null) {
                            pendingResult.success(result);
                            pendingResult = null;
                        }
                    }
                } else {
                    // Any result other than RESULT_OK, such as the user backing out, answers Dart
                    // with null instead of an error.
                    if (pendingResult != null) {
                        pendingResult.success(null);
                        pendingResult = null;
                    }
                }
            }

            if (requestCode == BIND_STUDENT_REQUEST_CODE) {
                if (resultCode == RESULT_OK) {
                    // The bind screen returns the edited image list and an "isBack" flag, which
                    // defaults to false when the extra is absent. Both are wrapped in a single map
                    // for Dart.
                    ArrayList<EditStudentImageInfo> editStudentInfoList = (ArrayList<EditStudentImageInfo>) data.getSerializableExtra("data");
                    boolean isGoBack = data.getBooleanExtra("isBack", false);
                    List<Map<String, Object>> fileList = new ArrayList<>();
                    Map<String, Object> result = new HashMap<>();
                    result.put("imageInfoList", fileList);
                    result.put("isGoBack", isGoBack);
                    for (int i = 0; i < editStudentInfoList.size(); i++) {
                        EditStudentImageInfo editStudentImageInfo = editStudentInfoList.get(i);
                        fileList.add(editStudentImageInfo.toMap());
                    }
                    if (pendingResult != null) {
                        pendingResult.success(result);
                        pendingResult = null;
                    }
                } else {
                    if (pendingResult != null) {
                        pendingResult.success(null);
                        pendingResult = null;
                    }
                }
            }
            // Returns false for every request code, so the result is never reported as consumed.
            return false;
        }
    };

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        // The application context outlives any activity and is used for content queries and
        // thumbnail loading.
        this.context = binding.getApplicationContext();
        this.channel = new MethodChannel(binding.getBinaryMessenger(), CHANNEL_NAME);
        this.channel.setMethodCallHandler(this);

        MediaManager.getInstance().init(context);
    }

    // Registration for the legacy (v1) Android embedding.
    public static void registerWith(PluginRegistry.Registrar registrar) {
        FlutterImagePickerPlugin plugin = new FlutterImagePickerPlugin();
        plugin.context = registrar.context();
        plugin.channel = new MethodChannel(registrar.messenger(), CHANNEL_NAME);
        plugin.channel.setMethodCallHandler(plugin);

    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull Result result) {

        switch (call.method) {
            case "chooseImages":
                chooseImages(call, result);
                break;
            case "chooseVideos":
                chooseVideos(call, result);
                break;
            case "chooseImagesAndVideos":
                chooseImagesAndVideos(call, result);
                break;
            case "getPlatformVersion":
                getPlatformVersion(result);
                break;
            case "bindStudent":
                bindStudent(call, result);
                break;
            case "getThumbnailPath":
                getThumbnailPath(call, result);
                break;
            default:
                result.notImplemented();
                break;
        }
    }

    private void getThumbnailPath(@NonNull MethodCall call, @NonNull Result result) {
        // The arguments must hold "uri", "width" and "height"; the int casts fail if width or
        // height is missing.
        Map<String, Object> arguments = (Map<String, Object>) call.arguments;
        String uri = (String) arguments.get("uri");
        int outW = (int) arguments.get("width");
        int outH = (int) arguments.get("height");
        try {
            Uri videoUri = Uri.parse(uri);
            ContentResolver contentResolver = context.getContentResolver();
            // Looks up the video's stored width and height by matching the URI's last path segment
            // against the media _ID column.
            Cursor cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{
                            MediaStore.Video.Media.WIDTH,
                            MediaStore.Video.Media.HEIGHT


                    },MediaStore.Video.Media._ID+ "=?", new String[] {videoUri.getLastPathSegment()},
                    null);
            if (cursor.getCount() > 0){
                cursor.moveToFirst();
                int w = cursor.getInt(0);
                int h = cursor.getInt(1);

                // fit the requested size to the video's aspect ratio
                if(h > 0 && w > 0){
                    // Keeps one requested side and rescales the other to the video's ratio using
                    // integer division. For example, a 1920x1080 video with a 200x200 request
                    // gives 1080/200 = 5 and 1920/200 = 9, so outW becomes 1920*200/1080 = 355 and
                    // the output is 355x200.
                    if ((h/outH) > (w/outW) ){
                        outH = h*outW/w;
                    }else {
                        outW = w*outH/h;
                    }
                }
            }
            cursor.close();



        } catch (Exception e){
        }

        // If the lookup throws, the exception is ignored and the thumbnail is still requested at
        // the size Dart asked for.
        String path = ThumbnailUtils.loadThumbnailPath(context, Uri.parse(uri), outW, outH);
        result.success(path);

    }

    private void bindStudent(@NonNull MethodCall call, @NonNull Result result) {
        if (activityBinding == null) {
            result.error("no activity", "no activity", null);
            return;
        }

        Map<String, Object> arguments = (Map<String, Object>) call.arguments;
        // The reply is stored before the activity starts, so the listener can answer it when
        // BIND_STUDENT_REQUEST_CODE comes back.
        this.pendingResult = result;

        Intent intent = new Intent(activityBinding.getActivity(), BindStudentActivity.class);
        intent.putExtra("students", (ArrayList<Map<String, Object>>) arguments.get("students"));
        intent.putExtra("images", (ArrayList<Map<String, Object>>) arguments.get("images"));
        intent.putExtra("index", (int) arguments.get("index"));
        intent.putExtra("isEdit", (boolean) arguments.get("isEdit"));
        activityBinding.getActivity().startActivityForResult(intent, BIND_STUDENT_REQUEST_CODE);
    }

    private void getPlatformVersion(@NonNull Result result) {
        result.success("Android " + Build.VERSION.RELEASE);
    }

    private void chooseVideos(@NonNull MethodCall call, @NonNull Result result) {
        // Only one chooser can be open at a time; a second call fails at once while the first is
        // still waiting.
        if (pendingResult != null) {
            result.error("pendingResult not null", "already call chooseXXX method", null);
            return;
        }
        if (activityBinding == null) {
            result.error("no activity", "no activity", null);
            return;
        }

        Map<String, Object> arguments = (Map<String, Object>) call.arguments;
        int maxCanChoose = (int) arguments.get("max");
        Intent intent = new Intent(activityBinding.getActivity(), ImagePickActivity.class);

        intent.putExtra("data",(HashMap<Object, Object>) arguments.get("data"));
        // "onlyVideo" limits the picker to videos, chooseImages sends "onlyImage", and
        // chooseImagesAndVideos sends neither flag.
        intent.putExtra("onlyVideo", true);
        intent.putExtra("max", maxCanChoose);


        this.pendingResult = result;
        activityBinding.getActivity().startActivityForResult(intent, CHOOSE_GALLERY_CODE);
    }

    private void chooseImagesAndVideos(@NonNull MethodCall call, @NonNull Result result) {
        if (pendingResult != null) {
            result.error("pendingResult not null", "already call chooseXXX method", null);
            return;
        }
        if (activityBinding == null) {
            result.error("no activity", "no activity", null);
            return;
        }

        Map<String, Object> arguments = (Map<String, Object>) call.arguments;
        int maxCanChoose = (int) arguments.get("max");
        Intent intent = new Intent(activityBinding.getActivity(), ImagePickActivity.class);
        // With no "only" flag, the picker offers both images and videos, capped at "max" items.
        intent.putExtra("data",(HashMap<Object, Object>) arguments.get("data"));

        intent.putExtra("max", maxCanChoose);

        this.pendingResult = result;
        activityBinding.getActivity().startActivityForResult(intent, CHOOSE_GALLERY_CODE);
    }

    private void chooseImages(@NonNull MethodCall call, @NonNull Result result) {

        if (pendingResult != null) {
            result.error("pendingResult not null", "already call chooseXXX method", null);
            return;
        }
        if (activityBinding == null) {
            result.error("no activity", "no activity", null);
            return;
        }

        Map<String, Object> arguments = (Map<String, Object>) call.arguments;
        int maxCanChoose = (int) arguments.get("max");
        Intent intent = new Intent(activityBinding.getActivity(), ImagePickActivity.class);
        intent.putExtra("onlyImage", true);
        intent.putExtra("max", maxCanChoose);
        intent.putExtra("data",(HashMap<Object, Object>) arguments.get("data"));
        this.pendingResult = result;
        activityBinding.getActivity().startActivityForResult(intent, CHOOSE_GALLERY_CODE);
    }

    /**
     * Builds the map for one chosen file that is sent to Dart. The keys "isVideo" and, for
     * VideoInfo, "duration" are always set, while "md5" is missing if hashing the file throws.
     */
    private Map<String, Object> handleMediaInfoToMap(MediaFile info) {
        Map<String, Object> map = new HashMap<>();
        map.put("path", info.getPath());
        map.put("mime", info.getMime());
        map.put("folderId", info.getFolderId());
        map.put("folderName", info.getFolderName());
        map.put("dateToken", info.getDateToken());
        map.put("uri",info.getUri().toString());
        try {
            long start = System.currentTimeMillis();
            File file = new File(info.getPath());
            String name = file.getName();
            // Takes everything after the last dot, so "IMG_1.jpg" gives "jpg". A name with no dot
            // gives lastIndexOf -1 + 1 = 0, so the whole name is used.
            String extension = name.substring(name.lastIndexOf(".") + 1);
            // The resulting "md5" value looks like the hex hash followed by ".jpg", which gives
            // the file a name based on its content.
            String md5 = FileHelper.getFileMD5(file) + "." + extension;//文件后缀名和md5拼接成一个新的文件名
            map.put("md5", md5);
            Log.d(TAG, "getFileMD5 used time: " + (System.currentTimeMillis() - start) + " md5=" + md5);

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (info instanceof VideoInfo) {
            map.put("isVideo", true);
            map.put("duration", ((VideoInfo) info).getDuration());
        } else {
            map.put("isVideo", false);
        }
        return map;
    }


    private void onAttached(@NonNull ActivityPluginBinding binding) {
        // The listener has to be added on every attach, including after a configuration change,
        // because onDetached removes it.
        this.activityBinding = binding;
        this.activityBinding.addActivityResultListener(this.activityResultListener);
    }

    private void onDetached() {
        // Assumes a binding is attached; it removes the listener and then drops the binding so
        // that chooser calls answer "no activity".
        activityBinding.removeActivityResultListener(this.activityResultListener);
        activityBinding = null;
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
        context = null;
        // Releases the MediaManager singleton that was initialised in onAttachedToEngine.
        MediaManager.getInstance().release();

        Log.d(TAG, "onDetachedFromEngine");
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        onAttached(binding);
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        onDetached();
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        onAttached(binding);
    }

    @Override
    public void onDetachedFromActivity() {
        onDetached();
    }
}
