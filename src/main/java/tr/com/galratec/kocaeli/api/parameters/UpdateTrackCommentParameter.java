/*
 * Holds the int commentId and the new comment text, plus the inherited token.
 */
package tr.com.galratec.kocaeli.api.parameters;

public class UpdateTrackCommentParameter extends TokenedParameter {
    public int commentId;
    public String comment;
}
