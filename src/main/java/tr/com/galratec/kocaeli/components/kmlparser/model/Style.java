/*
 * Named style definition whose id is fixed at construction and whose icon style is set afterwards.
 */
package tr.com.galratec.kocaeli.components.kmlparser.model;

/**
 * A shared style, found by its id; only its icon style is read.
 */
public class Style extends StyleSelector {
    /**
     * May be null when the element had no id attribute.
     */
    private final String id;
    private IconStyle iconStyle;

    public Style(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /** Null when the style sets no icon (a line's style, for example). */
    public IconStyle getIconStyle() {
        return iconStyle;
    }

    public void setIconStyle(IconStyle iconStyle) {
        this.iconStyle = iconStyle;
    }
}
