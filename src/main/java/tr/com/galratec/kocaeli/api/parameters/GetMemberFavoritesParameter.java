/*
 * Adds no fields; it carries only the inherited token, pageIndex and application id.
 */
package tr.com.galratec.kocaeli.api.parameters;

public class GetMemberFavoritesParameter extends TokenedWithPagedParameter {
}
