// Stand-in for the NetEase NOS upload SDK's WanAccelerator: a working local replacement for the upload.
// putFileByHttps copies the file in 64 KiB chunks on a background thread into a local store:
//   <store>/<bucket>/<objectName>, where <store> is the system property "nos.store.dir" if set, else
//   new File(context.getFilesDir(), "nos").
// Bytes being written live in <store>/.contexts/<upload context> until the copy completes. A new upload makes
// a context (reported by onUploadContextCreate); passing a known context back resumes from the bytes already
// written under it. All callbacks are posted to the main looper.
package com.netease.cloud.nos.android.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class WanAccelerator {
    private static final int CHUNK_SIZE = 64 * 1024;

    public static UploadTaskExecutor putFileByHttps(Context context, File file, Object param, String uploadContext,
                                                    WanNOSObject object, Callback callback) {
        UploadTaskExecutor executor = new UploadTaskExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        String storeDir = System.getProperty("nos.store.dir");
        File store = storeDir != null ? new File(storeDir) : new File(context.getFilesDir(), "nos");
        new Thread(() -> upload(store, file, param, uploadContext, object, callback, executor, handler),
                "nos-upload").start();
        return executor;
    }

    private static void upload(File store, File file, Object param, String uploadContext, WanNOSObject object,
                               Callback callback, UploadTaskExecutor executor, Handler handler) {
        if (!file.isFile()) {
            handler.post(() -> callback.onFailure(new CallRet(404, "no such file: " + file)));
            return;
        }
        try {
            File contexts = new File(store, ".contexts");
            File partial = uploadContext != null ? new File(contexts, uploadContext) : null;
            if (partial == null || !partial.isFile()) {
                String newContext = UUID.randomUUID().toString();
                partial = new File(contexts, newContext);
                contexts.mkdirs();
                if (!partial.createNewFile()) {
                    throw new IOException("cannot create " + partial);
                }
                handler.post(() -> callback.onUploadContextCreate(param, uploadContext, newContext));
            }
            long total = file.length();
            long written = partial.length();
            try (RandomAccessFile in = new RandomAccessFile(file, "r");
                 FileOutputStream out = new FileOutputStream(partial, true)) {
                in.seek(written);
                byte[] buffer = new byte[CHUNK_SIZE];
                while (written < total) {
                    if (executor.isCanceled()) {
                        handler.post(() -> callback.onCanceled(new CallRet(0, "canceled")));
                        return;
                    }
                    int n = in.read(buffer);
                    if (n < 0) {
                        break;
                    }
                    out.write(buffer, 0, n);
                    written += n;
                    long done = written;
                    handler.post(() -> callback.onProcess(param, done, total));
                }
            }
            File target = new File(new File(store, object.getNosBucketName()), object.getNosObjectName());
            target.getParentFile().mkdirs();
            if (target.exists() && !target.delete() || !partial.renameTo(target)) {
                throw new IOException("cannot store " + target);
            }
            handler.post(() -> callback.onSuccess(new CallRet(200, target.getAbsolutePath())));
        } catch (IOException e) {
            handler.post(() -> callback.onFailure(new CallRet(500, String.valueOf(e.getMessage()))));
        }
    }
}
