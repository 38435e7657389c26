/*
 * Runs as a started service that merges a chosen audio file into a video by handing the work to
 * one of several task classes on a new thread. onStartCommand puts the service in the foreground
 * with a notification, records the pid of a running service whose process name contains
 * "addAudio", and probes the video for an audio track. It then copies the intent extras into
 * public static fields, each set before the task thread starts, and picks the task from the probe
 * result, the output extension, the flag and the audio extension. finishWithStatus is the exit
 * path: it broadcasts the result, stops the service and kills the process whose pid was recorded.
 */
package com.renvomex.ffmpeg;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.renvomex.slideshowmaker.moviemaker.R;
import com.renvomex.slideshowmaker.moviemaker.FirstActivity;
import com.renvomex.slideshowmaker.moviemaker.PreviewActivity;

import java.io.File;

/**
 * <h1>Add a sound from external source over a video clip in a service.</h1>
 *
 * An intent will be received with uri of the VideoClip, uri of the SoundClip and a flag (single, multiple or segments) that selects how the clips are merged. <br>
 */
public class AddExternalAudio extends Service {
    /**
     * Holds the METADATA_KEY_HAS_AUDIO result. It is null when the video
     * has no audio track and "" when reading the metadata failed. onStartCommand sends only null
     * to the add-audio tasks; any other value, including "", goes to the replace, mix or trim
     * tasks.
     */
    public static String  hasAudio ;
    /**
     * Id of the notification channel created on Android O and later; onStartCommand sets it again
     * to the same value before building the notification.
     */
    public String channelId = "my_channel_01";
    /**
     * Reference of sent notification
     */
    public Notification notification;
    /**
     * Reference of send notification manager
     */
    public NotificationManager notificationManager;

    /**
     * Process id of the service
     */
    public int servicePid;

    /**
     * Progress file path
     */
    public static String  progressFilePath;

    /**
     * Output file path copied from the "ouputPath" extra; finishWithStatus adds it to the success
     * broadcast under the key "outputpath".
     */
    public static String  outputPath;

    /**
     * audio extension
     */
    public static String  audioExtension;

    /**
     * Extension of the output file
     */
    public static String  outputExtension;
    /**
     * Flag i.e which use case will be used to merge the clip
     */
    public static String  flag;
    /**
     * Set only when the flag is "segments", from the "mintime" extra; parsed with Long.parseLong,
     * so it must hold a whole number.
     */
    public static String minTime;
    /**
     * Set only when the flag is "segments", from the "maxvalue" extra; minTime is subtracted from
     * it to get the length given to the trim tasks.
     */
    public static String maxTime;
    /**
     * Set only when the flag is "multiple", from the "value" extra; it is parsed as a float and
     * subtracted from 1 to give secondaryVolume.
     */
    public static String  volumeValue;
    /**
     * 1 minus volumeValue as text, for example "0.25" gives "0.75"; because the value goes through
     * Float first, inputs such as 0.7 carry float rounding into this string.
     */
    public static String  secondaryVolume;

    /**
     * Method called everytime a new request is received
     */
    @Override
    public int onStartCommand(Intent intent, int startCommandFlags, int startId) {

        channelId = "my_channel_01";
        intent.getStringExtra("openActivityFlag");
        Intent previewIntent = new Intent(AddExternalAudio.this, PreviewActivity.class);
        notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel notificationChannel =
                null;
        // The channel is built and registered under the same version check, so
        // createNotificationChannel never receives the null it starts with.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            notificationChannel = new NotificationChannel(channelId,getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
        }
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // Tapping the notification opens PreviewActivity; the new-task flag is needed because a
        // service has no task of its own to start it in.
        previewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(AddExternalAudio.this, 0, previewIntent, 0);
        String message = "Video generation in Progress...";
        int notificationId = 2000;

