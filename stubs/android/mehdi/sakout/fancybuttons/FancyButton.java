// Stand-in for FancyButtons' FancyButton (the library is not served by Maven Central): a plain
// Button whose icon sits left of its text.
package mehdi.sakout.fancybuttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A plain Button, where FancyButton is a LinearLayout; the fb_ attributes in attrs are not read
 * here.
 */
public class FancyButton extends Button {
    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIconResource(int drawableRes) {
        setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
    }
}
