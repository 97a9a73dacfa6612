/*
 * KML Folder container; behaves exactly like its base.
 */
package tr.com.galratec.kocaeli.components.kmlparser.model;

public class Folder extends Container {
}
