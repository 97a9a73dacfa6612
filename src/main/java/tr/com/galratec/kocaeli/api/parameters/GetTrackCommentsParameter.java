/*
 * Adds an int trackId to the inherited pageIndex and application id, without a token.
 */
package tr.com.galratec.kocaeli.api.parameters;

public class GetTrackCommentsParameter extends PagedParameter {
    public int trackId;
}
