package tr.com.galratec.kocaeli.api.results;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Favorited {

    /**
     * The capitalised field name does not matter, because SerializedName sets the key.
     */
    @SerializedName("IsFavorited")
    @Expose
    public boolean IsFavorited;

}
