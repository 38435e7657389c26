/*
 * Lists audio tracks by name. Tapping a row stops any preview player in DefaultSongFragment and
 * the earlier shared player, plays the tapped track and opens a dialog asking whether to use it.
 * On confirm, a Message with what 1 and the Audio as obj goes to TabFrg.firstHandler if
 * FirstActivity.useFirstHandler is set, which then clears that flag, and otherwise to
 * TabFrg.secondHandler; playback then stops. The player is static, so every instance of the
 * adapter shares one playback.
 */
package com.dorrilia.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.renvomex.slideshowmaker.moviemaker.FirstActivity;
import com.renvomex.slideshowmaker.moviemaker.R;
import com.renvomex.slideshowmaker.moviemaker.act.DefaultSongFragment;
import com.renvomex.slideshowmaker.moviemaker.act.TabFrg;
import com.dorrilia.model.Audio;
import com.dorrilia.myinterface.OnAudioClickListener;

import java.util.List;

public class ListAudioAdp extends BaseAdapter {

    public Context context;
    public LayoutInflater inflater;
    public List<Audio> audios;

    /**
     * Static and shared by every adapter; each tap stops and releases the current instance before
     * replacing it with a new one.
     */
    public static MediaPlayer player = new MediaPlayer();
    public int selectedPosition = -1;


    /**
     * Clears the selected flag on the chosen audio and refreshes the list, then resets the index;
     * with nothing selected (-1) it does nothing.
     */
    public void clearSelection() {
        if (selectedPosition != -1) {
            audios.get(selectedPosition)
                    .setSelected(false);
            notifyDataSetChanged();
            selectedPosition = -1;
        }
    }

    /**
     * The activity is kept as the context, because AlertDialog.Builder in getView needs an
     * activity context to show a dialog.
     */
    public ListAudioAdp(Activity activity, OnAudioClickListener musicSelectedInterface, List<Audio> audios) {


        this.context = activity;
        this.inflater = LayoutInflater.from(context);
        this.audios = audios;
    }

    @Override
    public int getCount() {
        return audios.size();
    }

    @Override
    public Object getItem(int position) {
        return audios.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public static class ViewHolder {
        public TextView name;
        public LinearLayout songStorage;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.piclist_item_list_audio_app, parent, false);
            holder = new ViewHolder();
            holder.name = convertView.findViewById(R.id.text_item_audio_name);
            holder.songStorage = convertView.findViewById(R.id.songstorage);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Audio audio = audios.get(position);

        holder.name.setText(audio.name);
        // Only the songStorage area takes taps, not the whole row view.
        holder.songStorage.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // The preview player is stopped, reset, released and set to null so two tracks
                // never play at once, and later checks skip it.
                if (DefaultSongFragment.previewPlayer != null) {
                    DefaultSongFragment.previewPlayer.stop();
                    DefaultSongFragment.previewPlayer.reset();
                    DefaultSongFragment.previewPlayer.release();
                    DefaultSongFragment.previewPlayer = null;
                }
                // player is null only if an earlier MediaPlayer.create returned null; otherwise
                // the old track is stopped and released before reassigning.
                if (player != null) {
                    player.stop();
                    player.release();
                }
                // audio.pathFile must parse to a playable Uri. MediaPlayer.create returns null when it
                // cannot prepare one, and start would then throw NullPointerException.
                player = MediaPlayer.create(context, Uri.parse(audio.pathFile));
                ListAudioAdp.player.start();
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // The title reads the same list entry as audio, so it is the tapped track's name.
                builder.setTitle(audios.get(position)
                        .name);
                builder.setMessage("Use This song?");
                builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                    // The positive button makes a new player from the same path, starts it, sends
                    // the message and then stops it.
                    public void onClick(DialogInterface dialogInterface, int which) {
                        player.stop();
                        player.release();
                        player = MediaPlayer.create(context, Uri.parse(audio.pathFile));
                        player.start();
                        // The flag routes just one confirmation to firstHandler; after it is
                        // cleared, each later confirmation goes to secondHandler until something
                        // sets the flag again.
                        if (FirstActivity.useFirstHandler) {

                            Message message = new Message();
                            message.what = 1;
                            message.obj = audio;
                            TabFrg.firstHandler.sendMessage(message);

                            player.stop();
                            dialogInterface.dismiss();


                            FirstActivity.useFirstHandler = false;
                            return;
                        }
                        else {

                            Message message = new Message();
                            message.what = 1;
                            message.obj = audio;
                            TabFrg.secondHandler.sendMessage(message);


                            player.stop();
                            dialogInterface.dismiss();
                        }
                    }
                });
                builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialogInterface, int which) {
                    }
                });
                // This call replaces the listener set just above, so the No button only dismisses
                // the dialog and playback goes on.
                builder.setNegativeButton(android.R.string.no, null);
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.show();
            }
        });
        return convertView;
    }

}