        NotificationCompat.Builder notificationBuilder = null;
        // Both branches build the same notification and call startForeground with id 2000; the
        // only difference is that the channel id is passed only on Android O and later.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            notificationBuilder = new NotificationCompat.Builder(this, channelId)
                    .setTicker("Notification!")
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(com.renvomex.slideshowmaker.moviemaker.R.drawable.ad_round)
                    .setAutoCancel(false).setContentTitle("Add Audio To Video")
                    .setContentText(message)
                    .setContentIntent(pendingIntent);
            notification = notificationBuilder.build();
            startForeground(notificationId, notification);
        }
        else{
            notificationBuilder = new NotificationCompat.Builder(this, (String) null)
                    .setTicker("Notification!")
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(com.renvomex.slideshowmaker.moviemaker.R.drawable.ad_round)
                    .setAutoCancel(false).setContentTitle("Add Audio To Video")
                    .setContentText(message)
                    .setContentIntent(pendingIntent);
            notification = notificationBuilder.build();
            startForeground(notificationId, notification);
        }

        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Scans up to 1000 running services; if several match, the last one wins, and if none
        // match servicePid keeps its default of 0.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(1000)) {
            if (service.process.contains("addAudio")) {
                servicePid = service.pid;
            }
        }
        // The extra is used as a plain path string for setDataSource.
        String videoUri = intent.getStringExtra("videoUri");   //video uri
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            // Any exception here, such as an unreadable path, leaves hasAudio as "", not
            // null.
            retriever.setDataSource(videoUri);
            // null when the video has no audio track
            hasAudio = retriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
            retriever.release();
        }
        catch (Exception e){
            hasAudio="";
        }

        String audioUri = intent.getStringExtra("audioUri");  //audio uri
        outputPath = intent.getStringExtra("ouputPath");
        outputExtension = intent.getStringExtra("extension");
        // Takes the text after the last dot of the trimmed uri, so "/sdcard/Music/Song.MP3" gives
        // "MP3" and then "mp3"; with no dot, lastIndexOf returns -1 and the whole string is kept.
        audioExtension = audioUri.trim().substring(audioUri.trim().lastIndexOf(".") + 1, audioUri.trim().length());
        audioExtension  = audioExtension.toLowerCase();
        // The flag extra must be present, since equalsIgnoreCase on a null flag throws; flag
        // values other than "multiple" and "segments" read no extra values here.
        flag  = intent.getStringExtra("flag");
        // Static fields persist across requests, so a request whose flag skips these reads keeps
        // the values from an earlier one.
        if(flag.equalsIgnoreCase("multiple")) {
            volumeValue = intent.getStringExtra("value");
        }
        else if(flag.equalsIgnoreCase("segments"))
        {
            minTime = intent.getStringExtra("mintime");
            maxTime = intent.getStringExtra("maxvalue");
        }

        // Resolved, with its directory created, before any task thread is started.
        progressFilePath = getProgressFilePath();
        // No audio track in the video: the flag is ignored and only the output and audio
        // extensions choose between the add-audio tasks.
        if(hasAudio==null){
            if(outputExtension.equals("mp4")) {
                if (audioExtension.equals("mp3")) {
                    new Thread(new com.renvomex.ffmpeg.AddMp3AudioTask(com.renvomex.ffmpeg.AddExternalAudio.this, videoUri, audioUri ,com.renvomex.ffmpeg.AddExternalAudio.this)).start();
                } else {
                    new Thread(new com.renvomex.ffmpeg.AddAudioTask(com.renvomex.ffmpeg.AddExternalAudio.this, videoUri, audioUri,com.renvomex.ffmpeg.AddExternalAudio.this)).start();
                }
            }
            else
            {
                new Thread(new AddAudioOtherFormatTask(com.renvomex.ffmpeg.AddExternalAudio.this, videoUri, audioUri,com.renvomex.ffmpeg.AddExternalAudio.this)).start();
            }
        }
        else{
            // Video with an audio track, or a failed probe: the flag picks replace ("single"), mix
            // ("multiple") or trim ("segments"); any other flag starts no task.
            if(!outputExtension.equals("mp4")) {
                if (flag.equalsIgnoreCase("single")) {
                    if(outputExtension.equals("3gp"))
                    {
                        new Thread(new com.renvomex.ffmpeg.ReplaceAudio3gpTask(com.renvomex.ffmpeg.AddExternalAudio.this, videoUri, audioUri,com.renvomex.ffmpeg.AddExternalAudio.this)).start();
                    }
                    else {
                        new Thread(new com.renvomex.ffmpeg.ReplaceAudioOtherTask(com.renvomex.ffmpeg.AddExternalAudio.this, videoUri, audioUri, com.renvomex.ffmpeg.AddExternalAudio.this)).start();
                    }
                }
                else if(flag.equalsIgnoreCase("multiple"))
                {
                    // With volumeValue "0.25": value 0.25, remaining 1 - 0.25 = 0.75, so
                    // secondaryVolume becomes "0.75".
                    double value = Float.parseFloat(volumeValue);
                    double remaining = 1;
                    remaining = remaining - value;
                    secondaryVolume = "" + remaining;
                    // The mix tasks receive audioUri before videoUri, the reverse of the order the
                    // other tasks receive.
                    new Thread(new com.renvomex.ffmpeg.MixAudioOtherTask(com.renvomex.ffmpeg.AddExternalAudio.this, audioUri, videoUri,com.renvomex.ffmpeg.AddExternalAudio.this)).start();
                }
                else if(flag.equalsIgnoreCase("segments"))
                {
                    // With mintime "2000" and maxvalue "7500" the length is 5500, passed on as the
                    // string "5500"; a missing or non-numeric extra makes parseLong throw.
                    long minVal = Long.parseLong(minTime);
                    long maxVal = Long.parseLong(maxTime);
                    long lengthMs = maxVal - minVal;
                    String length = "" + lengthMs;
                    if(!outputExtension.equals("mp4")){
                        new Thread(new com.renvomex.ffmpeg.TrimAudioOtherTask(com.renvomex.ffmpeg.AddExternalAudio.this, videoUri, audioUri,length,com.renvomex.ffmpeg.AddExternalAudio.this)).start();
                    }
                    else {
                        new Thread(new TrimAudioWithDurationMp4Task(com.renvomex.ffmpeg.AddExternalAudio.this, videoUri, audioUri, length, com.renvomex.ffmpeg.AddExternalAudio.this)).start();
                    }
                }
            }
            else {
                // Output extension is "mp4".
                if (flag.equalsIgnoreCase("single")) {
                    if(outputExtension.equals("3gp"))
                    {
                        new Thread(new ReplaceAudio3gpSourceTask(com.renvomex.ffmpeg.AddExternalAudio.this, videoUri, audioUri,com.renvomex.ffmpeg.AddExternalAudio.this)).start();
                    }
                    else {
                        // For mp4 output, an mp3 audio file gets its own replace task, as it does
                        // on the add-audio path.
                        if (audioExtension.equals("mp3")) {
                            new Thread(new ReplaceAudioMp3Task(com.renvomex.ffmpeg.AddExternalAudio.this, videoUri, audioUri, com.renvomex.ffmpeg.AddExternalAudio.this)).start();
                        } else {
                            new Thread(new ReplaceAudioTask(com.renvomex.ffmpeg.AddExternalAudio.this, videoUri, audioUri, com.renvomex.ffmpeg.AddExternalAudio.this)).start();
                        }
                    }
                }
                else if(flag.equalsIgnoreCase("multiple"))
                {
                    double value = Float.parseFloat(volumeValue);
                    double remaining = 1;
                    remaining = remaining - value;
                    secondaryVolume = "" + remaining;
                    new Thread(new MixAudioTask(com.renvomex.ffmpeg.AddExternalAudio.this, audioUri, videoUri,com.renvomex.ffmpeg.AddExternalAudio.this)).start();
                }
                else if(flag.equalsIgnoreCase("segments"))
                {
                    // Same length calculation as for other output formats, e.g. 1000 to 4000 gives
                    // "3000".
                    long minVal = Long.parseLong(minTime);
                    long maxVal = Long.parseLong(maxTime);
                    long lengthMs = maxVal - minVal;
                    String length = "" + lengthMs;
                    if(!outputExtension.equals("mp4")){
                        new Thread(new TrimAudioTask(com.renvomex.ffmpeg.AddExternalAudio.this, videoUri, audioUri,length,com.renvomex.ffmpeg.AddExternalAudio.this)).start();
                    }
                    else {
                        new Thread(new TrimAudioMp4Task(com.renvomex.ffmpeg.AddExternalAudio.this, videoUri, audioUri, length, com.renvomex.ffmpeg.AddExternalAudio.this)).start();
                    }
                }
            }
        }
        // The system will not restart the service with a null intent after killing it, so
        // onStartCommand always sees a real intent.
        return START_NOT_STICKY;
    }

    /**
     * Called when a service instance is created
     */
    @Override
    public void onCreate() {
        // onCreate runs before the first onStartCommand, so the download path that
        // getProgressFilePath falls back to is set to Downloads/<app name> before it is used.
        super.onCreate();
        Log.e("kkk...", "..........." + "onCreate" + ".......");
            FirstActivity.downloadPath = Environment
                    .getExternalStorageDirectory().toString()
                    + File.separator
                    + Environment.DIRECTORY_DOWNLOADS
                    + File.separator
                    + getResources().getString(R.string.app_name);
    }

    /**
     * Finish the service with different statuses
     */
    public static void finishWithStatus(com.renvomex.ffmpeg.AddExternalAudio addExternalAudio, String action, String result, Context context) {
        // Only a result of exactly "success" adds the output path; any other string is broadcast
        // with its status alone.
        if (result.equals("success")) {
            Intent intent = new Intent();
            intent.setAction(action);
            intent.putExtra("status", result);
            intent.putExtra("outputpath", com.renvomex.ffmpeg.AddExternalAudio.outputPath);
            context.sendBroadcast(intent);
            // Both branches end the same way: stopSelf, then killProcess on the pid found in
            // onStartCommand, which ends that process and the task threads in it.
            addExternalAudio.stopSelf();
            android.os.Process.killProcess(addExternalAudio.servicePid);
        } else {
            Intent intent = new Intent();
            intent.setAction(action);
            intent.putExtra("status", result);
            context.sendBroadcast(intent);
            addExternalAudio.stopSelf();
            android.os.Process.killProcess(addExternalAudio.servicePid);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; callers must use startService.
        return null;
    }

    /**
     * Get temp Ffmpeg Progress txt file path
     * @return returns file path for progress text
     */
    public static String getProgressFilePath() {
        // Below KitKat, with SECONDARY_STORAGE set, uses
        // <SECONDARY_STORAGE>/VideoMakerNewApp/.temp. It falls back to <downloadPath>/.temp if
        // that volume has under 150,000,000 bytes free or the folder cannot be created. Every
        // other case goes straight to <downloadPath>/.temp.
        File baseDir;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            if (System.getenv("SECONDARY_STORAGE") != null) {

                String secondaryTempPath = System.getenv("SECONDARY_STORAGE") + File.separator + "VideoMakerNewApp" + "/.temp";
                Log.e("kkk...", "......" + "String.....var1....." + secondaryTempPath);
                baseDir = new File(secondaryTempPath);
                long freeBytes = new File(
                        System.getenv("SECONDARY_STORAGE")).getFreeSpace();
                // 150 * 1000 * 1000 is 150,000,000, which fits in an int, so the product does not
                // overflow before it is compared with the long.
                if (freeBytes < 150 * 1000 * 1000) {
                    Log.e("kkk...", "......" + "Downloaded_path......20...." + FirstActivity.downloadPath);
                    baseDir = new File(FirstActivity.downloadPath + "/.temp");
                    if (!baseDir.exists())
                        baseDir.mkdirs();
                } else if (!baseDir.exists()) {
                    if (!baseDir.mkdirs()) {
                        Log.e("kkk...", "......" + "Downloaded_path......21...." + FirstActivity.downloadPath);
                        baseDir = new File(FirstActivity.downloadPath + "/.temp");
                        if (!baseDir.exists())
                            baseDir.mkdirs();
                    }
                }

            } else {

                {
                    Log.e("kkk...", "......" + "Downloaded_path......22...." + FirstActivity.downloadPath);
                    baseDir = new File(FirstActivity.downloadPath + "/.temp");
                    if (!baseDir.exists())
                        baseDir.mkdirs();

                }

            }
        } else {
            Log.e("kkk...", "......" + "Downloaded_path......23...." + FirstActivity.downloadPath);
            baseDir = new File(FirstActivity.downloadPath + "/.temp");
            if (!baseDir.exists())
                baseDir.mkdirs();
        }
        // Only the directory is created; progress.txt itself is only named here.
        return baseDir.getAbsolutePath() + "/progress.txt";
    }


}
