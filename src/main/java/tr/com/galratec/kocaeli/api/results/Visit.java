/*
 * Maps one visit entry: an int visit id, a raw visit time string, and the visited track's id,
 * name, image and category name. Unlike Favorite, it has no member point.
 */
package tr.com.galratec.kocaeli.api.results;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Visit {

    @SerializedName("VisitId")
    @Expose
    public int visitId;
    @SerializedName("VisitTime")
    @Expose
    public String visitTime;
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

}
