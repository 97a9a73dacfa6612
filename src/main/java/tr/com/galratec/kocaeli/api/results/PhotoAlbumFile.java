/*
 * One album entry read from JSON: the album name, a title and a file string, each null when its
 * key is missing.
 */
package tr.com.galratec.kocaeli.api.results;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PhotoAlbumFile {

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
