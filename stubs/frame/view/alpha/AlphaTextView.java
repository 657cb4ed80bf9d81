// Stand-in for the "frame" library's AlphaTextView (frame.view.alpha), which no registry serves: a
// TextView that dims while it is pressed.
package frame.view.alpha;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AlphaTextView extends TextView {

    private static final float PRESSED_ALPHA = 0.5f;
    private float mAlphaBeforePress = 1f;

    public AlphaTextView(Context context) {
        super(context);
    }

    public AlphaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlphaTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setPressed(boolean pressed) {
        if (pressed != isPressed()) {
            if (pressed) {
                mAlphaBeforePress = getAlpha();
                setAlpha(mAlphaBeforePress * PRESSED_ALPHA);
            } else {
                setAlpha(mAlphaBeforePress);
            }
        }
        super.setPressed(pressed);
    }
}
