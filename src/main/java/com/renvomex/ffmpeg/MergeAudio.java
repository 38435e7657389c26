/*
 * Merges a song to cover a video's length by repeating it. A foreground service reads the video
 * and audio durations and builds an ffmpeg concat-demuxer list that names the audio file enough
 * times to cover the video. It writes that list to a text file and runs a stream-copy concat
 * through NativeKit on a worker thread. onCreate must set FirstActivity.downloadPath before
 * getTextFilePath runs, because the list file lives under it. The result goes out as a broadcast
 * with a "status" extra, and then the service stops itself and kills the process whose pid was
 * found at start.
 */
package com.renvomex.ffmpeg;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.Process;
import android.util.Log;

import com.renvomex.slideshowmaker.moviemaker.R;
import com.renvomex.slideshowmaker.moviemaker.FirstActivity;

import androidx.core.app.NotificationCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class MergeAudio extends Service {

    /**
     * Set to the service itself in onStartCommand and used there to look up the activity manager.
     */
    public Context context;
    /**
     * Number of audio entries the repeat loop has appended; the loop multiplies it by the audio
     * length in seconds to decide when the video is covered.
     */
    public int segmentCount = 0;
    /**
     * Only concatList gets an initial value. It accumulates concat-demuxer lines of the form file
     * '<path>', one per repetition, and the whole string is rewritten to the list file after each
     * addition. The three paths come from the start intent.
     */
    public String audioUri, videoUri, outputPath,concatList = "";
    /**
     * Running total, in milliseconds, of the audio entries put in the list.
     */
    public long mergedDuration;
    /**
     * Pid of the running service whose process name contains "mergeAudio"; sendResultAndStop kills
     * that process, and the pid stays 0 if no match is found.
     */
    public int pid;

    public MergeAudio() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused, so the service is driven only through start commands.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Sets the shared download folder, <external storage>/Download/<app name>; getTextFilePath
        // builds its .temp folder from it, so it must be set before any list file is written.
        FirstActivity.downloadPath = Environment.getExternalStorageDirectory()
                .toString() + File.separator + Environment.DIRECTORY_DOWNLOADS + File.separator + getResources().getString(R.string.app_name);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId = "my_service_channelid";
        // A notification channel exists only from Android O; below it the builder gets an empty
        // channel id, which NotificationCompat ignores on older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationChannel = new NotificationChannel(channelId,
                        "CutSongForPreview", NotificationManager.IMPORTANCE_HIGH);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        } else {
            channelId = "";
        }
        NotificationCompat.Builder notification = new NotificationCompat.Builder(this, channelId);
        notification.setOngoing(true);
        notification.setSmallIcon(com.renvomex.slideshowmaker.moviemaker.R.drawable.ad_round);
        notification.setPriority(NotificationCompat.PRIORITY_HIGH);
        notification.setCategory(Notification.CATEGORY_SERVICE);
        Notification foregroundNotification = notification.build();
        // Promotes the service to the foreground with notification id 101 as soon as it is
        // created, before any start command is handled.
        startForeground(101, foregroundNotification);

    }

    @Override
    public int onStartCommand(Intent intent, int flag, int startId) {
        context = this;
        // The three extras are read without checks; a missing videoUri or audioUri makes the
        // duration reads below fail and leaves their values at 0.
        videoUri = intent.getStringExtra("videoUri");
        audioUri = intent.getStringExtra("audioUri");
        outputPath = intent.getStringExtra("outputPath");
        Log.e("Merge Process", "videoUri=" + videoUri);
        Log.e("Merge Process", "audioUri=" + audioUri);
        Log.e("Merge Process", "outputpath=" + outputPath);
        long duration = 0;
        long audioDuration = 0;
        long audioDurationMs = 0;

        // Scans up to 1000 running services; if several match, the last one wins.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> running = manager.getRunningServices(1000);

        for (int i = 0; i < running.size(); i++) {
            if (running.get(i).process.contains("mergeAudio")) {
                pid = running.get(i).pid;
            }
        }

        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(videoUri);
            // METADATA_KEY_DURATION is in milliseconds, and integer division floors it to whole
            // seconds, so 25,900 ms becomes 25 s.
            duration = Long.parseLong(retriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            duration = duration / 1000;//s
            try {
                retriever.release();
            } catch (Exception e1) {
            }
        } catch (Exception e) {
            // If the video cannot be read, duration stays 0, so later the audio counts as long
            // enough and is listed once. This branch only reads the audio length for logging and
            // for audioDurationMs, which is read again further down.
            e.printStackTrace();
            Log.e("trim service call yes", "max video time0==" + videoUri);
            try {
                MediaMetadataRetriever retriever1 = new MediaMetadataRetriever();
                retriever1.setDataSource(audioUri);
                long audioSeconds = Long.parseLong(retriever1
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                audioSeconds /= 1000; //second

                try {
                    retriever1.release();
                } catch (Exception e1) {
                }
                Log.e("trim service call yes", "max audio time time" + audioSeconds + "==" + audioUri);

                MediaMetadataRetriever retriever2 = new MediaMetadataRetriever();
                retriever2.setDataSource(audioUri);
                audioDurationMs = Long.parseLong(retriever2
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                try {
                    retriever2.release();
                } catch (Exception e2) {
                }
            } catch (Exception e3) {
                e3.printStackTrace();
            }
            Log.d("after finishing while", "yes");
        }

        Log.e("trim service call yes", "max video time" + duration + "==" + videoUri);

        try {
            MediaMetadataRetriever retriever1 = new MediaMetadataRetriever();
            retriever1.setDataSource(audioUri);
            // Reads the audio length in milliseconds, and the nested try turns it into seconds. If
            // release throws, the value stays in milliseconds and the catch reads audioDurationMs
            // again.
            audioDuration = Long.parseLong(retriever1
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            try {
                // From here audioDuration holds whole seconds, while audioDurationMs
                // keeps milliseconds; the loop compares the first and adds up the second.
                long seconds = audioDuration / 1000;//second
                retriever1.release();
                audioDuration = seconds;
            } catch (Exception e3) {
                e3.printStackTrace();
                Log.e("trim service call yes", "max audio time time" + audioDuration + "==" + audioUri);
                MediaMetadataRetriever retriever2 = new MediaMetadataRetriever();
                retriever2.setDataSource(audioUri);
                audioDurationMs = Long.parseLong(retriever2
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                retriever2.release();
                Log.d("after finishing while", "yes");
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            // Any failure reading the song leaves its length at 0 seconds, which the check below
            // raises to 1.
            audioDuration = 0;
            Log.e("trim service call yes", "max audio time time0==" + audioUri);
            // The song itself may be unreadable, so this read must not throw out of the service: the
            // merge below then fails and reports it.
            try {
                MediaMetadataRetriever retriever2 = new MediaMetadataRetriever();
                retriever2.setDataSource(audioUri);
                audioDurationMs = Long.parseLong(retriever2
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                try {
                    retriever2.release();
                } catch (Exception e2) {
                }
            } catch (Exception e3) {
                e3.printStackTrace();
            }
            Log.d("after finishing while", "yes");
        }
        Log.e("trim service call yes", "max audio time time" + audioDuration + "==" + audioUri);

        // A zero length keeps segmentCount * audioDuration at 0, so with a nonzero video length
        // the loop could never end; clips under 1000 ms also floor to 0. With 1 the loop adds one
        // entry per video second.
        if (audioDuration == 0) {
            audioDuration = 1;
        }
        try {
            MediaMetadataRetriever retriever2 = new MediaMetadataRetriever();
            retriever2.setDataSource(audioUri);
            // Final millisecond read used by the loop's running total; a failure leaves whatever
            // an earlier read stored, or 0.
            audioDurationMs = Long.parseLong(retriever2
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            retriever2.release();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        int i;
        if (audioDuration < duration) {
            // repeat the audio entry until the list covers the whole video
            while (true) {
                // With a 25 s video and a 10 s song, the test fails at counts 0, 1 and 2 and
                // passes at 3 (30 ≥ 25). That gives three entries before the else branch below
                // adds a fourth.
                if (segmentCount * audioDuration >= duration) {
                    break;
                }
                segmentCount++;
                Log.e("path call", "yes" + segmentCount);
                // Inside the quoted path each single quote becomes '\'' (close the quote, add an
                // escaped quote, reopen), as the concat list format requires, so "it's.mp3" is
                // written as file 'it'\''s.mp3'.
                concatList += "file '" + audioUri.replace("'", "'\\''") + "'\n";

                mergedDuration += audioDurationMs;

                Log.e("Fimal merge path", "Path=" + concatList);

                if (concatList == null) {
                    Log.e("path==null", "yes");
                } else {
                    // The list file is opened without append, so each call replaces it with the
                    // whole list so far.
                    writeConcatFile(concatList);
                }
            }

        }
        Log.d("after finishing while", "yes");

        // Taken when the song is at least as long as the video, or when the video length is
        // unknown (0); the list then names the song once.
        if (audioDuration >= duration) {
            try {
                // Asks the media scanner to index the list file; completion is only logged, and
                // the merge does not wait for it.
                File cutSongFile = new File(getTextFilePath());
                try {
                    String[] strings = new String[1];
                    strings[0] = cutSongFile.getAbsolutePath();
                    MediaScannerConnection.scanFile(this, strings, null, new
                            MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String file, Uri uri) {
                            Log.e("test Service", "Media scanning completed");
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
            }
            // Requests a scan of the audio path twice, each time only logging the result.
            for (i = 0; i < 2; i++) {
                try {
                    MediaScannerConnection.scanFile(this, new String[]{audioUri}, null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Log.e("test Service", "Media scanning completede" + uri.getPath());

                        }
                    });
                } catch (Exception e) {

                }

            }

            concatList += "file '" + audioUri.replace("'", "'\\''") + "'\n";
            writeConcatFile(concatList);
            // startMerge returns at once; the merge runs on its own thread and reports back by
            // broadcast.
            startMerge(MergeAudio.this);
        } else {
            try {
                // Adds the song's length once more for the entry appended below. In the 25 s/10 s
                // example the list then holds four entries, and mergedDuration reaches 40,000 ms
                // if every read gave 10,000 ms.
                MediaMetadataRetriever retriever2 = new MediaMetadataRetriever();
                retriever2.setDataSource(audioUri);
                mergedDuration += Long.parseLong(retriever2
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                retriever2.release();
            } catch (Exception e2) {
            }
            concatList += "file '" + audioUri.replace("'", "'\\''") + "'\n";
            writeConcatFile(concatList);
            startMerge(MergeAudio.this);
        }
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service for
        // this request.
        return START_NOT_STICKY;
    }

    public void startMerge(final Context context) {
        Log.e("Merge thread", "" + getTextFilePath());

        Log.e("Merge thread", "" + outputPath);

        // The native call blocks until ffmpeg finishes, so it runs on a new thread rather than on
        // the main thread that delivers onStartCommand.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The concat demuxer reads the list file, "-safe 0" lets it accept absolute paths,
                // and "-c copy" copies streams without re-encoding, so the container chosen by
                // outputPath must hold the audio codec as it is.
                String[] command = new String[]{
                        "-f",
                        "concat",
                        "-safe",
                        "0",
                        "-i",
                        getTextFilePath(),
                        "-c",
                        "copy",
                        outputPath

                };
                boolean isExecuted = NativeKit.getInstance().runCommand(command);
                Log.e("isExeCuted", "==" + isExecuted);

                // The action string tells listeners success from failure; only the success
                // broadcast carries the output path.
                if (isExecuted) {
                    sendResultAndStop(MergeAudio.this, "com.billing.success", "success", context);
                } else {
                    sendResultAndStop(MergeAudio.this, "com.billing.fail", "fail", context);
                }

            }
        }).start();
    }

    /**
     * Both outcomes broadcast the given action with a "status" extra, then call stopSelf and kill
     * the process with the stored pid; success also adds the output path under "outputpath".
     */
    public static void sendResultAndStop(MergeAudio mergeAudio, String action, String status, Context context) {

        if (status.equals("success")) {
            final Intent intent = new Intent();
            intent.setAction(action);
            intent.putExtra("status", status);
            intent.putExtra("outputpath", mergeAudio.outputPath);
            context.sendBroadcast(intent);

            mergeAudio.stopSelf();
            Process.killProcess(mergeAudio.pid);
        } else {
            final Intent intent = new Intent();
            intent.setAction(action);
            intent.putExtra("status", status);
            context.sendBroadcast(intent);
            mergeAudio.stopSelf();
            Process.killProcess(mergeAudio.pid);
        }

    }

    public String getTextFilePath() {
        File tempDir;
        // Only releases before KitKat try the SECONDARY_STORAGE volume. Its .temp folder is used
        // when the volume has at least 150,000,000 bytes free and the folder exists or can be
        // made; otherwise the folder is FirstActivity.downloadPath + "/.temp".
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            if (System.getenv("SECONDARY_STORAGE") != null) {
                tempDir = new File((new StringBuilder(String.valueOf(System.getenv("SECONDARY_STORAGE")))).append("/.temp").toString());
                long freeBytes = new File(System.getenv("SECONDARY_STORAGE")).getFreeSpace();
                long minFreeBytes = 150000000;

                if (freeBytes < minFreeBytes) {
                    String downloadPath = (new StringBuilder(String.valueOf(FirstActivity.downloadPath))).append("/.temp").toString();
                    Log.e("kkk...", "......Downloaded_path......88...." + FirstActivity.downloadPath);
                    tempDir = new File((new StringBuilder("")).append(downloadPath).toString());
                    if (!tempDir.exists())
                        tempDir.mkdirs();
                } else if (!tempDir.exists() && !tempDir.mkdirs()) {
                    String downloadPath = (new StringBuilder(String.valueOf(FirstActivity.downloadPath))).append("/.temp").toString();
                    Log.e("kkk...", "......Downloaded_path......99...." + FirstActivity.downloadPath);
                    tempDir = new File((new StringBuilder("")).append(downloadPath).toString());
                    if (!tempDir.exists())
                        tempDir.mkdirs();
                }
            } else {
                String downloadPath = (new StringBuilder(String.valueOf(FirstActivity.downloadPath))).append("/.temp").toString();
                Log.e("kkk...", "......Downloaded_path......10...." + FirstActivity.downloadPath);
                tempDir = new File((new StringBuilder("")).append(downloadPath).toString());
                if (!tempDir.exists())
                    tempDir.mkdirs();
            }
        } else {
            // KitKat and later always use the download folder's .temp directory; the mkdirs result
            // is not checked.
            String downloadPath = (new StringBuilder(String.valueOf(FirstActivity.downloadPath))).append("/.temp").toString();
            Log.e("kkk...", "......Downloaded_path......111...." + FirstActivity.downloadPath);
            tempDir = new File((new StringBuilder("")).append(downloadPath).toString());
            if (!tempDir.exists())
                tempDir.mkdirs();
        }
        // The file name is fixed, so each run overwrites the previous list.
        return tempDir.getAbsolutePath() + "/textFile.txt";
    }

    /**
     * Writes the text in the platform default charset, replacing the file's content. Errors are
     * only printed, so after a failed write the merge still runs on whatever is on disk.
     */
    public void writeConcatFile(String text) {
        FileOutputStream stream = null;
        try {
            File file = new File(getTextFilePath());
            stream = new FileOutputStream(file);
            file.createNewFile();
            byte[] bytes = text.getBytes();
            stream.write(bytes);
            stream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

}
