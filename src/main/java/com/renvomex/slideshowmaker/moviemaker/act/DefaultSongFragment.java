/*
 * Lists the .mp3 files found in a "MakeVideoFromPhoto" folder on external storage and lets the
 * user preview and pick one. onViewCreated reads the picked images from the host intent, starts a
 * background scan that builds Audio entries newest first, and sets the static playHandler.
 * onPostExecute then hands the same audioFiles list to DefaultSongAdapter. Adapter taps reach
 * playHandler with a row position; it previews the file and asks for confirmation. Yes returns the
 * Audio as the activity result under "KEY_AUDIO_RESULT" and finishes Song_Act and the host.
 */
package com.renvomex.slideshowmaker.moviemaker.act;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvomex.slideshowmaker.moviemaker.FirstActivity;
import com.renvomex.slideshowmaker.moviemaker.R;
import com.renvomex.slideshowmaker.moviemaker.app_ie.Action;
import com.renvomex.slideshowmaker.moviemaker.app_ie.OnToolBoxListener;
import com.dorrilia.model.Audio;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import zensaria.util.UtilLib;

import org.apache.commons.io.comparator.LastModifiedFileComparator;

public class DefaultSongFragment extends Fragment implements OnToolBoxListener {

	public ArrayList<String> imagePaths;
	public ArrayList<String> imagePathsCopy;
	public DefaultSongAdapter songAdapter;
	public OnToolBoxListener toolBoxListener;
	/**
	 * Static and separate from DefaultSongAdapter.previewPlayer; null after onDestroy, which is
	 * why each use checks it.
	 */
	public static MediaPlayer previewPlayer = new MediaPlayer();
	/**
	 * Assigned in onViewCreated on the main thread, so messages run there; a newer fragment's view
	 * replaces the earlier handler.
	 */
	public static Handler playHandler;
	public static boolean songChosen = false;

	/**
	 * Stores pos in the arguments; no code in this class reads it back.
	 */
	public static Fragment newInstance(int pos) {
		Bundle args = new Bundle();
		args.putInt("pos", pos);
		DefaultSongFragment defaultSongFragment = new DefaultSongFragment();
		defaultSongFragment.setArguments(args);
		return defaultSongFragment;
	}

