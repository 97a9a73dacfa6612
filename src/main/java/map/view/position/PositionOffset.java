/*
 * Plain mutable pair of screen offsets on the x and y axes.
 */
package map.view.position;

/**
 * A screen offset in pixels.
 */
public class PositionOffset {
    public float x, y;
}
