/*
 * Gson model for one music category. The JSON keys Category, Title, Audio and Data map to the
 * fields, and Data nests child categories of the same type, staying null when the key is absent.
 */
package app.audio.select;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MusicCategory {
    @SerializedName("Category")
    public String category;
    @SerializedName("Title")
    public String title;
    @SerializedName("Audio")
    public String audio;
    @SerializedName("Data")
    public ArrayList<MusicCategory> children = null;

    public String getCategory() {
        return this.category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
