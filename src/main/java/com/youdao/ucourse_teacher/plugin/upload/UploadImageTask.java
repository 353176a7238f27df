/*
 * Runs one resumable NOS upload of a local file over HTTPS and streams its progress to Dart. The
 * constructor opens an event channel named "channel/image_upload/" plus the object name and keeps
 * the sink Dart supplies when it listens. upload() starts WanAccelerator.putFileByHttps with any
 * upload context saved under the object name in the "nos_upload_images" preferences, so a later
 * task for the same name can continue from it. Each library callback goes first to the optional
 * Callback from setCallback and then becomes an event map. Any terminal outcome ends the stream
 * and detaches the handler. cancel() needs upload() to have created the executor.
 */
package com.youdao.ucourse_teacher.plugin.upload;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.netease.cloud.nos.android.core.CallRet;
import com.netease.cloud.nos.android.core.Callback;
import com.netease.cloud.nos.android.core.UploadTaskExecutor;
import com.netease.cloud.nos.android.core.WanAccelerator;
import com.netease.cloud.nos.android.core.WanNOSObject;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UploadImageTask implements EventChannel.StreamHandler {
    private static final String TAG = "ImageUploadPlugin";
    private File file;
    private String objectName;
    private String bucket;
    private String token;
    private EventChannel.EventSink events;
    private EventChannel eventChannel;
    /**
     * Maps objectName to the latest NOS upload context; entries persist across process restarts
     * until a success removes them.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private Context context;
    /**
     * Optional listener, notified before the event sink on every library callback; the plugin uses
     * it to drop the task from its map.
     */
    private Callback callback;

    public UploadImageTask(Context context, String objectName, String token, File file, String bucket, BinaryMessenger messenger) {
        this.objectName = objectName;
        this.token = token;
        this.file = file;
        this.bucket = bucket;
        this.context = context;
        preferences =
                context.getSharedPreferences("nos_upload_images", Context.MODE_PRIVATE);
        editor = preferences.edit();


        Log.d(TAG, "UploadImageTask: newEventChannel:channel/image_upload/" + objectName);
        eventChannel =
                new EventChannel(messenger, "channel/image_upload/" + objectName);
        // Until Dart listens, events is null and progress is only logged.
        eventChannel.setStreamHandler(this);
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink eventSink) {
        events = eventSink;
    }

    @Override
    public void onCancel(Object arguments) {
        // When Dart stops listening, the handler is cleared, so a later listen on the same channel
        // name gets no stream.
        eventChannel.setStreamHandler(null);
        events = null;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    private WanNOSObject createNosObject() {
        Log.d(TAG, "createNosObject: objectName:" + objectName + " bucket:" + bucket);
        String filename = file.getName();
        // The extension is the text after the last dot: photo.jpg gives jpg. A name with no dot
        // gives lastIndexOf -1, so the whole name is used.
        String postfix = filename.substring(filename.lastIndexOf(".") + 1);
        WanNOSObject object = new WanNOSObject();
        //指定bucket
        object.setNosBucketName(bucket);
        //指定file name
        object.setNosObjectName(objectName);
        // MimeTypeMap returns null for an extension it does not know, so the content type can be
        // null.
        object.setContentType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(postfix));
        object.setUploadToken(token);
        return object;
    }

    private UploadTaskExecutor executor;

    /**
     * 上传
     */
    public void upload() {
        //上传 https开启
        final String uploadContext = preferences.getString(objectName, null);
        Log.d(TAG, "startUploadImages: path: " + file.getPath() + "  objectName：" + objectName + " uploadContext：" + uploadContext);
        // A null context means nothing was saved and the upload starts fresh; a saved one is
        // handed to the library to resume. The returned executor is kept for cancel().
        executor =
                WanAccelerator.putFileByHttps(context, file, file.getAbsolutePath(),
                        uploadContext, createNosObject(), new Callback() {
                            @Override
                            public void onUploadContextCreate(Object context,
                                                              String oldUploadContext, String newUploadContext) {
                                Log.d(TAG, "onUploadContextCreate: newUploadContext " + newUploadContext);
                                // apply() writes asynchronously; every new context is saved so an
                                // interrupted upload can be resumed by a later task with the same
                                // objectName.
                                editor.putString(objectName, newUploadContext).apply();
                                if (callback != null) {
                                    callback.onUploadContextCreate(context, oldUploadContext, newUploadContext);
                                }
                            }

                            @Override
                            public void onProcess(Object context, long byteWritten,
                                                  long byteAll) {
                                // Multiplying by 1.0 forces double division: 512 of 2048 bytes
                                // gives 0.25 * 100 = 25.0, where long division would give 0. A
                                // byteAll of 0 yields NaN or Infinity.
                                double progress = (byteWritten * 1.0 / byteAll) * 100;

                                Log.d(TAG, "onProcess: current " + byteWritten + " total " + byteAll + " progress " + progress);
                                if (callback != null) {
                                    callback.onProcess(context, byteWritten, byteAll);
                                }
                                if (events != null) {
                                    Map<String, Object> map = new HashMap<>();
                                    // Progress events carry the percentage in value plus the
                                    // bucket name.
                                    map.put("event", "progress");
                                    map.put("value", progress);
                                    map.put("bucket", bucket);
                                    events.success(map);
                                }
                            }

                            @Override
                            public void onSuccess(CallRet ret) {
                                Log.d(TAG, "onSuccess: " + ret.getResponse());
                                // Only success clears the saved context; failures and cancels keep
                                // it for a resume.
                                editor.remove(objectName).apply();
                                if (callback != null) {
                                    callback.onSuccess(ret);
                                }
                                if (events != null) {
                                    Map<String, Object> map = new HashMap<>();
                                    map.put("event", "success");
                                    map.put("bucket", bucket);
                                    events.success(map);
                                    // The null event after the terminal map marks the end for
                                    // Dart, and clearing the handler stops this channel from
                                    // answering later listens.
                                    events.success(null);
                                    eventChannel.setStreamHandler(null);
                                }

                            }

                            @Override
                            public void onFailure(CallRet ret) {
                                Log.d(TAG, "onFailure: " + ret.getResponse() + " " + ret.getHttpCode());
                                if (callback != null) {
                                    callback.onFailure(ret);
                                }
                                if (events != null) {
                                    Map<String, Object> map = new HashMap<>();
                                    map.put("event", "failed");
                                    // Failure events carry the HTTP code in value and, unlike
                                    // progress and success, no bucket.
                                    map.put("value", ret.getHttpCode());
                                    events.success(map);
                                    events.success(null);
                                    eventChannel.setStreamHandler(null);
                                }
                            }

                            @Override
                            public void onCanceled(CallRet ret) {
                                Log.d(TAG, "onCanceled: " + ret.getResponse());
                                if (callback != null) {
                                    callback.onCanceled(ret);
                                }
                                if (events != null) {
                                    Map<String, Object> map = new HashMap<>();
                                    // Cancel events carry only the event name.
                                    map.put("event", "cancel");
                                    events.success(map);
                                    events.success(null);
                                    eventChannel.setStreamHandler(null);
                                }
                            }
                        });
    }

    public void cancel() {
        Log.d(TAG, "cancel: " + objectName);
        // The executor exists only after upload() has run.
        executor.cancel();
    }

    public EventChannel getEventChannel() {
        return eventChannel;
    }

    public void setEventChannel(EventChannel eventChannel) {
        this.eventChannel = eventChannel;
    }
}
