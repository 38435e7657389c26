package app.audio.select;

/**
 * The current selection's start and end in ms, as strings. Each song fragment creates its own instance.
 */
public class SongState {
    public String startTime;
    public String endTime;

   public SongState() {
   }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
