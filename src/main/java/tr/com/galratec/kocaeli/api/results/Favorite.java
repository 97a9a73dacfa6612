/*
 * Maps one favorite entry: its long id, a raw time string, and the track's id, name, image,
 * category name and float member point. Only favoriteId is a long; trackId here is an int.
 */
package tr.com.galratec.kocaeli.api.results;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Favorite {

    @SerializedName("FavoriteId")
    @Expose
    public long favoriteId;
    @SerializedName("FavoriteTime")
    @Expose
    public String favoriteTime;
    @SerializedName("TrackId")
    @Expose
    public int trackId;
    @SerializedName("TrackName")
    @Expose
    public String trackName;
    @SerializedName("TrackImage")
    @Expose
    public String trackImage;
    @SerializedName("CategoryName")
    @Expose
    public String categoryName;
    @SerializedName("TrackMemberPoint")
    @Expose
    public float trackMemberPoint;

}
