/*
 * Exercises VideoActivity against real JPEG and MP3 files in a temporary folder. setUp fills the
 * shared MyApplication state with three single-colour picks and a song before any editor exists,
 * and open() blocks until the renderer reports ready. Tests then drive taps, seek-bar drags and
 * dialog buttons while advancing the paused main looper with idle(). They check the preview,
 * timing and music through the editor's fields, its renderer and the shadowed MediaPlayer. The
 * picker, music and done tests follow started intents into the next screen.
 */
package com.renvomex.slideshowmaker.moviemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.renvomex.slideshowmaker.moviemaker.Activity.DownloadActivity;
import com.renvomex.slideshowmaker.moviemaker.song.AllSongActivity;
import com.warkiz.widget.IndicatorSeekBar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import app.audio.select.SelectedSong;
import app.mediapicker.MediaFiles;
import app.mediapicker.MediaModels.ImageItem;
import app.slideshow.transition.TransitionRenderer;

/** The slideshow editor (VideoActivity): preview, effects, duration, images, music, back and done. */
@RunWith(RobolectricTestRunner.class)
public class VideoEditorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private MyApplication state;
    /**
     * Kept so a test can drive the editor's lifecycle by hand, as the music test does around
     * receiving a result.
     */
    private ActivityController<VideoActivity> controller;
    private VideoActivity editor;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        HostMedia.install(app);
        // As on a device, a file that is no image decodes to null.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        MediaFiles.defaultQuality = 1;
        FirstActivity.downloadPath = Environment.getExternalStorageDirectory() + File.separator
                + Environment.DIRECTORY_DOWNLOADS + File.separator + app.getString(R.string.app_name);
        state = MyApplication.instance;
        // Cleared so each test starts from exactly the three colour images below.
        state.selectedImages.clear();
        for (int color : new int[]{Color.RED, Color.GREEN, Color.BLUE}) {
            pick(image(color));
        }
        state.selectedSong = new SelectedSong();
        state.selectedSong.path = song("first.mp3");
    }

    @Test
    public void opensWithThePicksAndTheChosenSong() throws Exception {
        open();
        // Three picks at the default give a 0:06 total, which is 2 s per image.
        assertEquals(3, editor.oglView.renderer.slides.size());
        assertEquals(3, editor.selectedImageList.getAdapter().getItemCount());
        assertEquals(state.selectedSong.path, editor.audioPath);
        assertTrue(editor.mediaPlayer.isPlaying());
        assertEquals(DataSource.toDataSource(state.selectedSong.path), shadowOf(editor.mediaPlayer).getDataSource());
        assertEquals("0:06", editor.maxTimeText.getText().toString());
        assertEquals(6, editor.timeBar.getMax());
        assertEquals(View.VISIBLE, editor.effectLayout.getVisibility());
    }

    @Test
    public void aPickThatIsNoImageIsLeftOutOfThePreview() throws Exception {
        File broken = folder.newFile("broken.jpg");
        Files.write(broken.toPath(), "not an image".getBytes());
        // The fourth pick holds text, which decodes to null after setUp's setting. The renderer
        // keeps three slides while the thumbnail list still shows all four.
        pick(broken.getAbsolutePath());
        open();
        assertEquals(3, editor.oglView.renderer.slides.size());
        assertEquals(3, editor.oglView.renderer.slideCount);
        assertEquals(4, editor.selectedImageList.getAdapter().getItemCount());
        // The three slides share all of the 8 s total.
        assertEquals(8000 / 3, editor.oglView.renderer.slideDurationMs);
    }

    @Test
    public void anEffectIsSetAndRestartsThePreviewAndTheMusic() throws Exception {
        open();
        // Moving the preview to 3 s first makes the reset to 0 below observable.
        editor.updateProgress(3);
        idle(3000);
        MediaPlayer before = editor.mediaPlayer;
        editor.themeTab.performClick();
        RecyclerView.ViewHolder item = editor.effectList.findViewHolderForAdapterPosition(3);
        // Adapter position 3 is labelled Wipe Right, and effectId and the renderer's
        // transitionType take that same number.
        assertEquals("Wipe Right", ((TextView) item.itemView.findViewById(R.id.txt_effect)).getText().toString());
        item.itemView.findViewById(R.id.img_effect).performClick();
        idle(0);
        assertEquals(3, editor.effectId);
        assertEquals(3, editor.oglView.renderer.transitionType);
        assertFalse(editor.oglView.renderer.started);
        assertEquals(0, editor.timeBar.getProgress());
        assertEquals("0:00", editor.runtimeText.getText().toString());
        // Changing the effect replaces the MediaPlayer instead of seeking the old one, and the new
        // one starts at 0.
        assertNotSame(before, editor.mediaPlayer);
        assertTrue(editor.mediaPlayer.isPlaying());
        assertEquals(0, editor.mediaPlayer.getCurrentPosition());
    }

    @Test
    public void aDurationChangeSetsTheTotalAndTheTimeBar() throws Exception {
        open();
        editor.durationTab.performClick();
        idle(100);
        assertEquals(View.VISIBLE, editor.speedLayout.getVisibility());
        // 5 s per image with three images gives a 15 s total and 5000 ms per slide.
        drag(editor.durationSeekBar, 5);
        assertEquals(5, editor.duration);
        assertEquals(15, editor.maxTime);
        assertEquals("0:15", editor.maxTimeText.getText().toString());
        assertEquals(15, editor.timeBar.getMax());
        assertTrue(editor.speedTotalText.getText().toString().contains(" 15 "));
        // The renderer takes the new duration on its own thread, so this polls instead of
        // asserting at once.
        waitFor(() -> editor.oglView.renderer.durationSeconds == 15);
        assertEquals(5000, editor.oglView.renderer.slideDurationMs);
    }

    @Test
    public void theShownTotalIsCappedAtTheMaximum() throws Exception {
        for (int i = 0; i < 127; i++) {
            pick(state.selectedImages.get(0).path);
        }
        open();
        // With 130 picks the editor opens at 1 s per image, so the total shows 02:10, which is 130
        // s.
        assertEquals(1, editor.duration);
        assertEquals("02:10", editor.maxTimeText.getText().toString());
        editor.durationTab.performClick();
        idle(100);
        drag(editor.durationSeekBar, 2);
        // At 2 s per image the total is 260 s. maxTime keeps that value, while the time bar's
        // maximum is MediaFiles.maxDuration and the label reads 04:00.
        assertEquals(MediaFiles.maxDuration, editor.timeBar.getMax());
        assertEquals("04:00", editor.maxTimeText.getText().toString());
        assertEquals(260, editor.maxTime);
    }

    @Test
    public void tappingThePreviewPlaysAndPausesItWithTheMusic() throws Exception {
        open();
        // Each tap toggles play and pause. Pausing stops the music and keeps its position, here at
        // least the 2 s that were idled, and the third tap resumes both.
        editor.oglView.performClick();
        assertTrue(editor.isPlaying);
        assertTrue(editor.oglView.pacing);
        assertEquals(View.GONE, editor.playButton.getVisibility());
        idle(2000);
        editor.oglView.performClick();
        assertFalse(editor.isPlaying);
        assertFalse(editor.oglView.pacing);
        assertFalse(editor.mediaPlayer.isPlaying());
        assertEquals(View.VISIBLE, editor.playButton.getVisibility());
        assertTrue(editor.audioPosition >= 2000);
        editor.oglView.performClick();
        assertTrue(editor.mediaPlayer.isPlaying());
        assertTrue(editor.oglView.pacing);
    }

    @Test
    public void theMusicResultPlaysTheNewSong() throws Exception {
        open();
        editor.musicTab.performClick();
        // The music tab starts AllSongActivity for result with request code 104, sets
        // MediaFiles.defaultMode to 2 and pauses the music.
        ShadowActivity.IntentForResult asked = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(AllSongActivity.class.getName(), asked.intent.getComponent().getClassName());
        assertEquals(104, asked.requestCode);
        assertEquals(2, MediaFiles.defaultMode);
        assertFalse(editor.mediaPlayer.isPlaying());
        // Walks the lifecycle as when another screen covers the editor and returns: pause and
        // stop, write the new song to shared state, restart, deliver an empty result intent, then
        // resume. With nothing in the result, the new path can only come from the shared state.
        controller.pause().stop();
        state.selectedSong = new SelectedSong();
        state.selectedSong.path = song("second.mp3");
        controller.restart();
        shadowOf(editor).receiveResult(asked.intent, Activity.RESULT_OK, new Intent());
        controller.resume();
        idle(0);
        assertEquals(state.selectedSong.path, editor.audioPath);
        assertFalse(state.defaultMusic);
        assertTrue(editor.mediaPlayer.isPlaying());
        assertEquals(DataSource.toDataSource(state.selectedSong.path), shadowOf(editor.mediaPlayer).getDataSource());
    }

    @Test
    public void addImageOpensThePickerWhoseNextReturnsWithTheNewPicks() throws Exception {
        open();
        editor.imageTab.performClick();
        idle(100);
        assertEquals(View.VISIBLE, editor.bottomLayout.getVisibility());
        assertEquals(3, editor.selectedImageList.getChildCount());
        // The add-image tile starts ImageFolderActivity with extra_from_image set.
        // loadBucketImages runs before the picker is built, and the yellow pick is added after it
        // opens, as a user's choice would be.
        editor.addImageLayout.performClick();
        Intent asked = shadowOf(app).getNextStartedActivity();
        assertEquals(ImageFolderActivity.class.getName(), asked.getComponent().getClassName());
        assertTrue(asked.getBooleanExtra("extra_from_image", false));
        state.loadBucketImages();
        ImageFolderActivity picker = Robolectric.buildActivity(ImageFolderActivity.class, asked).setup().get();
        pick(image(Color.YELLOW));
        picker.nextButtonText.performClick();
        assertTrue(picker.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), next.getComponent().getClassName());
        // The picker's next starts a fresh VideoActivity, which counts the four shared picks.
        VideoActivity second = Robolectric.buildActivity(VideoActivity.class, next).setup().get();
        assertEquals(4, second.imageCount);
        assertEquals(4, second.imagePaths.size());

        // This editor was opened by the picker's intent and, unlike one built with no intent,
        // starts FirstActivity on Go Back.
        second.backButton.performClick();
        tapDialogButton(DialogInterface.BUTTON_POSITIVE, "Go Back");
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(second.mediaPlayer).getState());
        assertEquals(FirstActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backAsksAndGoBackStopsTheMusicAndLeaves() throws Exception {
        open();
        editor.backButton.performClick();
        // The negative button keeps the editor open with the music playing, and system back then
        // shows the same dialog.
        tapDialogButton(DialogInterface.BUTTON_NEGATIVE, "Stay here");
        assertFalse(editor.isFinishing());
        assertTrue(editor.mediaPlayer.isPlaying());
        editor.onBackPressed();
        tapDialogButton(DialogInterface.BUTTON_POSITIVE, "Go Back");
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(editor.mediaPlayer).getState());
        assertTrue(editor.isFinishing());
        // An editor built with no intent stops the music on Go Back and finishes without starting
        // another screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void doneSendsTheChosenValues() throws Exception {
        open();
        // Effect position 2 and 4 s per image give effect id 2 and a 12 s total (3 images x 4 s).
        // EXTRA_DURATION_FRAMES carries the seek-bar value 4.
        editor.effectList.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.img_effect).performClick();
        editor.durationTab.performClick();
        idle(100);
        drag(editor.durationSeekBar, 4);
        editor.doneButton.performClick();
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(DownloadActivity.class.getName(), sent.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>();
        for (ImageItem item : state.selectedImages) {
            paths.add(item.path);
        }
        assertEquals(paths, sent.getStringArrayListExtra("EXTRA_LIST_IMAGE_PATH"));
        assertEquals(state.selectedSong.path, sent.getStringExtra("EXTRA_AUDIO_PATH"));
        assertEquals(12, sent.getIntExtra("EXTRA_MAX_TIME", 0));
        assertEquals(4, sent.getIntExtra("EXTRA_DURATION_FRAMES", 0));
        assertEquals(2, sent.getIntExtra("EXTRA_EFFECT_ID", 0));
        assertFalse(editor.oglView.pacing);
    }

    @Test
    public void thePreviewLoopsAtItsEnd() throws Exception {
        open();
        TransitionRenderer renderer = editor.oglView.renderer;
        // Moves the clock to 5 s of the 6 s total so the label reads 0:05.
        editor.updateProgress(5);
        idle(5000);
        assertEquals("0:05", editor.runtimeText.getText().toString());
        renderer.started = true;
        // slideIndex 2 is below slideCount 3, so a UI update leaves the progress and the running
        // renderer alone.
        renderer.slideIndex = 2;
        editor.postUiUpdate();
        idle(0);
        assertEquals(5, editor.timeBar.getProgress());
        assertTrue(renderer.started);

        // Reaching slideCount ends the preview: the progress and label return to 0, the renderer
        // stops and the music restarts from near its start.
        renderer.slideIndex = renderer.slideCount;
        editor.postUiUpdate();
        idle(0);
        assertEquals(0, editor.timeBar.getProgress());
        assertEquals("0:00", editor.runtimeText.getText().toString());
        assertFalse(renderer.started);
        assertTrue(editor.mediaPlayer.isPlaying());
        assertTrue(editor.mediaPlayer.getCurrentPosition() < 100);

        // A progress of 6, the whole 0:06 total, also shows as 0:00.
        editor.updateProgress(6);
        idle(0);
        assertEquals(0, editor.timeBar.getProgress());
        assertEquals("0:00", editor.runtimeText.getText().toString());
    }

    /** Opens the editor and waits until the GL thread has loaded the slides. */
    private void open() {
        controller = Robolectric.buildActivity(VideoActivity.class).setup();
        editor = controller.get();
        waitFor(() -> editor.oglView.renderer.ready);
    }

    private void waitFor(BooleanSupplier done) {
        // Runs up to 200 rounds, each advancing the main looper 50 ms and sleeping 10 ms of real
        // time so the other thread can run. If the condition never holds, the final assertion
        // fails after about 2 s.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            idle(50);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    private static void idle(long millis) {
        // Advances the paused main looper's clock by millis and runs what becomes due; 0 runs only
        // what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Drags the seek bar's thumb from its left end to a value, as a finger would. */
    private static void drag(IndicatorSeekBar bar, int value) {
        float dp = bar.getResources().getDisplayMetrics().density;
        // Value 1 sits 16 dp from the left edge and value 10 sits 16 dp from the right, nine equal
        // steps apart. For 5 the thumb lands 4/9 of the way along the track.
        float x = 16 * dp + (bar.getWidth() - 32 * dp) * (value - 1) / 9f;
        float y = bar.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // The press starts at the left end, value 1, and the move and release land on the
            // target x.
            MotionEvent event = MotionEvent.obtain(now, now, action, action == MotionEvent.ACTION_DOWN ? 16 * dp : x, y, 0);
            bar.dispatchTouchEvent(event);
            event.recycle();
        }
        assertEquals(value, bar.getProgress());
    }

    private static void tapDialogButton(int which, String label) {
        // Idling first shows the dialog the tap posted, and the label check fails if the buttons
        // are swapped.
        idle(0);
        Button button = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which);
        assertEquals(label, button.getText().toString());
        button.performClick();
        idle(0);
    }

    private void pick(String path) {
        ImageItem item = new ImageItem();
        item.path = path;
        state.selectedImages.add(item);
    }

    private String image(int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // The colour value names the file, so each colour gets its own file;
        // TemporaryFolder.newFile throws if the name already exists.
        File file = folder.newFile("image" + color + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    private String song(String name) throws Exception {
        File file = new File(folder.getRoot(), name);
        // The MP3 comes from the app's raw resources by a path relative to the working directory,
        // so tests must run from the module root. Files.copy fails if the name already exists in
        // the folder.
        Files.copy(new File("src/main/res/raw/_1.mp3").toPath(), file.toPath());
        return file.getAbsolutePath();
    }
}
