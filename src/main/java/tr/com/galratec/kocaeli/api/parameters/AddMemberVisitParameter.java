package tr.com.galratec.kocaeli.api.parameters;

/**
 * Carries an int trackId together with the token and application id it inherits.
 */
public class AddMemberVisitParameter extends TokenedParameter {
    public int trackId;
}
