/*
 * A plain stand-in for Matisse (com.zhihu.matisse), because no registry serves that library under
 * this package. Instead of its own gallery it opens the system image picker; it holds only the
 * members this app calls.
 */
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class Matisse {

    // Kept to resolve content Uris into paths in obtainPathResult.
    private static Context sAppContext;

    private final Activity mActivity;

    private Matisse(Activity activity) {
        mActivity = activity;
        sAppContext = activity.getApplicationContext();
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(mActivity, mimeTypes);
    }

    /**
     * The Uris the picker returned: all items of its ClipData, else its data Uri.
     */
    public static List<Uri> obtainResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }

    /**
     * File paths of the picked Uris, for those that resolve to one (file Uris, or content Uris
     * whose provider has a data column).
     */
    public static List<String> obtainPathResult(Intent data) {
        List<String> paths = new ArrayList<>();
        for (Uri uri : obtainResult(data)) {
            String path = null;
            if ("file".equals(uri.getScheme())) {
                path = uri.getPath();
            } else if (sAppContext != null) {
                Cursor cursor = null;
                try {
                    cursor = sAppContext.getContentResolver().query(uri,
                            new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        path = cursor.getString(0);
                    }
                } catch (Exception e) {
                    // The provider has no data column: no path for this Uri.
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            if (path != null) {
                paths.add(path);
            }
        }
        return paths;
    }

    /**
     * The system picker has no "original" option, so this is always false.
     */
    public static boolean obtainOriginalState(Intent data) {
        return false;
    }
}
