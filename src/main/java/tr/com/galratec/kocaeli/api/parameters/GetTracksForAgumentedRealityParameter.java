/*
 * Uses a boxed Integer categoryId, so unlike an int field it can be left null.
 */
package tr.com.galratec.kocaeli.api.parameters;

public class GetTracksForAgumentedRealityParameter extends BaseParameter {
    public Integer categoryId;
}
