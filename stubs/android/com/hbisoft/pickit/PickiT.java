/*
 * Stand-in for PickiT (com.github.HBiSoft:PickiT, not served here): turns a picked Uri into a
 * file path. A file: Uri gives its own path; a content: Uri is copied into the app's cache under
 * its display name and that copy's path is given. The work runs off the main thread; the
 * callbacks arrive on the main thread in PickiT's order.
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
        callbacks.PickiTonStartListener();
        boolean local = "file".equals(uri.getScheme());
        new Thread(() -> {
            String path;
            String reason = "";
            try {
                path = local ? uri.getPath() : copy(uri);
            } catch (IOException | RuntimeException e) {
                path = null;
                reason = e.toString();
            }
            String result = path, why = reason;
            mainHandler.post(() -> {
                callbacks.PickiTonProgressUpdate(100);
                callbacks.PickiTonCompleteListener(result, false, !local, result != null, why);
            });
        }).start();
    }

    private String copy(Uri uri) throws IOException {
        File copy = new File(context.getCacheDir(), displayName(uri));
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        }
        return copy.getAbsolutePath();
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
