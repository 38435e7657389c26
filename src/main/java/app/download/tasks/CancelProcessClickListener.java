/*
 * On click, dismisses the activity's progress dialog and then ends background audio work. It kills
 * the process of each running service whose process name contains cutAudio, then mergeAudio, then
 * addAudio. Each of the three searches asks ActivityManager afresh for up to 1000 running
 * services. Every matching pid is stored on the activity just before it is killed.
 */
package app.download.tasks;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.view.View;

import com.renvomex.slideshowmaker.moviemaker.Activity.DownloadActivity;

import java.util.List;

public class CancelProcessClickListener implements View.OnClickListener
{
    public final DownloadActivity activity;

    public CancelProcessClickListener(DownloadActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        // The dialog is dismissed before any service lookup, so it closes first.
        activity.progressDialog.dismiss();

        // בדיקה אם יש פרויס שרץ עלינו
        List cutServices = ((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(1000);

        // Each matching service's process is killed as it is found; with no match nothing is
        // killed, so neither pid 0 nor a pid kept from an earlier search reaches killProcess.
        for (int i = 0; i < cutServices.size(); ++i)
        {
            // Substring match, so any process name containing cutAudio counts; when several match,
            // each is killed and cutAudioPid ends up holding the last one.
            if (((RunningServiceInfo) cutServices.get(i)).process.contains("cutAudio"))
            {
                activity.cutAudioPid = ((RunningServiceInfo) cutServices.get(i)).pid;
                android.os.Process.killProcess(activity.cutAudioPid);
            }
        }

        List mergeServices = ((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(1000);

        for (int j = 0; j < mergeServices.size(); ++j)
        {
            // Same pass for mergeAudio over a newly fetched list, taken after the cutAudio kills.
            if (((RunningServiceInfo) mergeServices.get(j)).process.contains("mergeAudio"))
            {
                activity.mergeAudioPid = ((RunningServiceInfo) mergeServices.get(j)).pid;
                android.os.Process.killProcess(activity.mergeAudioPid);
            }
        }

        List addServices = ((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(1000);

        for (int k = 0; k < addServices.size(); ++k)
        {
            // Last pass; when no addAudio service is running, addAudioPid keeps whatever value it
            // had before.
            if (((RunningServiceInfo) addServices.get(k)).process.contains("addAudio"))
            {
                activity.addAudioPid = ((RunningServiceInfo) addServices.get(k)).pid;
                android.os.Process.killProcess(activity.addAudioPid);
            }
        }
    }
}
