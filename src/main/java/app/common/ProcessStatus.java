package app.common;

import android.content.Context;

/**
 * The one status store of the audio jobs: 200 running, 100 song broadcast received, 1 done,
 * 0 failed. Shared by the receivers that set it and the poller that reads it.
 */
public class ProcessStatus {
    private static ProcessStatus instance;
    private volatile int status;

    public static synchronized ProcessStatus getInstance(Context context) {
        if (instance == null) {
            instance = new ProcessStatus();
        }
        return instance;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
