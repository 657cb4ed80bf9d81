package com.xh.common.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.xh.common.util.ContextMessage;
import com.xh.xhcore.common.base.XhBasePresenter;

/**
 * Base of the fragments. On create it creates the presenter, attaches itself as its view and
 * reads its arguments (getBundleData); its view is layoutId(), set up by initView(). While the
 * view exists it receives the in-process messages (onMsgEvent). onFragmentVisibleChange tells when
 * it is shown to or hidden from the user; onMyDestroy() runs once, as soon as it is being removed
 * (or at the latest on destroy), and on destroy the presenter is detached.
 */
public abstract class BaseFragment<V, P extends XhBasePresenter<V>> extends Fragment {
    protected P presenter;
    protected View mRootView;

    private boolean mIsFragmentVisible;
    private boolean mIsMyDestroyed;

    private final ContextMessage.IMessageListener mMessageListener = new ContextMessage.IMessageListener() {
        @Override
        public void onMessage(String key, Object value) {
            onMsgEvent(key, value);
        }
    };

    public abstract P initPresenter();

    protected abstract int layoutId();

    protected abstract void initView();

    /**
     * Reads the fragment's arguments; called on create, before the view exists.
     */
    protected void getBundleData() {
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = initPresenter();
        if (presenter != null) {
            presenter.attach((V) this);
        }
        getBundleData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(layoutId(), container, false);
        initView();
        ContextMessage.addMessageListener(mMessageListener);
        return mRootView;
    }

    /**
     * A message of the in-process bus (ContextMessage).
     */
    public void onMsgEvent(String key, Object value) {
    }

    /**
     * Called with true when the fragment becomes visible to the user (resumed, not hidden, and the
     * current page) and with false when it stops being so.
     */
    protected void onFragmentVisibleChange(boolean isVisible) {
    }

    /**
     * Releases what the fragment holds; runs once, when it is being removed or destroyed.
     */
    protected void onMyDestroy() {
    }

    protected <T extends View> T generateFindViewById(int id) {
        return mRootView.findViewById(id);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden() && getUserVisibleHint()) {
            dispatchVisible(true);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isResumed()) {
            dispatchVisible(!hidden && getUserVisibleHint());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed()) {
            dispatchVisible(isVisibleToUser && !isHidden());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatchVisible(false);
        if (isRemoving() || requireActivity().isFinishing()) {
            callMyDestroy();
        }
    }

    @Override
    public void onDestroyView() {
        ContextMessage.removeMessageListener(mMessageListener);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        callMyDestroy();
        if (presenter != null) {
            presenter.detach();
        }
        super.onDestroy();
    }

    private void dispatchVisible(boolean visible) {
        if (mIsFragmentVisible != visible) {
            mIsFragmentVisible = visible;
            onFragmentVisibleChange(visible);
        }
    }

    private void callMyDestroy() {
        if (!mIsMyDestroyed) {
            mIsMyDestroyed = true;
            onMyDestroy();
        }
    }
}
