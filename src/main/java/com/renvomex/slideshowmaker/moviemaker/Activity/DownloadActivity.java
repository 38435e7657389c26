/*
 * Drives the export screen of a slideshow render: it starts encoding the chosen images on a
 * background thread, keeps the screen awake, shows a native ad when the network is up, and reacts
 * to completion messages. Two static handlers receive the end of encoding and start a RenderTask,
 * either in video mode, which copies the result to the gallery and then previews it, or in audio
 * mode, which launches the AddExternalAudio service and tracks its progress through a log file and
 * a broadcast receiver. The paused, stopped and cancelled flags are shared with the VideoEncoder,
 * and lifecycle callbacks and the cancel dialog toggle them.
 */
package com.renvomex.slideshowmaker.moviemaker.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.NativeAdLayout;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.renvomex.ffmpeg.AddExternalAudio;
import com.renvomex.slideshowmaker.moviemaker.FirstActivity;
import com.renvomex.slideshowmaker.moviemaker.SplashActivity;

import app.ads.AdsInitializer;
import app.common.ProcessStatus;
import app.video.maker.core.BinaryLoadHandler;
import app.mediapicker.Marker;
import app.mediapicker.MediaFiles;
import app.mediapicker.VideoEncoder;
import app.mediapicker.VideoProcessor;
import zensaria.util.FileUtils;
import app.download.tasks.AdFailureListener;
import app.download.tasks.AudioProgressPoller;
import app.download.tasks.AudioTempCleanupListener;
import app.download.tasks.CancelProcessClickListener;
import app.download.tasks.ClipTempCleanupListener;
import app.download.tasks.DownloadFinishRunnable;
import app.download.tasks.EmptyScanListener;
import app.download.tasks.ExportResultReceiver;
import app.download.tasks.OpenPreviewOnScanListener;
import app.download.tasks.ProgressTextUpdater;
import app.download.tasks.TempFileCleanupListener;
import app.download.tasks.VideoEncodeRunnable;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * Implements Marker so the encoder can report percent progress and the final output path back to
 * this screen.
 */
public class DownloadActivity extends AppCompatActivity implements Marker {

    public String videoPath;
    public String audioPath;
    public int maxTime;
    public int secondsPerImage = 2;
    public int effectId;
    public TextView  doneText, cancelText;
    public int videoDuration;
    /**
     * Static so code outside this activity can post to the handler created in onCreate; what 1
     * means video export is ready and what 3 means audio export is ready.
     */
    public static Handler encodeDoneHandler;
    public static Handler audioDoneHandler;
    public VideoProcessor videoRenderer;
    public PowerManager.WakeLock wakeLock;
    /**
     * isRendering turns true once a completion message arrives, which switches back and cancel
     * from asking to simply finishing; renderFinished is set by parseProgress on a progress=end
     * line.
     */
    public boolean isRendering,renderFinished;
    public ProgressBar dialogProgressBar;
    public TextView progressText;
    public AlertDialog cancelDialog;
    public RelativeLayout doneLayout,progressLayout;
    public Dialog progressDialog;
    /**
     * Holds the raw out_time_ms text from the last parsed progress line, reset to "0" before each
     * audio run.
     */
    public String progressValue = "0", extension;
    public int mergeAudioPid;
    public int progressPercent;
    public int shownProgress;
    public Thread renderThread;
    public int addAudioPid;
    public String convertedPath;
    public VideoEncoder videoEncoder;

    /**
     * paused mirrors the encoder's stopped flag; finishing keeps finish() from being called twice
     * by repeated taps.
     */
    public boolean paused, finishing;
    public TextView dialogProgressText;
    public ExportResultReceiver ffmpegReceiver;
    public IntentFilter ffmpegFilter;
    public Handler dialogHandler;
    public Handler progressHandler;
    public ProcessStatus processStatus;
    public FrameLayout adLayout;
    public boolean renderCancelled;
    public Space spacer;
    public int cutAudioPid = 0;
    public boolean audioMode = false;
    public UnifiedNativeAd nativeAd;
    public NativeAdLayout nativeAdContainer;
    public FrameLayout adPlaceholder;

