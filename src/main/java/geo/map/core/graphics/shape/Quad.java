/*
 * Finds a point of a four-cornered shape that lies inside a view frustum, testing the corners in
 * order and falling back to their average.
 */
package geo.map.core.graphics.shape;

import geo.map.core.util.geometry.primitive.Frustum;
import geo.map.core.util.geometry.primitive.Vector3;

/**
 * A four-cornered flat shape. The corners are kept as given, not copied.
 */
public class Quad extends Shape {

    private final Vector3[] corners;

    public Quad(Vector3 c0, Vector3 c1, Vector3 c2, Vector3 c3) {
        corners = new Vector3[]{c0, c1, c2, c3};
    }

    /**
     * The first corner inside the frustum; when no corner is inside, the centre if it is.
     */
    @Override
    public Vector3 intersect(Frustum frustum) {
        Vector3 centre = new Vector3();
        for (Vector3 c : corners) {
            if (frustum.contains(c)) {
                return c;
            }
            // Each corner adds a quarter of itself, so the centre is their mean, e.g. x values 0,
            // 2, 2, 0 give 1; the sum is only complete when no corner returned early.
            centre.x += c.x / 4;
            centre.y += c.y / 4;
            centre.z += c.z / 4;
        }
        return frustum.contains(centre) ? centre : null;
    }
}
