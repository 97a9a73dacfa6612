/*
 * Adds a categoryId and search text to the inherited pageIndex, with no token.
 */
package tr.com.galratec.kocaeli.api.parameters;

public class GetTracksParameter extends PagedParameter {
    public int categoryId;
    public String searchText;
}
