package geo.map.core.graphics.style;

/**
 * How an overlay's icon is drawn. The default style has no settings of its own, so the icon is
 * drawn as it is.
 */
public class Style {
}
