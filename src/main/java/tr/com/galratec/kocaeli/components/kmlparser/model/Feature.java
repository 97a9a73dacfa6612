/*
 * Common state of KML features: text fields the parser sets and a style list it appends to.
 */
package tr.com.galratec.kocaeli.components.kmlparser.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the KML elements that are shown: its name, description, the url of its shared style ("#id"), and the styles
 * it defines.
 */
public abstract class Feature {
    /**
     * Mutable and returned directly, so styles are added through the getter.
     */
    private final List<StyleSelector> styleSelector = new ArrayList<>();
    /**
     * Name, description and styleUrl stay null until the file supplies them.
     */
    private String name;
    private String description;
    private String styleUrl;

    public List<StyleSelector> getStyleSelector() {
        return styleSelector;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStyleUrl() {
        return styleUrl;
    }

    public void setStyleUrl(String styleUrl) {
        this.styleUrl = styleUrl;
    }
}
