/*
 * Identifies a comment by its int commentId; the token comes from TokenedParameter.
 */
package tr.com.galratec.kocaeli.api.parameters;

public class DeleteTrackCommentParameter extends TokenedParameter {
    public int commentId;
}
