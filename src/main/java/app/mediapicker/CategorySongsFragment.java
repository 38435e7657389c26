/*
 * Lists the songs of one online category, and on a tap fetches the chosen song to a local file
 * before handing it to the trim dialog. onCreateView filters MyApplication.allData into tracks,
 * and TrackAdapter binds each row to a DownloadClickListener that carries the row's holder and
 * position. DownloadTask shows its dialog, copies the URL's body to a file off the main thread,
 * and on success calls playFile. playFile wraps the path in a one-item SongAdapter and reuses
 * SongClickListener. The adapter, every holder and the task's failure message all read the same
 * tracks list, so its indexes must stay stable while a download runs.
 */
package app.mediapicker;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvomex.slideshowmaker.moviemaker.MyApplication;
import com.renvomex.slideshowmaker.moviemaker.R;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import app.audio.select.MusicCategory;
import app.audio.select.SongClickListener;
import app.audio.select.SongSelectFragment;

/**
 * One online category ("param1" = its name): lists its songs from MyApplication.allData. A tap
 * downloads the song to the music folder (or finds it there), then opens the device songs' trim
 * dialog and save on the file.
 */
public class CategorySongsFragment extends SongSelectFragment {
    public String fileName;
    public ProgressDialog progressDialog;
    public String encodedUrl;
    public ArrayList<MusicCategory> tracks = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category_songs, container, false);
        context = getActivity();
        app = MyApplication.instance;
        // "param1" must be set. A track whose category is null is only skipped, because equals is
        // called on the argument and not on the track's field.
        String category = getArguments().getString("param1");
        // The list is cleared first because onCreateView runs again each time the view is
        // recreated, and without the clear each matching track would be added a second time.
        tracks.clear();
        for (MusicCategory track : MyApplication.allData) {
            if (category.equals(track.category)) {
                tracks.add(track);
            }
        }
        RecyclerView list = view.findViewById(R.id.rv_category_songs);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(new TrackAdapter());
        return view;
    }

    /** Opens the trim dialog on a downloaded song. */
    public void playFile(String path) {
        ArrayList<SongItem> items = new ArrayList<>();
        SongItem item = new SongItem();
        item.path = path;
        items.add(item);
        // Position 0 of a one-item adapter selects exactly this path. Null is passed as the
        // clicked view because a downloaded file has no row of its own.
        new SongClickListener(new SongAdapter(items), 0).onClick(null);
    }

    public class TrackAdapter extends RecyclerView.Adapter<TrackHolder> {
        @Override
        public TrackHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TrackHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_category_song, parent, false));
        }

        @Override
        public void onBindViewHolder(TrackHolder holder, int position) {
            // The position is stored on the holder because a recycled holder is bound to a new
            // position each time.
            holder.position = position;
            holder.titleText.setText(tracks.get(position).title);
            holder.itemView.setOnClickListener(new DownloadClickListener(holder, position));
        }

        @Override
        public int getItemCount() {
            return tracks.size();
        }
    }

    public class TrackHolder extends RecyclerView.ViewHolder {
        public final CategorySongsFragment fragment = CategorySongsFragment.this;
        public final ArrayList<MusicCategory> tracks = CategorySongsFragment.this.tracks;
        public int position;
        public TextView titleText;

        public TrackHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_track_title);
        }
    }

    /** Downloads url to path behind the progress dialog, then opens the trim dialog on it. */
    public class DownloadTask extends AsyncTask<Void, Void, Boolean> {
        public final int position;
        public final ProgressDialog dialog;
        public final String url;
        public final String path;

        public DownloadTask(int position, ProgressDialog dialog, String url, String path) {
            this.position = position;
            this.dialog = dialog;
            this.url = url;
            this.path = path;
        }

        @Override
        protected void onPreExecute() {
            dialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try {
                    // Any status other than 200 fails before anything is written, so no file is
                    // created at path.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        return false;
                    }
                    // Commons IO creates any missing parent folders and closes the connection's
                    // input stream when the copy ends.
                    FileUtils.copyInputStreamToFile(connection.getInputStream(), new File(path));
                    return true;
                } finally {
                    connection.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A read error partway through deletes the partial file, so no truncated song is
                // left at this path.
                new File(path).delete();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean done) {
            dialog.dismiss();
            // done is never null here, because doInBackground returns only true or false.
            if (done) {
                playFile(path);
            } else {
                // position indexes the shared tracks list, so the title in the message is that of
                // the row the task was started from.
                Toast.makeText(getActivity(), "Download failed: " + tracks.get(position).title, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
