/*
 * Static factory that returns a new default style on every call.
 */
package geo.map.core.graphics.style;

public final class StyleFactory {

    private StyleFactory() {
    }

    public static Style createDefault() {
        return new Style();
    }
}
