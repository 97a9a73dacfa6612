/*
 * Holds a name and content string pair read from the JSON keys Name and Content.
 */
package tr.com.galratec.kocaeli.api.results;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GeneralInfo {

    @SerializedName("Name")
    @Expose
    public String name;
    @SerializedName("Content")
    @Expose
    public String content;

}
