/*
 * Shares a media file through UtilLib with a credit message holding a store link built from the
 * package name. On API 24 and later it can also switch off StrictMode's check that stops file URIs
 * being exposed. The MIME choice lives in mimeType, which starts as video and is overwritten by
 * the constructor.
 */
package com.renvomex.slideshowmaker.moviemaker.app_utils;

import android.app.Activity;
import android.os.Build;
import android.os.StrictMode;

import com.renvomex.slideshowmaker.moviemaker.R;

import java.lang.reflect.Method;
import java.util.Locale;

import zensaria.util.UtilLib;

public class ShareUtils {
    public String mimeType = "video/*";

    public enum MIME {
        IMAGE("image/*"),
        VIDEO("video/*");
        public String value;

        MIME(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }



    public void disableFileUriExposure() {
        // Below API 24 (N) there is nothing to turn off, so the method does nothing; a reflection
        // failure is only printed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                // Invoke the hidden StrictMode method via reflection
                final Method disableDeathOnFileUriExposureMethod = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                disableDeathOnFileUriExposureMethod.invoke(null);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public ShareUtils(MIME mime) {
        this.mimeType = mime.getValue();
    }

    public void shareWithCredit(Activity activity, String filePath) {
        String url = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();

        // Picks the Vietnamese credit text when the default locale's language is "vi" and the
        // English text otherwise; the app name string goes in as the third argument.
        UtilLib.getInstance().shareFile(activity, filePath, activity.getString(R.string.app_name),
                Locale.getDefault().getLanguage().equalsIgnoreCase("vi") ? "Ảnh được tạo bởi: " + url
                        : "Photo create by: " + url);
    }


}
