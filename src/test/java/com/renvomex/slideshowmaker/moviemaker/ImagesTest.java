/*
 * Checks the image picker and the arranging screen on five small images written to external
 * storage and added to the in-memory MediaStore: Camera holds cam1, cam2 and anim.gif, Pictures
 * holds pic1, and Gifs holds only.gif. Each test reaches the picker as a user would, through the
 * home screen's Create video. Picks go through openFolder and tapImage, which run the main looper
 * after each click so the lists are laid out before cells are read. Picks are checked both on
 * screen and in MyApplication.instance.selectedImages. MediaFiles' settings are static, so one
 * test sets defaultQuality back by hand.
 */
package com.renvomex.slideshowmaker.moviemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.renvomex.slideshowmaker.moviemaker.song.AllSongActivity;
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import app.mediapicker.ImageEditAdListener;
import app.mediapicker.ImageFolderAdListener;
import app.mediapicker.MediaFiles;

/** Picking images (ImageFolderActivity) and arranging them (ImageEditActivity), on images put in MediaStore. */
@RunWith(RobolectricTestRunner.class)
public class ImagesTest {
    private Application app;
    /**
     * Controller of the last picker openPicker built, kept so a test can stop and restart the
     * picker behind the arranging screen.
     */
    private ActivityController<ImageFolderActivity> pickerController;
    /**
     * Absolute paths of the three images arrangeThree picks, in pick order.
     */
    private String cam1, cam2, pic1;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Granted up front so the home screen's Create video goes straight to the picker without a
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A fresh, empty MediaStore for each test; the image() rows below are its only content.
        HostMediaStore.register();
        // As the home screen sets it before MediaFiles builds its folders from it.
        FirstActivity.downloadPath = Environment.getExternalStorageDirectory() + File.separator
                + Environment.DIRECTORY_DOWNLOADS + File.separator + app.getString(R.string.app_name);
        // Five images in three folders; both GIFs are expected to be left out, so Gifs ends up
        // empty and only Camera (2) and Pictures (1) are listed.
        cam1 = image("Camera", "cam1.jpg", Color.RED);
        cam2 = image("Camera", "cam2.jpg", Color.GREEN);
        image("Camera", "anim.gif", Color.BLUE);
        pic1 = image("Pictures", "pic1.png", Color.YELLOW);
        image("Gifs", "only.gif", Color.CYAN);
    }

    @Test
    public void createVideoListsTheFoldersWithoutGifsAndBackLeavesAFolderThenTheScreen() {
        ImageFolderActivity picker = openPicker();
        RecyclerView folders = picker.folderRecycler;
        // Two folders: Gifs has nothing left once its GIF is dropped, and Camera counts 2, not 3.
        assertEquals(2, folders.getAdapter().getItemCount());
        assertEquals("2", text(folderCell(picker, "Camera"), R.id.folder_count));
        assertEquals("1", text(folderCell(picker, "Pictures"), R.id.folder_count));

        openFolder(picker, "Camera");
        assertEquals(View.GONE, folders.getVisibility());
        assertEquals(View.VISIBLE, picker.imageRecycler.getVisibility());
        assertEquals("Camera", picker.selectedListText.getText().toString());
        // Two laid-out cells, cam1 and cam2; anim.gif is not listed.
        assertEquals(2, picker.imageRecycler.getChildCount());

        // The top back button goes from a folder to the folder list without finishing the screen.
        picker.backButton.performClick();
        assertEquals(View.VISIBLE, folders.getVisibility());
        assertEquals(View.GONE, picker.imageRecycler.getVisibility());
        assertEquals("Select Folder", picker.selectedListText.getText().toString());
        assertFalse(picker.isFinishing());
        // At the folder list, the system back finishes the picker.
        picker.onBackPressed();
        assertTrue(picker.isFinishing());
    }

    @Test
    public void picksAreCountedRemovedFromTheStripAndNextNeedsThree() {
        ImageFolderActivity picker = openPicker();
        openFolder(picker, "Camera");
        // Tapping the same image twice picks it twice: its cell shows "02" and a ring, and the
        // strip holds two entries.
        tapImage(picker, 0);
        tapImage(picker, 0);
        View first = cell(picker.imageRecycler, 0);
        assertEquals("02", text(first, R.id.count));
        assertTrue(first.findViewById(R.id.image).getBackground() != null);
        assertEquals("2", picker.imageCountText.getText().toString());
        assertEquals(2, picker.selectedRecycler.getChildCount());

        // Two picks are too few: Next shows the toast and starts nothing, as at least three are
        // needed.
        picker.nextButtonText.performClick();
        assertEquals(app.getString(R.string.select_more_than_2_images_for_create_video), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Removing the second strip entry drops the count to 1 and the image's badge to "01".
        cell(picker.selectedRecycler, 1).findViewById(R.id.remove).performClick();
        idle();
        assertEquals("1", picker.imageCountText.getText().toString());
        assertEquals(1, picker.selectedRecycler.getChildCount());
        assertEquals("01", text(cell(picker.imageRecycler, 0), R.id.count));

        // Two more taps give three picks (cam1, cam2, cam1), so Next opens the arranging screen
        // and the picker stays open.
        tapImage(picker, 1);
        tapImage(picker, 0);
        assertEquals("3", picker.imageCountText.getText().toString());
        picker.nextButtonText.performClick();
        assertEquals(ImageEditActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(picker.isFinishing());
    }

    @Test
    public void aDeviceWithoutImagesShowsNoFolderAndNextRefuses() {
        // Deleting every image row leaves no folder to list, and Next refuses with the same toast.
        app.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null);
        ImageFolderActivity picker = openPicker();
        assertEquals(0, picker.folderRecycler.getAdapter().getItemCount());
        picker.nextButtonText.performClick();
        assertEquals(app.getString(R.string.select_more_than_2_images_for_create_video), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void openedFromTheEditorsAddImageNextReturnsToTheEditor() {
        // The usual path through the home screen runs first; that picker is closed before one is
        // opened as the arranging screen's Add image would open it.
        openPicker().finish();
        // extra_from_image marks the picker as opened from the arranging screen.
        Intent fromEditor = new Intent(app, ImageFolderActivity.class).putExtra("extra_from_image", true);
        ImageFolderActivity picker = Robolectric.buildActivity(ImageFolderActivity.class, fromEditor).setup().get();
        openFolder(picker, "Camera");
        // Three picks: cam1, cam2, cam1.
        for (int i : new int[]{0, 1, 0}) {
            tapImage(picker, i);
        }
        // Opened from the arranging screen, Next is expected to start VideoActivity, set
        // defaultQuality to 2 and finish the picker.
        picker.nextButtonText.performClick();
        assertEquals(VideoActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, MediaFiles.defaultQuality);
        assertTrue(picker.isFinishing());
        // defaultQuality is static, so it is set back for later tests in the same JVM.
        MediaFiles.defaultQuality = 1;
    }

    @Test
    public void aRecycledImageCellKeepsNoRingOfAnotherImage() {
        ImageFolderActivity picker = openPicker();
        openFolder(picker, "Camera");
        // Rings cam1's cell, then opens Pictures, whose only cell is expected to reuse that same
        // view.
        tapImage(picker, 0);
        View ringed = cell(picker.imageRecycler, 0);
        picker.onBackPressed();
        openFolder(picker, "Pictures");
        View reused = cell(picker.imageRecycler, 0);
        // assertSame shows the view was reused; the rebind must then clear the ring and the count
        // left by cam1's pick.
        assertSame(ringed, reused);
        assertNull(reused.findViewById(R.id.image).getBackground());
        assertEquals("", text(reused, R.id.count));
    }

    @Test
    public void afterADragEditOpensTheMovedImageAndTheEditorsResultReplacesIt() throws Exception {
        ImageEditActivity arrange = arrangeThree();
        RecyclerView grid = arrange.recyclerView;
        // The holder moves with its item, so the same holder is dragged twice: 0 to 1 gives cam2,
        // cam1, pic1, then 1 to 2 gives cam2, pic1, cam1.
        RecyclerView.ViewHolder dragged = grid.findViewHolderForAdapterPosition(0);
        drag(arrange, dragged, 1);
        drag(arrange, dragged, 2);
        assertEquals(cam2, MyApplication.instance.selectedImages.get(0).path);
        assertEquals(pic1, MyApplication.instance.selectedImages.get(1).path);
        assertEquals(cam1, MyApplication.instance.selectedImages.get(2).path);

        // Edit on the moved image's new place must ask the editor for cam1, with request code 201.
        cell(grid, 2).findViewById(R.id.img_edit).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(arrange).getNextStartedActivityForResult();
        assertEquals(201, asked.requestCode);
        assertEquals(cam1, asked.intent.getStringExtra("file_path"));

        // The editor runs from the captured intent; rotating the 64 by 48 image and saving writes
        // the file named in extra_output and finishes the editor.
        EditImageActivity editor = Robolectric.buildActivity(EditImageActivity.class, asked.intent).setup().get();
        click(editor, "Rotate");
        click(editor, "Save");
        assertTrue(editor.isFinishing());
        Intent result = shadowOf(editor).getResultIntent();
        // Hands the editor's result to the arranging screen, as the system would on return.
        shadowOf(arrange).receiveResult(asked.intent, shadowOf(editor).getResultCode(), result);
        idle();
        String edited = MyApplication.instance.selectedImages.get(2).path;
        assertEquals(asked.intent.getStringExtra("extra_output"), edited);
        // Rotation turns 64x48 into 48x64, so a width of 48 shows the new path holds the rotated
        // copy.
        assertEquals(48, BitmapFactory.decodeFile(edited).getWidth());
        // Only the edited slot changes; the order and the count stay the same.
        assertEquals(cam2, MyApplication.instance.selectedImages.get(0).path);
        assertEquals(3, MyApplication.instance.selectedImages.size());
    }

    @Test
    public void deletingAFolderCountsEachFileOnce() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "old");
        dir.mkdirs();
        // One file of 100000 bytes.
        try (FileOutputStream out = new FileOutputStream(new File(dir, "a.bin"))) {
            out.write(new byte[100000]);
        }
        long before = MediaFiles.deletedBytes;
        assertTrue(MediaFiles.deleteRecursive(dir));
        // deletedBytes is static and only grows, so just the difference is checked; under 200000
        // means the file was counted once, not twice.
        assertTrue(MediaFiles.deletedBytes - before < 200000);
    }

    @Test
    public void afterADragCloseRemovesTheMovedImageUntilTwoRemainAndThePickerCountFollows() {
        ImageFolderActivity picker = openPicker();
        ImageEditActivity arrange = arrangeThree(picker);
        // The picker is paused and stopped as it would be under the arranging screen, so its
        // restart later shows whether it picks up the new count.
        pickerController.pause().stop();
        RecyclerView grid = arrange.recyclerView;
        // Drags pic1 from 2 to 1, giving cam1, pic1, cam2; the holder then sits at 1.
        RecyclerView.ViewHolder dragged = grid.findViewHolderForAdapterPosition(2);
        drag(arrange, dragged, 1);
        // With three images every cell shows its close button.
        for (int i = 0; i < 3; i++) {
            assertEquals(View.VISIBLE, cell(grid, i).findViewById(R.id.close).getVisibility());
        }
        // Closing the dragged image, pic1, leaves cam1 and cam2, and with two left no cell shows a
        // close button.
        dragged.itemView.findViewById(R.id.close).performClick();
        idle();
        assertEquals(2, MyApplication.instance.selectedImages.size());
        assertEquals(cam1, MyApplication.instance.selectedImages.get(0).path);
        assertEquals(cam2, MyApplication.instance.selectedImages.get(1).path);
        for (int i = 0; i < 2; i++) {
            assertEquals(View.GONE, cell(grid, i).findViewById(R.id.close).getVisibility());
        }

        arrange.backButton.performClick();
        assertTrue(arrange.isFinishing());
        // After the arranging screen finishes, the picker is restarted and resumed, and its count
        // must follow the removal down to 2.
        pickerController.restart().resume();
        assertEquals("2", picker.imageCountText.getText().toString());
    }

    @Test
    public void doneSetsThePickModeAndOpensTheMusicPicker() {
        ImageEditActivity arrange = arrangeThree();
        // Set to another value first, so the check shows that Done writes 1.
        MediaFiles.defaultMode = 2;
        arrange.doneButton.performClick();
        assertEquals(1, MediaFiles.defaultMode);
        assertEquals(AllSongActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bannersHideWhenBothAdNetworksFail() {
        ImageFolderActivity picker = openPicker();
        // An Audience Network error hides its banner and shows the AdMob area; an AdMob no-fill
        // then hides that area and the whole banner.
        new ImageFolderAdListener(picker).onError(picker.facebookAdView, com.facebook.ads.AdError.NETWORK_ERROR);
        assertEquals(View.GONE, picker.facebookBannerLayout.getVisibility());
        assertEquals(View.VISIBLE, picker.tempBigLayout.getVisibility());
        picker.adView.getAdListener().onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        assertEquals(View.GONE, picker.tempBigLayout.getVisibility());
        assertEquals(View.GONE, picker.bannerLayout.getVisibility());

        // The arranging screen's banner follows the same two steps: the Facebook error shows the
        // AdMob area, then the AdMob failure hides it.
        ImageEditActivity arrange = arrangeThree(picker);
        new ImageEditAdListener(arrange).onError(arrange.fbAdView, com.facebook.ads.AdError.NETWORK_ERROR);
        assertEquals(View.VISIBLE, arrange.adContainer.getVisibility());
        arrange.adView.getAdListener().onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
        assertEquals(View.GONE, arrange.adContainer.getVisibility());
        assertEquals(View.GONE, arrange.bannerLayout.getVisibility());
    }

    /**
     * Goes from a new home screen to the picker as a user would and stores the picker's
     * controller; Create video must start ImageFolderActivity first.
     */
    private ImageFolderActivity openPicker() {
        FirstActivity home = Robolectric.buildActivity(FirstActivity.class).setup().get();
        home.findViewById(R.id.create_video).performClick();
        // Runs the looper so the click's posted work has finished before the next intent is read.
        idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ImageFolderActivity.class.getName(), next.getComponent().getClassName());
        pickerController = Robolectric.buildActivity(ImageFolderActivity.class, next).setup();
        idle();
        return pickerController.get();
    }

    private ImageEditActivity arrangeThree() {
        return arrangeThree(openPicker());
    }

    /** Picks cam1, cam2 and pic1 and presses Next. */
    private ImageEditActivity arrangeThree(ImageFolderActivity picker) {
        // Picks are made in this order, so selectedImages starts as cam1, cam2, pic1.
        openFolder(picker, "Camera");
        tapImage(picker, 0);
        tapImage(picker, 1);
        // Back to the folder list before opening Pictures; picks from Camera are kept.
        picker.onBackPressed();
        openFolder(picker, "Pictures");
        tapImage(picker, 0);
        picker.nextButtonText.performClick();
        ImageEditActivity arrange = Robolectric.buildActivity(ImageEditActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        idle();
        return arrange;
    }

    /**
     * Calls the screen's drag callback onMove directly with the holder now at the target position,
     * as dragging over it would.
     */
    private void drag(ImageEditActivity arrange, RecyclerView.ViewHolder dragged, int to) {
        arrange.callback.onMove(arrange.recyclerView, dragged, arrange.recyclerView.findViewHolderForAdapterPosition(to));
        idle();
    }

    /**
     * Finds a laid-out folder cell by its name text; only cells on screen are searched, and a name
     * that is absent fails the test.
     */
    private View folderCell(ImageFolderActivity picker, String name) {
        for (int i = 0; i < picker.folderRecycler.getChildCount(); i++) {
            if (name.equals(text(picker.folderRecycler.getChildAt(i), R.id.folder_name))) {
                return picker.folderRecycler.getChildAt(i);
            }
        }
        throw new AssertionError("no folder " + name);
    }

    private void openFolder(ImageFolderActivity picker, String name) {
        folderCell(picker, name).performClick();
        idle();
    }

    private void tapImage(ImageFolderActivity picker, int position) {
        cell(picker.imageRecycler, position).findViewById(R.id.image).performClick();
        idle();
    }

    /** Taps the editor's button with this label (its bottom bar is the second child of its root). */
    private static void click(Activity activity, String label) {
        ViewGroup bar = (ViewGroup) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        for (int i = 0; i < bar.getChildCount(); i++) {
            // Every child whose label matches is clicked; the cast assumes each child of the bar
            // is a TextView.
            if (label.equals(((TextView) bar.getChildAt(i)).getText().toString())) {
                bar.getChildAt(i).performClick();
            }
        }
    }

    /**
     * The view bound at this adapter position; throws a NullPointerException if that position is
     * not laid out.
     */
    private static View cell(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Writes a one-colour 64 by 48 bitmap, as PNG for .png names and JPEG for any other, .gif
     * included, then adds its MediaStore row and returns its absolute path.
     */
    private String image(String folder, String name, int color) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues row = new ContentValues();
        // Raw column names equal to MediaStore.Images.Media's DATA, DISPLAY_NAME,
        // BUCKET_DISPLAY_NAME and BUCKET_ID.
        row.put("_data", file.getAbsolutePath());
        row.put("_display_name", name);
        row.put("bucket_display_name", folder);
        // The bucket id comes from the folder path's hashCode, so every image in one folder shares
        // a bucket.
        row.put("bucket_id", String.valueOf(dir.getAbsolutePath().hashCode()));
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        return file.getAbsolutePath();
    }
}
