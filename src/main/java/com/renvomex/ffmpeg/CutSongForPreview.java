/*
 * Runs as a started service that prepares a cut of an audio clip between two times given as
 * millisecond strings. onStartCommand records the pid of a running service whose process name
 * contains "cutAudio" and reads the uris and times from the intent. It turns the start into
 * HH:MM:SS and the end into the clip length in the same format, and builds the path of an
 * "AdToV1.<ext>" copy in a temp folder. It then starts CutAudioPreviewTask on a new thread,
 * passing the service itself with these fields already set. getTextFilePath and onStartCommand
 * resolve their folders from FirstActivity.downloadPath, which onCreate sets before any request
 * arrives.
 */
package com.renvomex.ffmpeg;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import com.renvomex.slideshowmaker.moviemaker.R;
import com.renvomex.slideshowmaker.moviemaker.FirstActivity;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * <h1>Cut an audio clip between two timestamps.</h1>
 *
 * A background service will be used to cut the audio clip. This avoids the blocking of the main thread <br>
 * We will receive an intent to the cut the clip. Then it will be cut
 */
public class CutSongForPreview extends Service {

    /**
     * Process id of the service
     */
    public int servicePid ;

    /**
     * Context variable
     */
    public Context context;

    /**
     * Start time of the clip
     */
    public String startTime;

    /**
     * End time of the clip
     */
    public String endTime;

    /**
     * Audio extension
     */
    public String audioExtension;

    /**
     * Output path
     */
    public String outputPath;

    /**
     * Audio uri
     */
    public String audioUri;

    /**
     * Called when a service is started with intent
     */
    @Override
    public int onStartCommand(Intent intent, int startCommandFlags, int startId) {
        Log.e("on start " , "calling..."  );

        // Keeps the service as a Context in a field, set before the task thread that receives this
        // service starts.
        context = this;
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Scans up to 1000 running services; the last match wins, and servicePid stays 0 if none
        // match.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(1000)) {
            if (service.process.contains("cutAudio")) {
                servicePid = service.pid;
            }
        }
        String videoUri = intent.getStringExtra("videoUri");
        audioUri = intent.getStringExtra("audioUri");
        startTime = intent.getStringExtra("startTime");
        endTime = intent.getStringExtra("endTime");
        Log.e( "kkkkkkkkkkkk"  , "var4::::::: audioUri:::::" + audioUri );
        Log.e( "kkkkkkkkkkkk"  , "var4::::::: startTime:::::" + startTime );
        Log.e( "kkkkkkkkkkkk"  , "var4::::::: endTime:::::" + endTime );

        Log.e("starttimeeeeeeeeeee22" , ""+ startTime  );
        Log.e("starttimeeeeeeeeeee33" , ""+ endTime  );
        // Both extras must be whole numbers; a missing or non-numeric value makes parseLong throw
        // before any work starts.
        long startMs = Long.parseLong(startTime);
        long endMs = Long.parseLong(endTime);

        // Converted in place, so after this line startTime holds text such as "00:00:15" rather
        // than milliseconds.
        startTime = formatDuration(startMs);
        long lengthMs = endMs - startMs;

        // endTime ends up holding the length, not the end: start 15000 and end 45000 give
        // startTime "00:00:15" and endTime "00:00:30".
        endTime = formatDuration(lengthMs);

        Log.e("starttimeeeeeeeeeee22" , ""+ startTime  );
        Log.e("starttimeeeeeeeeeee33" , ""+ endTime  );

        // Text after the last dot of the trimmed uri, with its case kept, e.g. "Track.M4A" gives
        // "M4A"; with no dot the whole uri is used.
        audioExtension = audioUri.trim().substring(audioUri.trim().lastIndexOf(".") + 1, audioUri.trim().length());
        outputPath = intent.getStringExtra("outputPath");

