// Stand-in for the "frame" library's CheckTextView (frame.view.check), which no registry serves:
// the one caller only finds it in its layout, so a plain TextView.
package frame.view.check;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CheckTextView extends TextView {

    public CheckTextView(Context context) {
        super(context);
    }

    public CheckTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