	public ArrayList<String> sampleSongNames;
	public LinearLayout applyAudioLayout;
	public Audio selectedAudio;
	/**
	 * Never assigned here, so it is null when passed to onActionSelected.
	 */
	public Object[] selections;
	public RecyclerView songList;
	public String mediaFolder = "";
	public ArrayList<Audio> audioFiles;
	/**
	 * Ends with a slash, while mediaFolder does not; the scan builds its path from mediaFolder
	 * plus a separator.
	 */
	public String mediaPath; // to store the path to the folder with the media

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadSampleSongs();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frag_default_song, container, false);
	}

	@Override
	public void onDestroy() {
		// Stop is only called while playing; release frees the player in either case before the
		// field is cleared.
		if (previewPlayer != null) {
			if (previewPlayer.isPlaying())
				previewPlayer.stop();
			previewPlayer.release();

			previewPlayer = null;
		}
		super.onDestroy();
	}

	@Override
	public void onDetach() {

		super.onDetach();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Replaces the list built in onCreate rather than adding to it, so the four names are not
		// duplicated.
		loadSampleSongs();
		StringBuilder mediaPathBuilder = new StringBuilder();
		mediaPathBuilder.append(Environment.getExternalStorageDirectory()
				.toString()).append("/").append("MakeVideoFromPhoto")
				.append("/");
		mediaPath = mediaPathBuilder.toString();


		mediaFolder = Environment.getExternalStorageDirectory().toString() + "/"
				+ "MakeVideoFromPhoto";

		imagePaths=getActivity().getIntent().getStringArrayListExtra("LIST_IMG_PICK");
		// Both fields refer to the same list; this assignment does not copy it.
		imagePathsCopy=imagePaths;

		this.toolBoxListener =this;

		applyAudioLayout = view.findViewById(R.id.linear_apply_audio);
		songList = view.findViewById(R.id.lv_default_song);
		this.toolBoxListener.onActionSelected(Action.ADD_AUDIO, selections);
		// Sets the result with selectedAudio, which stays null until a song is tapped, and does
		// not finish the activity.
		applyAudioLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("KEY_AUDIO_RESULT", selectedAudio);
				intent.putExtras(bundle);
				getActivity().setResult(Activity.RESULT_OK, intent);
			}
		});
		// Started after songList is found, because onPostExecute attaches the adapter to it.
		new GetStatusesAsyncTask().execute();

		playHandler =  new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				// Only what 1 is acted on; returning false lets the Handler's own handleMessage
				// run as well.
				if(msg.what==1) {
					msg.what=0;
					// The position indexes audioFiles, the same list the adapter was built from,
					// so rows and entries match.
					int position = (Integer) msg.obj;
					if (previewPlayer != null) {
						previewPlayer.stop();
						previewPlayer.release();
					}
					// Null when the file cannot be played; the dialog is still offered.
					previewPlayer = MediaPlayer.create(getActivity(), Uri.parse(audioFiles.get(position).pathFile));
					if (previewPlayer != null)
						previewPlayer.start();
					selectedAudio = audioFiles.get(position);
					AlertDialog.Builder helpBuilder = new AlertDialog.Builder(getActivity());
					helpBuilder.setTitle(audioFiles.get(position).name);
					helpBuilder.setMessage("Use This song?");
					helpBuilder.setPositiveButton(android.R.string.yes,
							new DialogInterface.OnClickListener() {
								// Yes stops the preview, returns the song as RESULT_OK and
								// finishes Song_Act; the host activity is finished afterwards even
								// when selectedAudio is null.
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (previewPlayer != null)
										previewPlayer.stop();
									String video = "mCurrentAudio.." + selectedAudio;
									if (selectedAudio != null) {
										Intent intent = new Intent();
										Bundle bundle = new Bundle();
										bundle.putSerializable("KEY_AUDIO_RESULT", selectedAudio);
										intent.putExtras(bundle);

										String vid = "kkkkk....mCurrentAudio.getPathFile()............" + selectedAudio.pathFile;
										vid = "kkkkk....mCurrentAudio.........." + selectedAudio;
										vid = "kkkk,.,,,,,,333333333333,,,,,,,,," + FirstActivity.fromMenu;
										Audio audio;

										audio = selectedAudio;

										if (toolBoxListener != null) {
											vid = "kkkkk....passToParentActivity.........." + selectedAudio;
											toolBoxListener.onActionSelected(Action.ADD_AUDIO, audio);
											vid = "kkkkkk........." + "audio........." + audio;
										}
										songChosen = true;
										getActivity().setResult(Activity.RESULT_OK, intent);
										Song_Act.currentActivity.finish();


									}
									getActivity().finish();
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
					// null, so No only closes the dialog while the preview keeps playing.
					helpBuilder.setIcon(android.R.drawable.ic_dialog_alert);
					// Show Help Dialog
					helpBuilder.show();
				}
				return false;
			}
		});
	}


	public class GetStatusesAsyncTask extends AsyncTask<Void, Void, ArrayList<Audio>> {

		@Override
		protected ArrayList<Audio> doInBackground(Void... params) {
			// mediaFolder is set in onViewCreated before the task starts, so the path is ready
			// here.
			String path = mediaFolder+File.separator ;

			File directory = new File(path);

			// Filled on the background thread and read again in onPostExecute on the main thread.
			audioFiles = new ArrayList<Audio>();
			// listFiles gives null when the folder is missing or unreadable, which leaves the list
			// empty.
			File[] files = directory.listFiles();

			String pp =  directory.toString();

			if(files != null) {
				// Sorted before filtering, so the list follows the order of
				// LastModifiedFileComparator.LASTMODIFIED_REVERSE.
				Arrays.sort(files, LastModifiedFileComparator.LASTMODIFIED_REVERSE);

				for (File file : files) {
					if (!file.isDirectory()) {

						String fileName = file.getName();
						String video = "fileNames..." + fileName;
						// The match is case-sensitive, so a file named song.MP3 is skipped.
						if (fileName.endsWith(".mp3")) {

							Uri uri = Uri.parse(file.getAbsolutePath());
							String durationStr;
							int millSecond;
							try {
								MediaMetadataRetriever retriever = new MediaMetadataRetriever();
								retriever.setDataSource(getContext(), uri);
								durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
								retriever.release();
								// When the duration metadata is missing, parseInt throws and the
								// catch below skips the file.
								millSecond = Integer.parseInt(durationStr);
							} catch (Exception e) {
								// A damaged or unreadable file is left out of the list.
								continue;
							}

							// Built from the name, full path and formatted duration, with two
							// empty strings as the last arguments.
							Audio audio = new Audio(file.getName(), file.getAbsolutePath(),
									UtilLib.formatDuration((long) millSecond)+"", "", "");

							// Integer division drops the remainder: 4999 ms gives 4 and is left
							// out, while 5000 ms gives 5 and is kept.
							int seconds = millSecond / 1000;
							if (seconds >= 5 && !file.getName().endsWith(".wav")) {
								audio.durationSec = seconds;
								audioFiles.add(audio);
							}

							String vid = "fileNames.....durationStr.................." + durationStr;
							vid = "fileNames.....mVideoFiles.................." + audioFiles.size();
						}
					}
				}
			}
			return audioFiles;
		}

		@Override
		protected void onPostExecute(ArrayList<Audio> audioList) {
			super.onPostExecute(audioList);


			GridLayoutManager gridLayoutManager = null;
			// A one-column grid lays the songs out as a single vertical list.
			gridLayoutManager = new GridLayoutManager(getActivity(), 1);
			String vid = "mVideoFiles " + audioFiles.size();

			// Receives imagePathsCopy so playAudio can pass the images on to VideoActivity.
			songAdapter = new DefaultSongAdapter(getContext(), audioFiles,imagePathsCopy);
			songList.setLayoutManager(gridLayoutManager);
			songList.setItemAnimator(new DefaultItemAnimator());
			songList.setAdapter(songAdapter);
		}
	}


	/**
	 * Fills the list of sample song names
	 */
	public final void loadSampleSongs() {
		sampleSongNames = new ArrayList<String>();
		sampleSongNames.add("music1");
		sampleSongNames.add("music2");
		sampleSongNames.add("music3");
		sampleSongNames.add("music4");
	}




	/**
	 * Empty, and this fragment is its own listener, so the ADD_AUDIO calls made above have no
	 * effect.
	 */
	@Override
	public void onActionSelected(Action action, Object object) {

	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}
}
