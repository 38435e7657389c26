/*
 * Shows a full-screen splash, stores the display height in a static field and asks Firebase Remote
 * Config for fresh values. When the fetch succeeds, six remote strings replace the default ad unit
 * IDs held in public static fields that other code can read. A delayed task starts FirstActivity
 * on its own timer, whether or not the fetch has finished. Because the fields are static, their
 * values outlive this activity for the life of the process.
 */
package com.renvomex.slideshowmaker.moviemaker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class SplashActivity extends Activity {

    public static boolean configReady;
    public FirebaseRemoteConfig remoteConfig;
    /**
     * Set only in the success branch, and as an instance field it starts false again in each
     * recreated splash.
     */
    public boolean fetchSucceeded;
    /**
     * These defaults stay in place until a successful fetch overwrites them.
     */
    public static String nativeAdUnitId = "/6499/example/native";
    public static String bannerAdUnitId = "/6499/example/banner";
    public static String interstitialAdUnitId = "/6499/example/interstitial";
    public static String fbNativeAdUnitId = "CAROUSEL_IMG_SQUARE_APP_INSTALL#YOUR_PLACEMENT_ID";
    public static String fbBannerAdUnitId = "CAROUSEL_IMG_SQUARE_APP_INSTALL#YOUR_PLACEMENT_ID";
    public static String fbInterstitialAdUnitId = "CAROUSEL_IMG_SQUARE_APP_INSTALL#YOUR_PLACEMENT_ID";

    /**
     * Height in pixels of the default display, refreshed on every onCreate.
     */
    public static int screenHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    // Window features must be requested before setContentView, which is why this comes first.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        remoteConfig = FirebaseRemoteConfig.getInstance();
        // A minimum fetch interval of zero lets each fetch go to the server instead of being
        // served from the cached result.
        remoteConfig.setConfigSettingsAsync(new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(0L).build());
        // The listener is scoped to this activity, so it is removed when the activity stops and a
        // late completion runs nothing.
        remoteConfig.fetch().addOnCompleteListener(this, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    // Fetched values only become visible to getString after activation, so without
                    // this the reads below would see the previously active values.
                    remoteConfig.activateFetched();
                    Toast.makeText(SplashActivity.this, "Fetch Succeeded", Toast.LENGTH_SHORT).show();
                    fetchSucceeded = true;
                    if (1 == 1) {
                        // Each field is overwritten unconditionally, so a key absent from the
                        // config replaces the default with Remote Config's own fallback value
                        // instead of keeping the one above.
                        SplashActivity.nativeAdUnitId = "" + SplashActivity.this.remoteConfig.getString("GOOGLE_NATIVE_V4");
                        SplashActivity.bannerAdUnitId = "" +  SplashActivity.this.remoteConfig.getString("GOOGLE_BANNER_V4");
                        SplashActivity.interstitialAdUnitId = "" +  SplashActivity.this.remoteConfig.getString("GOOGLE_INTER_V4");
                        SplashActivity.fbNativeAdUnitId = "" +  SplashActivity.this.remoteConfig.getString("FB_NATIVE_V4");
                        SplashActivity.fbBannerAdUnitId = "" +  SplashActivity.this.remoteConfig.getString("FB_ADAPTIVE_BANNER_V4");
                        SplashActivity.fbInterstitialAdUnitId = "" +  SplashActivity.this.remoteConfig.getString("FB_INTER_V4");
                        // These logs read the config again instead of the fields, at error level
                        // so they show under the default log filters.
                        Log.e("fi----", "GOOGLE_NATIVE_V4---" + remoteConfig.getString("GOOGLE_NATIVE_V4"));
                        Log.e("fi----", "GOOGLE_BANNER_V4---" + remoteConfig.getString("GOOGLE_BANNER_V4"));
                        Log.e("fi----", "GOOGLE_INTER_V4---" + remoteConfig.getString("GOOGLE_INTER_V4"));
                        Log.e("fi----", "FB_NATIVE_V4---" + remoteConfig.getString("FB_NATIVE_V4"));
                        Log.e("fi----", "FB_ADAPTIVE_BANNER_V4---" + remoteConfig.getString("FB_ADAPTIVE_BANNER_V4"));
                        Log.e("fi----", "FB_INTER_V4---" + remoteConfig.getString("FB_INTER_V4"));
                    }
                }
                else
                {
                    // On failure the defaults and a false fetchSucceeded remain.
                    Toast.makeText(SplashActivity.this, "Fetch Failed", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Navigation never waits for the fetch: after 6000 ms FirstActivity starts and this
        // activity finishes, so the ad unit fields hold whatever they contain at that moment,
        // possibly still the defaults. A splash left by Back or destroyed by rotation (whose new
        // instance posts its own) starts nothing.
        new Handler().postDelayed(new Runnable() {
                                      public void run() {
                                          if (isFinishing() || isDestroyed()) return;
                                          // Finishing after starting FirstActivity removes the
                                          // splash from the back stack, so Back from FirstActivity
                                          // does not return here.
                                          startActivity(new Intent(SplashActivity.this, FirstActivity.class));
                                          finish();
                                      }
                                  }
                , 6000);
    }
}
