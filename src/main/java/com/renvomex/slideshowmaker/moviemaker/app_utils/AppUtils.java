/*
 * Static helpers that build file paths, delete file trees, copy a bundled asset into a storage
 * folder, make timestamp strings and schedule a repeating broadcast alarm. Each method works
 * alone, and none keeps state between calls.
 */
package com.renvomex.slideshowmaker.moviemaker.app_utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.renvomex.slideshowmaker.moviemaker.app_broadcast.CheckUseAppReceiver;
import com.renvomex.slideshowmaker.moviemaker.app_videoutils.VideoEncode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppUtils {
    /**
     * Joins with the platform separator and trims nothing, so joinPath("a/", "b") gives "a//b" on
     * Android.
     */
    public static String joinPath(String path, String file) {
        return path + File.separator + file;
    }

    /**
     * Enters and leaves the AppUtils class monitor; the body is empty.
     */
    public static synchronized void syncOnClass() {
    }

    public static String buildOutputPath(String folder, String videoName, VideoEncode encode) {
        // The enum's toString supplies the extension, so folder "/out", name "clip" and MP4 give
        // "/out/clip.mp4".
        return folder + File.separator + videoName + encode.toString();
    }

    /**
     * Goes depth first, deleting children before their parent, because File.delete removes a
     * directory only when it is empty; a file that doesn't exist is skipped.
     */
    public static void deleteRecursively(File file) {
        if (file.exists()) {
            if (file.isDirectory()) {
                for (final File child : file.listFiles()) {
                    deleteRecursively(child);
                }
            }
            file.delete();
        }
    }

    /**
     * Streams one asset into a file in the target folder, creating or overwriting it; the target
     * folder must already exist.
     */
    public static void copyAsset(Context context, String folderInAssets, String folderInExternalStorage, String fileNameInAssets, String fileNameInExternalStorage) {

        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(folderInAssets + File.separator + fileNameInAssets);
            out = new FileOutputStream(new File(folderInExternalStorage, fileNameInExternalStorage));

            byte[] buffer = new byte[1024];
            int read;
            // Copies in 1024-byte chunks and writes only the bytes each read returned, so the last
            // partial chunk is not padded; -1 marks end of stream.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
        } finally {
            // Each stream is closed in its own try, so a failure while closing the input still
            // lets the output be closed.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public static String getTimestamp() {
        // hh is the 12-hour field, so the trailing am/pm marker a keeps morning and evening times
        // apart; the default locale decides the marker text.
        return new SimpleDateFormat("yyyy_MM_dd_hh_mm_ss_a", Locale.getDefault()).format(new Date());
    }

    /**
     * intervalMs is the repeat interval in milliseconds, and the first trigger is the current time.
     */
    public static void scheduleCheckUse(Context context, long intervalMs) {
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent alarmIntent = new Intent(context, CheckUseAppReceiver.class);
        // Request code 0 with an explicit receiver intent means a later call matches the same
        // PendingIntent, so the alarm manager replaces the earlier alarm.
        PendingIntent alarmPendIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, 0);
        // set inexact repeating alarm.
        alarmMgr.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), intervalMs,
                alarmPendIntent);

    }
}
