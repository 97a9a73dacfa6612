/*
 * Declares pageIndex itself because it extends TokenedParameter, not PagedParameter, and cannot
 * inherit from both.
 */
package tr.com.galratec.kocaeli.api.parameters;

public class TokenedWithPagedParameter extends TokenedParameter {
    public int pageIndex;
}
