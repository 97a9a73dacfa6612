package tr.com.galratec.kocaeli.components.kmlparser.model;

/**
 * Base of the shapes a Placemark is drawn with.
 */
public abstract class Geometry {
}