        File mediaStorageLocation2; String audioCopyPath;
        // Below KitKat, with SECONDARY_STORAGE set, the temp folder is <SECONDARY_STORAGE>/<app
        // name>/.temp. It falls back to <downloadPath>/.temp when the volume has under 150,000,000
        // bytes free or the folder cannot be made.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            if (System.getenv("SECONDARY_STORAGE") != null) {
                File mediaStorageLocation;
                {
                    StringBuilder pathBuilder = new StringBuilder();
                    pathBuilder.append(System.getenv("SECONDARY_STORAGE"));
                    pathBuilder.append(File.separator + getResources().getString(R.string.app_name)+ "/.temp");

                    Log.e("kkk...", "......" + "var1.toString().....var1....." + pathBuilder.toString());
                    mediaStorageLocation = new File(pathBuilder.toString());
                    File f = new File(System.getenv("SECONDARY_STORAGE"));
                    long freeBytes = f.getFreeSpace();
                    if (freeBytes < 150 * 1000 * 1000) {
                        Log.e("kkk...", "......" + "Downloaded_path......28...." + FirstActivity.downloadPath);
                        mediaStorageLocation = new File(FirstActivity.downloadPath + "/.temp");
                        if (!mediaStorageLocation.exists())
                            mediaStorageLocation.mkdirs();
                    } else if (!mediaStorageLocation.exists()) {
                        if (!mediaStorageLocation.mkdirs()) {
                            Log.e("kkk...", "......" + "Downloaded_path......29...." + FirstActivity.downloadPath);
                            mediaStorageLocation = new File(FirstActivity.downloadPath + "/.temp");
                            if (!mediaStorageLocation.exists())
                                mediaStorageLocation.mkdirs();
                        }
                    }

                }
                mediaStorageLocation2 = mediaStorageLocation;

            } else {

                {
                    {
                        Log.e("kkk...", "......" + "Downloaded_path......30...." + FirstActivity.downloadPath);
                        mediaStorageLocation2 = new File(FirstActivity.downloadPath + "/.temp");
                        if (!mediaStorageLocation2.exists())
                            mediaStorageLocation2.mkdirs();

                    }
                }
            }
        } else {
            // On KitKat and later, the download path is rebuilt here exactly as in onCreate before
            // <downloadPath>/.temp is used.
            StringBuilder pathBuilder = new StringBuilder();
            FirstActivity.downloadPath = Environment
                    .getExternalStorageDirectory().toString()
                    + File.separator
                    + Environment.DIRECTORY_DOWNLOADS
                    + File.separator
                    + getResources().getString(R.string.app_name);
            pathBuilder.append(FirstActivity.downloadPath+"/.temp");
            Log.e("kkk...", "......" + "Downloaded_path.........." + FirstActivity.downloadPath);
            Log.e("kkk...", "......" + "var1.toString().........." + pathBuilder.toString());
            mediaStorageLocation2 = new File(pathBuilder.toString());
            if (!mediaStorageLocation2.exists())
                mediaStorageLocation2.mkdirs();
        }
        // Gives a path such as <temp folder>/AdToV1.mp3, so each request reuses the same name for
        // a given extension.
        StringBuilder audioCopyBuilder = new StringBuilder();
        audioCopyBuilder.append(mediaStorageLocation2.getAbsolutePath());
        audioCopyBuilder.append("/AdToV1.");
        audioCopyBuilder.append(audioExtension);
        Log.e("kkk...", "......" + "var4.toString().........." + audioCopyBuilder.toString());
        audioCopyPath = audioCopyBuilder.toString();


        Log.e("starttimeeeeeeeeeee44" , ""+ audioCopyPath   );
        Log.e("starttimeeeeeeeeeee55" , ""+ outputPath  );
        Log.e("starttimeeeeeeeeeee66" , ""+ audioExtension  );

        // The task gets the copy path and the video uri; start and length times, output path,
        // extension and audio uri stay in this service's fields, all set above.
        new Thread(new CutAudioPreviewTask(CutSongForPreview.this, audioCopyPath, videoUri)).start();
        return START_NOT_STICKY;
    }


    /**
     * Get text file path
     * @return returns text file path
     */
    public static String getTextFilePath() {
        // Resolves the folder with the same rules as onStartCommand. Below KitKat the
        // secondary-storage folder is the fixed VideoMakerNewApp/.temp rather than the app-name
        // folder. It returns that folder plus "/textFile.txt", creating the folder but not the
        // file.
        File textFileDir;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            if (System.getenv("SECONDARY_STORAGE") != null) {
                File mediaStorageLocation;
                {
                    StringBuilder secondaryBuilder = new StringBuilder();
                    secondaryBuilder.append(System.getenv("SECONDARY_STORAGE"));
                    secondaryBuilder.append(File.separator + "VideoMakerNewApp"+ "/.temp");

                    Log.e("kkk...", "..........." + "var1....." + secondaryBuilder.toString());
                    mediaStorageLocation =new File(secondaryBuilder.toString());
                    File f = new File(System.getenv("SECONDARY_STORAGE"));
                    long freeBytes = f.getFreeSpace();
                    // 150,000,000 bytes, the same free-space threshold as in onStartCommand.
                    if (freeBytes < 150 * 1000 * 1000) {
                        StringBuilder pathBuilder = new StringBuilder();
                        pathBuilder.append("");
                        pathBuilder.append(FirstActivity.downloadPath+  "/.temp");
                        Log.e("kkk...", "......" + "Downloaded_path......24...." + FirstActivity.downloadPath);

                        mediaStorageLocation = new File(pathBuilder.toString());
                        if (!mediaStorageLocation.exists())
                            mediaStorageLocation.mkdirs();
                    } else if (!mediaStorageLocation.exists()) {
                        if (!mediaStorageLocation.mkdirs()) {
                            StringBuilder pathBuilder = new StringBuilder();
                            pathBuilder.append("");
                            pathBuilder.append(FirstActivity.downloadPath+  "/.temp");
                            Log.e("kkk...", "......" + "Downloaded_path......25...." + FirstActivity.downloadPath);

                            mediaStorageLocation = new File(pathBuilder.toString());
                            if (!mediaStorageLocation.exists())
                                mediaStorageLocation.mkdirs();
                        }
                    }

                }
                textFileDir = mediaStorageLocation;

            } else {

                {
                    {
                        StringBuilder pathBuilder = new StringBuilder();
                        pathBuilder.append("");
                        pathBuilder.append(FirstActivity.downloadPath+  "/.temp");
                        Log.e("kkk...", "......" + "Downloaded_path......26...." + FirstActivity.downloadPath);

                        textFileDir = new File(pathBuilder.toString());
                        if (!textFileDir.exists())
                            textFileDir.mkdirs();

                    }
                }
            }
        } else {
            {
                StringBuilder pathBuilder = new StringBuilder();
                pathBuilder.append("");
                pathBuilder.append(FirstActivity.downloadPath+  "/.temp");
                Log.e("kkk...", "......" + "Downloaded_path......27...." + FirstActivity.downloadPath);

                textFileDir = new File(pathBuilder.toString());
                if (!textFileDir.exists())
                    textFileDir.mkdirs();

            }
        }
        return textFileDir.getAbsolutePath() +  "/textFile.txt";
    }

    /**
     *
     * @param timeInMilliseconds Time in the format of milliseconds
     * @return Returns the time in hours, minutes and seconds
     */
    public static String formatDuration(long timeInMilliseconds) {
        // Milliseconds are truncated, not rounded, and hours do not wrap at 24. For example,
        // 3,725,999 ms gives "01:02:05" and 90,061,000 ms gives "25:01:01". ASCII digits in every
        // locale, as ffmpeg reads them.
        return String.format(Locale.US, "%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(timeInMilliseconds),
                TimeUnit.MILLISECONDS.toMinutes(timeInMilliseconds) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(timeInMilliseconds)),
                TimeUnit.MILLISECONDS.toSeconds(timeInMilliseconds) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeInMilliseconds)));
    }


    /**
     *  Called when a service instance is created
     */
    @Override
    public void onCreate() {
        // Sets the download path before the first onStartCommand, so the static getTextFilePath
        // can use it once the service has been created.
        super.onCreate();
        FirstActivity.downloadPath = Environment
                .getExternalStorageDirectory().toString()
                + File.separator
                + Environment.DIRECTORY_DOWNLOADS
                + File.separator
                + getResources().getString(R.string.app_name);
    }

    /**
     * Binding is not supported
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
