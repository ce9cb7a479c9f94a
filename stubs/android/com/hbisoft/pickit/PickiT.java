/*
 * Stand-in for PickiT (com.github.HBiSoft:PickiT, not served here): turns a picked Uri into a
 * file path. A file: Uri gives its own path; a content: Uri is copied into the app's cache under
 * its display name and that copy's path is given. The copy runs off the main thread and the
 * callbacks arrive on it in PickiT's order.
 */
package com.hbisoft.pickit;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PickiT {

    private final Context context;
    private final PickiTCallbacks callbacks;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public PickiT(Context context, PickiTCallbacks callbacks, Activity activity) {
        this.context = context.getApplicationContext();
        this.callbacks = callbacks;
    }

    public void getPath(Uri uri, int apiLevel) {
        callbacks.PickiTonUriReturned();
        if ("file".equals(uri.getScheme())) {
            callbacks.PickiTonCompleteListener(uri.getPath(), false, false, true, "");
            return;
        }
        callbacks.PickiTonStartListener();
        new Thread(() -> {
            File copy = new File(context.getCacheDir(), displayName(uri));
            try (InputStream in = context.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(copy)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                mainHandler.post(() -> {
                    callbacks.PickiTonProgressUpdate(100);
                    callbacks.PickiTonCompleteListener(copy.getAbsolutePath(), false, true, true, "");
                });
            } catch (IOException | RuntimeException e) {
                mainHandler.post(() -> callbacks.PickiTonCompleteListener(null, false, true, false, e.toString()));
            }
        }).start();
    }

    private String displayName(Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return new File(cursor.getString(0)).getName();
            }
        }
        return new File(uri.getPath()).getName();
    }
}
