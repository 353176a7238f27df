package com.youdao.ucourse_teacher;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.MediaStore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;
import mediastore.FolderMediaStore;

/**
 * The start example: runs the app as a phone would (MainActivity, so MyApplication, the engine and its
 * plugins), serves the folder -Dmediastore.dir through the MediaStore stand-in, then plays the Dart side
 * for the calls in the file -Dcalls, a line each: channel, method, JSON arguments ("listen" / "cancel"
 * for an event channel). It prints each answer, each event, each call made to Dart and each screen opened.
 * Run: mvn -B test -Dtest=HostExample -Dcalls=example/calls.txt -Dmediastore.dir=FOLDER
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // as a phone draws: thumbnails decode
public class HostExample {
    private static final String[] DART_CHANNELS = {"flutter/qr_login", "channel/image_upload"};

    @Test
    public void run() throws Exception {
        Robolectric.buildContentProvider(FolderMediaStore.class).create(MediaStore.AUTHORITY);
        AppHost host = AppHost.start();
        DartExecutor dart = host.dart;
        for (String channel : DART_CHANNELS) {
            dart.setMethodCallHandler(channel, (call, result) -> {
                System.out.println("call to Dart: " + channel + " " + call.method + " " + call.arguments);
                result.success(null);
            });
        }
        for (String line : Files.readAllLines(new File(System.getProperty("calls")).toPath())) {
            String[] parts = line.trim().split("\\s+", 3);
            if (parts.length < 2 || parts[0].startsWith("#")) {
                continue;
            }
            Object arguments = parts.length > 2 ? toJava(new JSONTokener(parts[2]).nextValue()) : null;
            System.out.println("> " + line);
            if (parts[1].equals("listen")) {
                dart.listen(parts[0], arguments, new Printer(parts[0]));
            } else if (parts[1].equals("cancel")) {
                dart.cancel(parts[0], arguments);
            } else {
                dart.invokeMethod(parts[0], parts[1], arguments, new Printer(parts[0] + " " + parts[1]));
            }
            for (int i = 0; i < 20; i++) { // answers that background work posts back
                Thread.sleep(50);
                AppHost.idle();
            }
            for (Intent started; (started = shadowOf(host.activity).getNextStartedActivity()) != null; ) {
                System.out.println("screen opened: " + started.getComponent().getClassName());
            }
        }
    }

    private static Object toJava(Object json) throws Exception {
        if (json instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toJava(((JSONObject) json).get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                list.add(toJava(((JSONArray) json).get(i)));
            }
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }

    /** Prints what the Java side answers or sends to Dart. */
    private static class Printer implements MethodChannel.Result, EventChannel.EventSink {
        private final String name;

        Printer(String name) {
            this.name = name;
        }

        @Override
        public void success(Object result) {
            System.out.println("  " + name + " -> " + result);
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            System.out.println("  " + name + " -> error " + errorCode + ": " + errorMessage);
        }

        @Override
        public void notImplemented() {
            System.out.println("  " + name + " -> not implemented");
        }

        @Override
        public void endOfStream() {
            System.out.println("  " + name + " -> end of stream");
        }
    }
}
