/*
 * Reads one float from the JSON key Point; a missing key leaves it at 0.
 */
package tr.com.galratec.kocaeli.api.results;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AddTrackPointResult {

    @SerializedName("Point")
    @Expose
    public float point;
}
