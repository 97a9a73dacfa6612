/*
 * Gson model carrying one flag read from the JSON field IsVisited.
 */
package tr.com.galratec.kocaeli.api.results;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Visited {
    @SerializedName("IsVisited")
    @Expose
    public boolean isVisited;
}
