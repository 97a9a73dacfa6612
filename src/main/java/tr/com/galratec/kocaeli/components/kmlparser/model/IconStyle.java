/*
 * Links a style to its icon; icon stays null when none is given.
 */
package tr.com.galratec.kocaeli.components.kmlparser.model;

public class IconStyle {
    private Icon icon;

    public Icon getIcon() {
        return icon;
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
    }
}
