/*
 * Stand-in for Firebase Remote Config's client (firebase-config is not served in a version that sits beside
 * play-services-ads 19). Only the members the app calls. fetch() reads the values from the Java properties file that
 * the system property "remoteconfig.file" names, and fails when it is unset or cannot be read.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class FirebaseRemoteConfig {
    public static final String VALUES_FILE_PROPERTY = "remoteconfig.file";
    private static FirebaseRemoteConfig instance;
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();
    private Properties fetched;
    private Properties active = new Properties();
    private long fetchTime;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    /** Values fetched within the minimum interval are kept; otherwise the file is read again. */
    public synchronized Task<Void> fetch() {
        if (fetched != null && System.currentTimeMillis() - fetchTime < settings.minimumFetchIntervalInSeconds * 1000L) {
            return Tasks.forResult(null);
        }
        String file = System.getProperty(VALUES_FILE_PROPERTY);
        if (file == null) {
            return Tasks.forException(new IOException("no values file: system property " + VALUES_FILE_PROPERTY + " is unset"));
        }
        Properties values = new Properties();
        try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            values.load(in);
        } catch (IOException e) {
            return Tasks.forException(e);
        }
        fetched = values;
        fetchTime = System.currentTimeMillis();
        return Tasks.forResult(null);
    }

    /** Makes the fetched values the active ones; false when nothing was fetched or they are already active. */
    public synchronized boolean activateFetched() {
        if (fetched == null || fetched.equals(active)) {
            return false;
        }
        active = fetched;
        return true;
    }

    /** The active value, or "" for a key it does not hold. */
    public synchronized String getString(String key) {
        return active.getProperty(key, "");
    }
}
