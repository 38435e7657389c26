/*
 * Backs a RecyclerView of category songs. Tapping a row stores that song's Audio in
 * Category_Song.selectedAudio and calls playOrDownloadSong. If the file is already under
 * AppInfo.appDirPath, that method plays it and asks at once whether to use it. If not,
 * DownloadAudio fetches it and then posts a what = 1 message to handler, whose callback plays the
 * new file, builds an Audio with its duration and calls showUseSongDialog. Both routes keep the
 * chosen song in the static mSongArray and share the static mediaPlayer, and accepting a song
 * either starts VideoActivity in edit mode or sends the Audio to a Category_Song handler.
 */
package com.renvomex.slideshowmaker.moviemaker.adp;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.renvomex.slideshowmaker.moviemaker.AppInfo;
import com.renvomex.slideshowmaker.moviemaker.FirstActivity;
import com.renvomex.slideshowmaker.moviemaker.R;
import com.renvomex.slideshowmaker.moviemaker.VideoActivity;
import com.renvomex.slideshowmaker.moviemaker.act.Song_Act;
import com.renvomex.slideshowmaker.moviemaker.app_fragment.Category_Song;
import com.renvomex.slideshowmaker.moviemaker.app_ie.Action;
import com.renvomex.slideshowmaker.moviemaker.app_ie.OnToolBoxListener;
import com.dorrilia.model.Audio;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import zensaria.util.UtilLib;

/**
 * Lists category songs. Tapping a row plays the local copy if one exists under AppInfo.appDirPath,
 * or downloads it there first. It then asks "Use This song?" and either opens VideoActivity (edit
 * mode) or hands the Audio back through the Category_Song handlers.
 */
public class CategorySongAdp extends RecyclerView.Adapter implements OnToolBoxListener {

    /**
     * Shared by DownloadAudio and the broadcast callback in the constructor; the callback sets it
     * back to null once it has dismissed it.
     */
    public static ProgressDialog progressDialog;
    /**
     * Holds at most one Audio: each duration check clears the list before it adds a song, and the
     * dialogs read only index 0.
     */
    public static ArrayList<Audio> mSongArray = new ArrayList<>();

    public ArrayList<String> imagePaths;

    public OnToolBoxListener mListener;
    public ArrayList<Audio> songs;
    /**
     * Static, so one player is shared by every adapter instance; the current song is stopped
     * before another one is played or downloaded.
     */
    public static MediaPlayer mediaPlayer = new MediaPlayer();

    public static boolean isSongPassedFromParent = false;

    public Context context;
    /**
     * Name of the last tapped song. The handler builds the local path from AppInfo.appDirPath plus
     * this name, so it must be set before a what = 1 message arrives.
     */
    public String filename;
    public String title;

    public static boolean downloadComplete;
    /**
     * Compared with the id in each completion broadcast, so only the matching download leads to
     * playback.
     */
    public static long mDownloadId;
    public String localSongPath;

    public Audio mCurrentAudio;

    /**
     * The receiver built here acts only on a broadcast whose download id equals mDownloadId. It
     * then dismisses the shared dialog, sets downloadComplete and posts the same what = 1 message
     * that DownloadAudio posts.
     */
    public CategorySongAdp(Context context, ArrayList<Audio> songs, ArrayList<String> imagePaths) {
        super();
        new BroadcastReceiver() {
            public void onReceive(Context ctxt, Intent intent) {
                String receivedIdText = "kkkkkk,,,,,,11,,,downloadID,,,," + mDownloadId;
                // -1 is returned when the intent carries no id, so such an intent matches only if
                // mDownloadId is also -1.
                long appdownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (mDownloadId == appdownloadId) {
                    String matchedIdText = "kkkkkk,,,,,,,,,downloadID,,,," + mDownloadId;
                    Toast.makeText(ctxt, "Download Completed", Toast.LENGTH_SHORT).show();
                    try {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            // Set to null so that a later check does not try to dismiss a dialog
                            // that is already gone.
                            progressDialog = null;
                        }
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    downloadComplete = true;
                    Message m = new Message();
                    m.what = 1;
                    handler.sendMessage(m);
                }
            }
        };
        this.context = context;
        this.songs = songs;
        this.imagePaths = imagePaths;
    }

    /**
     * onBindViewHolder makes the adapter its own listener, so the ADD_AUDIO call from
     * passAudioToParent ends here with no effect.
     */
    @Override
    public void onActionSelected(Action action, Object obj) {

    }

    /**
     * Keeps the song name label and the clickable row layout found in the inflated
     * category_song_item_list view.
     */
    public class Holder extends RecyclerView.ViewHolder {

        public TextView nameText;
        public LinearLayout selectedSongLayout;

