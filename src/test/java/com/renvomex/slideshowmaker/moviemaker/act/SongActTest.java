/*
 * Robolectric tests of the song picker across its three tabs: files in the MakeVideoFromPhoto
 * folder, songs from the media store, and online songs grouped by category. Each test stages media
 * (tone files, a media store row, or a local HTTP server), opens the picker on one tab, steps the
 * paused main looper until rows appear, clicks a row and confirms the dialog. The outcome is read
 * from the finished activity's result intent or from the editor intent it starts. Static flags and
 * the online song list on FirstActivity are shared with the code under test and are reset after
 * each test.
 */
package com.renvomex.slideshowmaker.moviemaker.act;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrilia.model.Audio;
import com.google.android.material.tabs.TabLayout;
import com.renvomex.slideshowmaker.moviemaker.AppInfo;
import com.renvomex.slideshowmaker.moviemaker.FirstActivity;
import com.renvomex.slideshowmaker.moviemaker.HostMedia;
import com.renvomex.slideshowmaker.moviemaker.HostMediaStore;
import com.renvomex.slideshowmaker.moviemaker.R;
import com.renvomex.slideshowmaker.moviemaker.VideoActivity;
import com.renvomex.slideshowmaker.moviemaker.app_fragment.OnlineSongFrag;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import songserver.SongServer;

@RunWith(RobolectricTestRunner.class)
public class SongActTest {

