package com.renvomex.slideshowmaker.moviemaker.act;

import java.io.Serializable;

public class VideoData implements Serializable {
    public String path;
    public String title;

    public VideoData(String title, String path) {
        this.title = title;
        this.path = path;
    }

    public String getTitle() {
        return this.title;
    }

    // two entries are equal when their paths match, ignoring case
    public boolean equals(Object obj) {
        if ((obj instanceof VideoData) && ((VideoData) obj).path != null && this.path != null && ((VideoData) obj).path.equalsIgnoreCase(this.path)) {
            return true;
        }
        // Otherwise identity decides, so an entry with a null path equals only itself.
        return super.equals(obj);
    }
}
