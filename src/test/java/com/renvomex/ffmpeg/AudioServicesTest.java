/*
 * Runs CutSongForPreview and MergeAudio under Robolectric on media made with ffmpeg, then checks
 * the status broadcast each service sends and the length of its output. Inputs are written under
 * "in/" of external storage and outputs under "out/". run() registers a receiver for the expected
 * action, creates and starts the service, then alternates real sleeps with advancing the main
 * looper until the broadcast arrives or 120 seconds pass. On timeout it returns null, so the
 * test's next getStringExtra throws.
 */
package com.renvomex.ffmpeg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;

import com.renvomex.slideshowmaker.moviemaker.HostMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AudioServicesTest {

    static File tone(String name, int seconds) throws Exception {
        // The tone is passed to HostMedia.register before any service reads it.
        File f = HostMedia.tone(new File(Environment.getExternalStorageDirectory(), "in/" + name), seconds);
        HostMedia.register(f);
        return f;
    }

    static File video(int seconds) throws Exception {
        // The testsrc source gives a 160x120, 10 fps picture-only clip of the given seconds,
        // encoded as MPEG-4 video.
        File f = HostMedia.ffmpeg(new File(Environment.getExternalStorageDirectory(), "in/clip.mp4"),
                "-f", "lavfi", "-i", "testsrc=size=160x120:rate=10:duration=" + seconds, "-c:v", "mpeg4");
        HostMedia.register(f);
        return f;
    }

    /** Starts the service as startService would and waits for the broadcast it sends with action. */
    static Intent run(Class<? extends Service> service, Intent extras, String action) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A one-element array lets the anonymous receiver hand the intent back to this method.
        Intent[] got = new Intent[1];
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got[0] = intent;
            }
        }, new IntentFilter(action));
        // setClass changes the caller's intent to target the service; startCommand is called with
        // flags 0 and start id 1.
        Robolectric.buildService(service, extras.setClass(app, service)).create().startCommand(0, 1);
        // The real sleep lets the service's background work advance, and idling the main looper
        // delivers the broadcast to the receiver; both are needed on each round.
        for (long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(120); got[0] == null && System.nanoTime() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return got[0];
    }

    static File output(String name) {
        File out = new File(Environment.getExternalStorageDirectory(), "out/" + name);
        // Only the parent folder is made; the output file itself is left for the service to
        // create.
        out.getParentFile().mkdirs();
        return out;
    }

    @Test
    public void cutSongForPreviewWritesTheRangeAndBroadcastsIt() throws Exception {
        Locale.setDefault(Locale.forLanguageTag("ar")); // a device whose default digits are not ASCII
        File song = tone("song.mp3", 10);
        File out = output("cut.mp3");
        // Start and end are passed as millisecond strings, so 2000 to 5000 should give 3000 ms of
        // audio.
        Intent done = run(CutSongForPreview.class, new Intent().putExtra("audioUri", song.getAbsolutePath())
                .putExtra("startTime", "2000").putExtra("endTime", "5000").putExtra("outputPath", out.getAbsolutePath()),
                "com.andromania.com.renvomex.ffmpeg.FFMPEGBroadcast");
        assertEquals("success", done.getStringExtra("status"));
        // The request's key is "outputPath", but the broadcast reports the path under
        // "outputpath".
        assertEquals(out.getAbsolutePath(), done.getStringExtra("outputpath"));
        assertEquals(3000, HostMedia.durationMs(out), 150);
    }

    @Test
    public void cutSongForPreviewBroadcastsFailureWithoutAPathWhenTheSongIsMissing() throws Exception {
        File out = output("cut.mp3");
        Intent done = run(CutSongForPreview.class, new Intent().putExtra("audioUri", out.getParent() + "/missing.mp3")
                .putExtra("startTime", "0").putExtra("endTime", "1000").putExtra("outputPath", out.getAbsolutePath()),
                "com.andromania.com.renvomex.ffmpeg.FFMPEGBroadcast");
        assertEquals("fail", done.getStringExtra("status"));
        // On failure the broadcast carries no path and no output file is left behind.
        assertNull(done.getStringExtra("outputpath"));
        assertFalse(out.exists());
    }

    @Test
    public void mergeAudioLoopsAShortSongToCoverTheVideo() throws Exception {
        File video = video(7);
        // The song name contains an apostrophe and a space.
        File song = tone("Don't stop.mp3", 3);
        File out = output("merged.mp3");
        // A successful merge is announced with the "com.billing.success" action.
        Intent done = run(MergeAudio.class, new Intent().putExtra("videoUri", video.getAbsolutePath())
                .putExtra("audioUri", song.getAbsolutePath()).putExtra("outputPath", out.getAbsolutePath()), "com.billing.success");
        assertEquals(out.getAbsolutePath(), done.getStringExtra("outputpath"));
        // A 3 s song under a 7 s video must come out at least 7 s long, so it is repeated.
        assertTrue(HostMedia.durationMs(out) >= 7000);
    }

    @Test
    public void mergeAudioKeepsOneCopyOfASongLongerThanTheVideo() throws Exception {
        File video = video(2);
        File song = tone("long.mp3", 4);
        File out = output("merged.mp3");
        Intent done = run(MergeAudio.class, new Intent().putExtra("videoUri", video.getAbsolutePath())
                .putExtra("audioUri", song.getAbsolutePath()).putExtra("outputPath", out.getAbsolutePath()), "com.billing.success");
        assertEquals("success", done.getStringExtra("status"));
        // With a 4 s song and a 2 s video, the output matches the song's own length within 100 ms,
        // neither cut nor repeated.
        assertEquals(HostMedia.durationMs(song), HostMedia.durationMs(out), 100);
    }

    @Test
    public void mergeAudioReportsFailureForFilesItCannotRead() throws Exception {
        File out = output("merged.mp3");
        // When neither input exists, the failure comes under the "com.billing.fail" action.
        Intent done = run(MergeAudio.class, new Intent().putExtra("videoUri", out.getParent() + "/missing.mp4")
                .putExtra("audioUri", out.getParent() + "/missing.mp3").putExtra("outputPath", out.getAbsolutePath()), "com.billing.fail");
        assertEquals("fail", done.getStringExtra("status"));
    }
}
