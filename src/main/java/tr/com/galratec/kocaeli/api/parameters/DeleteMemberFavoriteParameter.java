/*
 * Holds trackId as a long, unlike the int in the add variant, plus the token.
 */
package tr.com.galratec.kocaeli.api.parameters;

public class DeleteMemberFavoriteParameter extends TokenedParameter {
    public long trackId;
}
