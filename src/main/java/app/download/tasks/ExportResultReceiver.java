/*
 * Handles the broadcast that reports an audio export's result and acts only on the first delivery
 * to a given instance. On a status extra of success it dismisses the progress dialog, sets the
 * shared process status to 1 and clears the temp file. It then requests four media scans of the
 * output path and finishes the activity. On any other status it deletes the output file and its
 * MediaStore video row, empties the shared output path, sets status 0 and shows a toast.
 */
package app.download.tasks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.renvomex.slideshowmaker.moviemaker.Activity.DownloadActivity;

import app.ads.AdsInitializer;
import app.common.ProcessStatus;

import java.io.File;

public class ExportResultReceiver extends BroadcastReceiver
{
	/**
	 * Counts handled broadcasts; once it reaches 1, later deliveries are ignored.
	 */
	public int receiveCount;
	public ProcessStatus processStatus;
	public final DownloadActivity activity;

	public ExportResultReceiver(DownloadActivity activity)
	{
		this.activity = activity;
		this.receiveCount = 0;
	}

	public void onReceive(Context context, Intent intent)
	{
		this.processStatus = ProcessStatus.getInstance(context);
		Log.e("kkkkkkkkkkkkkkk", "onReceive:::::::::222222222222:::::");
		Log.e("kkkkkkkkkkkkkkk", "......var2................" + intent);
		if (this.receiveCount == 0)
		{
			++this.receiveCount;
			String status = intent.getStringExtra("status");
			// The intent must carry a status extra, since equals is called on it directly.
			if (status.equals("success"))
			{
				try
				{
					if (activity.progressDialog != null)
					{
						activity.progressDialog.dismiss();
					}
					// Status 1 is one of the values that makes AudioProgressPoller's loop stop.
					processStatus.setStatus(1);
					activity.clearTempFile();

					for (int i = 0; i < 4; ++i)
					{
						activity.scanMediaFile(AdsInitializer.audioOutputUri);
					}
					this.activity.finish();
				}
				catch (Exception e)
				{
				}
			} else
			{
				File outputFile = new File(AdsInitializer.audioOutputUri);
				outputFile.delete();
				// The row is matched on its DATA column equal to the output path, so only that
				// file's entry is removed.
				activity.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,  MediaStore.Video.Media.DATA + "=?", new String[]{AdsInitializer.audioOutputUri} );
				// Emptied only after both deletes above, which still need the path.
				AdsInitializer.audioOutputUri = "";

				if (this.activity.progressDialog != null)
				{
					this.activity.progressDialog.dismiss();
				}

				processStatus.setStatus(0);
				Log.e("kkkkkkkkkkkkkkkkkkkkkkk", "toast::::222222222:::::::");
				Toast.makeText(context, "There appears to be some issue with this file.\n Please try with another File.", Toast.LENGTH_LONG).show();
			}
		}

	}
}
