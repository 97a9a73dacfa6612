/*
 * Base for shapes that can report one of their points visible inside a view frustum.
 */
package geo.map.core.graphics.shape;

import geo.map.core.util.geometry.primitive.Frustum;
import geo.map.core.util.geometry.primitive.Vector3;

public abstract class Shape {

    /**
     * Returns a point of the shape that lies inside the frustum, or null when none does.
     */
    public abstract Vector3 intersect(Frustum frustum);
}
