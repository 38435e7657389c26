/*
 * Java side of a native command runner: a lazily created shared instance passes an argument array
 * to the native run method, which is loaded from the NativeKit library when the class initializes.
 */
package com.renvomex.ffmpeg;

import android.util.Log;

public final class NativeKit {
    public static NativeKit instance;

    public static NativeKit getInstance() {
        if (instance == null) {
            instance = new NativeKit();
        }
        return instance;
    }

    public boolean runCommand(String[] cmd) {
        String[] process = new String[cmd.length + 1];
        Log.e("", "process: " + process.toString());
        // The caller's arguments shift one slot right, behind a fixed first element.
        process[0] = "com/sampleapps/ffmpeg";
        System.arraycopy(cmd, 0, process, 1, cmd.length);
        return run(process);
    }

    public final native boolean run(String[] args);

    static {
        System.loadLibrary("NativeKit");
    }
}
