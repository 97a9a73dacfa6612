/*
 * Feeds one inline KML string through Serializer.read and checks the parsed model. It covers the
 * document name, the top-level features, a folder of placemarks, trimmed names, CDATA
 * descriptions, styleUrl, point and line coordinates and a multi-geometry, then the style list and
 * a failure on truncated input. The read helper encodes the text as UTF-8, so the Turkish
 * characters are expected back unchanged.
 */
package tr.com.galratec.kocaeli.components.kmlparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import tr.com.galratec.kocaeli.components.kmlparser.model.Coordinate;
import tr.com.galratec.kocaeli.components.kmlparser.model.Document;
import tr.com.galratec.kocaeli.components.kmlparser.model.Folder;
import tr.com.galratec.kocaeli.components.kmlparser.model.Kml;
import tr.com.galratec.kocaeli.components.kmlparser.model.LineString;
import tr.com.galratec.kocaeli.components.kmlparser.model.Placemark;
import tr.com.galratec.kocaeli.components.kmlparser.model.Point;
import tr.com.galratec.kocaeli.components.kmlparser.model.Style;

/** The KML reader's rules, on a file written the way a map export writes it. */
@RunWith(RobolectricTestRunner.class)
public class SerializerTest {

    /**
     * Coordinates are written as lon,lat with an optional altitude, with spaces, newlines and tabs
     * around and between tuples; there are two Styles, one StyleMap, a Folder of two placemarks
     * and two top-level placemarks.
     */
    private static final String KML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<kml xmlns=\"http://www.opengis.net/kml/2.2\"><Document><name>Rota</name>\n"
            + "<Style id=\"icon-1-normal\"><IconStyle><scale>1</scale><Icon><href>images/a.png</href></Icon></IconStyle></Style>\n"
            + "<Style id=\"line-1-normal\"><LineStyle><width>5</width></LineStyle></Style>\n"
            + "<StyleMap id=\"icon-1\"><Pair><key>normal</key><styleUrl>#icon-1-normal</styleUrl></Pair></StyleMap>\n"
            + "<Folder><name>Noktalar</name>\n"
            + "  <Placemark><name> Çeşme </name><description><![CDATA[Su <a href=\"https://example.com\">bak</a>]]></description>\n"
            + "    <styleUrl>#icon-1</styleUrl><Point><coordinates>\n   29.93,40.75,2\n  </coordinates></Point></Placemark>\n"
            + "  <Placemark><name>Zirve</name><Point><coordinates>30.1,40.6</coordinates></Point></Placemark>\n"
            + "</Folder>\n"
            + "<Placemark><name>Yol</name><styleUrl>#line-1</styleUrl><LineString><tessellate>1</tessellate><coordinates>\n"
            + "  29.90,40.76,2 29.91,40.77,3\n\t29.92,40.78,4\n</coordinates></LineString></Placemark>\n"
            + "<Placemark><name>Parçalı</name><MultiGeometry><Point><coordinates>30.2,40.5</coordinates></Point>"
            + "<LineString><coordinates>30.2,40.5 30.3,40.4</coordinates></LineString></MultiGeometry></Placemark>\n"
            + "</Document></kml>";

    @Test
    public void readsFoldersPlacemarksAndCoordinatesAsLonLat() throws Exception {
        Document doc = (Document) read(KML).getFeature();
        assertEquals("Rota", doc.getName());
        // Three features: the Folder, "Yol" and "Parçalı"; Style and StyleMap elements do not
        // count as features.
        assertEquals(3, doc.getFeatureList().size());

        Folder folder = (Folder) doc.getFeatureList().get(0);
        assertEquals(2, folder.getFeatureList().size());
        Placemark fountain = (Placemark) folder.getFeatureList().get(0);
        // The source name is " Çeşme " with spaces, so the reader is expected to trim it.
        assertEquals("Çeşme", fountain.getName());
        // The CDATA content comes back as raw HTML, not parsed into elements.
        assertEquals("Su <a href=\"https://example.com\">bak</a>", fountain.getDescription());
        assertEquals("#icon-1", fountain.getStyleUrl());
        Coordinate point = ((Point) fountain.getGeometryList().get(0)).getCoordinates();
        // The tuple "29.93,40.75,2" is longitude first: 40.75 is the latitude and 29.93 the
        // longitude, and the altitude 2 is not checked.
        assertEquals(40.75, point.getLatitude(), 1e-9);
        assertEquals(29.93, point.getLongitude(), 1e-9);
        // A placemark with no styleUrl element gives null, not an empty string.
        assertNull(((Placemark) folder.getFeatureList().get(1)).getStyleUrl());

        Placemark road = (Placemark) doc.getFeatureList().get(1);
        List<Coordinate> line = ((LineString) road.getGeometryList().get(0)).getCoordinates().getList();
        // Three tuples separated by a space, a newline and a tab must all be split apart.
        assertEquals(3, line.size());
        assertEquals(40.77, line.get(1).getLatitude(), 1e-9);
        assertEquals(29.92, line.get(2).getLongitude(), 1e-9);

        Placemark parts = (Placemark) doc.getFeatureList().get(2);
        // A MultiGeometry is flattened into the placemark's geometry list in document order: the
        // Point first, then the LineString.
        assertEquals(2, parts.getGeometryList().size());
        assertTrue(parts.getGeometryList().get(0) instanceof Point);
        assertEquals(2, ((LineString) parts.getGeometryList().get(1)).getCoordinates().getList().size());
    }

    @Test
    public void keepsStylesByTheirOwnIdsWithIconHrefs() throws Exception {
        Document doc = (Document) read(KML).getFeature();
        // Style maps are not styles: a placemark's "#icon-1" is found through the "icon-1-normal" style.
        assertEquals(2, doc.getStyleSelector().size());
        // Styles are listed in document order, so the icon style comes before the line style.
        Style icon = (Style) doc.getStyleSelector().get(0);
        assertEquals("icon-1-normal", icon.getId());
        assertEquals("images/a.png", icon.getIconStyle().getIcon().getHref());
        Style line = (Style) doc.getStyleSelector().get(1);
        assertEquals("line-1-normal", line.getId());
        // A style with only a LineStyle has no IconStyle object at all.
        assertNull(line.getIconStyle());
    }

    /**
     * Any exception satisfies this test; the input stops inside an unclosed coordinates element.
     */
    @Test(expected = Exception.class)
    public void brokenFileFails() throws Exception {
        read("<kml><Document><Placemark><Point><coordinates>29.9,40.7");
    }

    private static Kml read(String text) throws Exception {
        // Encodes as UTF-8 to match the encoding declared in the fixture's XML header.
        return new Serializer().read(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
    }
}
