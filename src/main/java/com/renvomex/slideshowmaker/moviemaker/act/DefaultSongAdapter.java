/*
 * Shows one Audio name per row and reacts to taps using static state shared with other screens.
 * Each tap first stops the static preview player. In menu mode the tap ends in playAudio, which
 * opens VideoActivity and finishes Song_Act.currentActivity. Otherwise the work moves to
 * DefaultSongFragment.playHandler, which must already exist. songChosen is a static flag set once
 * a song is picked.
 */
package com.renvomex.slideshowmaker.moviemaker.act;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.renvomex.slideshowmaker.moviemaker.FirstActivity;
import com.renvomex.slideshowmaker.moviemaker.R;
import com.renvomex.slideshowmaker.moviemaker.VideoActivity;
import com.renvomex.slideshowmaker.moviemaker.app_ie.Action;
import com.renvomex.slideshowmaker.moviemaker.app_ie.OnToolBoxListener;
import com.dorrilia.model.Audio;

import java.util.ArrayList;

/**
 * Lists song titles. A tap starts a preview and asks for confirmation here when
 * FirstActivity.fromMenu is set. Otherwise it hands the tap to DefaultSongFragment.playHandler.
 */
public class DefaultSongAdapter extends RecyclerView.Adapter implements OnToolBoxListener {

	public ArrayList<Audio> audios;
	public Audio currentAudio;
	public Context context;
	/**
	 * Static, so one player is shared by every instance; it starts as an idle player and is
	 * replaced on each menu-mode tap.
	 */
	public static MediaPlayer previewPlayer = new MediaPlayer();
	public SparseBooleanArray checkedStates =  new SparseBooleanArray();
	public static boolean songChosen = false;
	public OnToolBoxListener toolBoxListener;
	public ArrayList<String> imagePaths;

	public DefaultSongAdapter(Context context, ArrayList<Audio> audios, ArrayList<String> imagePaths) {
		super();
		this.context = context;
		this.audios = audios;
		checkedStates.put(0, true); // This will make the first one checked
		this.imagePaths=imagePaths;
	}

	@Override
	public int getItemCount() {
		return audios.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

		final Holder myHolder=(Holder)holder;

		// The adapter listens to itself, and its onActionSelected is empty, so the callback in
		// playAudio has no effect.
		this.toolBoxListener =this;
		myHolder.songTitle.setText(audios.get(position).name);
		DefaultSongFragment defaultSongFragment=new DefaultSongFragment();
		myHolder.songTitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(previewPlayer != null)
				{
					// Stopping before either branch means any preview that is playing ends on
					// every tap.
					previewPlayer.stop();
					if(FirstActivity.fromMenu){
						// The old player is released before MediaPlayer.create builds a new one
						// for the tapped file.
						previewPlayer.release();
						previewPlayer = MediaPlayer.create(context, Uri.parse(audios.get(position).pathFile));
						previewPlayer.start();

						AlertDialog.Builder helpBuilder = new AlertDialog.Builder(context);
						helpBuilder.setTitle(audios.get(position).name);
						helpBuilder.setMessage("Use This song?");
						helpBuilder.setPositiveButton(android.R.string.yes,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										previewPlayer.stop();
										playAudio(position);
										songChosen = true;
										dialog.dismiss();
										// Cleared so later taps in this adapter take the fragment
										// branch instead of this dialog.
										FirstActivity.fromMenu=false;
										// Song_Act.currentActivity must point to the running Song_Act.
										Song_Act.currentActivity.finish();

									}
								});

						// "No" Button
						helpBuilder.setNegativeButton(android.R.string.no,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {

									}
								});

						// "No" Button
						helpBuilder.setNegativeButton(android.R.string.no,null );
						// The second setNegativeButton just above replaces the first listener with
						// null, so No only dismisses the dialog and the preview keeps playing
						// until the next tap stops it.
						helpBuilder.setIcon(android.R.drawable.ic_dialog_alert);
						// Show Help Dialog
						helpBuilder.show();
					}
					else{

						Message msg=new Message();

						msg.what=1;
						// DefaultSongFragment's handler acts only on what 1 and reads the row
						// position from obj as an Integer.
						DefaultSongFragment.playHandler.sendMessage(msg);
						msg.obj = position;
					}

				}

			}
		});

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * index must be within audios. Opens VideoActivity with the audio under "KEY_AUDIO_RESULT"
	 * and the image paths under "LIST_IMG_PICK", sets songChosen, then finishes Song_Act.
	 */
	public final void playAudio(int index){


		// Throws for an index outside audios; a null entry is skipped with no activity started.
		currentAudio=audios.get(index);
		if (currentAudio != null)
		{
			Intent intent = new Intent(context, VideoActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("KEY_AUDIO_RESULT", currentAudio);
			intent.putExtras(bundle);
			// The image paths are passed on exactly as given to the constructor, null included.
			intent.putStringArrayListExtra("LIST_IMG_PICK",imagePaths);
			Audio audio;

			audio = currentAudio;

			if (toolBoxListener != null) {
				toolBoxListener.onActionSelected(Action.ADD_AUDIO, audio);
			}
			songChosen=true;
			context.startActivity(intent);
			// Song_Act.currentActivity must be set, or this line throws.
			Song_Act.currentActivity.finish();



		}

	}

	@Override
	public void onActionSelected(Action action, Object object) {

	}


	public class Holder extends RecyclerView.ViewHolder{
		public TextView songTitle ;
		public Holder(View itemView) {
			super(itemView);
			songTitle =(TextView) itemView.findViewById(R.id.songdefault);


		}

	}


	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		// viewType is ignored; every row uses the same layout.
		return new Holder(LayoutInflater.from(context).inflate(R.layout.row_default_song_app, viewGroup, false));
	}


}