    public void onBackPressed() {
        // The cancel prompt only appears before a completion message arrives; after that, back
        // still pauses the encoder but shows nothing.
        if (!isRendering) {
            showCancelDialog();
        }
        // Undone when the cancel dialog closes without cancelling, or in onResume.
        paused = true;
        if (videoEncoder != null) {
            videoEncoder.stopped = true;
        }
    }

    /**
     * Replaced in onCreate by the list from the launching intent.
     */
    public ArrayList<String> imagePaths = new ArrayList<>();

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.renvomex.slideshowmaker.moviemaker.R.layout.activity_download);

        progressText = findViewById(com.renvomex.slideshowmaker.moviemaker.R.id.txt_progress);

        doneText = findViewById(com.renvomex.slideshowmaker.moviemaker.R.id.txt_done);

        cancelText = findViewById(com.renvomex.slideshowmaker.moviemaker.R.id.txt_cancel);

        doneLayout = findViewById(com.renvomex.slideshowmaker.moviemaker.R.id.layout_done_render);
        progressLayout = findViewById(com.renvomex.slideshowmaker.moviemaker.R.id.layout_progress);

        // Publishes the app's Downloads subfolder through a static field, which later builds every
        // output and temp path in this file.
        FirstActivity.downloadPath = Environment.getExternalStorageDirectory().toString() + File.separator + Environment.DIRECTORY_DOWNLOADS + File.separator + getResources().getString(com.renvomex.slideshowmaker.moviemaker.R.string.app_name);
        adLayout = findViewById(com.renvomex.slideshowmaker.moviemaker.R.id.lytTempBig);
        spacer = findViewById(com.renvomex.slideshowmaker.moviemaker.R.id.space);

        nativeAdContainer = findViewById(com.renvomex.slideshowmaker.moviemaker.R.id.native_ad_container);
        adPlaceholder = findViewById(com.renvomex.slideshowmaker.moviemaker.R.id.fl_adplaceholder);

        Log.e("kkk...", ".......................space....................." + spacer);
        ViewGroup.LayoutParams layoutParams = spacer.getLayoutParams();
        // The spacer takes one fifth of the screen height, the same fraction used for the ad's
        // media view.
        layoutParams.height = SplashActivity.screenHeight / 5;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        spacer.setLayoutParams(layoutParams);
      

        // With no network, the ad area is hidden and no request is made.
        if (MediaFiles.isNetworkAvailable(this)) {


            adLayout.setVisibility(View.VISIBLE);
            AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(this, SplashActivity.nativeAdUnitId);

            adLoaderBuilder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

                // OnUnifiedNativeAdLoadedListener implementation.
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                    // Destroy the previous ad before keeping the new one.
                    if (nativeAd != null) {
                        nativeAd.destroy();
                    }
                    nativeAd = unifiedNativeAd;


                    // Only the first loaded ad swaps the placeholder in and hides the adLayout
                    // container; later ads reuse the visible placeholder.
                    if (adPlaceholder.getVisibility() == View.GONE) {
                        adPlaceholder.setVisibility(View.VISIBLE);
                        adLayout.setVisibility(View.GONE);

                    }


                    UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView) getLayoutInflater()
                            .inflate(com.renvomex.slideshowmaker.moviemaker.R.layout.ads_native_google, null);
                    populateAdView(unifiedNativeAd, unifiedNativeAdView);

                    // Clearing first keeps a single ad view in the placeholder when a refreshed ad
                    // arrives.
                    adPlaceholder.removeAllViews();
                    adPlaceholder.addView(unifiedNativeAdView);


                }
            });

            // Load failures go to AdFailureListener, which gets this activity.
            com.google.android.gms.ads.AdLoader adLoader = adLoaderBuilder.withAdListener(new AdFailureListener(this)).build();
            adLoader.loadAd(new AdRequest.Builder().build());
        } else {
            adLayout.setVisibility(View.GONE);

        }

        videoRenderer = new VideoProcessor(this);

        processStatus = ProcessStatus.getInstance(this);

        progressText.setText("Loading...");

        Intent intent = getIntent();      // intent containing render data


        imagePaths = intent.getStringArrayListExtra("EXTRA_LIST_IMAGE_PATH");
        audioPath = intent.getStringExtra("EXTRA_AUDIO_PATH");
        maxTime = intent.getIntExtra("EXTRA_MAX_TIME", 0);
        // A missing extra gives 0 here, and the total duration below then becomes 0.
        secondsPerImage = intent.getIntExtra("EXTRA_DURATION_FRAMES", 0);
        effectId = intent.getIntExtra("EXTRA_EFFECT_ID", 0);

        int numImages = imagePaths.size();

        // For example, secondsPerImage 2 and 10 images give 2 * 10 * 1000 = 20000.
        int totalDuration = secondsPerImage * numImages * 1000;
        // Both renderer paths sit in the shared download folder, so a second export reuses and
        // overwrites the same two file names.
        videoRenderer.videoPath = FirstActivity.downloadPath + "/video_maker_music.mp4";
        videoRenderer.outputPath = FirstActivity.downloadPath + "/video_water_mark.mp4";
        videoRenderer.totalDuration = totalDuration;
        // Shared FFmpeg runner, created on first use
        Context appContext = VideoProcessor.context;
        // One FFmpeg is shared process-wide and built from the renderer's context on first use.
        FFmpeg ffmpegRunner = videoRenderer.ffmpeg = FFmpeg.getInstance(appContext);
        try {
            // If the device is not supported, the exception is dropped and the encoding thread
            // below still starts.
            ffmpegRunner.loadBinary(new BinaryLoadHandler(videoRenderer));
        } catch (FFmpegNotSupportedException e) {
        }


        // Encoding runs off the UI thread; results come back through onEncodeProgress,
        // onEncodeFinished and the static handlers.
        renderThread = new Thread(new VideoEncodeRunnable(this, numImages));
        renderThread.start();


        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The dim-screen lock is acquired with no timeout and is released only in onDestroy.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
        wakeLock.acquire();

        cancelText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showCancelDialog();
            }
        });

        doneText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Guards against a second tap calling finish() again while the activity is
                // closing.
                if (!finishing) {
                    finishing = true;
                    finish();
                }
            }
        });


        // Created on the UI thread, so handleMessage runs on the main looper, where
        // AsyncTask.execute must be called.
        encodeDoneHandler = new Handler() {
            public void handleMessage(Message message) {
                if (message.what == 1) {

                    // Video mode exports the file at MediaFiles.tempPath; audio mode below uses
                    // MediaFiles.pendingName instead.
                    videoPath = MediaFiles.tempPath;
                    isRendering = true;
                    new RenderTask(false).execute();

                    message.what = 2;

                }

            }
        };

        audioDoneHandler = new Handler() {
            public void handleMessage(Message message) {
                if (message.what == 3) {

                    videoPath = MediaFiles.pendingName;
                    isRendering = true;

                    new RenderTask(true).execute();


                    message.what = 4;

                }

            }
        };

    }

    /**
     * Does file cleanup in the background, then either previews the gallery copy or starts adding
     * audio, depending on the mode passed in.
     */
    public class RenderTask extends AsyncTask<Void, Void, Void> {
        /**
         * Exposes the outer activity to the scan listeners that receive this task.
         */
        public final DownloadActivity activity = DownloadActivity.this;

        public RenderTask(boolean audioMode) {
            // Writes the activity-wide flag, so whichever task was constructed last decides the
            // mode seen by both doInBackground and onPostExecute.
            DownloadActivity.this.audioMode = audioMode;
        }

        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... args) {


            // With a null videoPath nothing happens here, and in video mode onPostExecute then
            // takes the failure branch because convertedPath is still null.
            if (videoPath != null) {
                File exportFile = new File(videoPath);


                // In video mode, copy to the gallery first and only then delete the temp export.
                // The reverse order would copy a file that no longer exists. A failed copy leaves
                // convertedPath null and keeps the export.
                if (!audioMode) {
                    try {
                        convertedPath = MediaFiles.copyVideoToGallery(videoPath);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    if (convertedPath != null && exportFile.exists()) {
                        exportFile.delete();
                        // Scanning a path that was just deleted makes the media store drop its
                        // entry for the temp export.
                        MediaScannerConnection.scanFile(DownloadActivity.this, new String[]{exportFile.getAbsolutePath()}, null, new TempFileCleanupListener(this));
                    }
                }


                // Deleted and then scanned in the same way, so the gallery no longer lists the
                // temporary file.
                if (MediaFiles.pendingPath != null) {
                    File file = new File(MediaFiles.pendingPath);
                    if (file.exists()) {
                        file.delete();
                        MediaScannerConnection.scanFile(DownloadActivity.this,
                                new String[]{file.getAbsolutePath()}, null, new AudioTempCleanupListener(this));
                    }

                }
                // This file is only scanned and is left on disk; its listener receives the task.
                if (MediaFiles.pendingTitle != null) {
                    File file = new File(MediaFiles.pendingTitle);
                    if (file.exists()) {


                        MediaScannerConnection.scanFile(DownloadActivity.this,
                                new String[]{file.getAbsolutePath()}, null, new ClipTempCleanupListener(this));


                    }

                }
                // Used once: a later audio-mode run must not scan and delete its own input.
                MediaFiles.pendingPath = null;
                MediaFiles.pendingTitle = null;


            }

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Sets the same temp audio path that is passed below as the service's audioUri.
            AdsInitializer.tempAudioPath = FirstActivity.downloadPath + "/temp_audio/temp.mp3";
            Log.e("kkk...", "......Downloaded_path.....11....." + FirstActivity.downloadPath);

            if (!audioMode && convertedPath == null) {
                // The gallery copy failed: no success and no preview of a missing file.
                Toast.makeText(DownloadActivity.this, "There appears to be some issue with this file.\n Please try with another File.", Toast.LENGTH_LONG).show();
                finish();
                return;
            }
            Toast.makeText(DownloadActivity.this, "Video Complated Sucessfully......", Toast.LENGTH_SHORT).show();

            if (!audioMode) {
                // The preview listener runs only after the scan finishes, so the new file is
                // indexed before anything acts on it.
                MediaScannerConnection.scanFile(DownloadActivity.this, new String[]{convertedPath}, null, new OpenPreviewOnScanListener(this));

            } else {


                // Built on the UI thread before the poller thread starts.
                dialogHandler = new Handler();
                progressValue = "0";
                renderFinished = false;
                // Cleared so no output path from an earlier run stays visible before the new one
                // is built below.
                AdsInitializer.audioOutputUri = "";
                    /*ProgressBar Code Start*/
                {
                    progressDialog = new Dialog(DownloadActivity.this);
                    // FEATURE_NO_TITLE must be requested before setContentView.
                    progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    progressDialog.setContentView(com.renvomex.slideshowmaker.moviemaker.R.layout.dialog_progress);
                    // The dialog cannot be dismissed by back or an outside tap; only its cancel
                    // button, through CancelProcessClickListener, interrupts the process.
                    progressDialog.setCancelable(false);
                    dialogProgressText = progressDialog.findViewById(com.renvomex.slideshowmaker.moviemaker.R.id.textprogress);
                    dialogProgressBar = progressDialog.findViewById(com.renvomex.slideshowmaker.moviemaker.R.id.progressBar);
                    Button cancelButton = progressDialog.findViewById(com.renvomex.slideshowmaker.moviemaker.R.id.btn_cancel);
                    cancelButton.setOnClickListener(new CancelProcessClickListener(DownloadActivity.this));
                    progressDialog.show();
                }
                    /*ProgressBar Code End*/

                /*  Getting video duration to calculate progress. */

                try {
                    MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                    mediaMetadataRetriever.setDataSource(videoPath);
                    // Duration in milliseconds; if the key is missing, parseInt throws and the
                    // catch leaves videoDuration at its previous value, 0 on a fresh activity.
                    videoDuration = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                } catch (Exception e) {
                }


    /*  Getting video extension. */

                extension = videoPath.trim().substring(videoPath.trim().lastIndexOf(".") + 1, videoPath.trim().length());

     /*  Starting the audio attachment service */

                ffmpegReceiver = new ExportResultReceiver(DownloadActivity.this);
                // The receiver listens for this action string; registering it before the service
                // starts means no result broadcast can arrive before the receiver exists.
                ffmpegFilter = new IntentFilter("com.andromania.com.renvomex.ffmpeg.FFMPEGBroadcast");

                // Unregistered in onDestroy, where a failure to unregister is caught.
                registerReceiver(ffmpegReceiver, ffmpegFilter);

                processStatus.setStatus(200);
                // Empties the progress log before the service starts, so stale lines from an
                // earlier run are not read as new progress.
                clearTempFile();
                Intent intent = new Intent(DownloadActivity.this, AddExternalAudio.class);
                Log.e("kkkkkkkkkkkkk", "videopath:::::::::::" + videoPath);
                Log.e("kkkkkkkkkkkkk", "videopath:::::::extension::::" + extension);
                intent.putExtra("videoUri", videoPath);
                Log.e("kkk...", "......Downloaded_path.....22....." + FirstActivity.downloadPath);
                intent.putExtra("audioUri", FirstActivity.downloadPath + "/temp_audio/temp.mp3");
                intent.putExtra("extension", extension);
                intent.putExtra("openActivityFlag", "singleAudio");


                File mediaStorageDir;
                // Below KitKat, the SECONDARY_STORAGE location is tried first; KitKat and later
                // always write to downloadPath.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    if (System.getenv("SECONDARY_STORAGE") != null) {

                        StringBuilder secondaryPath = new StringBuilder();
                        secondaryPath.append(System.getenv("SECONDARY_STORAGE"));
                        secondaryPath.append("/");
                        Log.e("kkk...", "......111.....var1........." + secondaryPath.toString());
                        mediaStorageDir = new File(secondaryPath.toString());
                        // getFreeSpace returns bytes, so less than 150,000,000 bytes of space
                        // falls back to downloadPath.
                        if (new File(System.getenv("SECONDARY_STORAGE")).getFreeSpace() < 150000000) {
                            StringBuilder fallbackPath = new StringBuilder();
                            fallbackPath.append("" + FirstActivity.downloadPath);
                            Log.e("kkk...", "......Downloaded_path.....33....."+FirstActivity.downloadPath);
                            Log.e("kkk...", "...........var1........." + fallbackPath.toString());
                            mediaStorageDir = new File(fallbackPath.toString());
                            if (!mediaStorageDir.exists()) {
                                mediaStorageDir.mkdirs();
                            }
                        } else if (!mediaStorageDir.exists()) {
                            // If the secondary folder is missing and cannot be created,
                            // downloadPath is used instead.
                            if (!mediaStorageDir.mkdirs()) {
                                Log.e("kkk...", "......Downloaded_path.....44....." + FirstActivity.downloadPath);

                                mediaStorageDir = new File("" + FirstActivity.downloadPath);

                                // Create the storage directory if it does not exist
                                if (!mediaStorageDir.exists()) {
                                    mediaStorageDir.mkdirs();
                                }
                            }
                        }
                    } else {
                        Log.e("kkk...", "......Downloaded_path.....55....."+FirstActivity.downloadPath);
                        mediaStorageDir = new File("" + FirstActivity.downloadPath);
                        if (!mediaStorageDir.exists()) {
                            mediaStorageDir.mkdirs();
                        }
                    }
                } else {

                    Log.e("kkk...", "......Downloaded_path.....66....."+FirstActivity.downloadPath);

                    mediaStorageDir = new File("" + FirstActivity.downloadPath);

                    // Create the storage directory if it does not exist
                    if (!mediaStorageDir.exists()) {
                        mediaStorageDir.mkdirs();
                    }

                }


                // The file name is the current time in milliseconds, for example 1234567890123
                // gives <folder>/1234567890123.mp4, so runs at different milliseconds do not
                // overwrite each other.
                StringBuilder outputBuilder = new StringBuilder();
                outputBuilder.append(mediaStorageDir.getAbsolutePath());
                outputBuilder.append("/");
                outputBuilder.append(System.currentTimeMillis());
                outputBuilder.append(".mp4");
                Log.e("kkk...", "...........var4........." + outputBuilder.toString());
                String outputPath = outputBuilder.toString();
                // Kept in a static field as well as in the intent.
                AdsInitializer.audioOutputUri = outputPath;
                intent.putExtra("ouputPath", AdsInitializer.audioOutputUri);
                Log.e("kkkkkkkkkkkkk", "AdsInitializer.audioOutputUri :::::::::::" + AdsInitializer.audioOutputUri);
                intent.putExtra("flag", "single");

                // From Android O on, the service is started in foreground form, and it must then
                // promote itself with startForeground shortly after.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(intent);
                } else {
                    startService(intent);
                }

                progressHandler = new Handler();
                Log.e("progressActivity", "progressshowActivity mhandler is not null");
                // The poller runs on its own thread and receives this activity.
                AudioProgressPoller poller = new AudioProgressPoller(DownloadActivity.this);
                new Thread(poller).start();
            }

        }
    }

    public void onDestroy() {
        // Balances the acquire in onCreate.
        wakeLock.release();
        paused = true;
        // Stops a running encoder through its shared flag as the screen closes.
        if (videoEncoder != null) {
            videoEncoder.stopped = true;
        }
        // Unregistering a receiver that is not registered throws, so the call is wrapped and the
        // error dropped.
        try {
            if (ffmpegReceiver != null) {
                unregisterReceiver(ffmpegReceiver);
            }
        } catch (Exception e) {

        }
        super.onDestroy();


    }

    public void onResume() {
        super.onResume();

        // Also runs on first start, and undoes the pause set by back or by the cancel dialog.
        paused = false;
        if (videoEncoder != null) {
            videoEncoder.stopped = false;
        }


    }

    public String getProgressValue() {
        return progressValue;
    }

    public void showCancelDialog() {
        // Before a completion message arrives, the user is asked to confirm; after it, the
        // activity just finishes, at most once.
        if (!isRendering) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Cancel Rendering?");
            builder.setCancelable(true);
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public final void onClick(DialogInterface dialog, int id) {
                    cancelRender();
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    cancelDialog.dismiss();
                }
            });
            // Runs on every dismissal, including after "No", so encoding resumes; after "Yes" the
            // activity is finishing anyway.
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    paused = false;
                    if (videoEncoder != null) {
                        videoEncoder.stopped = false;
                    }
                }
            });
            cancelDialog = builder.create();
            cancelDialog.show();
        } else if (!finishing) {
            finishing = true;
            finish();


        }

    }

    public void cancelRender() {
        // Sets both flags the encoder can see, then removes output before finishing.
        renderCancelled = true;
        if (videoEncoder != null) {
            videoEncoder.cancelled = true;
        }
        // The temp video is deleted only when deleting the renderer's output file reports false.
        if (!FileUtils.deleteFile(new File(videoRenderer.outputPath))) {
            FileUtils.deleteFile(new File(AdsInitializer.getTempVideoPath()));
        }
        finish();
    }

    @Override
    public void onEncodeProgress(int percent) {
        // The encoder may call this off the UI thread; runOnUiThread posts the text update to the
        // main thread, or runs it at once if already there.
        runOnUiThread(new ProgressTextUpdater(this, percent));
    }

    @Override
    public void onEncodeFinished(String outputPath) {
        // Handed to the UI thread the same way, with the encoder's final path.
        runOnUiThread(new DownloadFinishRunnable(this, outputPath));
    }
    /*  Cleaning progressLog file*/

    public void clearTempFile() {
        try {
            File file = new File(AddExternalAudio.getProgressFilePath());
            // Opening a PrintWriter on the file truncates it to zero length, creating it if
            // absent; errors such as a missing folder are ignored.
            PrintWriter writer = new PrintWriter(file);
            writer.print("");
            writer.close();
        } catch (Exception e) {

        }
    }

    public final void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

        adView.setIconView(adView.findViewById(com.renvomex.slideshowmaker.moviemaker.R.id.ad_app_icon));
        adView.setHeadlineView(adView.findViewById(com.renvomex.slideshowmaker.moviemaker.R.id.ad_headline));
        adView.setBodyView(adView.findViewById(com.renvomex.slideshowmaker.moviemaker.R.id.ad_body));

        MediaView mediaView = adView.findViewById(com.renvomex.slideshowmaker.moviemaker.R.id.ad_media);
        // The media view height is one fifth of the screen height, matching the spacer in
        // onCreate.
        ViewGroup.LayoutParams layoutParams = mediaView.getLayoutParams();
        layoutParams.height = SplashActivity.screenHeight / 5;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mediaView.setLayoutParams(layoutParams);
        adView.setMediaView(mediaView);

        // Call-to-action buttons are not guaranteed to be in every UnifiedNativeAd.
        adView.setCallToActionView(adView.findViewById(com.renvomex.slideshowmaker.moviemaker.R.id.ad_call_to_action));


        // A missing icon hides the view with GONE, removing its space; missing body or button use
        // INVISIBLE below and keep their layout space.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }


        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        // Called after every asset view is registered and filled, so the ad is bound to a complete
        // view.
        adView.setNativeAd(nativeAd);

    }


    /**
     * Keeps only the value after "=" on the last line containing out_time_ms. For example,
     * "out_time_ms=1500000" sets progressValue to "1500000". If no line matches, parts keeps its
     * single element, parts[1] throws and is caught, so progressValue, the file and renderFinished are
     * all left unchanged.
     */
    public void parseProgress(String filePath) {
        try {
            String line = "";
            String[] parts = new String[]{""};
            File file = new File(filePath);
            // A missing file makes the Scanner constructor throw FileNotFoundException, which the
            // catch below absorbs with no state change.
            Scanner scanner = new Scanner(file);
            while (scanner.hasNextLine()) {
                line = scanner.nextLine();
                if (line.contains("out_time_ms")) {
                    parts = line.split("=");
                }
            }
            scanner.close();
            progressValue = parts[1];


            // The log is emptied after each successful read, so the next call sees only lines
            // written since.
            clearTempFile();

            // line holds the last line of the file, not the last matching one, so completion is
            // seen only when progress=end is the final line; for example "out_time_ms=900000"
            // followed by "progress=end" sets progressValue to "900000" and renderFinished to
            // true.
            if (line.contains("progress=end")) {
                renderFinished = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void scanMediaFile(String pathToFile) {
        try {
            // Asks the media store to index the given file; its listener receives this activity,
            // and any exception from starting the scan is only logged.
            MediaScannerConnection.scanFile(this, new String[]{pathToFile}, null, new EmptyScanListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
