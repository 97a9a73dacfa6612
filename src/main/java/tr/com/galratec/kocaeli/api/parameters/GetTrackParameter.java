/*
 * Holds an int trackId with the inherited token; it carries no pageIndex.
 */
package tr.com.galratec.kocaeli.api.parameters;

public class GetTrackParameter extends TokenedParameter {
    public int trackId;
}
