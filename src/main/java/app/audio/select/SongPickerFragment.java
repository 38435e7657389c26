/*
 * Song picker page. It shows a grid of five bundled songs and, through the listeners in this
 * package, lets the user trim one in a dialog and save the trimmed copy. The MediaPlayer and the
 * selection's startTime and endTime are static, so all listeners and instances share one player
 * and one range. SongItemClickListener stores the dialog's views in this fragment's public fields.
 * PlaybackHandler polls the player every 50 ms to move the seek bar's progress and stop at the
 * right thumb. SaveAudioThread calls saveAndFinish on success and reportError on failure.
 */
package app.audio.select;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.audio.soundfile.SoundFile;
import app.mediapicker.MediaFiles;

import com.renvomex.slideshowmaker.moviemaker.MyApplication;
import com.renvomex.slideshowmaker.moviemaker.R;
import com.renvomex.slideshowmaker.moviemaker.VideoActivity;
import com.renvomex.slideshowmaker.moviemaker.song.AudioSliceSeekBar2;
import com.renvomex.slideshowmaker.moviemaker.song.WaveformView;

import java.io.File;
import java.util.ArrayList;

public class SongPickerFragment extends Fragment {

    /**
     * Null when no song is loaded; Cancel and Done release it and set it back to null.
     */
    public static MediaPlayer player = null;
    /**
     * Selection bounds in milliseconds as decimal strings, written by SongPreparedListener2's
     * range listener. endTime stays null until a player has been prepared.
     */
    public static String startTime = "00";
    public static String endTime;
    /**
     * SongDoneClickListener replaces this with the copied song's path before decoding.
     */
    public String currentPath = "record";
    public View rootView;
    public File tempFile;
    public String outputExt;
    public TextView addMusicText;
    public SelectedSong clipInfo;
    public GridView songGrid;
    public SongListAdapter adapter;
    public TextView leftPointer, rightPointer;
    public WaveformView waveformView;
    /*---------player button and layout--------------*/
    public RelativeLayout playPauseLayout;
    public ImageView playButton;
    public LinearLayout playIcon, pauseIcon;
    public ImageView pauseButton;
    public AudioSliceSeekBar2 sliceSeekBar;
    public String selectedPath, sourcePath;
    /**
     * Bundled songs in grid order: row i plays rawSongs[i] and shows entry i of the names list.
     */
    public final int[] rawSongs = new int[]{R.raw._1, R.raw._2, R.raw._3, R.raw._4, R.raw._5};
    public ArrayList<String> musicNames = new ArrayList<>();
    public SongState state = new SongState();
    public PlaybackHandler handler = new PlaybackHandler();
    public MyApplication app;
    public SoundFile soundFile;
    public boolean playing;

    /**
     * Example: 75500 gives minutes 1 and seconds 15, so "01:15" with padMinutes and "1:15"
     * without. 3723000 gives "1:2:03". padMinutes only pads the minutes; no milliseconds are
     * shown.
     */
    public static String formatTime(int time, boolean padMinutes) {
        int hours = time / (60 * 60 * 1000);
        int minutes = time / (60 * 1000);
        // Seconds are what is left after whole minutes, so they stay within 0 to 59 for
        // non-negative input.
        int seconds = (time / (1000)) - (minutes * 60);

        String text = "";
        if (hours == 0) {
            if (padMinutes) {
                text = (minutes < 10 ? "0" : "") + minutes % 60 + ":";
            } else {
                text = minutes % 60 + ":";
            }
        } else {
            text = hours + ":" + (minutes % 60) + ":";
        }
        return (seconds < 10) ? text + "0" + seconds : "" + text + seconds;
    }

    /**
     * When playing, this pauses and hides the progress marker. Otherwise playback restarts from
     * the left thumb rather than from where it paused, and the handler's polling begins.
     * SongPreparedListener2 calls this once the player is ready, which starts the first playback.
     */
    public void playBtnClick() {
        if (player != null) {
            if (player.isPlaying()) {
                player.pause();
                sliceSeekBar.setSliceBlocked(false);
                sliceSeekBar.hidePlayingProgress();

            } else {
                player.seekTo(sliceSeekBar.getLeftProgress());
                player.start();
                sliceSeekBar.showPlayingProgress(sliceSeekBar.getLeftProgress());
                handler.scheduleUpdate();
            }
        }
    }

    /**
     * Called from SaveAudioThread after the segment is written. It records the path in a new
     * SelectedSong for later screens. It then either opens VideoActivity (defaultMode 1, which
     * also sets defaultQuality to 1) or inserts the file into MediaStore with these values and
     * returns the new URI as the activity result. The activity finishes in both cases, and the
     * title goes into MediaStore as given.
     */
    public void saveAndFinish(CharSequence title, String fullPathName, File file, int playerDuration) {

        long fileSize = file.length();
        // Get the artist name
        String artist = String.valueOf(getResources().getText(R.string.artist_name));

        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, fullPathName);
        values.put(MediaStore.MediaColumns.TITLE, title.toString());
        values.put(MediaStore.MediaColumns.SIZE, fileSize);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
        values.put(MediaStore.Audio.Media.ARTIST, artist);
        values.put(MediaStore.Audio.Media.DURATION, playerDuration);
        values.put(MediaStore.Audio.Media.IS_MUSIC, true);
        clipInfo = new SelectedSong();
        clipInfo.path = fullPathName;

