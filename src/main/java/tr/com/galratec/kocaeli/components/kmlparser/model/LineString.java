/*
 * Line geometry whose ordered positions go into its own never-null coordinate list.
 */
package tr.com.galratec.kocaeli.components.kmlparser.model;

public class LineString extends Geometry {
    private final Coordinates coordinates = new Coordinates();

    public Coordinates getCoordinates() {
        return coordinates;
    }
}