    /**
     * Polls for up to 90 seconds of wall time. Each pass advances the main looper by 50 ms and
     * sleeps 10 ms so background loaders can post their results. The final assert fails the test
     * if the condition never held.
     */
    static void idleUntil(BooleanSupplier done) throws Exception {
        for (long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(90); !done.getAsBoolean() && System.nanoTime() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Idles first so the confirmation dialog exists, clicks its positive button, then idles again
     * so the work the click posted (finishing, or starting the editor) runs.
     */
    static void yes() {
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the class on the caller's intent so tests can pass extras in a bare Intent. The tab is
     * the zero-based index chosen after setup, and one second of looper time lets that tab's
     * fragment load.
     */
    static Activity open(Intent intent, int tab) {
        Activity act = Robolectric.buildActivity(Song_Act.class, intent.setClass(RuntimeEnvironment.getApplication(), Song_Act.class)).setup().get();
        ((TabLayout) act.findViewById(R.id.tabs)).getTabAt(tab).select();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return act;
    }

    /**
     * Returns the Audio stored under the result key, but only after checking that the activity
     * finished with RESULT_OK.
     */
    static Audio result(Activity act) {
        assertTrue(act.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        return (Audio) shadowOf(act).getResultIntent().getSerializableExtra("KEY_AUDIO_RESULT");
    }

    @Before
    public void setUp() throws Exception {
        // Runs against the application before every test, ahead of any tone or register call.
        HostMedia.install(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // These statics outlive each activity, so clearing them keeps one test's menu, edit or
        // online-list setup from leaking into the next.
        FirstActivity.fromMenu = FirstActivity.isEditAudio = FirstActivity.useFirstHandler = false;
        FirstActivity.audioList.clear();
    }

    @Test
    public void defaultTabSkipsADamagedFileAndReturnsTheChosenSong() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "MakeVideoFromPhoto");
        File song = HostMedia.tone(new File(folder, "beat.mp3"), 6);
        HostMedia.register(song);
        // Three bytes are not valid audio, so the list must skip this file; waiting for exactly
        // one row proves it.
        Files.write(new File(folder, "damaged.mp3").toPath(), new byte[]{1, 2, 3});
        Activity act = open(new Intent(), 0);
        RecyclerView list = act.findViewById(R.id.lv_default_song);
        idleUntil(() -> list.getChildCount() == 1);
        // The click opens a confirmation dialog rather than returning at once, and yes() accepts
        // it.
        list.getChildAt(0).findViewById(R.id.songdefault).performClick();
        yes();
        Audio audio = result(act);
        assertEquals(song.getAbsolutePath(), audio.pathFile);
        // The duration comes back in whole seconds, and the tone was made 6 seconds long.
        assertEquals(6, audio.durationSec);
    }

    @Test
    public void defaultTabListsTheNewestSongsOfFiveSecondsOrMoreAndFromMenuOpensTheEditor() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "MakeVideoFromPhoto");
        // Two mp3s of 7 s and 5 s that are expected in the list, a 3 s mp3 that is too short, and
        // a 6 s wav that, by the expected two rows, is left out.
        for (File f : new File[]{HostMedia.tone(new File(folder, "old.mp3"), 7),
                HostMedia.tone(new File(folder, "new.mp3"), 5), HostMedia.tone(new File(folder, "short.mp3"), 3),
                HostMedia.tone(new File(folder, "loud.wav"), 6)}) {
            HostMedia.register(f);
        }
        // Backdating old.mp3 by one minute makes new.mp3 the newest file, and the rows are
        // expected newest first.
        new File(folder, "old.mp3").setLastModified(System.currentTimeMillis() - 60_000);
        // With fromMenu set, choosing a song starts the editor with the image list instead of
        // returning a result, and the picker is expected to clear the flag.
        FirstActivity.fromMenu = true;
        ArrayList<String> images = new ArrayList<>(Arrays.asList("/a.jpg", "/b.jpg"));
        Activity act = open(new Intent().putStringArrayListExtra("LIST_IMG_PICK", images), 0);
        RecyclerView list = act.findViewById(R.id.lv_default_song);
        idleUntil(() -> list.getChildCount() == 2);
        assertEquals("new.mp3", ((TextView) list.getChildAt(0).findViewById(R.id.songdefault)).getText().toString());
        assertEquals("old.mp3", ((TextView) list.getChildAt(1).findViewById(R.id.songdefault)).getText().toString());
        list.getChildAt(0).findViewById(R.id.songdefault).performClick();
        yes();
        // The editor gets the original image list and the chosen Audio under the same key that a
        // result would use.
        Intent editor = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(images, editor.getStringArrayListExtra("LIST_IMG_PICK"));
        assertEquals(new File(folder, "new.mp3").getAbsolutePath(), ((Audio) editor.getSerializableExtra("KEY_AUDIO_RESULT")).pathFile);
        assertTrue(act.isFinishing());
        assertFalse(FirstActivity.fromMenu);
    }

    @Test
    public void showingAnotherTabStopsTheDefaultTabsPreview() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "MakeVideoFromPhoto");
        HostMedia.register(HostMedia.tone(new File(folder, "beat.mp3"), 6));
        Activity act = open(new Intent(), 0);
        RecyclerView list = act.findViewById(R.id.lv_default_song);
        idleUntil(() -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.songdefault).performClick();
        // The negative button leaves the preview that the row click started, which the next assert
        // requires to be playing.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(DefaultSongFragment.previewPlayer.isPlaying());
        ((TabLayout) act.findViewById(R.id.tabs)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(DefaultSongFragment.previewPlayer.isPlaying());
        assertFalse(act.isFinishing());
    }

