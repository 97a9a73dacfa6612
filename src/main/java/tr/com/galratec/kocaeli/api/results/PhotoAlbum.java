/*
 * Holds only an album name string, read from the AlbumName key.
 */
package tr.com.galratec.kocaeli.api.results;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PhotoAlbum {

    @SerializedName("AlbumName")
    @Expose
    public String albumName;

}
