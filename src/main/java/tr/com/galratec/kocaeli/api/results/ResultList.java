/*
 * Adds a Result list to the status fields; it starts empty, but an explicit JSON null sets it to
 * null.
 */
package tr.com.galratec.kocaeli.api.results;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ResultList<T> extends ResultStatus {

    @SerializedName("Result")
    @Expose
    public List<T> items = new ArrayList();

}
