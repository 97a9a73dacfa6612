package tr.com.galratec.kocaeli.components.kmlparser.model;

/**
 * Base of the style definitions a Feature holds.
 */
public abstract class StyleSelector {
}
