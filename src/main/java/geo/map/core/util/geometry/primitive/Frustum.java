/*
 * Tests whether camera-space points lie inside a symmetric view frustum; the half-angle tangents
 * are computed once in the constructor.
 */
package geo.map.core.util.geometry.primitive;

/**
 * The space a viewer at the origin sees while looking down the negative Z axis, between the near
 * and far distances and within the vertical field of view (degrees) widened by the aspect ratio.
 */
public class Frustum {

    private final float near, far;
    /**
     * Half-width and half-height of the view per unit of depth: at depth d, x must lie within
     * ±d·tanX.
     */
    private final float tanX, tanY;

    public Frustum(float fovY, float aspect, float near, float far) {
        this.near = near;
        this.far = far;
        tanY = (float) Math.tan(Math.toRadians(fovY) / 2);
        tanX = tanY * aspect;
    }

    public boolean contains(Vector3 p) {
        float depth = -p.z;
        return depth >= near && depth <= far
                && Math.abs(p.x) <= depth * tanX && Math.abs(p.y) <= depth * tanY;
    }
}
