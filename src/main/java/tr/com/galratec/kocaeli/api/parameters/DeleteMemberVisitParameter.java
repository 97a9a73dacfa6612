/*
 * Holds a long trackId alongside the inherited token and application id.
 */
package tr.com.galratec.kocaeli.api.parameters;

public class DeleteMemberVisitParameter extends TokenedParameter {
    public long trackId;
}
