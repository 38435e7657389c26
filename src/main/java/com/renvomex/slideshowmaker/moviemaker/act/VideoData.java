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

    // Folds each char as equalsIgnoreCase does, so entries equal by path share a hash.
    public int hashCode() {
        int hash = 0;
        for (char c : (path == null ? "" : path).toCharArray()) {
            hash = 31 * hash + Character.toLowerCase(Character.toUpperCase(c));
        }
        return hash;
    }
}
