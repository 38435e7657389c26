/*
 * Retrofit endpoint: a GET on audiostatus, parsed as a MusicCategory.
 */
package app.mediapicker;

import retrofit2.Call;
import retrofit2.http.GET;

import app.audio.select.MusicCategory;

public interface AudioStatusService {
    @GET("audiostatus")
    Call<MusicCategory> getAudioStatus();
}
