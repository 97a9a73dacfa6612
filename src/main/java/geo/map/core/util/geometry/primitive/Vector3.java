/*
 * Mutable 3D point with in-place rotations about any pivot on each axis.
 */
package geo.map.core.util.geometry.primitive;

/**
 * A point in 3D space. For a point projected to the screen, ratio is its perspective ratio: above
 * 1 the point lies behind the viewer.
 */
public class Vector3 {

    public float x, y, z;
    public float ratio;

    /**
     * Rotates this point about origin by angle degrees around the X axis. rotateY and rotateZ do
     * the same around their axes.
     */
    public void rotateX(float angle, Vector3 origin) {
        // Rotates the offset from origin with the 2D rotation in the y-z plane, then adds origin
        // back; e.g. y=1, z=0 turned 90 degrees about the origin gives y≈0, z=1.
        double r = Math.toRadians(angle);
        // Both offsets are read before either coordinate is written, so the second assignment
        // still uses the old value.
        float dy = y - origin.y, dz = z - origin.z;
        y = origin.y + (float) (dy * Math.cos(r) - dz * Math.sin(r));
        z = origin.z + (float) (dy * Math.sin(r) + dz * Math.cos(r));
    }

    public void rotateY(float angle, Vector3 origin) {
        double r = Math.toRadians(angle);
        float dz = z - origin.z, dx = x - origin.x;
        z = origin.z + (float) (dz * Math.cos(r) - dx * Math.sin(r));
        x = origin.x + (float) (dz * Math.sin(r) + dx * Math.cos(r));
    }

    public void rotateZ(float angle, Vector3 origin) {
        double r = Math.toRadians(angle);
        float dx = x - origin.x, dy = y - origin.y;
        x = origin.x + (float) (dx * Math.cos(r) - dy * Math.sin(r));
        y = origin.y + (float) (dx * Math.sin(r) + dy * Math.cos(r));
    }
}
