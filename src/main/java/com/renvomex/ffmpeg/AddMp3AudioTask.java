package com.renvomex.ffmpeg;

import android.content.Context;

import java.util.List;

/**
 * Puts the audio, looped to the video's length, as the sound of a video that has none, copying the
 * mp3 stream into the mp4; writes the output and the progress file.
 */
public class AddMp3AudioTask extends AudioTask {
    public AddMp3AudioTask(AddExternalAudio service, String videoUri, String audioUri, Context context) {
        super(service, videoUri, audioUri, context);
    }

    @Override
    public List<String> arguments() {
        return loopedAudio("-c:a", "copy");
    }
}
