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

import f.l.a.s;

import g.b.b.b.b.i.a.g_2;
import g.b.b.b.e.a.k82;
import g.b.b.b.g.e0;
import g.b.b.b.g.g0;
import g.b.b.b.g.h_2;
import g.b.b.b.g.j_2;
import g.b.b.b.g.u;
import g.b.c.c;
import g.b.c.q.a;
import g.b.c.q.b;
import g.b.c.q.d;
import g.b.c.q.i_2;
import g.b.c.q.l_2;
import g.b.c.q.n.e;
import g.b.c.q.n.f_2;
import g.b.c.q.n.k_2;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;

public class SplashActivity extends Activity {

    public static boolean configReady;
    public d remoteConfig;
    public boolean fetchSucceeded;
    /**
     * Defaults stay in effect until a successful fetch overwrites them; they are static so later
     * activities can read them.
     */
    public static String nativeAdUnitId = "/6499/example/native";
    public static String bannerAdUnitId = "/6499/example/banner";
    public static String interstitialAdUnitId = "/6499/example/banner";
    public static String fbNativeAdUnitId = "CAROUSEL_IMG_SQUARE_APP_INSTALL#YOUR_PLACEMENT_ID";
    public static String fbBannerAdUnitId = "CAROUSEL_IMG_SQUARE_APP_INSTALL#YOUR_PLACEMENT_ID";
    public static String fbInterstitialAdUnitId = "CAROUSEL_IMG_SQUARE_APP_INSTALL#YOUR_PLACEMENT_ID";

