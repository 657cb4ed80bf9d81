package com.xh.sign.tea.worker;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * SignWorker's result: nothing to show (only schedule the next check), the rows changed in place
 * (redraw them), or the rebuilt rows.
 */
public class SignCallback {
    public boolean isDelayRefreshTask;
    public boolean isRefreshVolume;
    public List<MultiItemEntity> mAllFinalRefreshStudents;
}
