// Stand-in for the "frame" library's FrameActivity (frame.activity), which no registry serves: an
// activity that shows the subclass's layout and then lets it set up its views.
package frame.activity;

import android.app.Activity;
import android.os.Bundle;

public abstract class FrameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        initView();
    }

    /**
     * The content layout.
     */
    public abstract int getLayoutResId();

    /**
     * Called once the content layout is shown.
     */
    public void initView() {
    }
}
