/*
 * Holds trackId, an int point and an IP address string, plus the token.
 */
package tr.com.galratec.kocaeli.api.parameters;

public class AddTrackPointParameter extends TokenedParameter {
    public int trackId;
    public int point;
    public String ipAddress;
}
