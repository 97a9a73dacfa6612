/*
 * Mutable holder for one icon reference, null until an href is read.
 */
package tr.com.galratec.kocaeli.components.kmlparser.model;

/**
 * An icon image: a url, or a path relative to the KML file.
 */
public class Icon {
    private String href;

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }
}
