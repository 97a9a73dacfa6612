/*
 * A smaller track record: id, name, image, float coordinates and two icon strings, the second read
 * from CategoryARIcon. Coordinates are float here but double in Track, so values read into this
 * class keep less precision.
 */
package tr.com.galratec.kocaeli.api.results;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TrackForAgumentedReality {

    @SerializedName("TrackId")
    @Expose
    public int trackId;
    @SerializedName("TrackName")
    @Expose
    public String trackName;
    @SerializedName("TrackImage")
    @Expose
    public String trackImage;
    @SerializedName("TrackLatitude")
    @Expose
    public float trackLatitude;
    @SerializedName("TrackLongitude")
    @Expose
    public float trackLongitude;
    @SerializedName("CategoryIcon")
    @Expose
    public String categoryIcon;
    @SerializedName("CategoryARIcon")
    @Expose
    public String categoryArIcon;

}
