/*
 * Wraps paging data under Result; it starts as an empty page object, not null.
 */
package tr.com.galratec.kocaeli.api.results;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResultListPaged<T> extends ResultStatus {

    @SerializedName("Result")
    @Expose
    public ResultListPagedItem<T> result = new ResultListPagedItem<T>();

}
