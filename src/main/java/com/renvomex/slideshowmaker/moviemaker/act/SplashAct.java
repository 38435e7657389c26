/*
 * Shows a full-screen splash, starts an interstitial load and, after a delay, hands off to
 * FirstActivity once write-storage permission is confirmed. A background thread sleeps, then
 * checks through requestStoragePermission: if permission is already granted it navigates at once,
 * otherwise the system prompt is raised and onRequestPermissionsResult finishes the flow. A denial
 * that still allows a rationale shows a dialog that either asks again or closes the splash.
 */
package com.renvomex.slideshowmaker.moviemaker.act;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.renvomex.slideshowmaker.moviemaker.AppInfo;
import com.renvomex.slideshowmaker.moviemaker.FirstActivity;
import com.renvomex.slideshowmaker.moviemaker.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Splash screen: starts the interstitial load, waits, then opens FirstActivity once storage
 * permission is granted.
 */
public class SplashAct extends AppCompatActivity {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash_screen_app);

        // Starting the load before the wait gives the ad the whole splash delay to arrive.
        AppInfo.loadInterstitialAd(SplashAct.this);

        new Thread() {
            public void run() {
                try {
                    // Waits 3.9 s on a worker thread, so the splash layout keeps drawing in the
                    // meantime.
                    Thread.sleep(3900);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    // In finally so navigation still runs if the sleep is interrupted, but not once
                    // the splash was left (back) or destroyed (rotation: the new instance's thread
                    // navigates). When permission is missing, the request is made and navigation
                    // continues from onRequestPermissionsResult instead.
                    if (!SplashAct.this.isFinishing() && !SplashAct.this.isDestroyed() && SplashAct.this.requestStoragePermission()) {
                        Intent intent = new Intent(SplashAct.this, FirstActivity.class);//go to the home screen
                        SplashAct.this.startActivity(intent);
                        SplashAct.this.finish();
                    }
                }
            }
        }.start();
    }

    // Returns true when storage permission is already granted, otherwise asks for it.
    public final boolean requestStoragePermission() {
        int storagePermission = ContextCompat.checkSelfPermission(SplashAct.this, "android.permission.WRITE_EXTERNAL_STORAGE");
        // Only the one storage permission is checked, so the list holds zero or one entry.
        ArrayList missingPermissions = new ArrayList();
        if (storagePermission != PackageManager.PERMISSION_GRANTED) {
            missingPermissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
        }
        if (missingPermissions.isEmpty()) {
            return true;
        }
        String[] permissions = new String[missingPermissions.size()];
        missingPermissions.toArray(permissions);
        // Request code 1 is the value onRequestPermissionsResult matches on, so the two must
        // change together.
        ActivityCompat.requestPermissions(this, permissions, 1);
        return false;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            HashMap results = new HashMap();
            // Pre-seeded as granted so the lookup below never unboxes null if the result arrays
            // omit the storage permission. The loop then overwrites it with the real result.
            results.put("android.permission.WRITE_EXTERNAL_STORAGE", Integer.valueOf(PackageManager.PERMISSION_GRANTED));
            // An empty result, which the platform delivers when the request is interrupted, leaves
            // the splash open with no further action.
            if (grantResults.length > 0) {
                int index = 0;
                while (true) {
                    if (index >= permissions.length) {
                        break;
                    }
                    results.put(permissions[index], Integer.valueOf(grantResults[index]));
                    index++;
                }
                if (((Integer) results.get("android.permission.WRITE_EXTERNAL_STORAGE")).intValue() == PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(SplashAct.this, FirstActivity.class));
                    finish();
                    return;
                }
                // When the rationale flag is false, as after a denial with "don't ask again",
                // nothing follows and the splash stays on screen.
                if (ActivityCompat.shouldShowRequestPermissionRationale(SplashAct.this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int which) {
                            // The negative (Cancel) button finishes; the positive (OK) button asks
                            // again.
                            if (which != DialogInterface.BUTTON_NEGATIVE) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    // Asking again routes the answer back into this method.
                                    SplashAct.this.requestStoragePermission();
                                }
                                return;
                            }
                            SplashAct.this.finish();
                        }
                    };
                    new AlertDialog.Builder(SplashAct.this).setMessage("Storage Permissions are required for this app").setPositiveButton("OK", dialogListener).setNegativeButton("Cancel", dialogListener).create().show();
                }
            }
        }
    }
}
