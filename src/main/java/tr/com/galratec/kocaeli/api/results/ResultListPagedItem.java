/*
 * One page of results: the items plus pageIndex, pageSize, totalRecordCount and hasNextPage.
 * hasNextPage is a boxed Boolean, so a missing or null key leaves it null rather than false.
 */
package tr.com.galratec.kocaeli.api.results;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ResultListPagedItem<T> {

    @SerializedName("Items")
    @Expose
    public List<T> items = new ArrayList();

    @SerializedName("PageIndex")
    @Expose
    public int pageIndex;

    @SerializedName("PageSize")
    @Expose
    public int pageSize;

    @SerializedName("TotalRecordCount")
    @Expose
    public int totalRecordCount;

    @SerializedName("HasNextPage")
    @Expose
    public Boolean hasNextPage;

}
