/*
 * Abstract feature that owns a mutable child list; the parser appends to the list getFeatureList
 * returns.
 */
package tr.com.galratec.kocaeli.components.kmlparser.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A feature that holds other features, in file order.
 */
public abstract class Container extends Feature {
    private final List<Feature> featureList = new ArrayList<>();

    public List<Feature> getFeatureList() {
        return featureList;
    }
}
