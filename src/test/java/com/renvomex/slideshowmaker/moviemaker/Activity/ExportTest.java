/*
 * Drives DownloadActivity through its export paths under Robolectric. export() writes two 64x64
 * PNGs and starts the activity with the extras Done would send. encodeWithMusic holds the render
 * thread at its first frame with FrameGate, swaps in an ffmpeg-made video, then lets it go on.
 * runUntil and idle move the main looper in 100 ms steps and sleep 20 ms of real time per step, so
 * background threads advance. Tests then check started activities and services, dialogs,
 * ProcessStatus and the files left, probing video files with ffprobe.
 */
package com.renvomex.slideshowmaker.moviemaker.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.renvomex.ffmpeg.AddExternalAudio;
import com.renvomex.slideshowmaker.moviemaker.HostMedia;
import com.renvomex.slideshowmaker.moviemaker.MyVideosTest;
import com.renvomex.slideshowmaker.moviemaker.PreviewActivity;
import com.renvomex.slideshowmaker.moviemaker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import app.common.ProcessStatus;
import app.mediapicker.MediaFiles;

/**
 * Export screen (DownloadActivity) from VideoActivity's Done: the encode (the host's MediaCodec gives no output, so
 * where a test needs a real encoded video it writes one with ffmpeg, the encoder's part), the music steps with
 * Debian's ffmpeg, the fallback audio service, cancel. The audio service reaches NativeKit's JNI library, which one
 * class loader per JVM may load: that test keeps the default configuration (the shadows below share its sandbox).
 */
@RunWith(RobolectricTestRunner.class)
public class ExportTest {
    /**
     * Action of the status broadcast looked up after AddExternalAudio runs.
     */
    static final String BROADCAST = "com.andromania.com.renvomex.ffmpeg.FFMPEGBroadcast";
    Application app;
    File folder;
    /**
     * Song path under the export folder's temp_audio; a test writes a tone there only when it
     * needs one.
     */
    File song;

    /** A device's GPU takes time for each frame, the host's none: here a frame's presentation waits for the gate. */
    @Implements(EGLExt.class)
    public static class FrameGate {
        /**
         * A zero-count latch lets await return at once; each test that holds frames assigns a
         * fresh one-count latch before export. It is volatile because the render thread reads what
         * the test thread assigns.
         */
        static volatile CountDownLatch gate = new CountDownLatch(0);

        @Implementation
        protected static boolean eglPresentationTimeANDROID(EGLDisplay display, EGLSurface surface, long time) {
            try {
                // Blocks the calling render thread until the test counts the latch down.
                gate.await();
            } catch (InterruptedException e) {
                // An interrupted wait reports the presentation as failed instead of going on.
                return false;
            }
            return true;
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        HostMedia.install(app);
        folder = MyVideosTest.folder();
        song = new File(folder, "temp_audio/temp.mp3");
        // Only the folder is made; the song file exists only where a test writes it.
        song.getParentFile().mkdirs();
    }

    static String probe(File file, String entries) throws Exception {
        // With csv=p=0 ffprobe prints bare values, one line per stream, fields joined by commas,
        // for example "video\naudio" for stream=codec_type or "audio,4.0" when duration is added.
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", entries, "-of", "csv=p=0",
                file.getPath()).start();
        // The output is read to the end before waitFor, and surrounding whitespace is trimmed so
        // the results compare exactly.
        String out = new String(p.getInputStream().readAllBytes()).trim();
        p.waitFor();
        return out;
    }

    /** Starts the export as VideoActivity's Done does: two images of the given seconds each and the chosen song. */
    DownloadActivity export(int secondsPerImage, String audio) throws Exception {
        ArrayList<String> images = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            File f = new File(Environment.getExternalStorageDirectory(), "img" + i + ".png");
            Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            // The first image is opaque red and the second opaque blue.
            bitmap.eraseColor(i == 0 ? 0xffff0000 : 0xff0000ff);
            try (FileOutputStream out = new FileOutputStream(f)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            images.add(f.getPath());
        }
        Intent intent = new Intent(app, DownloadActivity.class)
                .putStringArrayListExtra("EXTRA_LIST_IMAGE_PATH", images)
                .putExtra("EXTRA_AUDIO_PATH", audio)
                .putExtra("EXTRA_MAX_TIME", 2 * secondsPerImage)
                .putExtra("EXTRA_DURATION_FRAMES", secondsPerImage)
                .putExtra("EXTRA_EFFECT_ID", 3);
        // setup() carries the activity through create, start and resume, which begins the export.
        return Robolectric.buildActivity(DownloadActivity.class, intent).setup().get();
    }

