/*
 * Robolectric tests that walk the song screens end to end. They cover picking a bundled, device or
 * downloaded song, setting a range on the trim dialog's AudioSliceSeekBar2, and checking the cut
 * written to temp.mp3 in MediaFiles.tempAudioFile. setUp installs HostMedia and HostMediaStore,
 * tone registers generated songs, store puts them in the MediaStore, and SongServer serves folders
 * of songs for the online tab. idleUntil and prepared drive the main looper so posted callbacks
 * run. assertCut checks the cut's length and decodes it with an external ffmpeg, which must be on
 * the path.
 */
package app.audio.select;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.renvomex.slideshowmaker.moviemaker.FirstActivity;
import com.renvomex.slideshowmaker.moviemaker.HostMedia;
import com.renvomex.slideshowmaker.moviemaker.HostMediaStore;
import com.renvomex.slideshowmaker.moviemaker.MyApplication;
import com.renvomex.slideshowmaker.moviemaker.R;
import com.renvomex.slideshowmaker.moviemaker.VideoActivity;
import com.renvomex.slideshowmaker.moviemaker.song.AllSongActivity;
import com.renvomex.slideshowmaker.moviemaker.song.AudioSliceSeekBar2;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import app.mediapicker.MediaFiles;
import songserver.SongServer;

@RunWith(RobolectricTestRunner.class)
public class MusicTest {

    File ext;
    File cut;

    @Before
    public void setUp() throws Exception {
        HostMedia.install(RuntimeEnvironment.getApplication());
        ext = Environment.getExternalStorageDirectory();
        // Filled in only when empty, so a path set elsewhere is kept.
        if (FirstActivity.downloadPath == null) {
            FirstActivity.downloadPath = new File(ext, "Download/app").getPath();
        }
        // The cut is deleted so each test checks a file it wrote itself. The static players are
        // cleared so a player left by an earlier test cannot satisfy a check.
        cut = new File(MediaFiles.tempAudioFile, "temp.mp3");
        cut.delete();
        SongPickerFragment.player = null;
        SongSelectFragment.mediaPlayer = null;
        HostMediaStore.register();
    }

    static File tone(File file, double seconds) throws Exception {
        HostMedia.register(HostMedia.tone(file, seconds));
        return file;
    }

