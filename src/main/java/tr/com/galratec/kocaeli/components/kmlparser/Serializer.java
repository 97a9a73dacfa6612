/*
 * Streams KML through a namespace-aware pull parser and builds the model in one pass. A stack of
 * open elements gives each start tag its parent: known text children are read inline onto that
 * parent, and every other element is created, linked to its parent or nearest Placemark, and
 * pushed. End tags pop, so even unrecognised elements are pushed as OTHER to keep pushes and pops
 * paired.
 */
package tr.com.galratec.kocaeli.components.kmlparser;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import tr.com.galratec.kocaeli.components.kmlparser.model.Container;
import tr.com.galratec.kocaeli.components.kmlparser.model.Coordinate;
import tr.com.galratec.kocaeli.components.kmlparser.model.Document;
import tr.com.galratec.kocaeli.components.kmlparser.model.Feature;
import tr.com.galratec.kocaeli.components.kmlparser.model.Folder;
import tr.com.galratec.kocaeli.components.kmlparser.model.Geometry;
import tr.com.galratec.kocaeli.components.kmlparser.model.Icon;
import tr.com.galratec.kocaeli.components.kmlparser.model.IconStyle;
import tr.com.galratec.kocaeli.components.kmlparser.model.Kml;
import tr.com.galratec.kocaeli.components.kmlparser.model.LineString;
import tr.com.galratec.kocaeli.components.kmlparser.model.Placemark;
import tr.com.galratec.kocaeli.components.kmlparser.model.Point;
import tr.com.galratec.kocaeli.components.kmlparser.model.Style;

/**
 * Reads a KML file into the model: Documents, Folders and Placemarks with their names, descriptions and style urls;
 * Points and LineStrings (also inside a MultiGeometry); Styles with their icon hrefs. Other elements are skipped.
 */
public class Serializer {
    /** Stands on the stack for an element the model does not hold. */
    private static final Object OTHER = new Object();

    public Kml read(InputStream inputStream) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        // A null encoding lets the parser detect it from the document itself.
        parser.setInput(inputStream, null);

        Kml kml = new Kml();
        // The open elements, innermost first. Text elements are read whole and never pushed.
        Deque<Object> open = new ArrayDeque<>();
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.END_TAG) {
                // Each pushed element gets exactly one pop; nextText already consumed the end tag
                // of a text element, so those never reach here.
                open.pop();
                continue;
            }
            if (event != XmlPullParser.START_TAG)
                continue;

            String tag = parser.getName();
            // peek gives null for the root element, so kml itself is attached to nothing.
            Object parent = open.peek();
            // Text tags count only under a parent of the matching type; e.g. name inside a Style
            // falls to the last branch and is pushed as OTHER, its text ignored.
            if (parent instanceof Feature && tag.equals("name")) {
                ((Feature) parent).setName(parser.nextText().trim());
            } else if (parent instanceof Feature && tag.equals("description")) {
                ((Feature) parent).setDescription(parser.nextText().trim());
            } else if (parent instanceof Feature && tag.equals("styleUrl")) {
                ((Feature) parent).setStyleUrl(parser.nextText().trim());
            } else if (parent instanceof Icon && tag.equals("href")) {
                ((Icon) parent).setHref(parser.nextText().trim());
            } else if (parent instanceof Point && tag.equals("coordinates")) {
                // A Point keeps only the first tuple, or null when none parsed.
                List<Coordinate> coordinates = readCoordinates(parser.nextText());
                ((Point) parent).setCoordinates(coordinates.isEmpty() ? null : coordinates.get(0));
            } else if (parent instanceof LineString && tag.equals("coordinates")) {
                ((LineString) parent).getCoordinates().getList().addAll(readCoordinates(parser.nextText()));
            } else {
                // create runs while the parser is still on the start tag, so a Style can read its
                // id attribute.
                Object element = create(tag, parser, kml);
                // Linked before the push, so the parent and the ancestors searched are those
                // enclosing the new element.
                attach(element, parent, open);
                open.push(element);
            }
        }
        return kml;
    }

    private static Object create(String tag, XmlPullParser parser, Kml kml) {
        switch (tag) {
            // Returns the shared Kml so a feature directly under it becomes the root feature.
            case "kml": return kml;
            case "Document": return new Document();
            case "Folder": return new Folder();
            case "Placemark": return new Placemark();
            case "Point": return new Point();
            case "LineString": return new LineString();
            case "Style": return new Style(parser.getAttributeValue(null, "id"));
            case "IconStyle": return new IconStyle();
            case "Icon": return new Icon();
            // Includes MultiGeometry, so a geometry inside one sees OTHER as parent and is placed
            // by the Placemark search.
            default: return OTHER;
        }
    }

    private static void attach(Object element, Object parent, Deque<Object> open) {
        // Links by the types of child and parent; a pair not listed, such as a Placemark under
        // OTHER, is built but reachable from nothing.
        if (element instanceof Feature && parent instanceof Container) {
            ((Container) parent).getFeatureList().add((Feature) element);
        } else if (element instanceof Feature && parent instanceof Kml) {
            ((Kml) parent).setFeature((Feature) element);
        } else if (element instanceof Geometry) {
            // A geometry belongs to the nearest enclosing Placemark, through any MultiGeometry between them.
            for (Object ancestor : open) {
                if (ancestor instanceof Placemark) {
                    ((Placemark) ancestor).getGeometryList().add((Geometry) element);
                    break;
                }
            }
        } else if (element instanceof Style && parent instanceof Feature) {
            ((Feature) parent).getStyleSelector().add((Style) element);
        } else if (element instanceof IconStyle && parent instanceof Style) {
            ((Style) parent).setIconStyle((IconStyle) element);
        } else if (element instanceof Icon && parent instanceof IconStyle) {
            ((IconStyle) parent).setIcon((Icon) element);
        }
    }

    /**
     * KML writes positions as "lon,lat[,alt]" tuples separated by white space. Tuples without both numbers are
     * skipped; the altitude is not kept.
     */
    private static List<Coordinate> readCoordinates(String text) {
        List<Coordinate> coordinates = new ArrayList<>();
        // Splitting on runs of white space absorbs line breaks and indentation; e.g. "1,2,0  3,4"
        // gives (lon 1, lat 2) and (lon 3, lat 4).
        for (String tuple : text.trim().split("\\s+")) {
            String[] parts = tuple.split(",");
            // Empty text yields one empty tuple with one part, which is skipped; a part that is
            // not a number throws NumberFormatException out of read.
            if (parts.length >= 2)
                coordinates.add(new Coordinate(Double.parseDouble(parts[0]), Double.parseDouble(parts[1])));
        }
        return coordinates;
    }
}