        public Holder(View itemView) {
            super(itemView);
            this.nameText = itemView.findViewById(R.id.songname1);
            this.selectedSongLayout = itemView.findViewById(R.id.selectedsong);

        }
    }

    @Override
    public int getItemCount() {

        return this.songs.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View v = LayoutInflater.from(context).inflate(R.layout.category_song_item_list, viewGroup, false);
        Holder holder = new Holder(v);

        return holder;
    }

    /**
     * Shows a non-cancelable dialog, copies the URL's bytes to the local path named after the
     * selected audio, and then posts the same what = 1 signal as a finished download, or shows
     * a toast if the copy failed.
     */
    public class DownloadAudio extends AsyncTask<String, String, String> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Downloading file..");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public String doInBackground(String... urls) {

            int count;

            // The file is named after Category_Song.selectedAudio rather than the URL, because
            // playOrDownloadSong and the handler look the local copy up by that name.
            String path = getLocalFilePath(Category_Song.selectedAudio.name);

            try {
                URL url = new URL(urls[0]);
                // This connection is used only for its content length; the bytes themselves are
                // read through a second stream from url.openStream().
                URLConnection connection = url.openConnection();
                connection.connect();

                String contentLengthStr = "Lenght of file: " + connection.getContentLength();
                // download the file; both streams are closed on success and on failure
                try (InputStream input = new BufferedInputStream(url.openStream(), 8192);
                     OutputStream output = new FileOutputStream(path)) {

                    byte data[] = new byte[1024];

                    // read returns -1 at the end of the stream, and the last chunk can be shorter
                    // than 1024 bytes, so write is given count rather than the buffer length.
                    while ((count = input.read(data)) != -1) {
                        output.write(data, 0, count);
                    }

                    output.flush();
                }
            } catch (Exception e) {
                // A partial file would later pass for a downloaded song, so it is removed.
                new File(path).delete();
                return null;
            }
            // Null when the copy failed, so onPostExecute posts the play signal only for a
            // complete file.
            return path;
        }

        @Override
        public void onProgressUpdate(String... progress) {
            String value = progress[0];
            // Expects progress[0] to be a whole number as text; Integer.parseInt throws on
            // anything else.
            progressDialog.setProgress(Integer.parseInt(progress[0]));

        }

        @Override
        public void onPostExecute(String path) {
            // Runs on the main thread, so the dialog and the handler message can be handled here.
            // A null path means the copy threw and its partial file was removed.
            progressDialog.dismiss();
            if (path == null) {
                Toast.makeText(context, "Download failed", Toast.LENGTH_SHORT).show();
                return;
            }

            // Sends the same message as the broadcast callback, so both ways of finishing a
            // download go through the single handler callback.
            downloadComplete = true;
            Message m = new Message();
            m.what = 1;
            handler.sendMessage(m);

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Holder songHolder = (Holder) holder;
        // The adapter listens to itself, so passAudioToParent reaches onActionSelected on this
        // object.
        mListener = this;
        songHolder.nameText.setText(songs.get(position).name);
        String sizeText = "kkkkk........songname.size()........" + songs.size();

        songHolder.selectedSongLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String p = songs.get(position).name;
                // Stored statically because DownloadAudio and playOrDownloadSong read the
                // selection from Category_Song.selectedAudio, not from a parameter.
                Category_Song.selectedAudio = songs.get(position);
                filename = Category_Song.selectedAudio.name;

                String filenameText = "kkkkkkkkkkk.........mFilename..........." + filename;
                playOrDownloadSong();

                String positionText = "kkkkk....iiiii......obj...." + position;
            }
        });
        // Rebuilt on every bind and replaces the handler made when the field was initialised; each
        // callback reads only adapter fields, so the latest one handles what = 1 the same way.
        handler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 1) {
                    msg.what = 0;

                    // Joins AppInfo.appDirPath and filename with no separator, the same way
                    // playOrDownloadSong builds localSongPath.
                    Uri songUri = Uri.parse(AppInfo.appDirPath + filename);

                    String pathText = "kkkkk....iiiii......obj.name1name1..." + songUri;

                    // The old player is stopped and released before MediaPlayer.create replaces
                    // it, so only the new song is heard.
                    if (mediaPlayer != null) {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                    }
                    mediaPlayer = MediaPlayer.create(context, songUri);
                    mediaPlayer.start();
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(context, songUri);

                    // The duration comes back as a string of milliseconds; Integer.parseInt below
                    // throws if it is null.
                    String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    try {
                        retriever.release();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    int durationMs = Integer.parseInt(duration);
                    mSongArray.clear();
                    Audio song = new Audio(filename, AppInfo.appDirPath + filename, "" + UtilLib.formatDuration(durationMs), "", "", "");
                    // Seconds are truncated: 4999 ms gives 4 and is rejected, while 5000 ms gives
                    // 5 and passes.
                    int time = durationMs / 1000;
                    // Only songs of at least 5 seconds whose names do not end in .wav reach the
                    // dialog. Any other file keeps playing, but no dialog is offered.
                    if (time >= 5) {
                        if (!filename.endsWith(".wav")) {
                            song.durationSec = time;
                            mSongArray.add(song);
                            showUseSongDialog();
                            String durationText = "kkkkk....wAStatus.getDuration.....obj...." + song.duration;
                            String nameText = "kkkkk...downloadsongarray.get(0).getName().....obj...." + mSongArray.get(0).name;
                            String songPathText = "kkkkk....wAStatus.getDuration.....obj...." + mSongArray.get(0).pathFile;
                            String durationAgainText = "kkkkk....wAStatus.getDuration.....obj...." + song.duration;
                        }
                    }
                }
                // Returning false also lets the Handler run its own handleMessage, which does
                // nothing for a plain Handler.
                return false;
            }
        });
    }

    /**
     * A handler with no callback: a what = 1 message sent before any row has been bound is
     * dropped, and onBindViewHolder replaces this handler.
     */
    public Handler handler = new Handler();

    /**
     * On Yes in edit mode, it opens VideoActivity with the audio and the image list, clears the
     * edit flag and finishes Song_Act. Otherwise it signals Category_Song.finishHandler.
     */
    public void showUseSongDialog() {
        String editText = "kkkk,.,,,,,,333333333333,,,,,,,,," + FirstActivity.isEditAudio;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title).setMessage("Use This song?").setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String currentAudioText = "kkkk,.,,,,,,mCurrentAudio,,,,,,,,," + mCurrentAudio;
                // Playback stops before the song is handed on, but the player is not released
                // here.
                mediaPlayer.stop();
                // Index 0 is the single song the handler added just before it showed this dialog.
                mCurrentAudio = mSongArray.get(0);
                if ((FirstActivity.isEditAudio)) {
                    if (mCurrentAudio != null) {

                        Intent intent = new Intent(context, VideoActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("KEY_AUDIO_RESULT", mCurrentAudio);
                        intent.putExtras(bundle);
                        intent.putStringArrayListExtra("LIST_IMG_PICK", imagePaths);

                        String pathText = "kkkkk....mCurrentAudio.getPathFile()............" + mCurrentAudio.pathFile;
                        String audioText = "kkkkk....mCurrentAudio.........." + mCurrentAudio;
                        String editStateText = "kkkk,.,,,,,,333333333333,,,,,,,,," + FirstActivity.isEditAudio;

                        // The listener is called before the activity starts, and
                        // isSongPassedFromParent then records the hand-off.
                        passAudioToParent(CategorySongAdp.this, mCurrentAudio);
                        isSongPassedFromParent = true;
                        context.startActivity(intent);

                        // Reset so that the next selection takes the non-edit branch.
                        // Song_Act.currentActivity must refer to a live activity for finish to
                        // work.
                        FirstActivity.isEditAudio = false;
                        Song_Act.currentActivity.finish();

                        dialog.dismiss();
                    }
                } else {
                    Message m = new Message();
                    m.what = 1;
                    Category_Song.finishHandler.sendMessage(m);
                    m.obj = mSongArray.get(0);

                    dialog.dismiss();
                }
            }
        }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        })
                .setNegativeButton(android.R.string.no, null).setIcon(android.R.drawable.ic_dialog_alert).show();

    }

    /**
     * Checks whether a file named after Category_Song.selectedAudio exists in AppInfo.appDirPath.
     * If it does not, playback stops and pathFile is downloaded, and the handler does the rest. If
     * it does, the local file plays at once and its own "Use This song?" dialog appears, which
     * runs the duration check only after Yes.
     */
    public final void playOrDownloadSong() {
        // For category songs pathFile holds the remote URL; the local copy is found by name
        // instead.
        String url = Category_Song.selectedAudio.pathFile;
        String urlText = ".....................url........file :: " + url;

        File appDir = new File(AppInfo.appDirPath);

        File file = new File(appDir, "" + Category_Song.selectedAudio.name);
        String existsText = "..............................file :: " + file.exists();
        if (!file.exists()) {
            // Only stopped here: once the download finishes, the handler releases this player
            // before it creates the next one.
            mediaPlayer.stop();

            new DownloadAudio().execute(url);
        } else {

            String downloadedText = ".....................already download.........file :: " + file.exists();

            localSongPath = AppInfo.appDirPath + Category_Song.selectedAudio.name;
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = MediaPlayer.create(context, Uri.parse(localSongPath));
            mediaPlayer.start();
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(Category_Song.selectedAudio.name).setMessage("Use This song?").setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // In edit mode the song goes straight to VideoActivity after the duration
                    // check, with no second dialog.
                    if ((FirstActivity.isEditAudio)) {
                        String storagePathText = ".....................storagesongpath download.........file :: " + localSongPath;
                        String storagePathAgainText = ".....................storagesongpath download.........file :: " + localSongPath;

                        Uri songUri = Uri.parse(AppInfo.appDirPath + Category_Song.selectedAudio.name);
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        retriever.setDataSource(context, songUri);

                        String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        try {
                            retriever.release();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        int durationMs = Integer.parseInt(duration);
                        mSongArray.clear();
                        Audio song = new Audio(Category_Song.selectedAudio.name, localSongPath, "" + UtilLib.formatDuration(durationMs), "", "", "");
                        int time = durationMs / 1000;
                        if (time >= 5) {
                            if (!Category_Song.selectedAudio.name.endsWith(".wav")) {
                                song.durationSec = time;
                                mSongArray.add(song);

                            }

                        }
                        // Empty for a song under 5 seconds or a .wav file, which is not used.
                        mCurrentAudio = mSongArray.isEmpty() ? null : mSongArray.get(0);
                        // Null means the song was shorter than 5 seconds or was a .wav file, so
                        // the dialog just closes and the song keeps playing.
                        if (mCurrentAudio != null) {

                            Intent intent = new Intent(context, VideoActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("KEY_AUDIO_RESULT", mCurrentAudio);
                            intent.putExtras(bundle);
                            intent.putStringArrayListExtra("LIST_IMG_PICK", imagePaths);

                            String pathText = "kkkkk....mCurrentAudio.getPathFile()............" + mCurrentAudio.pathFile;
                            String audioText = "kkkkk....mCurrentAudio.........." + mCurrentAudio;
                            String editStateText = "kkkk,.,,,,,,333333333333,,,,,,,,," + FirstActivity.isEditAudio;

                            passAudioToParent(CategorySongAdp.this, mCurrentAudio);
                            isSongPassedFromParent = true;
                            context.startActivity(intent);

                            FirstActivity.isEditAudio = false;
                            // Stopped here because this route has no earlier stop, unlike
                            // showUseSongDialog.
                            mediaPlayer.stop();
                            Song_Act.currentActivity.finish();


                        }


                    } else {
                        // Uses the filename field, which the row click set to the same name as
                        // Category_Song.selectedAudio.name.
                        localSongPath = AppInfo.appDirPath + filename;
                        Uri songUri = Uri.parse(AppInfo.appDirPath + filename);
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        retriever.setDataSource(context, songUri);

                        String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        try {
                            retriever.release();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        int durationMs = Integer.parseInt(duration);
                        mSongArray.clear();
                        Audio song = new Audio(filename, localSongPath, "" + UtilLib.formatDuration(durationMs), "", "", "");
                        int time = durationMs / 1000;
                        if (time >= 5) {
                            if (!filename.endsWith(".wav")) {
                                song.durationSec = time;
                                mSongArray.add(song);
                            }
                        }
                        // Empty for a song under 5 seconds or a .wav file, which is not used.
                        if (mSongArray.isEmpty()) {
                            return;
                        }
                        String songText = "kkkk,.,,,,,,11111111111,,,handler1,,,,,," + mSongArray.get(0);
                        String songNameText = "kkkk,.,,,,,,11111111111,,,handler1,,,,,," + mSongArray.get(0).name;
                        Message m = new Message();
                        m.what = 1;
                        m.obj = mSongArray.get(0);
                        // The chosen Audio travels in m.obj to Category_Song.selectHandler.
                        Category_Song.selectHandler.sendMessage(m);
                    }
                }
            }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

                // No only closes the dialog, and the song keeps playing.
                @Override
                public void onClick(DialogInterface dialog, int which) {


                }
            })
                    .show();
        }
    }

    /**
     * Forwards the Audio as Action.ADD_AUDIO to the adapter's mListener. The call is skipped while
     * mListener is still null, which is the case before any row has been bound.
     */
    public static void passAudioToParent(CategorySongAdp adapter, Audio audio) {
        if (adapter.mListener != null) {
            String passText = "kkkkk....passToParentActivity.........." + adapter.mCurrentAudio;
            adapter.mListener.onActionSelected(Action.ADD_AUDIO, audio);
            String audioText = "kkkkkk.........audio........." + audio;

        }

    }

    /**
     * Creates AppInfo.appDirPath if it is missing and returns the absolute path of fileName inside
     * it; mkdirs does not throw when the directory already exists.
     */
    public final String getLocalFilePath(String fileName) {
        File appDir = new File(AppInfo.appDirPath);
        appDir.mkdirs();

        File file = new File(appDir, "" + fileName);
        if (file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        String absolutePathText = "file2.getAbsolutePath() : " + file.getAbsolutePath();
        return file.getAbsolutePath();
    }
}
