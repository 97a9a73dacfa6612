/*
 * Wraps one boolean read from IsFavorited; a missing key gives false.
 */
package tr.com.galratec.kocaeli.api.results;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Favorited {

    @SerializedName("IsFavorited")
    @Expose
    public boolean isFavorited;

}
