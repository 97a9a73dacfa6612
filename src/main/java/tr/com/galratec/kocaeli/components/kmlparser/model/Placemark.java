/*
 * Feature with a mutable geometry list; each geometry found beneath it is appended in file order.
 */
package tr.com.galratec.kocaeli.components.kmlparser.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A feature drawn with geometries: one, or the parts of a MultiGeometry.
 */
public class Placemark extends Feature {
    private final List<Geometry> geometryList = new ArrayList<>();

    public List<Geometry> getGeometryList() {
        return geometryList;
    }
}
