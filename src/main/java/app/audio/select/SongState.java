package app.audio.select;

/**
 * Has no fields. Each SongPickerFragment creates its own instance.
 */
public class SongState {

   public SongState() {
   }
}