    @Test
    public void offlineTabReturnsADeviceSong() throws Exception {
        // The offline tab reads the media store, so the file is placed under Music and a matching
        // row is inserted below; the row's 4000 ms DURATION comes back as 4 seconds.
        File song = HostMedia.tone(new File(Environment.getExternalStorageDirectory(), "Music/device.mp3"), 4);
        // Registered before the insert below, which targets the external audio URI.
        HostMediaStore.register();
        ContentValues row = new ContentValues();
        row.put(MediaStore.Audio.Media.DISPLAY_NAME, "device.mp3");
        row.put(MediaStore.Audio.Media.DATA, song.getAbsolutePath());
        row.put(MediaStore.Audio.Media.DURATION, 4000L);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);
        Activity act = open(new Intent(), 1);
        ListView list = act.findViewById(R.id.list_audio);
        idleUntil(() -> list.getChildCount() == 1);
        assertEquals("device.mp3", ((TextView) list.getChildAt(0).findViewById(R.id.text_item_audio_name)).getText().toString());
        list.getChildAt(0).findViewById(R.id.songstorage).performClick();
        yes();
        Audio audio = result(act);
        assertEquals(song.getAbsolutePath(), audio.pathFile);
        assertEquals(4, audio.durationSec);
    }

    @Test
    public void onlineTabShowsOneTabPerCategoryAndReturnsTheDownloadedSong() throws Exception {
        // Only Chill/calm.mp3 is created under this temporary folder, so none of the other URLs
        // has a file behind it.
        File served = Files.createTempDirectory("songs").toFile();
        File calm = HostMedia.tone(new File(served, "Chill/calm.mp3"), 6);
        // Started with port 0, so the song URLs below are built from baseUrl rather than from a
        // fixed port.
        HttpServer server = SongServer.start(served, 0);
        try {
            String base = SongServer.baseUrl(server);
            // The categories arrive as Rock, Chill, Rock, Jazz, but the expected tabs are Chill,
            // Rock, Jazz. That order matches the fourth values 1, 2, 10 read as numbers (as text,
            // "10" would come before "2"), and the repeated Rock yields one tab.
            FirstActivity.audioList.add(new Audio("rock1.mp3", base + "Rock/rock1.mp3", "", "2", "Rock"));
            FirstActivity.audioList.add(new Audio("calm.mp3", base + "Chill/calm.mp3", "", "1", "Chill"));
            FirstActivity.audioList.add(new Audio("rock2.mp3", base + "Rock/rock2.mp3", "", "2", "Rock"));
            FirstActivity.audioList.add(new Audio("jazz.mp3", base + "Jazz/jazz.mp3", "", "10", "Jazz"));
            // The download lands in the app folder under the song's name, and deleting it first
            // makes the click really download it.
            File local = new File(AppInfo.appDirPath, "calm.mp3");
            local.delete();
            // The shadow retriever has no data for a file that does not exist yet, so the served
            // file's duration is registered under the local path in advance.
            ShadowMediaMetadataRetriever.addMetadata(local.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION,
                    String.valueOf(HostMedia.durationMs(calm)));
            Activity act = open(new Intent(), 2);
            TabLayout tabs = act.findViewById(R.id.result_tabs);
            List<String> titles = new ArrayList<>();
            for (int i = 0; i < tabs.getTabCount(); i++) {
                titles.add(tabs.getTabAt(i).getText().toString());
            }
            assertEquals(Arrays.asList("Chill", "Rock", "Jazz"), titles);
            RecyclerView rows = act.findViewById(R.id.recyclerview);
            // Only the first category's songs are shown, and Chill has one song.
            assertEquals(1, rows.getChildCount());
            assertEquals("calm.mp3", ((TextView) rows.getChildAt(0).findViewById(R.id.songname1)).getText().toString());
            rows.getChildAt(0).findViewById(R.id.selectedsong).performClick();
            // The download runs off the main thread and the confirmation dialog appears once it is
            // done, after which the saved bytes must equal the served file.
            idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
            assertArrayEquals(Files.readAllBytes(calm.toPath()), Files.readAllBytes(local.toPath()));
            yes();
            assertEquals(local.getAbsolutePath(), result(act).pathFile);
            local.delete();
        } finally {
            // Stopped in finally so that a failing assert does not leave the server running.
            server.stop(0);
        }
    }

    @Test
    public void onlineTabWithoutNetworkSaysSoAndStillListsTheCategories() {
        // With no active network this URL is never fetched; the entry only supplies the Folk
        // category.
        FirstActivity.audioList.add(new Audio("a.mp3", "http://127.0.0.1:9/a.mp3", "", "4", "Folk"));
        // A null active network is the offline case: the picker shows the internet view and a
        // toast, yet still builds the category tabs.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        Activity act = open(new Intent(), 2);
        assertEquals(View.VISIBLE, act.findViewById(R.id.internet).getVisibility());
        assertEquals("No Internet connection!", ShadowToast.getTextOfLatestToast());
        assertEquals("Folk", ((TabLayout) act.findViewById(R.id.result_tabs)).getTabAt(0).getText().toString());
    }

    @Test
    public void onlineTabRebuildsItsTabsWhenItsViewIsMadeAgain() {
        FirstActivity.audioList.add(new Audio("a.mp3", "http://127.0.0.1:9/a.mp3", "", "4", "Folk"));
        FragmentManager fm = ((AppCompatActivity) open(new Intent(), 2)).getSupportFragmentManager();
        Fragment online = fm.getFragments().stream().filter(f -> f instanceof OnlineSongFrag).findFirst().get();
        // Detaching and then attaching destroys and recreates the fragment's view while keeping
        // the same fragment, so the tabs must be rebuilt when the view is created again.
        fm.beginTransaction().detach(online).commitNow();
        fm.beginTransaction().attach(online).commitNow();
        assertEquals("Folk", ((TabLayout) online.getView().findViewById(R.id.result_tabs)).getTabAt(0).getText().toString());
    }

    @Test
    public void onlineTabStaysOpenForAShortSavedSongAndForASongThatFailsToDownload() throws Exception {
        // A 3 second song already saved in the app folder; confirming it must not close the
        // picker, as the final assert checks.
        File short3s = HostMedia.tone(new File(AppInfo.appDirPath, "short.mp3"), 3);
        HostMedia.register(short3s);
        FirstActivity.audioList.add(new Audio("short.mp3", "http://127.0.0.1:9/short.mp3", "", "3", "Pop"));
        // This song has no local copy, so it must be fetched from port 9 on localhost, where the
        // download fails.
        FirstActivity.audioList.add(new Audio("lost.mp3", "http://127.0.0.1:9/lost.mp3", "", "3", "Pop"));
        Activity act = open(new Intent(), 2);
        RecyclerView rows = act.findViewById(R.id.recyclerview);
        rows.getChildAt(0).findViewById(R.id.selectedsong).performClick();
        yes();
        rows.getChildAt(1).findViewById(R.id.selectedsong).performClick();
        // Waits for the failure toast, after which no partial file may be left in the app folder.
        idleUntil(() -> "Download failed".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new File(AppInfo.appDirPath, "lost.mp3").exists());
        assertFalse(act.isFinishing());
        short3s.delete();
    }

    @Test
    public void onlineTabSendsAnAlreadyDownloadedSongToTheEditorInEditMode() throws Exception {
        // The saved copy is what the editor receives, with its own 5 s duration rather than the 3
        // given in the list entry, so the unreachable URL is never needed.
        File local = HostMedia.tone(new File(AppInfo.appDirPath, "saved.mp3"), 5);
        HostMedia.register(local);
        FirstActivity.audioList.add(new Audio("saved.mp3", "http://127.0.0.1:9/none.mp3", "", "3", "Pop"));
        // isEditAudio makes the online tab hand the song to the editor instead of returning a
        // result, and the picker is expected to clear it.
        FirstActivity.isEditAudio = true;
        ArrayList<String> images = new ArrayList<>(Arrays.asList("/c.jpg"));
        Activity act = open(new Intent().putStringArrayListExtra("LIST_IMG_PICK", images), 2);
        RecyclerView rows = act.findViewById(R.id.recyclerview);
        rows.getChildAt(0).findViewById(R.id.selectedsong).performClick();
        yes();
        Intent editor = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(images, editor.getStringArrayListExtra("LIST_IMG_PICK"));
        Audio audio = (Audio) editor.getSerializableExtra("KEY_AUDIO_RESULT");
        assertEquals(local.getAbsolutePath(), audio.pathFile);
        assertEquals(5, audio.durationSec);
        assertTrue(act.isFinishing());
        assertFalse(FirstActivity.isEditAudio);
        local.delete();
    }
}
