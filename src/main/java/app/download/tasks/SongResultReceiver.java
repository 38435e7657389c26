/*
 * Handles a song job's result broadcast for AllSongActivity and acts only on the first delivery to
 * a given instance. Every delivery, even an ignored one, first sets the shared process status to
 * 100. On a status extra of success the status becomes 1. Otherwise it becomes 0, a toast is
 * shown, an OK result code is set if the broadcast is ordered, and the activity finishes.
 */
package app.download.tasks;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.renvomex.slideshowmaker.moviemaker.song.AllSongActivity;

import app.common.ProcessStatus;

public class SongResultReceiver extends BroadcastReceiver {
    public int receiveCount;
    public ProcessStatus processStatus;
    public final AllSongActivity activity;

    public SongResultReceiver(AllSongActivity activity) {
        this.activity = activity;
        this.receiveCount = 0;
    }

    public void onReceive(Context context, Intent intent) {
        this.processStatus = ProcessStatus.getInstance(context);
        // Set before the first-delivery check, so a repeated broadcast overwrites an earlier 1 or
        // 0 with 100.
        this.processStatus.setStatus(100);
        Log.e("kkkkkkkkkkkkkkkkk", "onReceive:::var4:::::" + intent);
        if (this.receiveCount == 0) {
            ++this.receiveCount;
            // The status extra must be present, since equals is called on it without a null check.
            String status = intent.getStringExtra("status");
            String outputPath = intent.getStringExtra("outputpath");
            Log.e("kkkkkkkkkkkkkkkkk", "videoWaterOutput:::var4:::::" + status);
            if (status.equals("success")) {
                if (outputPath != null) {
                    try {
                        outputPath.isEmpty();
                    } catch (Exception e) {
                        return;
                    }
                }

                new Thread(new Runnable() {
                    public void run() {
                        Message message = new Message();
                        message.what = 3;
                    }
                }).start();

                this.processStatus.setStatus(1);
            } else {
                this.processStatus.setStatus(0);
                Log.e("kkkkkkkkkkkkkkkkkkkkkkk", "toast:::::::::::");
                Toast.makeText(context, "There appears to be some issue with this file.\n Please try with another File.", Toast.LENGTH_LONG).show();
                // A result code can only be set on an ordered broadcast.
                if (this.isOrderedBroadcast()) {
                    this.setResultCode(Activity.RESULT_OK);
                }

                // Only the failure path finishes the activity; on success it stays open.
                this.activity.finish();
            }
        }

    }
}
