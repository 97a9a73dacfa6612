/*
 * Holds trackId, the comment text and an IP address string, plus the token.
 */
package tr.com.galratec.kocaeli.api.parameters;

public class AddTrackCommentParameter extends TokenedParameter {
    public int trackId;
    public String ipAddress;
    public String comment;
}
