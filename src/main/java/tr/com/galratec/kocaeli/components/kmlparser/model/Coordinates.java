/*
 * Owns a mutable list that callers fill through getList.
 */
package tr.com.galratec.kocaeli.components.kmlparser.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The positions of a line, in file order.
 */
public class Coordinates {
    private final List<Coordinate> list = new ArrayList<>();

    public List<Coordinate> getList() {
        return list;
    }
}
