package com.xh.common.listener;

/**
 * Steps into an action before it runs (BaseActivity asks it on back): returning true consumes the
 * action.
 */
public interface Interpolator {
    boolean interpolator();
}
