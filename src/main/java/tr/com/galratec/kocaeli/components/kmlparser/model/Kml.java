/*
 * Root of a parsed file; feature is null when no feature sits directly under the root.
 */
package tr.com.galratec.kocaeli.components.kmlparser.model;

/**
 * A KML file: its root feature, usually a Document.
 */
public class Kml {
    private Feature feature;

    public Feature getFeature() {
        return feature;
    }

    public void setFeature(Feature feature) {
        this.feature = feature;
    }
}
