/*
 * Adds a single Result of type T to the status fields; it is null if absent.
 */
package tr.com.galratec.kocaeli.api.results;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResultSingle<T> extends ResultStatus {

    @SerializedName("Result")
    @Expose
    public T result;

}
