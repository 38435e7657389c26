/*
 * Lists every audio row in the device's MediaStore through a CursorLoader, in a RecyclerView that
 * shows each file's name and duration. Tapping a row opens SongClickListener's trim dialog, whose
 * widgets live in this fragment's fields. A single static MediaPlayer plays the song, while
 * PlaybackHandler moves the slice bar until the right thumb. On Done, onSave decodes the song,
 * turns the millisecond range into frames and starts SliceSaveThread, which calls back
 * saveToMediaStore or showError. saveToMediaStore records the slice path on the application, then
 * either opens VideoActivity or inserts a MediaStore row as the result, and finishes the activity.
 */
package app.audio.select;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvomex.slideshowmaker.moviemaker.MyApplication;
import com.renvomex.slideshowmaker.moviemaker.R;
import com.renvomex.slideshowmaker.moviemaker.VideoActivity;
import com.renvomex.slideshowmaker.moviemaker.song.AudioSliceSeekBar2;
import com.renvomex.slideshowmaker.moviemaker.song.WaveformView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.Locale;

import app.mediapicker.MediaFiles;
import app.audio.soundfile.SoundFile;

@SuppressLint("ValidFragment")
public class SongSelectFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Static, so one player is shared by all fragment instances and by the listener classes. It is
     * null when no song is loaded, and every user checks for null first.
     */
    public static MediaPlayer mediaPlayer;
    public boolean playing;
    public RecyclerView recyclerView;

    public ArrayList<SongItem> songs = new ArrayList<>();
    public TextView leftPointer;
    public TextView rightPointer;

    public MyApplication app;
    /**
     * Range bounds as decimal millisecond strings. "00" parses to 0. endTime stays null until the
     * player is prepared, so a save before then makes parseInt throw NumberFormatException, which
     * shows the error toast.
     */
    public String startTime = "00";
    public String endTime;
    public File sourceFile;
    public SoundFile soundFile;
    public AudioSliceSeekBar2 sliceSeekBar;

    public WaveformView waveform;
    public SongState state = new SongState();

    public String extension;
    public Context context;
    public String filePath;
    /**
     * Replaced by filePath at the start of every onSave.
     */
    public String sourcePath = "record";

    public ImageView playButton;
    public RelativeLayout playPauseLayout;
    public TextView addMusicButton;
    public ImageView pauseIcon;
    public LinearLayout playIconLayout;
    public LinearLayout pauseLayout;
    public SelectedSong selectedSong;
    /**
     * Created together with the fragment. showError posts its toast through this handler so that
     * the toast runs on the handler's thread and not on the save thread.
     */
    public PlaybackHandler playbackHandler = new PlaybackHandler();

    @SuppressLint("ValidFragment")
    public SongSelectFragment() {
    }

    /**
     * Here minutes counts total minutes and hours is not padded. For example, 3725000 ms gives
     * hours 1, minutes 62 and seconds 5, so the text is "1:" plus 62 % 60 = 2, then ":05", giving
     * 1:2:05. The leading zero is added only when hours is 0, the flag is set and minutes is below
     * 10.
     */
    public static String formatTime(int millis, boolean shouldShowLeadingZero) {
        String text;
        int hours = millis / (60 * 60 * 1000);
        int minutes = millis / (60 * 1000);
        int seconds = (millis - ((minutes * 60) * 1000)) / 1000;
        if (hours == 0) {
            text = (shouldShowLeadingZero && minutes < 10 ? "0" : "") + minutes % 60 + ":";
        } else {
            text = hours + ":" + minutes % 60 + ":";
        }
        if (seconds < 10) {
            return text + "0" + seconds;
        }
        return "" + text + seconds;
    }

    /**
     * Durations of zero or less, or of one day or more, give 00:00. Otherwise minutes and seconds
     * are zero-padded, and hours appear only when non-zero. For example, 185000 gives 03:05 and
     * 3725000 gives 1:02:05.
     */
    public static String formatDuration(int millis) {
        if (millis <= 0 || millis >= DateUtils.DAY_IN_MILLIS) {
            return "00:00";
        }
        int totalSeconds = millis / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        StringBuilder builder = new StringBuilder();
        Formatter formatter = new Formatter(builder, Locale.getDefault());
        if (hours > 0) {
            return formatter.format("%d:%02d:%02d", new Object[]{Integer.valueOf(hours), Integer.valueOf(minutes), Integer.valueOf(seconds)}).toString();
        }
        return formatter.format("%02d:%02d", new Object[]{Integer.valueOf(minutes), Integer.valueOf(seconds)}).toString();
    }

    /**
     * Called from SliceSaveThread after the slice has been written and read back. In both branches
     * the slice path becomes MyApplication's selectedSong. In mode 1, quality is set to 1 and
     * VideoActivity starts without a MediaStore row. Otherwise the content values describe the
     * slice as music with its size, audio/mpeg type, artist and millisecond duration, and the
     * inserted row's Uri becomes the OK result. The activity finishes either way.
     */
    public void saveToMediaStore(CharSequence title, String path, File file, int duration) {
        long length = file.length();
        String artist = getResources().getText(R.string.artist_name).toString();

        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.DATA, path);
        contentValues.put(MediaStore.MediaColumns.TITLE, title.toString());
        contentValues.put(MediaStore.MediaColumns.SIZE, Long.valueOf(length));
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
        contentValues.put(MediaStore.Audio.Media.ARTIST, artist);
        contentValues.put(MediaStore.Audio.Media.DURATION, Integer.valueOf(duration));
        contentValues.put(MediaStore.Audio.Media.IS_MUSIC, Boolean.valueOf(true));

        selectedSong   =new SelectedSong();
        selectedSong.path = path;
        MyApplication.instance.selectedSong = selectedSong;

        if (MediaFiles.defaultMode == 1) {
            MediaFiles.defaultQuality =1;
            SongSelectFragment.this.startActivity(new Intent(getActivity(), VideoActivity.class));
        } else {
            Uri newUri = getActivity().getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(path), contentValues);
            getActivity().setResult(Activity.RESULT_OK, (new Intent()).setData(newUri));
        }
        getActivity().finish();
    }


    /**
     * Creates the temp directory if needed, then frees the name by deleting whatever already
     * exists there, so each save overwrites the last one. For example, "temp" and ".mp3" give
     * tempAudioFile/temp.mp3.
     */
    public final String uniquePath(final CharSequence recordTitle, String extension) {
        MediaFiles.tempAudioFile.mkdirs();
        File file = new File(MediaFiles.tempAudioFile, recordTitle + extension);
        if (file.exists()) MediaFiles.deleteRecursive(file);
        return file.getAbsolutePath();
    }

    /**
     * Shows the message as a toast. The save thread calls it too, so the toast is posted to the
     * main thread.
     */
    public final void showError(final Exception exception, final int stringId) {
        playbackHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(app, stringId, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Each bound row gets a new SongClickListener that carries its position. The listener reaches
     * the fragment's fields through this adapter.
     */
    public class SongAdapter extends RecyclerView.Adapter {

        public int selectedIndex;
        public ArrayList<SongItem> songs;
        // Owning fragment, used by the item click listener
        public final SongSelectFragment fragment = SongSelectFragment.this;


        public SongAdapter(ArrayList<SongItem> songs) {
            this.songs = songs;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(com.renvomex.slideshowmaker.moviemaker.R.layout.adepter_audio, parent, false);
            return new SongViewHolder(itemView);
        }

        public class SongViewHolder extends RecyclerView.ViewHolder {
            public TextView nameText;
            public TextView durationText;
            public ImageView icon;
            public LinearLayout itemLayout;

            public SongViewHolder(View itemView) {
                super(itemView);
                itemLayout = itemView.findViewById(com.renvomex.slideshowmaker.moviemaker.R.id.rl_main);
                icon = itemView.findViewById(com.renvomex.slideshowmaker.moviemaker.R.id.iv_music);
                nameText = itemView.findViewById(com.renvomex.slideshowmaker.moviemaker.R.id.tv_musicname);
                durationText = itemView.findViewById(com.renvomex.slideshowmaker.moviemaker.R.id.tv_musicduaration);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            SongViewHolder songViewHolder = (SongViewHolder) holder;

            songViewHolder.nameText.setText(new File(songs.get(position).path).getName());
            // The duration is read from the file's metadata on every bind. Any failure, such as a
            // missing duration that makes parseInt throw, is only logged and leaves the duration
            // text unchanged.
            try {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(songs.get(position).path);
                String duration = formatDuration(Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
                retriever.release();
                songViewHolder.durationText.setText(duration);
            } catch (Exception e) {
                e.printStackTrace();
            }
            songViewHolder.itemLayout.setOnClickListener(new SongClickListener(this, position));
        }

        @Override
        public int getItemCount() {
            return songs.size();
        }
    }

    @Override
    public void onPause() {
        // Pauses the shared player if it exists and is playing. The player stays allocated, so the
        // play button can resume it.
        super.onPause();
        Log.e("kkk...", "......mp......."+mediaPlayer);
        Log.e("kkk...", "......mediaPlayer......."+mediaPlayer);
        if(mediaPlayer == null)
            return;
        Log.e("kkk...", "......mediaPlayer..1111....."+mediaPlayer.isPlaying());
        if (mediaPlayer.isPlaying()){
            mediaPlayer.pause();
        }
    }

    /**
     * Matches the play and pause layouts to the player's state, and the handler calls it on every
     * tick. It relies on the dialog views that SongClickListener stores.
     */
    public void updatePlayButton() {
        if(mediaPlayer == null)
            return;
        if (mediaPlayer.isPlaying()) {
            playIconLayout.setVisibility(View.GONE);
            pauseLayout.setVisibility(View.VISIBLE);
        } else {
            playIconLayout.setVisibility(View.VISIBLE);
            pauseLayout.setVisibility(View.GONE);
        }
    }

    // Moves the seek bar along with playback and stops at the right thumb
    public class PlaybackHandler extends Handler {
        /**
         * Keeps at most one message queued. scheduleUpdate sends message 0 only while none is
         * pending, and handleMessage clears the flag first.
         */
        public boolean scheduled = false;
        public Runnable updateTask = new ProgressTick();

        public void scheduleUpdate() {
            if (!scheduled) {
                scheduled = true;
                sendEmptyMessage(0);
            }
        }

        /**
         * Posted 50 ms after a tick. It re-enters scheduleUpdate, which queues the next message.
         */
        public class ProgressTick implements Runnable {
            @Override
            public void run() {
                playbackHandler.scheduleUpdate();
            }
        }

        @Override
        public void handleMessage(Message message) {
            // Each tick draws the current position, then stops when playback is paused or has
            // reached the right thumb. For example, with the right thumb at 30000 ms, a position
            // of 30020 pauses the player, unblocks the slice bar and hides the progress. When the
            // player has been set to null, the ticks end without a change.
            scheduled = false;
            if (mediaPlayer != null) {
                updatePlayButton();
                sliceSeekBar.showPlayingProgress(mediaPlayer.getCurrentPosition());
                if (!mediaPlayer.isPlaying() || mediaPlayer.getCurrentPosition() >= sliceSeekBar.getRightProgress()) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        playing = false;
                    }
                    sliceSeekBar.setSliceBlocked(false);
                    sliceSeekBar.hidePlayingProgress();
                    return;
                }
                postDelayed(updateTask, 50);
            }
        }
    }

    // Cuts the selected range of the chosen song into a temp file on a worker thread
    public boolean onSave() {
        try {
            SilentProgressListener progressListener = new SilentProgressListener(SongSelectFragment.this);
            // filePath comes from the last row tap.
            sourcePath = filePath;

            sourceFile = new File(sourcePath);
            try {
                // On IOException, soundFile is null, so no earlier song's decode is cut.
                soundFile = SoundFile.create(sourceFile.getAbsolutePath(), progressListener);
            } catch (IOException e) {
                e.printStackTrace();
                soundFile = null;
            }

            // The waveform receives the decoded file before its millisecondsToFrames is used
            // below.
            if (soundFile != null) {
                waveform.setSoundFile(soundFile);
            }

            // The extension includes the dot, taken from the last '.' onward, so /x/song.mp3 gives
            // .mp3. A path with no dot makes substring throw, and the catch below turns that into
            // the error toast.
            extension = sourcePath.substring(sourcePath.lastIndexOf('.'), sourcePath.length());
            String recordTitle = "temp";
            String outPath = uniquePath(recordTitle, extension);
            if (outPath == null) {
                showError(new Exception(), R.string.no_unique_filename);
                return true;
            }

            // The length in milliseconds is end minus start. For example, 30000 and 10000 give
            // 20000, which is parsed back into duration below.
            String durationString = "" + (Integer.parseInt(endTime) - Integer.parseInt(startTime));

            // Milliseconds are converted to frames, which the thread receives as its start and end.
            final int startFrame = waveform.millisecondsToFrames(Integer.parseInt(startTime));
            final int endFrame = waveform.millisecondsToFrames(Integer.parseInt(endTime));
            final int duration = Integer.parseInt(durationString);
            SliceSaveThread sliceSaveThread = new SliceSaveThread(this, outPath, startFrame, endFrame, duration);
            // Writing the file is left to the thread, so onSave returns before the slice exists.
            sliceSaveThread.start();
        } catch (NumberFormatException e) {
            e.printStackTrace();
            showError(e, R.string.song_not_saved);
        } catch (Exception e) {
            e.printStackTrace();
            showError(e, R.string.song_not_saved);
        }

        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.renvomex.slideshowmaker.moviemaker.R.layout.fragment_selectaudio, container, false);
        // context and app are set before the loader starts, because onCreateLoader uses context
        // and showError uses app.
        context = getActivity();
        app = MyApplication.instance;
        recyclerView = view.findViewById(R.id.gridview);
        // Loader id 15 reuses an existing loader with that id, and its results arrive in
        // onLoadFinished.
        getLoaderManager().initLoader(15, null, this);
        return view;

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        // Asks for every external audio row with all columns and no filter, sorted by DATE_ADDED,
        // which SQL orders ascending by default.
        return new CursorLoader(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                null,
                null,
                MediaStore.Audio.AudioColumns.DATE_ADDED);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        System.out.println("cursor  :" + data.getCount());
        // A reload (the MediaStore changed) lists the rows anew.
        songs.clear();
        if (data.moveToFirst()) {
            do {
                SongItem songItem = new SongItem();
                // Only the file path from the DATA column is kept for each row.
                songItem.path = data.getString(data.getColumnIndex(MediaStore.Audio.Media.DATA));
                this.songs.add(songItem);
            } while (data.moveToNext());
        }
        // Each load sets a new adapter and layout manager over the same songs list.
        SongAdapter songAdapter = new SongAdapter(songs);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(songAdapter);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * One list row. Its path is used for the name, the duration, playback and the cut.
     */
    public class SongItem {

        public String path;
    }


}
