/*
 * Holds app-wide static state: storage folder paths worked out once from the external storage root
 * when the class loads, default export and preview heights, and a single interstitial ad.
 * loadInterstitialAd must run before showInterstitialAd has anything to show. After each close the
 * ad reloads itself, so the next show can find a fresh one. showRatingDialog writes flags through
 * GlobalApplication's preference editor, so GlobalApplication.onCreate must have run first.
 */
package com.renvomex.slideshowmaker.moviemaker;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Arrays;
import java.util.List;

public class AppInfo {
    /**
     * Ends with a slash, so the audio and effect paths below append a folder name directly.
     */
    public static final String tempDirPath;
    public static int exportHeight = 720;
    public static int previewHeight = 720;
    /**
     * Null until loadInterstitialAd runs; each reload replaces it with a new instance rather than
     * reusing the old one.
     */
    public static InterstitialAd interstitialAd;
    public static final String appDirPath;
    public static final String audioDirPath;
    public static final String effectDirPath;

    static {
        List<String> PERMISSIONS = Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

        tempDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/VideoMakerPhotoWithSong/Temp/";
        appDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/VideoMakerPhotoWithSong/";
        // Assigned after tempDirPath because they are built from it. Unlike the two folder paths
        // above they have no trailing slash, so callers add their own separator.
        audioDirPath = tempDirPath + "Audio";
        effectDirPath = tempDirPath + "Effect";


    }

    /**
     * The close listener calls this method again with the same context, so each shown ad is
     * followed by a new load and the field points at the latest request.
     */
    public static void loadInterstitialAd(final Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId((context.getResources().getString(R.string.inter_ad)));
        AdRequest adRequest = new AdRequest.Builder().build();

        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                loadInterstitialAd(context);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
    }

    /**
     * Must be called on a thread with a Looper, since the Handler binds to the calling thread. The
     * dialog stays for 2000 ms; if the ad is null or not yet loaded by then, the dialog just
     * closes and nothing is shown or retried.
     */
    public static void showInterstitialAd(Context context) {

        final ProgressDialog progressDialog = ProgressDialog.show(context, "Ads Loading",
                "Please wait...", true);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();

                if (interstitialAd != null) {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                }
            }
        }, 2000);


    }


    public static void showRatingDialog(final Context context) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        builder.setTitle("Enjoy this Application?");
        builder.setMessage("Give us some stars!!!");
        builder.setPositiveButton("OK,Lets go", new DialogInterface.OnClickListener() {


            @Override
            public void onClick(DialogInterface dialog, int which) {
                // On the first OK only "check" is written; on any later OK "check" is already
                // true, so "checked" is set to true as well.
                if (GlobalApplication.prefs.getBoolean("check", false)) {
                    GlobalApplication.prefsEditor.putBoolean("checked", true).commit();// Write the check status
                }
                GlobalApplication.prefsEditor.putBoolean("check", true).commit();// Write the check status
                String packageName = context.getPackageName() + "";
                // Tries the store app's market: link first and falls back to the web page when no
                // app can open it.
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                }

            }
        });

        builder.setNegativeButton("Remind me later", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }


}
