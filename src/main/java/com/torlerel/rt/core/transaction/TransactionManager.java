package com.torlerel.rt.core.transaction;

import com.torlerel.rt.core.event.AppEvent;
import com.torlerel.rt.core.fvdata.FvDataList;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeoutException;

/**
 * Pending request/answer pairs, matched by a context string: a request is sent with an item
 * "Ctx"; the first event seen by {@link #onResult} whose FvDataList carries the same "Ctx"
 * completes the request's future. Requests still open after their timeout (counted by
 * {@link #onTimer}) fail with a TimeoutException.
 */
public class TransactionManager {
    private final Map<String, Pending> mPending = new HashMap<>();

    /**
     * Registers a request with context ctx (the caller sends it).
     *
     * @return the future answer: the whole FvDataList of the answering event
     */
    public synchronized Future<FvDataList> startTransaction(String ctx, int timeoutMs) {
        Pending p = new Pending(timeoutMs);
        mPending.put(ctx, p);
        return p;
    }

    /** Completes the request whose Ctx the event's data carries, if any. */
    public synchronized void onResult(AppEvent event) {
        if (event != null && event.mData instanceof FvDataList) {
            FvDataList data = (FvDataList) event.mData;
            Pending p = mPending.remove(data.getValueAsString("Ctx", ""));
            if (p != null) {
                p.complete(data);
            }
        }
    }

    /** Ages the open requests by elapsedMs and fails those that timed out. */
    public synchronized void onTimer(int elapsedMs) {
        for (Iterator<Map.Entry<String, Pending>> it = mPending.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, Pending> e = it.next();
            e.getValue().mRemainingMs -= elapsedMs;
            if (e.getValue().mRemainingMs <= 0) {
                it.remove();
                e.getValue().fail(new TimeoutException("no answer for " + e.getKey()));
            }
        }
    }

    private static final class Pending extends FutureTask<FvDataList> {
        int mRemainingMs;

        Pending(int timeoutMs) {
            super(() -> null);
            mRemainingMs = timeoutMs;
        }

        void complete(FvDataList data) {
            set(data);
        }

        void fail(Exception e) {
            setException(e);
        }
    }
}
