package com.xh.sign.tea.worker;

import com.xh.sign.common.task.Fetcher;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * SignWorker's input: the queue of sign messages (JSON) not yet applied, shared with the screen,
 * and whether the rows changed since the last refresh.
 */
public abstract class SignFetcher extends Fetcher {
    public ConcurrentLinkedQueue<String> mAllSignStudentsQ;
    public boolean isAdapterDataChanged;
}
