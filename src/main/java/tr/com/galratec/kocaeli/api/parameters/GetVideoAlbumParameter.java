/*
 * Same shape as the photo album parameter: an int albumId plus the inherited pageIndex.
 */
package tr.com.galratec.kocaeli.api.parameters;

public class GetVideoAlbumParameter extends PagedParameter {
    public int albumId;
}
