/*
 * Parameter object holding an int trackId plus the inherited token and application id.
 */
package tr.com.galratec.kocaeli.api.parameters;

public class AddMemberFavoriteParameter extends TokenedParameter {
    public int trackId;
}