    public static int screenHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Raw pixel height of the default display, stored statically for other screens.
        screenHeight = displayMetrics.heightPixels;
        c app = c.b();
        app.a();
        d config = app.d_4.a(l_2.class).c();
        remoteConfig = config;
        i_2.b settingsBuilder = new i_2.b();
        settingsBuilder.c = 0L;
        i_2 settings = new i_2(settingsBuilder, null);
        k82.j(config.b, new g.b.c.q.c(config, settings));
        k_2 fetchHandler = remoteConfig.f;
        // Without a stored interval, the k_2.j fallback applies.
        long minimumFetchInterval = fetchHandler.h.a.getLong("minimum_fetch_interval_in_seconds", k_2.j);
        // Developer mode fetches without any minimum interval
        long fetchInterval = !fetchHandler.h.a.getBoolean("is_developer_mode_enabled", false) ? minimumFetchInterval : 0L;
        h_2 fetchTask = fetchHandler.f.b().f(fetchHandler.c, previousTask -> k_2.b(fetchHandler, fetchInterval, previousTask)).k(b.a);
        g.b.b.b.g.c completeListener = new g.b.b.b.g.c<Void>() {
            @Override
            public void a(h_2<Void> task) {
                if (task.j()) {
                   d activeConfig = remoteConfig;
                    boolean changed = false;
                    f_2 fetched = activeConfig.c.c();
                    if (fetched != null) {
                        f_2 active = activeConfig.d.c();
                        // Activation is needed only when nothing is active yet or the fetched c
                        // differs from the active c; otherwise the active store is left untouched.
                        if ((active == null || !fetched.c.equals(active.c)) ) {
                            changed = true;
                        }
                        if (changed) {
                            e activeStore = activeConfig.d;
                            // The swap happens while holding the store's monitor so it cannot
                            // interleave with other code that locks the same store.
                            synchronized (activeStore) {
                                activeStore.c = k82.V(fetched);
                            }
                            activeStore.g(fetched, false).c(activeConfig.b, new a(activeConfig));
                        }
                    }
                    Toast.makeText(SplashActivity.this, "Fetch Succeeded", Toast.LENGTH_SHORT).show();
                    fetchSucceeded = true;
                    if (1 == 1) {
                        // Concatenating with "" means a null result becomes the string "null"
                        // instead of leaving the field null.
                        SplashActivity.nativeAdUnitId = "" + SplashActivity.this.remoteConfig.a("GOOGLE_NATIVE_V4");
                        SplashActivity.bannerAdUnitId = "" +  SplashActivity.this.remoteConfig.a("GOOGLE_BANNER_V4");
                        SplashActivity.interstitialAdUnitId = "" +  SplashActivity.this.remoteConfig.a("GOOGLE_INTER_V4");
                        SplashActivity.fbNativeAdUnitId = "" +  SplashActivity.this.remoteConfig.a("FB_NATIVE_V4");
                        SplashActivity.fbBannerAdUnitId = "" +  SplashActivity.this.remoteConfig.a("FB_ADAPTIVE_BANNER_V4");
                        SplashActivity.fbInterstitialAdUnitId = "" +  SplashActivity.this.remoteConfig.a("FB_INTER_V4");
                        Log.e("fi----", "GOOGLE_NATIVE_V4---" + remoteConfig.a("GOOGLE_NATIVE_V4"));
                        Log.e("fi----", "GOOGLE_BANNER_V4---" + remoteConfig.a("GOOGLE_BANNER_V4"));
                        Log.e("fi----", "GOOGLE_INTER_V4---" + remoteConfig.a("GOOGLE_INTER_V4"));
                        Log.e("fi----", "FB_NATIVE_V4---" + remoteConfig.a("FB_NATIVE_V4"));
                        Log.e("fi----", "FB_ADAPTIVE_BANNER_V4---" + remoteConfig.a("FB_ADAPTIVE_BANNER_V4"));
                        Log.e("fi----", "FB_INTER_V4---" + remoteConfig.a("FB_INTER_V4"));
                        k82.d0(SplashActivity.this);
                    }
                }
                else
                {
                    // On failure, fetchSucceeded stays false and the ad unit fields keep their
                    // previous values.
                    Toast.makeText(SplashActivity.this, "Fetch Failed", Toast.LENGTH_SHORT).show();
                }
            }
        };
        e0 taskImpl = (e0) fetchTask;
        Executor executor = j_2.a;
        g0.a(executor);
        u listenerEntry = new u<>(executor, completeListener);
        taskImpl.b.b(listenerEntry);
        g.b.b.b.b.j.j_2.k(this, "Activity must not be null");
        // Ties the listener to this activity's lifecycle through a retained lifecycle fragment
        g.b.b.b.b.i.a.d lifecycleFragment;
        // A support activity and a plain activity keep their lifecycle fragment in separate
        // managers, so each needs its own branch.
        if ((Object) this instanceof f.l.a.d) {
            f.l.a.d fragmentActivity = (f.l.a.d) (Object) this;
            // The weak map caches the fragment per activity, so a second registration reuses it
            // instead of adding another one.
            WeakReference<g_2> reference = g_2.e.get(fragmentActivity);
            if (reference == null || (lifecycleFragment = (g_2) reference.get()) == null) {
                g_2 supportFragment;
                try {
                    supportFragment = (g_2) fragmentActivity.i().b("SupportLifecycleFragmentImpl");
                    lifecycleFragment = supportFragment;
                } catch (ClassCastException exception) {
                    throw new IllegalStateException("Fragment with tag SupportLifecycleFragmentImpl is not a SupportLifecycleFragmentImpl",
                            exception);
                }
                // A fragment that is being removed cannot carry callbacks, so a fresh one is added
                // under the same tag.
                if (lifecycleFragment == null || supportFragment.isRemoving()) {
                    supportFragment = new g_2();
                    lifecycleFragment = supportFragment;
                    f.l.a.j_2 fragmentManager = (f.l.a.j_2) fragmentActivity.i();
                    if (fragmentManager == null) {
                        throw null;
                    }
                    s transaction = new f.l.a.a(fragmentManager);
                    transaction.e(0, supportFragment, "SupportLifecycleFragmentImpl", 1);
                    transaction.d();
                }
                g_2.e.put(fragmentActivity, new WeakReference<>(lifecycleFragment));
            }
        } else {
            WeakReference<g.b.b.b.b.i.a.f_2> reference = g.b.b.b.b.i.a.f_2.e.get(this);
            if (reference == null || (lifecycleFragment = (g.b.b.b.b.i.a.f_2) reference.get()) == null) {
                g.b.b.b.b.i.a.f_2 fragment;
                try {
                    fragment = (g.b.b.b.b.i.a.f_2) getFragmentManager().findFragmentByTag("LifecycleFragmentImpl");
                } catch (ClassCastException exception) {
                    throw new IllegalStateException("Fragment with tag LifecycleFragmentImpl is not a LifecycleFragmentImpl",
                            exception);
                }
                if (fragment == null || fragment.isRemoving()) {
                    fragment = new g.b.b.b.b.i.a.f_2();
                    // The commit allows state loss, so adding the fragment cannot throw if state
                    // has already been saved.
                    getFragmentManager().beginTransaction().add(fragment, "LifecycleFragmentImpl").commitAllowingStateLoss();
                }
                lifecycleFragment = fragment;
                g.b.b.b.b.i.a.f_2.e.put(this, new WeakReference<>(lifecycleFragment));
            }
        }
        // One stop callback is reused per lifecycle fragment; the listener is held only weakly so
        // it does not keep this activity alive.
        e0.a stopCallback = lifecycleFragment.c("TaskOnStopCallback", e0.a.class);
        if (stopCallback == null) {
            stopCallback = new e0.a(lifecycleFragment);
        }
        synchronized (stopCallback.b) {
            stopCallback.b.add(new WeakReference(listenerEntry));
        }
        taskImpl.p();

        // Navigation never waits for the fetch: after 6000 ms FirstActivity starts and this
        // activity finishes, so the ad unit fields hold whatever they contain at that moment,
        // possibly still the defaults.
        new Handler().postDelayed(new Runnable() {
                                      public void run() {
                                          startActivity(new Intent(SplashActivity.this, FirstActivity.class));
                                          finish();
                                      }
                                  }
                , 6000);
    }
}
