package com.xh.hoverbtntea.rule;

import android.content.Context;

import com.xh.hoverbtntea.BtnLayout;
import com.xh.hoverbtntea.view.base.BaseBtnView;

/**
 * Puts a mode's buttons into the button bar and holds the rules that show, enable and close them.
 */
public abstract class BaseBtnLayoutHelper {

    protected Context mContext;
    protected BtnLayout mBtnLayout;
    protected boolean mIsShowBody = true;

    public BaseBtnLayoutHelper(Context context, BtnLayout btnLayout) {
        mContext = context;
        mBtnLayout = btnLayout;
    }

    /**
     * Whether a class is going on.
     */
    public abstract void setIsClassDoing(boolean classDoing);

    /**
     * Whether the classroom is in sync mode.
     */
    public abstract void setIsSync(BtnLayout btnLayout, boolean isSync);

    /**
     * Whether the cloud students are shut out, and whether an answer is open.
     */
    public abstract void setStudentListViewStatus(boolean closeCloudStudent, boolean isAnswerOpen);

    /**
     * Whether the bar's body (its tool buttons) shows.
     */
    public void setShowBody(boolean showBody) {
        mIsShowBody = showBody;
    }

    /**
     * The button whose tool is going on, or null.
     */
    public abstract BaseBtnView getDoingBtnView();

    /**
     * Lets go of the buttons and what the rules registered.
     */
    public abstract void clearAll();
}
