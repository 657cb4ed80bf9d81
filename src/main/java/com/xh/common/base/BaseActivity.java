package com.xh.common.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.xh.common.listener.Interpolator;
import com.xh.common.util.ContextMessage;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the screens. On create it joins AppManager's stack, sets up the status bar, creates the
 * presenter and attaches itself as its view, shows getLayoutResId() and calls initView(). While it
 * lives it receives the in-process messages (onMsgEvent) and the network changes (netWorkChange).
 * onMyDestroy() runs once, as soon as the screen is finishing (or at the latest on destroy); on
 * destroy the presenter is detached and the screen leaves the stack.
 */
public abstract class BaseActivity<V, P extends XhBasePresenter<V>> extends FragmentActivity {
    protected P presenter;
    protected StatusBarHelper mStatusBarHelper;

    private final List<Interpolator> mBackInterpolators = new ArrayList<>();
    private boolean mIsMyDestroyed;

    private final ContextMessage.IMessageListener mMessageListener = new ContextMessage.IMessageListener() {
        @Override
        public void onMessage(String key, Object value) {
            onMsgEvent(key, value);
        }
    };

    private final NetWorkStateReceiver mNetWorkStateReceiver = new NetWorkStateReceiver(
            new NetWorkStateReceiver.OnNetWorkChangeListener() {
                @Override
                public void onNetWorkChange(boolean isConnected, int type) {
                    netWorkChange(isConnected, type);
                }
            });

    public abstract P initPresenter();

    public abstract int getLayoutResId();

    public abstract void initView();

    /**
     * Called when the network connects, disconnects or changes type (ConnectivityManager type, -1
     * when disconnected).
     */
    protected abstract void netWorkChange(boolean isConnected, int type);

    /**
     * Starts the screen cls with the bundle's extras.
     */
    public static void launcher(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        mStatusBarHelper = new StatusBarHelper(this);
        if (isFullScreenWithStatusBar()) {
            mStatusBarHelper.setFullScreenWithStatusBar();
        }
        mStatusBarHelper.setStatusBarDarkIcons(nativeStatusBarIsDark());
        presenter = initPresenter();
        if (presenter != null) {
            presenter.attach((V) this);
        }
        setContentView(getLayoutResId());
        mNetWorkStateReceiver.register(this);
        initView();
        ContextMessage.addMessageListener(mMessageListener);
    }

    /**
     * True (the default) lays the screen out under a transparent status bar; a screen returning
     * false keeps the content below the status bar and may colour it with mStatusBarHelper.
     */
    protected boolean isFullScreenWithStatusBar() {
        return true;
    }

    /**
     * True (the default) for dark status bar icons.
     */
    public boolean nativeStatusBarIsDark() {
        return true;
    }

    /**
     * A message of the in-process bus (ContextMessage).
     */
    public void onMsgEvent(String key, Object value) {
    }

    /**
     * Releases what the screen holds; runs once, when it is finishing or destroyed.
     */
    protected void onMyDestroy() {
    }

    protected <T extends View> T generateFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * The frame that holds the screen's layout; layers are added over the screen into it.
     */
    public View getContentView() {
        return findViewById(android.R.id.content);
    }

    /**
     * True while the device has no network connection.
     */
    public boolean getHasNoNetWorkStatus() {
        return !mNetWorkStateReceiver.isConnected();
    }

    /**
     * The interpolator is asked on back, the last added first; the first that returns true
     * consumes the back press.
     */
    public void addBackInterpolator(Interpolator interpolator) {
        mBackInterpolators.add(interpolator);
    }

    public void removeBackInterpolator(Interpolator interpolator) {
        mBackInterpolators.remove(interpolator);
    }

    @Override
    public void onBackPressed() {
        for (int i = mBackInterpolators.size() - 1; i >= 0; i--) {
            if (mBackInterpolators.get(i).interpolator()) {
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isFinishing()) {
            callMyDestroy();
        }
    }

    @Override
    protected void onDestroy() {
        callMyDestroy();
        ContextMessage.removeMessageListener(mMessageListener);
        mNetWorkStateReceiver.unregister();
        if (presenter != null) {
            presenter.detach();
        }
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }

    private void callMyDestroy() {
        if (!mIsMyDestroyed) {
            mIsMyDestroyed = true;
            onMyDestroy();
        }
    }
}
