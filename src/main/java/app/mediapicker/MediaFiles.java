/*
 * Static file helpers and shared settings built around FirstActivity.downloadPath. They cover
 * fixed directories, copying videos and photos there under time-stamped names, recursive deletion
 * that totals freed bytes, a network check, a seconds-to-clock formatter, and scan-then-delete of
 * three fixed video files. The directory fields are computed once when the class initialises, so
 * downloadPath must already hold its value before MediaFiles is first used.
 */
package app.mediapicker;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.util.Log;

import com.renvomex.slideshowmaker.moviemaker.FirstActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class MediaFiles
{
    public static final String VIDEO_EXT = ".mp4";
    public static final String PHOTO_EXT = ".png";
    /**
     * Built once at class load from downloadPath plus "/"; later changes to downloadPath do not
     * reach this field.
     */
    public static File appDirectory = new File(FirstActivity.downloadPath+"/");
    public static final File photoDirectory = new File(FirstActivity.downloadPath+"/", "photo");
    public static final File tempAudioFile = new File(appDirectory, "temp_audio");
    /**
     * Running total of bytes passed to delete by deleteRecursive; nothing here ever resets it.
     */
    public static long deletedBytes = 0;

    public static int screenWidth;
    public static float density;
    public static String tempPath;

    public static String pendingPath;
    public static String pendingTitle;
    public static String pendingName;
    public static int maxDuration = 240;
    public static int defaultMode = 1;
    public static int defaultQuality = 1;
    /**
     * Turns a number of seconds into a clock string by testing fixed ranges from the top instead
     * of dividing. For example, 7 gives "0:07", 45 gives "0:45", 65 gives "01:05", 75 gives
     * "01:15", 185 gives "03:05" and 245 gives "04:05". Values under a minute use a one-digit
     * minute, and longer ones use two digits.
     */
    public static String formatDuration(long duration)
    {
        if(duration < 10)
        {
            return "0:0"+duration;
        }
        if(duration >= 240){
            return "04:0"+(duration - 240);
        }
        // The 190 threshold separates two-digit seconds from the zero-padded 180 to 189 branch
        // below; for example, 200 gives "03:20".
        if(duration >= 190){
            return "03:"+(duration - 180);
        }
        if(duration >= 180){
            return "03:0"+(duration - 180);
        }
        if(duration >= 130){
            return "02:"+(duration - 120);
        }
        if(duration >= 120){
            return "02:0"+(duration - 120);
        }
        if(duration >= 70){
            return "01:"+(duration - 60);
        }
        if(duration >= 60){
            return "01:0"+(duration - 60);
        }
        return "0:"+duration;
    }

    /**
     * Static fields initialise in textual order, so appDirectory above is already set when this
     * line runs.
     */
    public static final File musicDirectory = new File(appDirectory, "music");

    /**
     * True only when an active network exists and is both available and connected. Any exception
     * counts as no network.
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm.getActiveNetworkInfo() == null || !cm.getActiveNetworkInfo().isAvailable() || !cm.getActiveNetworkInfo().isConnected()) {
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    /**
     * Ensures musicDirectory exists and returns the absolute path for the last segment of fileName
     * inside it. No new file is created here, and an existing file keeps its content.
     */
    public static String getMusicFile(String fileName) {
        if (!musicDirectory.exists()) {
            musicDirectory.mkdirs();
        }
        File file = new File(musicDirectory, new File(fileName).getName());
        if (file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file.getAbsolutePath();
    }

    /**
     * Copies source into appDirectory as Video_<millis>.mp4 and returns the new path. An error
     * opening either file or during the copy reaches the caller, and both files are closed.
     */
    public static String copyVideoToGallery(String source) throws IOException
    {
        if (!appDirectory.exists())
            appDirectory.mkdirs();
        String filename = "Video_" + System.currentTimeMillis() + VIDEO_EXT;
        String fullPath = appDirectory.getAbsolutePath() + "/" +filename;
        try (FileInputStream inStream = new FileInputStream(source);
             FileOutputStream fos = new FileOutputStream(fullPath))
        {
            // Copies in 2048-byte chunks, writing only the len bytes that each read filled; the
            // loop stops once read returns no bytes.
            byte[] buffer = new byte[2048];
            int len;
            while((len = inStream.read(buffer)) > 0)
            {
                fos.write(buffer, 0, len);
            }
        }
        return fullPath;
    }

    /**
     * Does the same copy as copyVideoToGallery, but into photoDirectory as Photo_<millis>.png. Any
     * IO error reaches the caller, and both streams are closed either way.
     */
    public static String copyPhotoToGallery(String source) throws IOException
    {
        Log.e("kkk...","......Downloaded_path......16...."+FirstActivity.downloadPath);

        if (!photoDirectory.exists())
            photoDirectory.mkdirs();
        String filename = "Photo_" +System.currentTimeMillis() + PHOTO_EXT;
        String fullPath = photoDirectory.getAbsolutePath() + "/" + filename;
        try (FileInputStream inStream = new FileInputStream(source);
             FileOutputStream fos = new FileOutputStream(fullPath))
        {
            byte[] buffer = new byte[2048];

            int len;
            while((len = inStream.read(buffer)) > 0)
            {
                fos.write(buffer, 0, len);
            }
        }
        return fullPath;
    }


    /**
     * Removes children depth-first before the directory itself, because a non-empty directory
     * cannot be deleted. The result reports only whether the top-level entry was removed, and
     * children's results are ignored. Each visited entry's length, directories included, is added
     * to deletedBytes before its delete is attempted. A missing file returns false and adds
     * nothing.
     */
    public static boolean deleteRecursive(File file)
    {
        boolean deleted = false;
        if(file.exists())
        {
            if(file.isDirectory())
            {
                File[] files = file.listFiles();
                // listFiles gives null on an IO error; then, as with an empty directory, only the
                // directory's own delete is attempted.
                if(files != null && files.length > 0)
                {
                    for (File f : files)
                    {
                        deleteRecursive(f);
                    }
                }
                deletedBytes += file.length();
                deleted = file.delete();
            }
            else
            {
                deletedBytes += file.length();
                deleted = file.delete();
            }
        }
        return deleted;
    }

    /**
     * Checks three fixed names in downloadPath. Each one that exists is handed to the media
     * scanner, and it is deleted in the scan-complete callback. The deletions therefore happen
     * asynchronously and may finish after this method returns. Delete results are ignored.
     */
    public static void deleteWatermarkFiles(Context context) {
        Log.e("kkk...", "......Downloaded_path......17...."+FirstActivity.downloadPath);
        String watermarkPath = "" + FirstActivity.downloadPath + "/" + "video_water_mark" + ".mp4";
        if (watermarkPath != null) {
            File watermarkFile = new File(watermarkPath);
            if (watermarkFile.exists()) {
                MediaScannerConnection.scanFile(context, new String[]{watermarkFile.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        new File(path).delete();
                    }
                });
            }
        }


        Log.e("kkk...", "......Downloaded_path......18...."+FirstActivity.downloadPath);

        String musicVideoPath = "" + FirstActivity.downloadPath + "/" + "video_maker_music" + ".mp4";
        if (musicVideoPath != null) {
            File musicVideoFile = new File(musicVideoPath);
            if (musicVideoFile.exists()) {
                MediaScannerConnection.scanFile(context, new String[]{musicVideoFile.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        new File(path).delete();
                    }
                });
            }
        }

        Log.e("kkk...", "......Downloaded_path......19...."+FirstActivity.downloadPath);

        String videoPath = "" + FirstActivity.downloadPath + "/" + "video_maker" + ".mp4";
        if (videoPath != null) {
            File videoFile = new File(videoPath);
            if (videoFile.exists()) {
                MediaScannerConnection.scanFile(context, new String[]{videoFile.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        new File(path).delete();
                    }
                });
            }
        }
    }

}
