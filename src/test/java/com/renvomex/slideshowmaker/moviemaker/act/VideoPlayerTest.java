/*
 * Robolectric tests of two video players: one opened over the My videos list with seek,
 * play/pause, share, delete and next/previous, and one shown after saving with per-app share
 * buttons and Home. setUp makes two videos, old.mp4 at 3 s and new.mp4 at 2 s, and gives new.mp4
 * the later timestamp, so the list puts it first. The VideoView shadow plays nothing, so
 * prepared() takes the duration from a real MediaPlayer and drives the app's listener by hand.
 */
package com.renvomex.slideshowmaker.moviemaker.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.renvomex.slideshowmaker.moviemaker.FirstActivity;
import com.renvomex.slideshowmaker.moviemaker.HostMedia;
import com.renvomex.slideshowmaker.moviemaker.MyVideoActivity;
import com.renvomex.slideshowmaker.moviemaker.MyVideosTest;
import com.renvomex.slideshowmaker.moviemaker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.time.Duration;

/** The other version's players: VideoPlayAct (over My videos' list) and VideoSavedAct (share buttons, Home). */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
    Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        HostMedia.install(app);
        // FileProvider keeps its roots in a static cache, but the host gives each test a new storage folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is private, so reflection opens it, and it can be read with a null target because
        // it is static.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Timestamps of 1,000,000 and 2,000,000 ms make new.mp4 the newer file, although old.mp4
        // is the longer one at 3 s.
        MyVideosTest.video("old.mp4", 3).setLastModified(1_000_000L);
        MyVideosTest.video("new.mp4", 2).setLastModified(2_000_000L);
    }

    /** What a device's VideoView does once its file is prepared: the app's prepared listener, then its own start(). */
    static void prepared(MyVideoView view) throws Exception {
        ShadowVideoView shadow = shadowOf(view);
        MediaPlayer player = new MediaPlayer();
        // The path is the one the activity set on the view, so the duration matches that file,
        // e.g. 2000 ms for new.mp4.
        player.setDataSource(shadow.getVideoPath());
        player.prepare();
        shadow.setDuration(player.getDuration());
        shadow.getOnPreparedListener().onPrepared(player);
        view.start();
    }

    static int icon(Activity act) {
        // Gives the resource id the play/pause image was created from, so play and pause icons can
        // be compared by id.
        return shadowOf(((ImageView) act.findViewById(R.id.ivPlayPause)).getDrawable()).getCreatedFromResId();
    }

    static String text(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    /**
     * Builds the player intent with the path under EXTRA_TEXT and the list index under
     * video_position. MyVideoActivity must be set up first so its static list is filled.
     */
    VideoPlayAct play(int index) {
        Intent intent = new Intent(app, VideoPlayAct.class)
                .putExtra(Intent.EXTRA_TEXT, MyVideoActivity.videos.get(index).path).putExtra("video_position", index);
        return Robolectric.buildActivity(VideoPlayAct.class, intent).setup().get();
    }

    @Test
    public void videoPlayActPlaysSeeksSharesAndDeletesIntoMyVideos() throws Exception {
        Robolectric.buildActivity(MyVideoActivity.class).setup();
        String newest = MyVideoActivity.videos.get(0).path;
        VideoPlayAct act = play(0);
        // Each opening offers either the rating dialog or the interstitial's "Ads Loading".
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof ProgressDialog || offer instanceof android.app.AlertDialog);
        // Dismissed so that later lookups of the latest dialog find the delete confirmation, not
        // this one.
        offer.dismiss();
        assertEquals(newest, shadowOf(act.videoView).getVideoPath());
        prepared(act.videoView);
        assertEquals(R.drawable.pause1, icon(act));
        // The 2 second video shows 00:02 and gives the seek bar a range of 2000 ms.
        assertEquals("00:02", text(act, R.id.tvEndDuration));
        assertEquals(2000, act.seekBar.getMax());

        SeekBar bar = act.findViewById(R.id.VideoSeekbar);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        // Start, set and stop mimic a drag. 300 ms of looper time lets the position update run,
        // and 1500 ms shows as 00:01 because only whole seconds are shown.
        drag.onStartTrackingTouch(bar);
        bar.setProgress(1500);
        drag.onStopTrackingTouch(bar);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(1500, act.videoView.getCurrentPosition());
        assertEquals("00:01", text(act, R.id.tvStartDuration));

        act.findViewById(R.id.ivPlayPause).performClick();
        assertFalse(act.videoView.isPlaying());
        assertEquals(R.drawable.play, icon(act));

        act.findViewById(R.id.share).performClick();
        // Sharing goes through a chooser, and its inner send intent carries a content Uri under
        // the app's provider authority rather than a file path.
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(app.getPackageName() + ".provider", stream.getAuthority());
        // Querying the provider shows that the Uri maps to the real file: the same display name
        // and the same byte length.
        try (Cursor row = app.getContentResolver().query(stream, null, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("new.mp4", row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(new File(newest).length(), row.getLong(row.getColumnIndex(OpenableColumns.SIZE)));
        }

        act.findViewById(R.id.delete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming deletes the file, finishes this player and reopens the list, which then holds
        // only old.mp4.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(newest).exists());
        assertTrue(act.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MyVideoActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(MyVideoActivity.class, next).setup();
        assertEquals(1, MyVideoActivity.videos.size());
    }

    @Test
    public void nextWrapsToTheFirstPreviousStopsAtItAndCancelKeepsTheFile() throws Exception {
        Robolectric.buildActivity(MyVideoActivity.class).setup();
        // Starts at index 1, the older video; next wraps to index 0, and previous at index 0 stays
        // there.
        VideoPlayAct act = play(1);
        String[] paths = {MyVideoActivity.videos.get(0).path, MyVideoActivity.videos.get(1).path};
        act.findViewById(R.id.next).performClick();
        assertEquals(paths[0], shadowOf(act.videoView).getVideoPath());
        act.findViewById(R.id.previous).performClick();
        assertEquals(paths[0], shadowOf(act.videoView).getVideoPath());
        // From index 0, next moves to 1 and previous returns to 0.
        act.findViewById(R.id.next).performClick();
        act.findViewById(R.id.previous).performClick();
        assertEquals(paths[0], shadowOf(act.videoView).getVideoPath());

        // Cancelling the confirmation keeps both the file and the player.
        act.findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(new File(paths[0]).exists());
        assertFalse(act.isFinishing());
    }

    @Test
    public void videoSavedActSharesToEachAppThroughTheChooserAndHomeOpensTheHomeScreen() throws Exception {
        // This player takes the path directly, so no list setup is needed.
        String path = new File(MyVideosTest.folder(), "new.mp4").getPath();
        Intent intent = new Intent(app, VideoSavedAct.class).putExtra(Intent.EXTRA_TEXT, path);
        VideoSavedAct act = Robolectric.buildActivity(VideoSavedAct.class, intent).setup().get();
        prepared(act.mVideoView);
        assertEquals(R.drawable.pause1, icon(act));
        assertEquals("00:02", text(act, R.id.tvEndDuration));

        // Buttons and packages pair by index, and each button's send intent must name the package
        // at the same index.
        int[] buttons = {R.id.btnShareFacebook, R.id.btnShareInstagram, R.id.btnShareMessageFacebook, R.id.btnShareTwitter};
        String[] apps = {"com.facebook.katana", "com.instagram.android", "com.facebook.orca", "com.whatsapp"};
        for (int i = 0; i < buttons.length; i++) {
            // The app is installed, so its share goes through the chooser.
            ComponentName share = new ComponentName(apps[i], apps[i] + ".Share");
            // The filter matches ACTION_SEND with a video type and the default category, so the
            // added activity can receive the share.
            IntentFilter filter = IntentFilter.create(Intent.ACTION_SEND, "video/*");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(share);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(share, filter);
            act.findViewById(buttons[i]).performClick();
            Intent chooser = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(apps[i], sent.getPackage());
            // These buttons share a file Uri built from the path, unlike the More button below,
            // whose Uri comes from the provider.
            assertEquals(Uri.fromFile(new File(path)), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        }

        act.findViewById(R.id.btnShareMessageMore).performClick();
        Intent more = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(app.getPackageName() + ".provider", ((Uri) more.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());

        act.findViewById(R.id.home).performClick();
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(FirstActivity.class.getName(), home.getComponent().getClassName());
        // Exactly these two flags are set, so the home screen starts in a fresh task that replaces
        // the current one.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        assertTrue(act.isFinishing());
    }
}
