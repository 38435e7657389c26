package com.dorrilia.model;

import java.io.Serializable;

/**
 * A song offered by the pickers: its file name, its file path or download URL, its duration text,
 * and the category it is listed under. Passed back to callers as the "KEY_AUDIO_RESULT" extra.
 */
public class Audio implements Serializable {
    public String name;
    public String pathFile;
    public String duration;
    public int durationSec;
    public String id;
    public String categoryId;
    public String categoryName;
    public boolean selected;

    public Audio(String name, String pathFile, String duration, String categoryId, String categoryName) {
        this.name = name;
        this.pathFile = pathFile;
        this.duration = duration;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
    }

    public Audio(String name, String pathFile, String duration, String id, String categoryId, String categoryName) {
        this(name, pathFile, duration, categoryId, categoryName);
        this.id = id;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
