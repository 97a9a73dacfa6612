/*
 * Adds an int albumId to the inherited pageIndex and application id; it has no token.
 */
package tr.com.galratec.kocaeli.api.parameters;

public class GetPhotoAlbumParameter extends PagedParameter {
    public int albumId;
}
