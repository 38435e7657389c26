/*
 * Serializable plain data holder with public mutable fields; pickType starts as PickType.NORMAL,
 * filter starts non-null, and other fields take Java defaults.
 */
package libs.viiddeeditor.ui.model;

import java.io.Serializable;
import java.util.ArrayList;

import libs.viiddeeditor.ui.PickType;

public class PhotoEditorData implements Serializable {
    public int index;
    public String path;
    public String tag;
    public String title;
    public String outputPath;
    public PickType pickType = PickType.NORMAL;
    public int type;
    public int quality;
    public ArrayList<String> paths;
    public String filter = "";
}
