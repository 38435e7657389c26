/*
 * Runs the home screen of the slideshow app. onCreate builds a full-screen layout, creates the
 * download folder, and sizes the spacers from SplashActivity.screenHeight. It also loads a Google
 * native ad into the home placeholder when online, and wires the two main buttons behind a Dexter
 * storage-permission check. It also builds an exit bottom sheet with its own Facebook native ad,
 * which the back key shows. onResume repeats the permission check and, when it is granted, reloads
 * bucket images, scans the saved videos, copies a raw font to external storage and calls
 * MediaFiles.deleteWatermarkFiles. The static downloadPath is written by initDownloadPath in
 * onCreate and read by getAllVideos, so that call order matters.
 */
package com.renvomex.slideshowmaker.moviemaker;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import app.mediapicker.GoToSettingsListener;
import app.mediapicker.CancelDialogListener;
import app.mediapicker.FirstNativeAdListener;
import app.mediapicker.HomeAdListener;
import app.mediapicker.MediaFiles;
import app.mediapicker.VideoAdapter2;
import app.mediapicker.VideoItem;
import com.dorrilia.model.Audio;
import com.renvomex.slideshowmaker.moviemaker.act.SettingAct;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class FirstActivity extends AppCompatActivity {

    /**
     * Points at <external storage>/Download/<app_name>; it is created by initDownloadPath when
     * absent.
     */
    public File downloadFolder;
    /**
     * Holds the same path as downloadFolder, as a string; getAllVideos builds every video path
     * from it, so it must be set before onResume runs.
     */
    public static String downloadPath;
    public static boolean fromMenu, isEditAudio, useFirstHandler;
    public static List<Audio> audioList = new ArrayList<>();
    public NativeAd nativeAd;
    public FrameLayout adContainer;
    public FrameLayout adContainer1;
    public LinearLayout createVideoButton;
    public LinearLayout myVideoButton;
    public ImageView settingButton;
    public RelativeLayout bannerLayout;
    public LinearLayout bannerImageLayout;

    public BottomSheetDialog exitDialog;
    public TextView exitButton;
    public TextView exitNoText;
    public TextView exitShareText;

    public NativeAdLayout nativeAdContainer;
    public NativeAdLayout nativeAdContainer1;
    public FrameLayout adPlaceholder;
    public FrameLayout adPlaceholder1;

    /**
     * unifiedNativeAd holds the ad shown on the home screen and unifiedNativeAd1 the one in the
     * exit sheet; each is destroyed when a newer ad replaces it, so at most one of each is held.
     */
    public UnifiedNativeAd unifiedNativeAd, unifiedNativeAd1;

    public List<VideoItem> videoList;
    public LinearLayout extraLayout;
    public Space topSpace,exitSpace;

    /**
     * Shown whenever Dexter reports a permanently denied permission, from either button or from
     * onResume. The two buttons' behaviour lives in GoToSettingsListener and CancelDialogListener,
     * which both receive this activity.
     */
    public static void showPermissionDeniedDialog(FirstActivity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
        builder.setPositiveButton("GOTO SETTINGS", new GoToSettingsListener(activity));
        builder.setNegativeButton("Cancel", new CancelDialogListener(activity));
        builder.show();
    }

    /**
     * Opens the system app-details screen for this package, identified by a "package" URI built
     * from getPackageName(), and uses request code 101.
     */
    public static void openAppSettings(FirstActivity activity) {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, 101);
    }

    /**
     * super is never called, so the back key does not finish the activity; it only shows the exit
     * sheet, and leaving goes through its exit button. If the sheet has not been built yet, the
     * key press does nothing.
     */
    @Override
    public void onBackPressed() {
        if (exitDialog != null)
            exitDialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The feature has to be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Applying FLAG_FULLSCREEN as both value and mask hides the status bar for this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_first);

        // Runs before onResume so the static downloadPath is set by the time getAllVideos builds
        // file paths from it.
        initDownloadPath();

        createVideoButton = findViewById(R.id.create_video);
        myVideoButton = findViewById(R.id.my_video);
        settingButton = findViewById(R.id.setting);

        bannerLayout = findViewById(R.id.banner);
        settingButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent(FirstActivity.this, SettingAct.class);
                startActivity(intent);
            }
        });

        bannerImageLayout = findViewById(R.id.banner_img);
        adContainer = findViewById(R.id.lytTempBig);

        topSpace = findViewById(R.id.space);

        nativeAdContainer = findViewById(R.id.native_ad_container);
        adPlaceholder = findViewById(R.id.fl_adplaceholder);

        Log.e("kkk...", ".......................space....................."+topSpace);

        // Sets the top spacer to one fifth of the screen height stored by SplashActivity, e.g.
        // 1920 px gives 384 px; integer division drops the remainder, and a stored height of 0
        // collapses the spacer.
        ViewGroup.LayoutParams params = topSpace.getLayoutParams();
        params.height = SplashActivity.screenHeight/5;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;

        topSpace.setLayoutParams(params);

        // With no network, no ad request is made and the frame is removed.
        if (!MediaFiles.isNetworkAvailable(FirstActivity.this)) {
            adContainer.setVisibility(View.GONE);
        } else {
            adContainer.setVisibility(View.VISIBLE);

            // The ad unit id comes from the static field SplashActivity.nativeAdUnitId.
            AdLoader.Builder builder = new AdLoader.Builder(FirstActivity.this, SplashActivity.nativeAdUnitId);
            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                    // Destroys the previously loaded ad before the reference is overwritten;
                    // otherwise the old ad could no longer be released.
                    if (FirstActivity.this.unifiedNativeAd != null) {
                        FirstActivity.this.unifiedNativeAd.destroy();
                    }

                    FirstActivity.this.unifiedNativeAd = unifiedNativeAd;

                    // If the placeholder is hidden, the first ad to arrive makes it visible and
                    // hides adContainer. Later loads skip this branch and only swap the ad view.
                    if (adPlaceholder.getVisibility() == View.GONE) {
                        adPlaceholder.setVisibility(View.VISIBLE);
                        adContainer.setVisibility(View.GONE);
                    }

                    // The view is inflated without a parent and then becomes the placeholder's
                    // only child, because removeAllViews runs first and drops any earlier ad view.
                    UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ads_native_google, null);
                    populateHomeAdView(FirstActivity.this.unifiedNativeAd, adView);
                    adPlaceholder.removeAllViews();
                    adPlaceholder.addView(adView);
                }
            });
            // Nothing is requested until this call attaches the listener and starts the load.
            loadHomeAds(builder);
        }

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        // Stores the width in pixels and the density in static MediaFiles fields, where other
        // classes can read them.
        MediaFiles.screenWidth = outMetrics.widthPixels;
        MediaFiles.density = outMetrics.density;

        createVideoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Requests both storage permissions together; if a rationale is due, the request
                // simply continues without showing any explanation.
                Dexter.withActivity(FirstActivity.this).withPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE").withListener(new MultiplePermissionsListener() {
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                        permissionToken.continuePermissionRequest();
                    }

                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // Only when both permissions are granted are the bucket images reloaded
                        // and the previous selection cleared, before the folder picker opens, so
                        // each new project starts with no images chosen.
                        if (report.areAllPermissionsGranted()) {
                            MyApplication.instance.loadBucketImages();
                            MyApplication.instance.selectedImages.clear();
                            startActivity(new Intent(FirstActivity.this, ImageFolderActivity.class));
                        }
                        // This check is independent of the one above. A report with any
                        // permanently denied permission shows the settings dialog; a plain denial
                        // does nothing further.
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            FirstActivity.showPermissionDeniedDialog(FirstActivity.this);
                        }
                    }
                }).withErrorListener(new PermissionRequestErrorListener() {
                    public void onError(DexterError error) {
                        Toast.makeText(FirstActivity.this.getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show();
                    }
                }).onSameThread().check();
            }
        });

        // Follows the same permission flow as the create button, but a full grant opens
        // MyVideoActivity and leaves the image selection untouched.
        myVideoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Dexter.withActivity(FirstActivity.this).withPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE").withListener(new MultiplePermissionsListener() {
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                        permissionToken.continuePermissionRequest();
                    }

                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted())
                            FirstActivity.this.startActivity(new Intent(FirstActivity.this, MyVideoActivity.class));
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            FirstActivity.showPermissionDeniedDialog(FirstActivity.this);
                        }
                    }
                }).withErrorListener(new PermissionRequestErrorListener() {
                    public void onError(DexterError error) {
                        Toast.makeText(FirstActivity.this.getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show();
                    }
                }).onSameThread().check();
            }
        });

        // The exit sheet is built once per onCreate and kept in a field, so every back press
        // reuses it.
        exitDialog = new BottomSheetDialog(FirstActivity.this);
        Log.e("kkk...", "......dialog........."+exitDialog);

        // A transparent window background means only the inflated layout's own background is
        // visible.
        exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View viewExit = getLayoutInflater().inflate(R.layout.exit_layout, null);
        // The content view must be set before the dialog.findViewById calls below; otherwise they
        // find nothing.
        exitDialog.setContentView(viewExit);

        exitButton = exitDialog.findViewById(R.id.btnexit);
        exitShareText = exitDialog.findViewById(R.id.exitshare);
        exitNoText = exitDialog.findViewById(R.id.exitno);

        // These views are looked up on viewExit directly; it is the same tree the dialog now
        // holds.
        adContainer1 = viewExit.findViewById(R.id.lytTempBig1);

        exitSpace = viewExit.findViewById(R.id.space1);

        nativeAdContainer1 = viewExit.findViewById(R.id.native_ad_container1);
        adPlaceholder1 = viewExit.findViewById(R.id.fl_adplaceholder1);

        Log.e("kkk...", ".......................space....................."+exitSpace);

        // The exit sheet's spacer gets the same one-fifth screen height as the home spacer.
        ViewGroup.LayoutParams params1 = exitSpace.getLayoutParams();
        params1.height = SplashActivity.screenHeight/5;
        params1.width = ViewGroup.LayoutParams.MATCH_PARENT;

        exitSpace.setLayoutParams(params1);


        // When offline, no NativeAd is created, so nativeAd stays null and loadFacebookNativeAd is
        // never called.
        if (!MediaFiles.isNetworkAvailable(FirstActivity.this)) {
            adContainer1.setVisibility(View.GONE);
        } else {
            adContainer1.setVisibility(View.VISIBLE);
            nativeAd = new NativeAd(FirstActivity.this, SplashActivity.fbNativeAdUnitId);
            loadFacebookNativeAd();
        }
        exitDialog.setCancelable(true);

        // finishAffinity finishes this activity and every activity below it in the task that
        // shares its affinity.
        exitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                exitDialog.dismiss();
                finishAffinity();
            }
        });

        exitNoText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });

        // Builds a plain-text share containing the store link for this package and opens it in a
        // chooser. Any exception is caught, and the sheet is dismissed either way.
        exitShareText.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                try {
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType("text/plain");
                    intent.putExtra("android.intent.extra.SUBJECT", "SlideShow");
                    intent.putExtra("android.intent.extra.TEXT",
                            "\nLet me recommend you this application\n\nhttps://play.google.com/store/apps/details?id="
                            + getPackageName());
                    startActivity(Intent.createChooser(intent, "choose one"));
                } catch (Exception e) {
                }

                exitDialog.dismiss();
            }
        });
    }

    /**
     * The check runs on every resume, including returns from settings and from other screens, so
     * the video scan, the font copy and the watermark cleanup repeat each time.
     */
    @Override
    public void onResume() {
        super.onResume();
        Dexter.withActivity(this).withPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE").withListener(new MultiplePermissionsListener() {
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                permissionToken.continuePermissionRequest();
            }

            public void onPermissionsChecked(MultiplePermissionsReport report) {
                if (report.areAllPermissionsGranted()) {

                    MyApplication.instance.loadBucketImages();

                    videoList = new ArrayList<>();

                    // The list created on the line above is replaced at once by the scan result.
                    videoList = getAllVideos();

                    // The raw resource is copied out to <external storage>/text.ttf, overwriting any earlier
                    // copy. The buffer is sized from available() and filled in a single read.
                    InputStream inputStream = FirstActivity.this.getResources().openRawResource(R.raw.text);
                    byte[] fontBytes = null;

                    try {
                        fontBytes = new byte[inputStream.available()];
                        inputStream.read(fontBytes);
                        inputStream.close();
                    } catch (IOException unused) {
                    }

                    // If the external storage root is missing, it is created before the font file
                    // is written there.
                    if (!Environment.getExternalStorageDirectory().exists()) {
                        Environment.getExternalStorageDirectory().mkdirs();
                    }
                    // The try-with-resources block closes the stream on every path; an IOException
                    // is ignored, and the rest of the branch still runs.
                    try (FileOutputStream fileOutputStream = new FileOutputStream(Environment.getExternalStorageDirectory() + "/text.ttf")) {
                        fileOutputStream.write(fontBytes);
                        fileOutputStream.flush();
                    } catch (IOException unused2) {
                    }
                    // Called only after all permissions are granted, once the font copy is done.
                    MediaFiles.deleteWatermarkFiles(FirstActivity.this);

                    if (videoList.size() > 0) {
                        VideoAdapter2 adapter = new VideoAdapter2(videoList, FirstActivity.this);
                    }
                }
                if (report.isAnyPermissionPermanentlyDenied()) {
                    FirstActivity.showPermissionDeniedDialog(FirstActivity.this);
                }
            }
        }).withErrorListener(new PermissionRequestErrorListener() {
            public void onError(DexterError error) {
                Toast.makeText(FirstActivity.this.getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show();
            }
        }).onSameThread().check();
    }

    /**
     * Derives the folder from the external storage root, the standard Download directory name and
     * the app_name string. For example, a root of /storage/emulated/0 and an app_name of X give
     * /storage/emulated/0/Download/X. The same string is then stored in downloadPath.
     */
    public void initDownloadPath() {

        downloadFolder = new File(Environment.getExternalStorageDirectory().toString() + File.separator + Environment.DIRECTORY_DOWNLOADS + File.separator + getResources().getString(R.string.app_name));

        Log.e("kkk...", "..........file.exists()............" + downloadFolder.exists());

        if (!downloadFolder.exists()) {
            // mkdirs also creates any missing parent folders; its result is not checked.
            downloadFolder.mkdirs();
        }

        downloadPath = Environment.getExternalStorageDirectory().toString() + File.separator + Environment.DIRECTORY_DOWNLOADS + File.separator + getResources().getString(R.string.app_name);

        Log.e("kkk...", "..........Downloaded_path............" + downloadPath);
    }

    // Collects the saved .mp4 videos, newest file name first, with their durations in seconds
    private ArrayList<VideoItem> getAllVideos() {
        // Returns an empty list when the folder is empty or cannot be listed.
        ArrayList<VideoItem> list = new ArrayList<>();
        File file = new File(downloadPath);
        Log.e("kkk...", "..........file.exists()............" + file.exists());
        if (!file.exists()) {
            file.mkdirs();
        }
        // File.listFiles returns null when the path is not a readable directory; the null check
        // then leaves the list empty.
        File[] files = new File(downloadPath).listFiles();
        if (files != null) {
            // Walks the array from its last element to its first, so the result reverses whatever
            // order listFiles returned; File does not guarantee that order.
            for (int i = files.length - 1; i >= 0; i--) {
                String path = downloadPath + "/" + files[i].getName();
                // The suffix test is case-sensitive, so a name ending in ".MP4" is skipped.
                if (path.endsWith(".mp4")) {
                    VideoItem item = new VideoItem();
                    item.path = path;
                    item.name = files[i].getName();
                    // Each file gets its own MediaPlayer, prepared synchronously on the file
                    // descriptor only to read its duration; the finally block releases it whether
                    // or not preparation succeeds.
                    MediaPlayer player = new MediaPlayer();
                    long duration = 0L;
                    try (FileInputStream input = new FileInputStream(path)) {
                        player.setDataSource(input.getFD());
                        player.prepare();
                        duration = player.getDuration();
                        Log.i("VIDEO_SCAN", path);
                        player.reset();
                    } catch (IOException e) {
                        Log.i("VIDEO_SCAN", e.toString());
                    } finally {
                        player.release();
                    }
                    Log.i("VIDEO_SCAN", "time: " + duration);
                    // getDuration returns milliseconds, and integer division truncates: 12999 ms
                    // becomes 12 s.
                    item.duration = duration / 1000L;
                    list.add(item);
                }
            }
        }
        return list;
    }

    /**
     * Starts the Facebook native ad created in onCreate and attaches a FirstNativeAdListener built
     * with this activity. It must not run while nativeAd is null.
     */
    private void loadFacebookNativeAd() {

        nativeAd.loadAd();
        NativeAdListener nativeAdListener = new FirstNativeAdListener(this);
        nativeAd.setAdListener(nativeAdListener);
    }

    /**
     * Adds a HomeAdListener for this activity, builds the loader, and loads it with a default
     * AdRequest.
     */
    public void loadHomeAds(AdLoader.Builder builder) {
        builder.withAdListener(new HomeAdListener(this)).build().loadAd(new AdRequest.Builder().build());
    }


    /**
     * Works like the listener in onCreate, but targets the exit sheet: it replaces and destroys
     * unifiedNativeAd1, reveals adPlaceholder1 and hides adContainer1 on the first load, and swaps
     * in a newly populated view.
     */
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

        if (FirstActivity.this.unifiedNativeAd1 != null) {
            FirstActivity.this.unifiedNativeAd1.destroy();
        }

        unifiedNativeAd1 = unifiedNativeAd;

        if (adPlaceholder1.getVisibility() == View.GONE) {
            adPlaceholder1.setVisibility(View.VISIBLE);
            adContainer1.setVisibility(View.GONE);
        }

        UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ads_native_google, null);
        populateExitAdView(FirstActivity.this.unifiedNativeAd1, adView);
        adPlaceholder1.removeAllViews();
        adPlaceholder1.addView(adView);
    }

    /**
     * Registers each asset view on the ad view and sets the media view to one fifth of the screen
     * height. An absent icon is removed from the layout with GONE, while an absent body or
     * call-to-action becomes INVISIBLE and keeps its space. The headline is set without a null
     * check.
     */
    public final void populateHomeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));

        MediaView mediaView = adView.findViewById(R.id.ad_media);
        ViewGroup.LayoutParams params1 = mediaView.getLayoutParams();

        params1.height = SplashActivity.screenHeight/5;
        params1.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mediaView.setLayoutParams(params1);

        adView.setMediaView(mediaView);

        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));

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
        // setNativeAd runs last, after every asset view has been registered and filled.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Does exactly what populateHomeAdView does, statement for statement, and is used for the exit
     * sheet's ad, so a change to either method needs copying to the other.
     */
    public final void populateExitAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));

        MediaView mediaView = adView.findViewById(R.id.ad_media);
        ViewGroup.LayoutParams params1 = mediaView.getLayoutParams();

        params1.height = SplashActivity.screenHeight/5;
        params1.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mediaView.setLayoutParams(params1);

        adView.setMediaView(mediaView);

        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));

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
        adView.setNativeAd(nativeAd);
    }
}
