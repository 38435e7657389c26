package com.renvomex.ffmpeg;

import android.content.Context;

/**
 * Replaces the video's sound with the audio, looped to the video's length, copying the mp3 stream
 * into the mp4; writes the output and the progress file.
 */
public class ReplaceAudioMp3Task extends AddMp3AudioTask {
    public ReplaceAudioMp3Task(AddExternalAudio service, String videoUri, String audioUri, Context context) {
        super(service, videoUri, audioUri, context);
    }
}