    /** Puts the song in the device's MediaStore, as its media scanner does. */
    static void store(File song) {
        ContentValues row = new ContentValues();
        row.put(MediaStore.Audio.Media.DATA, song.getPath());
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);
    }

    static void idleUntil(BooleanSupplier done) throws Exception {
        // At most 500 rounds of 20 ms, about 10 s. Each round runs the main looper so results
        // posted from background work are delivered.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A last idle and check, so a wait that runs out fails here rather than at a later
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    /** The player's prepared callback comes on the main looper after MediaPlayer.create, as on a device. */
    static Dialog prepared() {
        // Runs the pending main-looper work, including the callback that shows the trim dialog,
        // then returns the latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /** The cut lasts the range (within one frame) and decodes without an error. */
    static void assertCut(File file, long rangeMs) throws Exception {
        assertEquals(rangeMs, HostMedia.durationMs(file), 30);
        // -v error prints only errors and -f null decodes the whole file without writing anything,
        // so empty output and exit code 0 mean it decoded without errors.
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-i", file.getAbsolutePath(), "-f", "null", "-")
                .redirectErrorStream(true).start();
        assertEquals("", new String(p.getInputStream().readAllBytes()).trim());
        assertEquals(0, p.waitFor());
    }

    static void setRange(Dialog dialog, int startMs, int endMs) {
        AudioSliceSeekBar2 bar = dialog.findViewById(R.id.seekbar_music);
        // The left thumb is set first. The right thumb starts at the song's end, so a left value
        // below it is not clamped, and the right value is then clamped to at least the new left.
        bar.setLeftProgress(startMs);
        bar.setRightProgress(endMs);
    }

    static AllSongActivity openOnlineTab() {
        AllSongActivity activity = Robolectric.buildActivity(AllSongActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static void fetchSongs(HttpServer server, int count) throws Exception {
        // Clearing the categories first makes the wait count only the songs from this server.
        MyApplication.processCategories(new ArrayList<>());
        MyApplication.instance.baseUrl = SongServer.baseUrl(server);
        MyApplication.instance.fetchCategories();
        idleUntil(() -> MyApplication.allData.size() == count);
    }

    @Test
    public void bundledSongRangeIsCutAndOpensTheEditorWithIt() throws Exception {
        MediaFiles.defaultMode = 1;
        AllSongActivity activity = Robolectric.buildActivity(AllSongActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals(activity.getString(R.string.tab_text_3), tabs.getTabAt(2).getText());
        GridView grid = activity.findViewById(R.id.gvSongList);
        assertEquals("Music 2", ((TextView) grid.getChildAt(1).findViewById(R.id.tvMusicName)).getText());
        grid.getChildAt(1).findViewById(R.id.llMusic).performClick();
        Dialog dialog = prepared();
        AudioSliceSeekBar2 bar = dialog.findViewById(R.id.seekbar_music);
        // The right thumb starts at the song's full length, within 30 ms.
        assertEquals(HostMedia.durationMs(new File("src/main/res/raw/_2.mp3")), bar.getRightProgress(), 30);
        assertTrue(SongPickerFragment.player.isPlaying());

        // 1000..3000 ms gives a 2000 ms cut.
        setRange(dialog, 1000, 3000);
        dialog.findViewById(R.id.song_done).performClick();
        idleUntil(activity::isFinishing);
        assertEquals(cut.getAbsolutePath(), MyApplication.instance.selectedSong.path);
        assertCut(cut, 2000);
        // Built from the intent the picker started, so the editor sees what the picker passed on.
        VideoActivity editor = Robolectric.buildActivity(VideoActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals(cut.getAbsolutePath(), editor.audioPath);
    }

    @Test
    public void deviceSongPickedFromTheEditorsMusicTabIsReturned() throws Exception {
        File song = tone(new File(ext, "Music/beat.mp3"), 6);
        store(song);
        MyApplication.instance.selectedSong = new SelectedSong();
        MyApplication.instance.selectedSong.path = song.getPath();
        VideoActivity editor = Robolectric.buildActivity(VideoActivity.class).setup().get();
        editor.findViewById(R.id.lay_music).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        // The editor starts the picker for a result with request code 104, and that intent opens
        // the picker below.
        assertEquals(104, pick.requestCode);

        AllSongActivity activity = Robolectric.buildActivity(AllSongActivity.class, pick.intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.gridview);
        idleUntil(() -> list.getChildCount() == 1);
        assertEquals("beat.mp3", ((TextView) list.getChildAt(0).findViewById(R.id.tv_musicname)).getText());
        // A 6 s tone is listed as 00:06.
        assertEquals("00:06", ((TextView) list.getChildAt(0).findViewById(R.id.tv_musicduaration)).getText());
        list.getChildAt(0).findViewById(R.id.rl_main).performClick();
        Dialog dialog = prepared();
        // 1500..4500 ms, so a 3000 ms cut.
        setRange(dialog, 1500, 4500);
        dialog.findViewById(R.id.song_done).performClick();
        idleUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(cut.getAbsolutePath(), MyApplication.instance.selectedSong.path);
        assertCut(cut, 3000);

        // Hands the picker's result back to the editor, which must then be playing the cut.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        assertEquals(cut.getAbsolutePath(), editor.audioPath);
        assertTrue(editor.mediaPlayer.isPlaying());
    }

    @Test
    public void deviceSongsAreListedOnceAfterTheMediaStoreChanges() throws Exception {
        store(tone(new File(ext, "Music/one.mp3"), 1));
        AllSongActivity activity = Robolectric.buildActivity(AllSongActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.gridview);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        store(tone(new File(ext, "Music/two.mp3"), 1));
        // Waits for at least two rows so a doubled list would still end the wait; the exact count
        // then catches it.
        idleUntil(() -> list.getAdapter().getItemCount() >= 2);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void trimDialogPlaysPausesStopsAtTheRangeEndAndCancels() throws Exception {
        AllSongActivity activity = Robolectric.buildActivity(AllSongActivity.class).setup().get();
        ((GridView) activity.findViewById(R.id.gvSongList)).getChildAt(0).findViewById(R.id.llMusic).performClick();
        Dialog dialog = prepared();
        MediaPlayer player = SongPickerFragment.player;
        View play = dialog.findViewById(R.id.iv_music);
        View playPause = dialog.findViewById(R.id.playpauese);
        // The dialog starts out playing. The first click pauses and shows the play icon, and the
        // second resumes and hides it.
        playPause.performClick();
        assertFalse(player.isPlaying());
        assertEquals(View.VISIBLE, play.getVisibility());
        playPause.performClick();
        assertTrue(player.isPlaying());
        assertEquals(View.GONE, play.getVisibility());

        setRange(dialog, 0, 2000);
        // With the range ending at 2000 ms, three seconds of looper time carry playback past the
        // end. The player must have stopped within 100 ms of 2000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(player.isPlaying());
        assertEquals(2000, player.getCurrentPosition(), 100);
        assertEquals(View.VISIBLE, play.getVisibility());

        // Cancel closes the dialog, releases the static player and leaves the screen open with no
        // cut written.
        dialog.findViewById(R.id.song_cancle).performClick();
        assertFalse(dialog.isShowing());
        assertNull(SongPickerFragment.player);
        assertFalse(activity.isFinishing());
        assertFalse(cut.exists());
    }

    @Test
    public void onlineTabListsTheServersCategoriesAndDownloadsASong() throws Exception {
        File served = RuntimeEnvironment.getTempDirectory().create("songs").toFile();
        File sweet = tone(new File(served, "Love/Sweet Song.mp3"), 5);
        tone(new File(served, "Party/Loud.mp3"), 4);
        MyApplication.processCategories(new ArrayList<>());
        // With no categories, the online tab shows its no-internet layout before any server
        // exists.
        assertEquals(View.VISIBLE, openOnlineTab().findViewById(R.id.layout_no_internet).getVisibility());

        HttpServer server = SongServer.start(served, 0);
        try {
            fetchSongs(server, 2);
            AllSongActivity activity = openOnlineTab();
            TabLayout categories = activity.findViewById(R.id.tl_music_category);
            // The categories come from the served folders, Love then Party.
            assertEquals(2, categories.getTabCount());
            assertEquals("Love", categories.getTabAt(0).getText());
            assertEquals("Party", categories.getTabAt(1).getText());

            File saved = new File(MediaFiles.musicDirectory, "Sweet Song.mp3");
            saved.delete();
            RecyclerView rows = activity.findViewById(R.id.rv_category_songs);
            assertEquals("Sweet Song", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_track_title)).getText());
            rows.getChildAt(0).performClick();
            // A song not yet downloaded shows a progress dialog while it is fetched, and the saved
            // copy must match the served bytes.
            assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
            idleUntil(() -> SongSelectFragment.mediaPlayer != null);
            assertArrayEquals(Files.readAllBytes(sweet.toPath()), Files.readAllBytes(saved.toPath()));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("Sweet Song.mp3", ((TextView) dialog.findViewById(R.id.add_music)).getText());

            // Already downloaded: played from the music folder, the server is not asked again.
            dialog.findViewById(R.id.song_cancle).performClick();
            // The source is deleted so the second click can only work from the saved copy.
            sweet.delete();
            rows.getChildAt(0).performClick();
            Dialog again = prepared();
            assertFalse(again instanceof ProgressDialog);
            setRange(again, 0, 2000);
            again.findViewById(R.id.song_done).performClick();
            idleUntil(activity::isFinishing);
            assertCut(cut, 2000);
        } finally {
            server.stop(0);
        }
    }

    /** A device whose media scan has not called back within the download's 2 s wait. */
    @Implements(MediaScannerConnection.class)
    public static class LateScanner {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] types, MediaScannerConnection.OnScanCompletedListener done) {
        }
    }

    @Test
    @Config(shadows = LateScanner.class)
    public void onlineSongIsSavedToTheMusicFolderWhenTheScanIsLate() throws Exception {
        File served = RuntimeEnvironment.getTempDirectory().create("songs").toFile();
        File late = tone(new File(served, "Love/Late.mp3"), 2);
        HttpServer server = SongServer.start(served, 0);
        try {
            fetchSongs(server, 1);
            ((RecyclerView) openOnlineTab().findViewById(R.id.rv_category_songs)).getChildAt(0).performClick();
            idleUntil(() -> SongSelectFragment.mediaPlayer != null);
            assertArrayEquals(Files.readAllBytes(late.toPath()), Files.readAllBytes(new File(MediaFiles.musicDirectory, "Late.mp3").toPath()));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aSongThatCannotBeSavedIsReportedAndTheScreenStays() throws Exception {
        store(tone(new File(ext, "Music/beat.mp3"), 2));
        store(tone(new File(ext, "Music/beat.wav"), 2));
        MediaFiles.deleteRecursive(MediaFiles.tempAudioFile);
        MediaFiles.tempAudioFile.getParentFile().mkdirs();
        // A file where the slice folder should be: no slice can be written.
        assertTrue(MediaFiles.tempAudioFile.createNewFile());
        try {
            AllSongActivity activity = Robolectric.buildActivity(AllSongActivity.class).setup().get();
            String notSaved = activity.getString(R.string.song_not_saved);
            RecyclerView list = activity.findViewById(R.id.gridview);
            idleUntil(() -> list.getChildCount() == 2);
            // A bundled song, a device mp3 and a device wav (which the slicer can't read either).
            View[] rows = {((GridView) activity.findViewById(R.id.gvSongList)).getChildAt(0).findViewById(R.id.llMusic),
                    list.getChildAt(0).findViewById(R.id.rl_main), list.getChildAt(1).findViewById(R.id.rl_main)};
            for (View row : rows) {
                // Reset for each row so the previous row's toast cannot satisfy the wait.
                ShadowToast.reset();
                row.performClick();
                prepared().findViewById(R.id.song_done).performClick();
                idleUntil(() -> notSaved.equals(ShadowToast.getTextOfLatestToast()));
            }
            // Rows whose cut fails keep the picker open.
            assertFalse(activity.isFinishing());
        } finally {
            MediaFiles.tempAudioFile.delete();
        }
    }

    @Test
    public void songTheServerNoLongerHasIsNotSaved() throws Exception {
        File served = RuntimeEnvironment.getTempDirectory().create("songs").toFile();
        File gone = tone(new File(served, "Party/Gone.mp3"), 1);
        HttpServer server = SongServer.start(served, 0);
        try {
            fetchSongs(server, 1);
            // Deleted after the category list is fetched, so the row still exists but its download
            // fails.
            gone.delete();
            RecyclerView rows = openOnlineTab().findViewById(R.id.rv_category_songs);
            rows.getChildAt(0).performClick();
            idleUntil(() -> "Download failed: Gone".equals(ShadowToast.getTextOfLatestToast()));
            // The failed download closes its dialog and leaves no file in the music folder.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertFalse(new File(MediaFiles.musicDirectory, "Gone.mp3").exists());
        } finally {
            server.stop(0);
        }
    }
}
