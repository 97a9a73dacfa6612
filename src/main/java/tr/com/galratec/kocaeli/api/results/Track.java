/*
 * Maps a full track JSON object by the keys in @SerializedName. It covers identity and category,
 * favorite and visit flags, descriptive text, route statistics, start and finish coordinates, file
 * references and album ids. Distance, time, ascent, descent and elevations arrive as strings and
 * are not parsed here.
 */
package tr.com.galratec.kocaeli.api.results;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Track {
    @SerializedName("TrackId")
    @Expose
    public int trackId;
    @SerializedName("TrackName")
    @Expose
    public String trackName;
    @SerializedName("TrackImage")
    @Expose
    public String trackImage;
    /**
     * isFavorite and isVisited read false when their keys are absent.
     */
    @SerializedName("IsFavorite")
    @Expose
    public boolean isFavorite;
    @SerializedName("IsVisited")
    @Expose
    public boolean isVisited;
    @SerializedName("CategoryId")
    @Expose
    public int categoryId;
    @SerializedName("CategoryName")
    @Expose
    public String categoryName;
    /**
     * trackMemberPoint is a float, while memberPoint below is an int read from a separate key.
     */
    @SerializedName("TrackMemberPoint")
    @Expose
    public float trackMemberPoint;
    @SerializedName("GraphicFile")
    @Expose
    public String graphicFile;
    @SerializedName("TrackInformationText")
    @Expose
    public String trackInformationText;
    @SerializedName("TrackDistance")
    @Expose
    public String trackDistance;
    @SerializedName("TrackTime")
    @Expose
    public String trackTime;
    @SerializedName("TrackSuitableSeason")
    @Expose
    public String trackSuitableSeason;
    @SerializedName("TrackWaterStatus")
    @Expose
    public String trackWaterStatus;
    @SerializedName("TrackTotalAscent")
    @Expose
    public String trackTotalAscent;
    @SerializedName("TrackTotalDescent")
    @Expose
    public String trackTotalDescent;
    @SerializedName("TrackMinElevation")
    @Expose
    public String trackMinElevation;
    @SerializedName("TrackMaxElevation")
    @Expose
    public String trackMaxElevation;
    @SerializedName("WeatherUrl")
    @Expose
    public String weatherUrl;
    @SerializedName("DirectionFile")
    @Expose
    public String directionFile;
    /**
     * Start coordinates are doubles; an absent key leaves 0.0, which cannot be told apart from a
     * real zero.
     */
    @SerializedName("TrackLatitude")
    @Expose
    public double trackLatitude;
    @SerializedName("TrackLongitude")
    @Expose
    public double trackLongitude;
    @SerializedName("TrackFinishLatitude")
    @Expose
    public double trackFinishLatitude;
    @SerializedName("TrackFinishLongitude")
    @Expose
    public double trackFinishLongitude;
    @SerializedName("TrackStructure")
    @Expose
    public String trackStructure;
    /**
     * The visit count is an int, so a missing key gives 0.
     */
    @SerializedName("TrackVisitCount")
    @Expose
    public int trackVisitCount;
    /**
     * Album ids are ints that default to 0 when absent, the same type as albumId in the album
     * parameters.
     */
    @SerializedName("TrackPhotoAlbumId")
    @Expose
    public int trackPhotoAlbumId;
    @SerializedName("TrackVideoAlbumId")
    @Expose
    public int trackVideoAlbumId;
    @SerializedName("MemberPoint")
    @Expose
    public int memberPoint;
}
