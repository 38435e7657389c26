/*
 * Lists the audios from FirstActivity.audioList whose categoryId equals the "param1" argument,
 * using CategorySongAdp in a vertical RecyclerView. It also installs two static Handlers. On a
 * message with what == 1, each stops the adapter's static MediaPlayer. If msg.obj carries an
 * Audio, it stores it as the activity result under "KEY_AUDIO_RESULT" and passes it to
 * passToParentActivity. In every case it then finishes the host activity. The two handlers differ
 * only in that finishHandler also sets audioSelected.
 */
package com.renvomex.slideshowmaker.moviemaker.app_fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvomex.slideshowmaker.moviemaker.R;
import com.renvomex.slideshowmaker.moviemaker.FirstActivity;
import com.renvomex.slideshowmaker.moviemaker.adp.CategorySongAdp;
import com.renvomex.slideshowmaker.moviemaker.app_ie.Action;
import com.renvomex.slideshowmaker.moviemaker.app_ie.OnToolBoxListener;
import com.dorrilia.model.Audio;

import java.util.ArrayList;

public class Category_Song extends Fragment implements OnToolBoxListener {
    public static Audio selectedAudio;
    public String category;

    /**
     * Static, so every instance shares them; each onCreateView replaces both, and messages reach
     * the fragment whose view was created most recently.
     */
    public static Handler finishHandler, selectHandler;
    public OnToolBoxListener toolBoxListener;
    /**
     * Set only by finishHandler, never by selectHandler.
     */
    public static boolean audioSelected;
    public static ArrayList<Audio> downloadedSongs = new ArrayList<>();

    public ArrayList<Audio> categoryAudios = new ArrayList<>();
    public static boolean loaded = false;

    public Audio currentAudio;
    public RecyclerView recyclerView;
    public ArrayList<String> pickedImages;

    public Category_Song() {
        // Required empty public constructor
    }
    
    /**
     * Does nothing when the fragment's listener is null. Otherwise it sends Action.ADD_AUDIO with
     * the audio, and onCreateView sets that listener to the fragment itself.
     */
    public static void passToParentActivity(Category_Song fragment, Audio audio) {
        if (fragment.toolBoxListener != null) {
            String passLog = "kkkkk....passToParentActivity.........." + fragment.currentAudio;
            fragment.toolBoxListener.onActionSelected(Action.ADD_AUDIO, audio);

            String audioLog = "kkkkkk.........audio........." + audio;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments category stays null, so the equals check in onCreateView matches
            // no audio and the list is empty.
            category = getArguments().getString("param1");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_category__song, container, false);
        // The host activity's "LIST_IMG_PICK" extra is handed to the adapter as is, and is null
        // when the extra is absent.
        pickedImages = getActivity().getIntent().getStringArrayListExtra("LIST_IMG_PICK");

        recyclerView = v.findViewById(R.id.recyclerview);

        toolBoxListener = this;

        Handler.Callback finishCallback = new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                // Messages with any other what value are ignored. Matching messages have what
                // reset to 0 on the message object.
                if (msg.what == 1) {
                    msg.what = 0;

                    String sizeLog = "kkkkkkk..........downloadsongarray.size()........" + downloadedSongs.size();

                    if (CategorySongAdp.mediaPlayer != null) {
                        CategorySongAdp.mediaPlayer.stop();
                    }

                    // A null obj skips the result and passToParentActivity, but the activity still
                    // finishes below.
                    Audio audio = (Audio) msg.obj;

                    if (audio != null) {

                        Intent data = new Intent();
                        Bundle args = new Bundle();

                        args.putSerializable("KEY_AUDIO_RESULT", audio);

                        data.putExtras(args);

                        passToParentActivity(Category_Song.this, audio);
                        audioSelected = true;

                        // The result is set before finish() so the caller's onActivityResult
                        // receives the chosen audio.
                        getActivity().setResult(Activity.RESULT_OK, data);
                    }
                    getActivity().finish();


                }
                // Returning false lets the Handler also run its own handleMessage after this
                // callback.
                return false;
            }
        };
        finishHandler = new Handler(finishCallback);

        Handler.Callback selectCallback = new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                if (msg.what == 1) {
                    msg.what = 0;
                    Audio audio = (Audio) msg.obj;

                    if (CategorySongAdp.mediaPlayer != null) {
                        CategorySongAdp.mediaPlayer.stop();
                    }

                    if (audio != null) {
                        Intent data = new Intent();
                        Bundle args = new Bundle();

                        args.putSerializable("KEY_AUDIO_RESULT", audio);

                        data.putExtras(args);
                        passToParentActivity(Category_Song.this, audio);

                        getActivity().setResult(Activity.RESULT_OK, data);
                    }
                    getActivity().finish();
                }
                return false;
            }
        };
        selectHandler = new Handler(selectCallback);

        // Cleared first so a recreated view does not add the same audios twice to this instance's
        // list.
        categoryAudios.clear();
        for (int i = 0; i < FirstActivity.audioList.size(); i++) {
            // Calls equals on each audio's categoryId, which throws if that id is null.
            if(FirstActivity.audioList.get(i).categoryId.equals(category)) {
                categoryAudios.add(FirstActivity.audioList.get(i));
            }
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        CategorySongAdp categorySongAdp = new CategorySongAdp(getContext(), categoryAudios, pickedImages);
        recyclerView.setAdapter(categorySongAdp);

        return v;
    }

    @Override
    public void onActionSelected(Action action, Object data) {
    }
}
