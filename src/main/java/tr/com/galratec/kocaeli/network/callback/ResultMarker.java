/*
 * Empty marker type; ServiceErrorCallback.handleResult accepts one but ignores it.
 */
package tr.com.galratec.kocaeli.network.callback;

public interface ResultMarker {
}
