package com.renvomex.slideshowmaker.moviemaker;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;

/**
 * The host's part for media under Robolectric: the device's media scanner, whose callback Robolectric never makes.
 * A device calls back from its own thread, not the main looper, so a main thread that waits for the scan (the song
 * download's 2 s) sees its result; this one scans at once and calls back before scanFile returns. Installed for every
 * test and for the start through robolectric.properties.
 */
@Implements(MediaScannerConnection.class)
public class HostScanner {

    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                   MediaScannerConnection.OnScanCompletedListener callback) {
        for (String path : paths) {
            if (callback != null) {
                callback.onScanCompleted(path, Uri.fromFile(new File(path)));
            }
        }
    }
}
