/*
 * Corner offsets for an overlay quad; getOffsets returns the live array, so a caller's writes
 * change this transform.
 */
package geo.map.core.graphics.transform;

/**
 * The offsets of an overlay's four corners from its origin, as x, y, z for each corner. The
 * default is a unit square centred on the origin and facing the viewer.
 */
public class Transform {

    private final float[] offsets = {
            -0.5f, -0.5f, 0,
            0.5f, -0.5f, 0,
            0.5f, 0.5f, 0,
            -0.5f, 0.5f, 0
    };

    public float[] getOffsets() {
        return offsets;
    }
}