    /** Lets the main thread and the background work run until the condition holds. */
    static void runUntil(Callable<Boolean> condition) throws Exception {
        // At most 600 rounds, about 12 s of real time and 60 s of looper time, before the final
        // assertion reports the condition still false.
        for (int i = 0; i < 600 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }

    static void idle(int seconds) throws Exception {
        // Each second is ten 100 ms looper steps, so idle(3) advances the main looper by 3 s.
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    static AlertDialog cancelDialog() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The latest dialog must be the cancel prompt, identified by its message text.
        assertEquals("Cancel Rendering?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }

    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling after the click runs whatever the button handler posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Path A: while the encoder waits at its first frame, the video it would make is put in place of the host's empty
     * one; then the music steps run.
     */
    DownloadActivity encodeWithMusic(String audio) throws Exception {
        // Files.copy throws if text.ttf already exists at the external storage root.
        Files.copy(new File("src/main/res/raw/text.ttf").toPath(), new File(Environment.getExternalStorageDirectory(), "text.ttf").toPath());
        // A one-count latch makes the first frame's presentation wait until the swap below is
        // done.
        FrameGate.gate = new CountDownLatch(1);
        DownloadActivity activity = export(2, audio);
        // Once the encoder and its EGL context exist, the render thread has reached or is nearing
        // its first frame and the held video file can be replaced.
        runUntil(() -> activity.videoEncoder != null && activity.videoEncoder.eglContext != null);
        File encoded = MyVideosTest.video("encoded.mp4", 4);
        // REPLACE_EXISTING overwrites whatever the host's encoder has written so far.
        Files.move(encoded.toPath(), new File(folder, "video_maker.mp4").toPath(), StandardCopyOption.REPLACE_EXISTING);
        FrameGate.gate.countDown();
        return activity;
    }

    /** Path A to the preview. */
    Intent saveWithMusic(String audio) throws Exception {
        DownloadActivity activity = encodeWithMusic(audio);
        // Waiting for either start means a fallback to the audio service is caught by the
        // assertNull below instead of running out the wait.
        runUntil(() -> shadowOf(app).peekNextStartedActivity() != null || shadowOf(app).peekNextStartedService() != null);
        assertNull(shadowOf(app).peekNextStartedService());
        Intent preview = shadowOf(app).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(4, preview.getIntExtra("EXTRA_TOTAL_TIME", 0));
        // The saved copy is named Video_ followed by digits, for example Video_1700.mp4.
        assertTrue(new File(preview.getStringExtra("EXTRA_VIDEO_PATH")).getName().matches("Video_\\d+\\.mp4"));
        assertTrue(activity.isFinishing());
        // After saving, the working files video_maker, video_maker_music and video_water_mark must
        // all be gone.
        runUntil(() -> !new File(folder, "video_maker.mp4").exists());
        assertFalse(new File(folder, "video_maker_music.mp4").exists());
        assertFalse(new File(folder, "video_water_mark.mp4").exists());
        return preview;
    }

    @Test
    @Config(shadows = FrameGate.class)
    public void songLongerThanTheVideoIsMuxedWatermarkedSavedAndPreviewed() throws Exception {
        HostMedia.tone(song, 6);
        File saved = new File(saveWithMusic(song.getPath()).getStringExtra("EXTRA_VIDEO_PATH"));
        assertEquals("video\naudio", probe(saved, "stream=codec_type"));
        // A 6 s song under a 4 s video leaves a file whose length matches the video within 0.3 s.
        assertEquals(4.0, Double.parseDouble(probe(saved, "format=duration")), 0.3);
    }

    @Test
    @Config(shadows = FrameGate.class)
    public void shortNonMp3SongIsConvertedAndLoopedToTheVideoLength() throws Exception {
        File wav = new File(folder, "music/short.wav");
        wav.getParentFile().mkdirs();
        HostMedia.tone(wav, 1.5);
        File saved = new File(saveWithMusic(wav.getPath()).getStringExtra("EXTRA_VIDEO_PATH"));
        String audio = probe(saved, "stream=codec_type,duration");
        assertTrue(audio, audio.contains("audio,"));
        // Adding 6, the length of "audio,", skips to the audio stream's duration, which must reach
        // 4 s from a 1.5 s tone.
        assertEquals(4.0, Double.parseDouble(audio.substring(audio.indexOf("audio,") + 6)), 0.3);
    }

    @Test
    @Config(shadows = FrameGate.class)
    public void shortMp3WhoseNameHasAnApostropheIsLoopedToTheVideoLength() throws Exception {
        File mp3 = new File(folder, "music/Don't stop.mp3");
        HostMedia.tone(mp3, 1.5);
        String audio = probe(new File(saveWithMusic(mp3.getPath()).getStringExtra("EXTRA_VIDEO_PATH")), "stream=codec_type,duration");
        assertEquals(4.0, Double.parseDouble(audio.substring(audio.indexOf("audio,") + 6)), 0.3);
    }

    @Test
    @Config(shadows = FrameGate.class)
    public void aGalleryCopyThatFailsKeepsTheVideoAndOpensNoPreview() throws Exception {
        HostMedia.tone(song, 6);
        File gallery = MediaFiles.appDirectory;
        File blocked = new File(folder, "blocked");
        assertTrue(blocked.createNewFile());
        // A folder inside a plain file cannot be created, so the gallery copy fails; appDirectory
        // is static and is restored in finally for later tests.
        MediaFiles.appDirectory = new File(blocked, "gallery");
        try {
            DownloadActivity activity = encodeWithMusic(song.getPath());
            runUntil(activity::isFinishing);
            assertNull(shadowOf(app).peekNextStartedActivity());
            // The watermarked video stays in place when the copy fails.
            assertTrue(new File(folder, "video_water_mark.mp4").exists());
        } finally {
            MediaFiles.appDirectory = gallery;
        }
    }

    /** Music the loop cannot take (no extension to tell its kind; no temp folder for the list) goes to the audio service. */
    @Test
    public void songReferenceWithoutAnExtensionGoesToTheAudioService() throws Exception {
        // Without the FrameGate shadow the host encode runs unheld, and a reference with no
        // extension must end in a service start.
        export(2, "content://media/external/audio/media/7");
        runUntil(() -> shadowOf(app).peekNextStartedService() != null);
    }

    @Test
    public void shortSongWithoutATempFolderGoesToTheAudioService() throws Exception {
        HostMedia.tone(song, 1);
        // A plain file named .temp takes the folder's path, so no temp folder can be made there.
        assertTrue(new File(folder, ".temp").createNewFile());
        export(2, song.getPath());
        runUntil(() -> shadowOf(app).peekNextStartedService() != null);
    }

    @Test
    public void hostEncodeEndsAndItsFailedMuxHandsTheSongToTheAudioService() throws Exception {
        HostMedia.tone(song, 6);
        DownloadActivity activity = export(2, song.getPath());
        // Without FrameGate the render thread runs to its end within 30 s.
        activity.renderThread.join(30000);
        assertFalse(activity.renderThread.isAlive());
        runUntil(() -> shadowOf(app).peekNextStartedService() != null);
        assertEquals(app.getString(R.string.loading_mp3), activity.progressText.getText().toString());
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertNotNull(progress.findViewById(R.id.btn_cancel));
        // While the service job is pending the shared status reads 200 and the progress dialog
        // shows a cancel button.
        assertEquals(200, ProcessStatus.getInstance(app).getStatus());

        Intent service = shadowOf(app).getNextStartedService();
        File video = new File(service.getStringExtra("videoUri"));
        assertEquals(new File(folder, "video_maker.mp4"), video);
        assertEquals(song.getPath(), service.getStringExtra("audioUri"));
        assertEquals("mp4", service.getStringExtra("extension"));
        assertEquals("single", service.getStringExtra("flag"));
        // The output path is read under the extra name "ouputPath", as the service intent carries
        // it.
        File output = new File(service.getStringExtra("ouputPath"));
        assertEquals(folder, output.getParentFile());
        assertTrue(output.getName().matches("\\d+\\.mp4"));

        // A real 4 s video now replaces the host's video_maker.mp4, so the service has a track to
        // mux with.
        MyVideosTest.video(video.getName(), 4);
        HostMedia.register(video);
        // Robolectric only records the started service, so the test runs AddExternalAudio itself
        // with the same intent.
        Robolectric.buildService(AddExternalAudio.class, service).create().startCommand(0, 1);
        runUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent sent = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> BROADCAST.equals(i.getAction())).findFirst().get();
        assertEquals("success", sent.getStringExtra("status"));
        assertEquals(output.getPath(), sent.getStringExtra("outputpath"));
        assertEquals("video\naudio", probe(output, "stream=codec_type"));
        // A completed job leaves the shared status at 1, and the activity opens the preview on the
        // service's output.
        assertEquals(1, ProcessStatus.getInstance(app).getStatus());
        Intent preview = shadowOf(app).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(output.getPath(), preview.getStringExtra("EXTRA_VIDEO_PATH"));
        assertEquals(4, preview.getIntExtra("EXTRA_TOTAL_TIME", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void progressCancelKillsTheAudioServiceProcess() throws Exception {
        HostMedia.tone(song, 6);
        DownloadActivity activity = export(2, song.getPath());
        runUntil(() -> shadowOf(app).peekNextStartedService() != null);
        // The host lists the started service in its own process, as the manifest puts it.
        ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
        service.service = new ComponentName(app, AddExternalAudio.class);
        service.process = app.getPackageName() + ":addAudio";
        // 4242 is a marker pid, checked against the killed list after cancel.
        service.pid = 4242;
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setServices(List.of(service));
        Dialog progress = ShadowDialog.getLatestDialog();
        progress.findViewById(R.id.btn_cancel).performClick();
        assertFalse(progress.isShowing());
        assertTrue(ShadowProcess.wasKilled(4242));
        // No cutAudio or mergeAudio service ran: no pid 0 is killed, and a later cancel with no service kills none.
        assertFalse(ShadowProcess.wasKilled(0));
        // Clearing the list lets the second cancel be checked on its own.
        ShadowProcess.clearKilledProcesses();
        shadowOf(manager).setServices(List.of());
        progress.findViewById(R.id.btn_cancel).performClick();
        assertFalse(ShadowProcess.wasKilled(4242));
        // Nothing ends the progress poller after a cancel (left as found): end it as a failed job would.
        ProcessStatus.getInstance(app).setStatus(0);
        // Setting the status to 0 lets the poller end the activity.
        runUntil(activity::isFinishing);
    }

    @Test
    @Config(shadows = FrameGate.class)
    public void backThenNoLetsTheEncodeGoOn() throws Exception {
        HostMedia.tone(song, 6);
        FrameGate.gate = new CountDownLatch(1);
        DownloadActivity activity = export(2, song.getPath());
        runUntil(() -> activity.videoEncoder != null);
        activity.onBackPressed();
        AlertDialog dialog = cancelDialog();
        // The gate opens while the cancel prompt is up.
        FrameGate.gate.countDown();
        Thread.sleep(300);
        assertTrue(activity.renderThread.isAlive());
        // With the gate open and 300 ms gone, no frame has been counted while the prompt is
        // showing.
        assertEquals(0, activity.videoEncoder.drawnFrame);
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        activity.renderThread.join(30000);
        // 2 images of 2 s at 30 frames per second make 120 frames, so the last frame index is 119.
        assertEquals(4 * 30 - 1, activity.videoEncoder.drawnFrame);
        assertFalse(activity.isFinishing());
    }

    @Test
    @Config(shadows = FrameGate.class)
    public void cancelYesWhileEncodingStopsTheEncoderAndLeaves() throws Exception {
        HostMedia.tone(song, 6);
        FrameGate.gate = new CountDownLatch(1);
        DownloadActivity activity = export(2, song.getPath());
        runUntil(() -> activity.videoEncoder != null);
        File output = new File(folder, "video_water_mark.mp4");
        // An empty watermark file is made first so the test can check that cancel deletes it.
        assertTrue(output.createNewFile());
        // The cancel text shows the same prompt as the back press.
        activity.findViewById(R.id.txt_cancel).performClick();
        click(cancelDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        assertFalse(output.exists());
        // Opening the gate lets the held render thread reach its end after the cancel.
        FrameGate.gate.countDown();
        activity.renderThread.join(10000);
        assertFalse(activity.renderThread.isAlive());
        assertEquals(0, activity.videoEncoder.drawnFrame);
        idle(3);
        // After 3 s of looper time the renderer's source path is empty and no audio service has
        // been started.
        assertEquals("", activity.videoRenderer.sourceVideoPath);
        assertNull(shadowOf(app).peekNextStartedService());
    }
}