        // The chosen path is handed to later screens through MyApplication.instance.selectedSong.
        MyApplication.instance.selectedSong = clipInfo;

        if (MediaFiles.defaultMode == 1) {
            MediaFiles.defaultQuality = 1;
            startActivity(new Intent(getActivity(), VideoActivity.class));
        } else {
            getActivity().setResult(Activity.RESULT_OK,
                    new Intent().setData(getActivity().getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(fullPathName), values)));
        }
        getActivity().finish();
    }

    /**
     * Returns the same path for a given prefix and extension; for example, temp and .mp3 give
     * temp.mp3 in the temp audio folder. Any existing file there is deleted first, so each save
     * replaces the last. It never returns null.
     */
    public final String createTempFile(CharSequence prefix, String extension) {
        MediaFiles.tempAudioFile.mkdirs();
        File file = new File(MediaFiles.tempAudioFile, prefix + extension);
        if (file.exists()) {
            MediaFiles.deleteRecursive(file);
        }
        return file.getAbsolutePath();
    }

    /**
     * Shows the message as a toast. The save thread calls it too, so the toast is posted to the
     * main thread.
     */
    public final void reportError(final Exception e, final int id) {
        // Only the string resource id is shown; the exception is neither shown nor logged.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(app, id, Toast.LENGTH_SHORT).show();
            }
        });
    }


    @androidx.annotation.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_predefine_add_music, container, false);
        songGrid = rootView.findViewById(R.id.gvSongList);
        songGrid.setVerticalScrollBarEnabled(false);


        // app is assigned here, so reportError's toast depends on this view having been created.
        app = MyApplication.instance;
        musicNames.add("Music 1");
        musicNames.add("Music 2");
        musicNames.add("Music 3");
        musicNames.add("Music 4");
        musicNames.add("Music 5");
        Log.e("TAG", "ARRAY SIZE : " + app.selectedImages.size());

        adapter = new SongListAdapter(getActivity(), musicNames);
        songGrid.setAdapter(adapter);


        return rootView;
    }

    @Override
    public void onPause() {
        // Only pauses; the player is kept so the play button can resume it.
        super.onPause();
        Log.e("kkk...", "......mp......." + SongPickerFragment.player);
        MediaPlayer mp = SongPickerFragment.player;
        Log.e("kkk...", "......mediaPlayer......." + mp);
        if (mp == null)
            return;
        Log.e("kkk...", "......mediaPlayer..1111....." + mp.isPlaying());
        if (mp.isPlaying()) {
            SongPickerFragment.player.pause();
        }
    }

    /**
     * Grid adapter over the song names; tapping a row opens the trim dialog for that position
     * through SongItemClickListener.
     */
    public class SongListAdapter extends BaseAdapter {
        // the fragment that owns this adapter
        public final SongPickerFragment fragment = SongPickerFragment.this;
        public Context context;
        public ArrayList<String> names;
        public int selectedIndex;

        public SongListAdapter(Context context, ArrayList<String> names) {
            this.context = context;
            this.names = names;
        }

        @Override
        public int getCount() {
            return names.size();
        }

        @Override
        public Object getItem(int position) {
            return names.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.row_musiclist, parent, false);
            }
            TextView musicName = convertView.findViewById(R.id.tvMusicName);
            ImageView songIcon = convertView.findViewById(R.id.ivImageSong);
            LinearLayout llPlay = convertView.findViewById(R.id.llMusic);
            musicName.setText(names.get(position));
            // A fresh listener is set on each bind so that recycled rows carry their current
            // position.
            llPlay.setOnClickListener(new SongItemClickListener(this, position));

            return convertView;
        }

    }

    /**
     * Handler() binds to the looper of the thread that creates the fragment. Each handled message
     * refreshes the icons and seek bar progress. It schedules the next step after 50 ms while the
     * player plays before the right thumb; otherwise it pauses the player and hides the progress.
     */
    public class PlaybackHandler extends Handler {
        public Runnable updateTask = new UpdateRunnable();
        /**
         * Set by scheduleUpdate and cleared when the message is handled, so repeated calls before
         * then queue only one message.
         */
        public boolean running = false;

        public void scheduleUpdate() {
            if (!running) {
                running = true;
                sendEmptyMessage(0);
            }
        }

        public class UpdateRunnable implements Runnable {
            @Override
            public void run() {
                // Goes through scheduleUpdate rather than sending directly, so the running flag
                // guards each delayed step too.
                handler.scheduleUpdate();
            }
        }

        @Override
        public void handleMessage(Message msg) {
            running = false;
            if (player != null) {
                if (!player.isPlaying()) {
                    playIcon.setVisibility(View.VISIBLE);
                    pauseIcon.setVisibility(View.GONE);
                } else {
                    playIcon.setVisibility(View.GONE);
                    pauseIcon.setVisibility(View.VISIBLE);
                }
                sliceSeekBar.showPlayingProgress(player.getCurrentPosition());
                // Example: with the right thumb at 20000 ms, position 19980 schedules another
                // update in 50 ms, and position 20010 pauses the player.
                if (player.isPlaying() && player.getCurrentPosition() < sliceSeekBar.getRightProgress()) {
                    postDelayed(updateTask, 50);
                } else {
                    if (SongPickerFragment.player.isPlaying()) {
                        SongPickerFragment.player.pause();
                        playing = false;
                    }
                    sliceSeekBar.setSliceBlocked(false);
                    sliceSeekBar.hidePlayingProgress();

                }
            }
        }

    }
}
