/*
 * Handles a tap on a track row. If the track's mp3 is already in the music directory, it is played
 * at once. Otherwise, when online, a progress dialog is prepared, the audio URL gets its spaces
 * encoded, and a target path is built and scanned; then the owning fragment's DownloadTask is
 * started. All shared state is written onto the owning fragment: fileName, progressDialog,
 * encodedUrl and filePath. Without a network only a toast is shown.
 */
package app.mediapicker;

import android.app.ProgressDialog;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.io.File;

public class DownloadClickListener implements View.OnClickListener {
    public final CategorySongsFragment.TrackHolder owner;
    public final int position;
    /**
     * position indexes owner.tracks, while owner.position is passed separately to DownloadTask as
     * the row position.
     */
    public DownloadClickListener(CategorySongsFragment.TrackHolder trackHolder, int position) {
        this.owner = trackHolder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The local name is the title plus ".mp3"; for example, title "Song A" gives "Song A.mp3".
        owner.fragment.fileName = owner.tracks.get(position).title + ".mp3";
        // Only the last path segment of the name is kept, so title "a/b" looks for "b.mp3"
        // directly inside musicDirectory.
        File localFile = new File(MediaFiles.musicDirectory, new File(owner.fragment.fileName).getName());
        Log.e("kkk...", "..........namestr..." + owner.fragment.fileName);
        Log.e("kkk...", "..........f..." + localFile);
        Log.e("kkk...", "..........String.valueOf(f)..." + localFile);
        Log.e("kkk...", ".........path1..."+owner.fragment.filePath);
        // An existing local copy is played without any download or network check.
        if (localFile.exists()) {
            owner.fragment.playFile(String.valueOf(localFile));
        }
        else {
            if (MediaFiles.isNetworkAvailable(owner.fragment.getActivity())) {
                owner.fragment.progressDialog = new ProgressDialog(owner.fragment.getActivity());
                owner.fragment.progressDialog.setMessage("Downloading File...");
                owner.fragment.progressDialog.setCancelable(false);
                // Only spaces are percent-encoded, and other characters pass through unchanged;
                // for example, "x y.mp3" becomes "x%20y.mp3".
                owner.fragment.encodedUrl = owner.tracks.get(position).audio.replace(" ", "%20");
                Log.e("kkk...", "..........replace..." + owner.fragment.encodedUrl);
                // getMusicFile creates musicDirectory if needed and returns the absolute target
                // path. This same path is handed to DownloadTask below.
                final String musicPath = MediaFiles.getMusicFile(owner.tracks.get(position).title + ".mp3");
                Log.e("kkk...", "..........ff..." + musicPath);
                // The scan completes on its own schedule, and its callback is what sets filePath
                // on the fragment.
                MediaScannerConnection.scanFile(owner.fragment.getActivity(), new String[]{musicPath}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        owner.fragment.filePath = musicPath;
                    }
                });
                try {
                    // Blocks this thread for 2 s so the scan callback can set filePath. DownloadTask
                    // receives musicPath itself below, so a scan that has not finished yet leaves no
                    // earlier or null filePath in its place.
                    Thread.sleep(2000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Log.e("kkk...", "........replace.........." + owner.fragment.encodedUrl);
                Log.e("kkk...", "........path1.........." + owner.fragment.filePath);
                CategorySongsFragment categorySongsFragment = owner.fragment;
                // DownloadTask is an inner class of the fragment, hence the qualified new. It gets
                // the row position, the dialog, the encoded URL and the target path, and is
                // executed with an empty Void array.
                categorySongsFragment.new DownloadTask(owner.position, categorySongsFragment.progressDialog, categorySongsFragment.encodedUrl, musicPath).execute(new Void[0]);
            }
            else {
                Toast.makeText(owner.fragment.getActivity(), "No Internet Connection......", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
