/*
 * Uses the same keys as the photo album file (AlbumName, Title and File), each a string that is
 * null if absent.
 */
package tr.com.galratec.kocaeli.api.results;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VideoAlbumFile {

    @SerializedName("AlbumName")
    @Expose
    public String albumName;

    @SerializedName("Title")
    @Expose
    public String title;

    @SerializedName("File")
    @Expose
    public String file;

}
