/*
 * Builds its list synchronously in onCreateView, newest first by date added. Each row becomes an
 * Audio with formatted duration text, whole seconds and empty category fields. Both static
 * handlers are rebuilt around one callback on each onCreateView. A message with what 1 and an
 * Audio in obj makes that Audio the OK result and finishes the host activity.
 */
package com.renvomex.slideshowmaker.moviemaker.act;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.dorrilia.adapter.ListAudioAdp;
import com.dorrilia.model.Audio;
import com.dorrilia.myinterface.OnAudioClickListener;
import com.renvomex.slideshowmaker.moviemaker.R;

import java.util.ArrayList;

import zensaria.util.UtilLib;

/**
 * The songs on the device, read from MediaStore and listed through ListAudioAdp. The adapter hands
 * the chosen Audio (what = 1) to firstHandler or secondHandler, which return it as the result.
 */
public class TabFrg extends Fragment implements OnAudioClickListener {

    /**
     * Shared by all instances; whichever TabFrg ran onCreateView last owns both, and their
     * callback uses that fragment's activity.
     */
    public static Handler firstHandler, secondHandler;
    public ArrayList<Audio> audios;

    public static TabFrg newInstance(int pos) {
        Bundle args = new Bundle();
        // The tab position goes into the arguments under "pos", so it survives fragment
        // re-creation.
        args.putInt("pos", pos);
        TabFrg tabFrg = new TabFrg();
        tabFrg.setArguments(args);
        return tabFrg;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_tab_song, container, false);
        Handler.Callback resultCallback = new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 1) {
                    Intent data = new Intent();
                    data.putExtra("KEY_AUDIO_RESULT", (Audio) msg.obj);
                    getActivity().setResult(Activity.RESULT_OK, data);
                    getActivity().finish();
                }
                // Returning false lets the Handler fall through to its own handleMessage, which
                // does nothing for a plain Handler.
                return false;
            }
        };
        firstHandler = new Handler(resultCallback);
        secondHandler = new Handler(resultCallback);

        audios = new ArrayList<>();
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION},
                null, null, MediaStore.Audio.Media.DATE_ADDED + " DESC");
        // A null cursor leaves the list empty instead of failing.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Column 2 is DURATION in milliseconds; for example, 215400 ms gives durationSec
                // 215, the remainder dropped.
                long ms = cursor.getLong(2);
                Audio audio = new Audio(cursor.getString(0), cursor.getString(1), UtilLib.formatDuration(ms), "", "");
                audio.durationSec = (int) (ms / 1000);
                audios.add(audio);
            }
            cursor.close();
        }
        ((ListView) view.findViewById(R.id.list_audio)).setAdapter(new ListAudioAdp(getActivity(), this, audios));
        return view;
    }
}
