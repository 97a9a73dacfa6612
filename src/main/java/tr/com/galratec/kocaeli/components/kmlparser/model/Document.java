/*
 * KML Document container; adds nothing beyond its feature list.
 */
package tr.com.galratec.kocaeli.components.kmlparser.model;

public class Document extends Container {
}
