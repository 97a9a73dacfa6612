/*
 * Single-position geometry; the coordinate stays null until set, or when none parsed.
 */
package tr.com.galratec.kocaeli.components.kmlparser.model;

public class Point extends Geometry {
    private Coordinate coordinates;

    public Coordinate getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(Coordinate coordinates) {
        this.coordinates = coordinates;
    }
}
