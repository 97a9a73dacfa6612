/*
 * Gson maps the PascalCase JSON keys onto these fields through @SerializedName; @Expose only
 * matters if the Gson instance excludes fields that lack it. Missing keys leave the track and
 * visit counts at 0.
 */
package tr.com.galratec.kocaeli.api.results;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Category {

    @SerializedName("CategoryId")
    @Expose
    public int categoryId;
    @SerializedName("CategoryName")
    @Expose
    public String categoryName;
    @SerializedName("CategoryIcon")
    @Expose
    public String categoryIcon;
    @SerializedName("CategoryBackgroundImage")
    @Expose
    public String categoryBackgroundImage;
    @SerializedName("CategoryDescription")
    @Expose
    public String categoryDescription;
    @SerializedName("CategoryTrackCount")
    @Expose
    public int categoryTrackCount;
    @SerializedName("CategoryVisitCount")
    @Expose
    public int categoryVisitCount;

}
