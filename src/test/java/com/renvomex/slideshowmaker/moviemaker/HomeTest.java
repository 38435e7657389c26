/*
 * Drives the home screen (FirstActivity) under Robolectric and checks where each of its buttons,
 * the back key, a return to the screen and the ad callbacks lead. Most tests use home(), which
 * grants storage before building the activity, and then read each started intent with next(). The
 * permission test leaves storage ungranted and answers Dexter's prompt by hand through
 * denyForGood(). Some tests first fill the in-memory MediaStore or install HostMedia's length
 * lookups. Results are read back from MyApplication's fields, which the opened screens fill.
 */
package com.renvomex.slideshowmaker.moviemaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.facebook.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.karumi.dexter.DexterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.mediapicker.FirstAdmobAdListener;
import app.mediapicker.FirstNativeAdListener;
import app.mediapicker.HomeAdListener;
import app.mediapicker.MediaModels.ImageItem;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Both storage permissions; home() grants them before the activity exists, while the
     * permission test leaves them ungranted so a prompt is sent.
     */
    private static final String[] STORAGE = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * The Robolectric application for this test; its shadow records granted permissions and every
     * activity started from it.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Dexter keeps a request open across tests when an earlier home screen's prompt was never shown: show and close it.
        Robolectric.buildActivity(DexterActivity.class).create().destroy();
    }

    /**
     * Returns a home screen already taken through setup with storage granted; the looper is run so
     * work the activity posted during setup has finished before a test looks at it.
     */
    private FirstActivity home() {
        shadowOf(app).grantPermissions(STORAGE);
        FirstActivity home = Robolectric.buildActivity(FirstActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /**
     * Pops the next intent started through the application; each call consumes one, so calls must
     * follow the order in which the screens start them.
     */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** The user answers Dexter's system prompt with "Deny, don't ask again". */
    private void denyForGood() {
        // The first intent left must be Dexter's prompt activity, otherwise the test fails here.
        Intent ask = next();
        assertEquals(DexterActivity.class.getName(), ask.getComponent().getClassName());
        // Building DexterActivity from that intent makes it issue the permission request that its
        // shadow records.
        Activity prompt = Robolectric.buildActivity(DexterActivity.class, ask).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(prompt).getLastRequestedPermission();
        // One PERMISSION_DENIED per requested permission, as the result arrays must match in
        // length: the two storage permissions give {DENIED, DENIED}.
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        prompt.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        // Runs the looper so the home screen's reaction to the denial, such as its dialog, exists
        // before the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void createVideoLoadsTheBucketsClearsTheSelectionAndOpensThePicker() {
        // No files are written; the MediaStore rows only name these paths.
        String dir = Environment.getExternalStorageDirectory() + "/DCIM/";
        // Puts an empty in-memory MediaStore in place, so the picker's query sees only the four
        // rows below.
        HostMediaStore.register();
        // Each row is file name, bucket name and bucket id; b.gif sits in b1 but is absent from
        // the expected b1 list, so GIFs are expected to be dropped: b1 gives a.jpg and d.jpg, b2
        // gives c.jpg.
        String[][] rows = {{"a.jpg", "Camera", "b1"}, {"b.gif", "Camera", "b1"},
                {"c.jpg", "Pictures", "b2"}, {"d.jpg", "Camera", "b1"}};
        for (String[] row : rows) {
            ContentValues image = new ContentValues();
            image.put(MediaStore.Images.Media.DATA, dir + row[0]);
            image.put(MediaStore.Images.Media.DISPLAY_NAME, row[0]);
            image.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, row[1]);
            image.put(MediaStore.Images.Media.BUCKET_ID, row[2]);
            app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        }
        FirstActivity home = home();
        // A leftover pick that Create video is expected to clear.
        MyApplication.instance.selectedImages.add(new ImageItem());

        home.findViewById(R.id.create_video).performClick();

        Intent picker = next();
        assertEquals(ImageFolderActivity.class.getName(), picker.getComponent().getClassName());
        // The picker screen is built from the captured intent before the shared fields below are
        // checked.
        Robolectric.buildActivity(ImageFolderActivity.class, picker).setup();
        assertTrue(MyApplication.instance.selectedImages.isEmpty());
        // b1 holds the first row inserted, and it is expected as the current bucket.
        assertEquals("b1", MyApplication.instance.currentBucket);
        // Two buckets, because the GIF does not add one of its own.
        assertEquals(2, MyApplication.bucketImages.size());
        assertEquals(Arrays.asList(dir + "a.jpg", dir + "d.jpg"), paths("b1"));
        assertEquals(Arrays.asList(dir + "c.jpg"), paths("b2"));
        assertEquals("Pictures", MyApplication.bucketImages.get("b2").get(0).folderName);
    }

    /**
     * Paths of a bucket's items in stored order; a bucket that is absent gives a
     * NullPointerException.
     */
    private static List<String> paths(String bucket) {
        List<String> paths = new ArrayList<>();
        for (ImageItem item : MyApplication.bucketImages.get(bucket)) {
            paths.add(item.path);
        }
        return paths;
    }

    @Test
    public void myVideoOpensTheSavedVideos() {
        FirstActivity home = home();
        // Building the saved-videos screen from the captured intent checks that it can start from
        // it.
        home.findViewById(R.id.my_video).performClick();
        Intent open = next();
        assertEquals(MyVideoActivity.class.getName(), open.getComponent().getClassName());
        Robolectric.buildActivity(MyVideoActivity.class, open).setup();
    }

    @Test
    public void aPermanentlyDeniedPermissionOffersTheAppSettingsPage() {
        // Storage is not granted here, so setup leads the home screen to send Dexter's prompt.
        ActivityController<FirstActivity> controller = Robolectric.buildActivity(FirstActivity.class).setup();
        FirstActivity home = controller.get();
        denyForGood();

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Need Permissions", shadowOf(dialog).getTitle().toString());
        // The positive button is expected to close the dialog and open the app's system details
        // page for a result.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        ShadowActivity.IntentForResult settings = shadowOf(home).getNextStartedActivityForResult();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.intent.getAction());
        assertEquals(Uri.fromParts("package", app.getPackageName(), null), settings.intent.getData());
        // The request code asserted for this settings request.
        assertEquals(101, settings.requestCode);

        // Back from the settings page, still denied: Create video asks again and the dialog's Cancel closes it.
        controller.pause().resume();
        denyForGood();
        // Dismisses the dialog from the denial after resume, so the dialog checked next can only
        // come from Create video.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        home.findViewById(R.id.create_video).performClick();
        denyForGood();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Need Permissions", shadowOf(dialog).getTitle().toString());
        // The negative button only has to close the dialog.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void backOpensTheExitSheet() {
        FirstActivity home = home();
        // Back does not finish the screen here but shows exitDialog; each of its three buttons is
        // then tried on a fresh showing.
        home.onBackPressed();
        assertTrue(home.exitDialog.isShowing());
        // exitno only dismisses the sheet.
        home.exitDialog.findViewById(R.id.exitno).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(home.exitDialog.isShowing());

        home.onBackPressed();
        // exitshare sends an ACTION_SEND text inside a chooser and also closes the sheet.
        home.exitDialog.findViewById(R.id.exitshare).performClick();
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Only the end of the share text is fixed: the store page link built from the package
        // name.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("https://play.google.com/store/apps/details?id=" + app.getPackageName()));
        assertFalse(home.exitDialog.isShowing());

        home.onBackPressed();
        // btnexit finishes the home screen.
        home.exitDialog.findViewById(R.id.btnexit).performClick();
        assertTrue(home.isFinishing());
    }

    /** The device's media scanner: it reports each scanned path back (Robolectric's drops the callback). */
    @Test
    public void returningHomeWritesTheWatermarkFontAndDeletesTheTempVideos() throws Exception {
        // Installs HostMedia's length lookups for the media player before the screen is built.
        HostMedia.install(app);
        shadowOf(app).grantPermissions(STORAGE);
        // Built with storage granted and then paused, so the resume below is a return to the
        // screen; downloadPath is read only after setup, where the home screen sets it.
        ActivityController<FirstActivity> controller = Robolectric.buildActivity(FirstActivity.class).setup().pause();
        // The three temporary outputs the return is expected to delete; a saved movie beside them
        // must survive.
        String[] temps = {"video_water_mark.mp4", "video_maker_music.mp4", "video_maker.mp4"};
        for (String name : temps) {
            // createNewFile returns false if the file is left from an earlier run, and throws if
            // the folder is missing, so the folder must already exist.
            assertTrue(new File(FirstActivity.downloadPath, name).createNewFile());
        }
        File saved = new File(FirstActivity.downloadPath, "My movie.mp4");
        assertTrue(saved.createNewFile());
        File font = new File(Environment.getExternalStorageDirectory(), "text.ttf");
        // Removed first, so the check below shows that the return wrote the font again.
        font.delete();

        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();

        // Must match the bundled raw font byte for byte; the source path is relative to the module
        // folder the tests run in.
        assertArrayEquals(Files.readAllBytes(new File("src/main/res/raw/text.ttf").toPath()), Files.readAllBytes(font.toPath()));
        for (String name : temps) {
            assertFalse(name, new File(FirstActivity.downloadPath, name).exists());
        }
        assertTrue(saved.exists());
    }

    @Test
    public void withNoAdFillTheAdAreasCloseAndHomeStaysUsable() {
        FirstActivity home = home();
        // The ad SDKs never answer on this host: the no-fill calls they make on a device.
        new HomeAdListener(home).onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        // The banner area and its placeholder both collapse after the no-fill.
        assertEquals(View.GONE, home.adContainer.getVisibility());
        assertEquals(View.GONE, home.adPlaceholder.getVisibility());

        // Exit sheet: Audience Network fails, the AdMob fallback is asked, and fails too.
        new FirstNativeAdListener(home).onError(home.nativeAd, AdError.NO_FILL);
        assertEquals(View.GONE, home.nativeAdContainer1.getVisibility());
        assertEquals(View.VISIBLE, home.adContainer1.getVisibility());
        new FirstAdmobAdListener(home).onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        assertEquals(View.GONE, home.adContainer1.getVisibility());
        assertEquals(View.GONE, home.adPlaceholder1.getVisibility());

        // With every ad area gone, the exit sheet still opens and closes and the home buttons
        // still start screens.
        home.onBackPressed();
        home.exitDialog.findViewById(R.id.exitno).performClick();
        home.findViewById(R.id.my_video).performClick();
        assertEquals(MyVideoActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void offlineNoAdIsAskedForAndTheAdFramesHide() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService("connectivity");
        // No active network: no ad is expected to be requested, so both frames hide and nativeAd
        // stays null.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        FirstActivity home = home();
        assertEquals(View.GONE, home.adContainer.getVisibility());
        assertEquals(View.GONE, home.adContainer1.getVisibility());
        assertNull(home.nativeAd);
        // A failure then brings no fallback request.
        new FirstNativeAdListener(home).onError(null, AdError.NETWORK_ERROR);
        // adContainer1 stays hidden rather than being shown for an AdMob fallback as in the
        // no-fill test.
        assertEquals(View.GONE, home.adContainer1.getVisibility());
    }
}
