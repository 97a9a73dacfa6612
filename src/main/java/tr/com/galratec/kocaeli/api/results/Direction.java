/*
 * A named point read from JSON, with latitude and longitude as doubles; each stays 0.0 when its
 * key is absent.
 */
package tr.com.galratec.kocaeli.api.results;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Direction {

    @SerializedName("DirectionName")
    @Expose
    public String directionName;
    @SerializedName("DirectionLatitude")
    @Expose
    public double directionLatitude;
    @SerializedName("DirectionLongitude")
    @Expose
    public double directionLongitude;

}
