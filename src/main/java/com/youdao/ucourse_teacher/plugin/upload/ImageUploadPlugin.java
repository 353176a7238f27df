/*
 * Bridges a Flutter method channel to NOS image uploads and to network-change prompts. Dart calls
 * on "channel/image_upload" start single or batched uploads, cancel one by object name, or read
 * and set the static flag FlutterImagePickerPlugin.canShowMobileNetworkTips, which is shared with
 * that class. Each started upload is an UploadImageTask kept in uploadImageTasks under its object
 * name until its callback reports success, failure or cancel. A connectivity broadcast receiver
 * registered on engine attach drives onChanged. On Wi-Fi that tells Dart to resume; on mobile data
 * it may ask Dart to pause and show NetworkTipsDialog, whose buttons send resumeUpload or
 * cancelResumeUpload back. If fragment state is already saved, the dialog waits until the
 * app-state listener reports the app in front.
 */
package com.youdao.ucourse_teacher.plugin.upload;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.netease.cloud.nos.android.core.CallRet;
import com.youdao.my_image_picker.FlutterImagePickerPlugin;
import com.youdao.my_image_picker.utils.NetworkChangeReceiver;
import com.youdao.ucourse_teacher.application.AppFrontBackHelper;
import com.youdao.ucourse_teacher.application.MyActivityManager;
import com.youdao.ucourse_teacher.application.MyApplication;
import com.youdao.ucourse_teacher.view.NetworkTipsDialog;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageUploadPlugin
        implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware, NetworkChangeReceiver.OnNetworkTypeChangeListener {
    private static final String CHANNEL_NAME = "channel/image_upload";

    private static final String TAG = "ImageUploadPlugin";
    private NetworkTipsDialog dialog;
    /**
     * Set when showDialog could not show because fragment state was saved; the front listener
     * consumes it once and retries showDialog.
     */
    private boolean needShowWhenResume;

    private Context context;
    private MethodChannel channel;
    private ActivityPluginBinding activityBinding;
    private FlutterPluginBinding flutterPluginBinding;

    /**
     * 多图上传,Key:objectName
     */
    private Map<String, UploadImageTask> uploadImageTasks = new HashMap<>();

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        // Kept so each upload can open its own event channel on the same binary messenger.
        flutterPluginBinding = binding;

        // The application context registers the receiver and is handed to every UploadImageTask.
        context = binding.getApplicationContext();

        channel = new MethodChannel(binding.getBinaryMessenger(), CHANNEL_NAME);
        channel.setMethodCallHandler(this);

        // Registered here and removed on detach, so the deferred-dialog path lives only as long as
        // the engine attachment.
        MyApplication.getInstance().addAppStateListener(listener);

        networkChangeReceiver =
                new NetworkChangeReceiver(context, this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The receiver reports connection type changes through onChanged; onDetachedFromEngine
        // unregisters it with the context captured here.
        context.registerReceiver(networkChangeReceiver, intentFilter);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        // The null check skips unregistering when no context was captured.
        if (context != null) {
            context.unregisterReceiver(networkChangeReceiver);
        }
        context = null;

        channel.setMethodCallHandler(null);
        channel = null;
        flutterPluginBinding = null;

        MyApplication.getInstance().removeAppStateListener(listener);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // Dispatches by method name; every branch answers result exactly once, and unknown names
        // get notImplemented.
        switch (call.method) {
            case "uploadImages":
                uploadImages(call, result);
                break;
            case "uploadImage":
                uploadImage(call, result);
                break;
            case "cancelUploadImage":
                // Arguments are a map; an unknown objectName, or one whose task already finished
                // and removed itself, changes nothing but still answers null.
                String objectName = (String) ((Map) call.arguments).get("objectName");
                Log.d(TAG, "cancelUploadImage: " + objectName);
                UploadImageTask task = uploadImageTasks.get(objectName);
                if (task != null) {
                    // Removing the entry here drops it right away instead of waiting for the
                    // task's onCanceled callback.
                    task.cancel();
                    uploadImageTasks.remove(objectName);
                }
                result.success(null);
                break;
            case "checkNeedShowNetworkDialog":
                // Returns the static flag that onChanged also reads to decide between prompting
                // and resuming directly.
                result.success(FlutterImagePickerPlugin.canShowMobileNetworkTips);
                break;
            case "setShowNetworkDialogState":
                // Arguments must be a bare Boolean; false makes later switches to mobile data
                // resume uploads without a prompt.
                FlutterImagePickerPlugin.canShowMobileNetworkTips = (boolean) call.arguments;
                result.success(null);
                break;
            default:
                result.notImplemented();
                break;
        }

    }

    /**
     * Only onFront matters: it replays a dialog that showDialog deferred, clearing the flag first
     * so the dialog is shown once.
     */
    private AppFrontBackHelper.OnAppStatusListener listener = new AppFrontBackHelper.OnAppStatusListener() {
        @Override
        public void onFront() {
            if (needShowWhenResume) {
                needShowWhenResume = false;
                showDialog();
            }
        }

        @Override
        public void onBack() {
        }
    };

    private void showDialog() {
        // Uses the activity the app-wide manager reports as current rather than activityBinding;
        // the cast expects a FragmentActivity, and with no activity the prompt is dropped.
        FragmentActivity activity = (FragmentActivity) MyActivityManager.getInstance().getCurrentActivity();
        if (activity == null) {
            return;
        }
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // Showing a DialogFragment after state is saved would throw IllegalStateException, so the
        // prompt is parked in needShowWhenResume instead.
        if (fragmentManager.isStateSaved()) {
            // app已经进入后台
            needShowWhenResume = true;
            return;
        }
        final Fragment dialogFragment =
                fragmentManager.findFragmentByTag("NetworkTipsDialog");
        dialog = null;
        if (dialogFragment != null) {
            dialog = (NetworkTipsDialog) dialogFragment;
        } else {
            dialog = new NetworkTipsDialog();
            dialog.show(activity.getSupportFragmentManager(), "NetworkTipsDialog");
        }

        if (dialog != null) {
            // Play means continue on mobile data: Dart resumes, and the shared flag turns off so
            // later mobile switches resume without asking.
            dialog.addOnPlayListener((view) -> {
                if (channel != null) {
                    channel.invokeMethod("resumeUpload", null);
                }
                FlutterImagePickerPlugin.canShowMobileNetworkTips = false;
                dialog = null;
            });
            dialog.addOnCancelListener((view) -> {
                if (channel != null) {
                    channel.invokeMethod("cancelResumeUpload", null);
                }
                dialog = null;
            });
            // Dismissing sends cancelResumeUpload too, and unlike the two buttons it leaves the
            // dialog field set.
            dialog.addOnDismissListener((dialogInterface) -> {
                if (channel != null) {
                    channel.invokeMethod("cancelResumeUpload", null);
                }
            });
        }
    }

    /**
     * Expects a map with path, objectName, token and bucketName. Answers false without starting
     * anything when the file cannot be read, otherwise true as soon as the upload has started, not
     * when it ends.
     */
    private void uploadImage(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        Map map = (Map) call.arguments;
        String path = (String) map.get("path");
        String objectName = (String) map.get("objectName");
        String token = (String) map.get("token");
        String nosFileName = (String) map.get("nosFileName");
        String bucketName = (String) map.get("bucketName");
        File file = new File(path);
        if (file.canRead()) {
            UploadImageTask uploadImageTask = uploadImageTasks.get(objectName);
            // An existing task for the same objectName is reused with its original token, file and
            // bucket; only a new task registers the event channel "channel/image_upload/" plus
            // objectName.
            if (uploadImageTask == null) {
                uploadImageTask =
                        new UploadImageTask(context, objectName, token, file, bucketName,
                                flutterPluginBinding.getBinaryMessenger());
            }
            uploadImageTasks.put(objectName, uploadImageTask);
            // The callback is replaced on every call; each terminal outcome removes the map entry,
            // so the next call with this objectName builds a fresh task.
            uploadImageTask.setCallback(new UploadCallBack() {
                @Override
                public void onSuccess(CallRet callRet) {
                    uploadImageTasks.remove(objectName);
                }

                @Override
                public void onFailure(CallRet callRet) {
                    uploadImageTasks.remove(objectName);
                }

                @Override
                public void onCanceled(CallRet callRet) {
                    uploadImageTasks.remove(objectName);
                }
            });
            // Progress and the outcome reach Dart on the task's own event channel, not through
            // this result.
            uploadImageTask.upload();
            result.success(true);
        } else {
            result.success(false);
        }
    }

    /**
     * Arguments are a list of the maps uploadImage takes. The loop answers true and returns at the
     * first entry whose file is readable, after starting its upload; false comes only when no
     * entry is readable, including an empty list.
     */
    private void uploadImages(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        List list = (List) call.arguments;
        for (int i = 0; i < list.size(); i++) {
            Map map = (Map) list.get(i);
            String path = (String) map.get("path");
            String objectName = (String) map.get("objectName");
            String token = (String) map.get("token");
            String nosFileName = (String) map.get("nosFileName");
            String bucketName = (String) map.get("bucketName");
            File file = new File(path);
            if (file.canRead()) {
                UploadImageTask uploadImageTask = uploadImageTasks.get(objectName);
                if (uploadImageTask == null) {
                    uploadImageTask =
                            new UploadImageTask(context, objectName, token, file, bucketName,
                                    flutterPluginBinding.getBinaryMessenger());
                }
                uploadImageTasks.put(objectName, uploadImageTask);
                uploadImageTask.setCallback(new UploadCallBack() {
                    @Override
                    public void onSuccess(CallRet callRet) {
                        uploadImageTasks.remove(objectName);
                    }

                    @Override
                    public void onFailure(CallRet callRet) {
                        uploadImageTasks.remove(objectName);
                    }

                    @Override
                    public void onCanceled(CallRet callRet) {
                        uploadImageTasks.remove(objectName);
                    }
                });
                uploadImageTask.upload();
                result.success(true);
                return;
            }
        }
        result.success(false);
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        activityBinding = binding;
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        activityBinding = null;
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        activityBinding = binding;
    }

    @Override
    public void onDetachedFromActivity() {
        activityBinding = null;
    }

    /**
     * Holds the receiver registered in onAttachedToEngine so detach can unregister the same
     * instance.
     */
    private NetworkChangeReceiver networkChangeReceiver;


    @Override
    public void onChanged(NetworkChangeReceiver.NetworkConnectionType old, NetworkChangeReceiver.NetworkConnectionType current) {
        // Only Mobile and Wifi are handled; any other connection type leaves uploads as they are.
        if (current == NetworkChangeReceiver.NetworkConnectionType.Mobile) {
            // With prompts allowed, Dart is asked to pause first, and only a true reply opens the
            // dialog; error and notImplemented replies are ignored.
            if (FlutterImagePickerPlugin.canShowMobileNetworkTips) {
                channel.invokeMethod("pauseUpload", null, new MethodChannel.Result() {
                    @Override
                    public void success(@Nullable Object result) {
                        boolean resumeUpload = (boolean) result;
                        if (resumeUpload) {
                            showDialog();
                        }
                    }

                    @Override
                    public void error(@NonNull String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {

                    }

                    @Override
                    public void notImplemented() {

                    }
                });

            } else {
                // With prompts turned off, mobile data is accepted and Dart resumes straight away.
                if (channel != null) {
                    channel.invokeMethod("resumeUpload", null);
                }
            }

        } else if (current == NetworkChangeReceiver.NetworkConnectionType.Wifi) {
            if (channel != null) {
                channel.invokeMethod("resumeUpload", null);
            }
        }
    }
}
