/*
 * Adds an int pageIndex, which stays 0 unless it is set before sending.
 */
package tr.com.galratec.kocaeli.api.parameters;

public class PagedParameter extends BaseParameter {
    public int pageIndex;
}
