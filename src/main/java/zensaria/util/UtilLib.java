/*
 * Holds a lazily created shared instance, a static duration formatter that hands its value on to
 * SongSelectFragment, and a share action that offers a file to other apps through a chooser.
 */
package zensaria.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import app.audio.select.SongSelectFragment;

import java.io.File;

public class UtilLib {
    public static UtilLib instance;

    public static UtilLib getInstance() {
        if (instance == null) {
            instance = new UtilLib();
        }
        return instance;
    }

    /** Milliseconds as "mm:ss" (with "h:" in front from one hour). */
    public static String formatDuration(long ms) {
        // The long is cast to int, so values beyond the int range wrap before formatting.
        return SongSelectFragment.formatDuration((int) ms);
    }

    /** Offers the file to other apps through the app's FileProvider, with a chooser titled title. */
    public void shareFile(Activity activity, String path, String title, String text) {
        // The authority is the package name plus ".provider", which must match the provider
        // declared for the app. A path outside that provider's configured folders makes
        // getUriForFile throw.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", new File(path));
        String type = activity.getContentResolver().getType(uri);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type != null ? type : "*/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // Lets the app the user chooses read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, title));
    }
}
