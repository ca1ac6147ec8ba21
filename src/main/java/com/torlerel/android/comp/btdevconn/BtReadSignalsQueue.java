package com.torlerel.android.comp.btdevconn;

import com.torlerel.rt.core.Trace;

import eu.ralvara.common.model.connect.BtSignal;
import eu.ralvara.common.model.connect.BtSignalIds;
import eu.ralvara.common.model.connect.TempLog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.UUID;

/**
 * Reads signals of a GW Pro over BLE while active; the BLE component queues the signals that are
 * due. GATT exchange, one request at a time (the next waits for the result or REQUEST_TIMEOUT_MS):
 * <pre>
 * SIGNALS_SERVICE
 *   SIGNAL_REQUEST_CHA  WRITE [groupId, signalId]
 *   SIGNAL_VALUE_CHA    READ  [groupId, signalId, status, value...]: status 0 = valid, else a box
 *                             error code (also given to IDevBtConnection.updateBleErrorCode);
 *                             value as ISO-8859-1 text
 *   PIN_CHA             WRITE the data PIN as ISO-8859-1 text
 *   TEMPLOG_CHA         WRITE the temp log request parameters; READ [status, log JSON...]
 * </pre>
 * A signal read is a request write followed by a value read, a temp log request a write followed
 * by a read. GATT results are only stored on the GATT thread; this thread reports them.
 */
public class BtReadSignalsQueue extends Thread implements BtClient {

    private static final String TAG = "BtReadSignalsQueue";

    public static final UUID SIGNALS_SERVICE = UUID.fromString("6e7a2000-4c1b-4f3a-9d2e-5b8c0a7f2e10");
    public static final UUID SIGNAL_REQUEST_CHA = UUID.fromString("6e7a2001-4c1b-4f3a-9d2e-5b8c0a7f2e10");
    public static final UUID SIGNAL_VALUE_CHA = UUID.fromString("6e7a2002-4c1b-4f3a-9d2e-5b8c0a7f2e10");
    public static final UUID PIN_CHA = UUID.fromString("6e7a2003-4c1b-4f3a-9d2e-5b8c0a7f2e10");
    public static final UUID TEMPLOG_CHA = UUID.fromString("6e7a2004-4c1b-4f3a-9d2e-5b8c0a7f2e10");

    private static final long STEP_MS = 1000;
    private static final long REQUEST_TIMEOUT_MS = 10000;

    /**
     * One GATT request: a write of mValue, or a read when mValue is null.
     */
    private static class Op {
        final UUID mCha;
        final byte[] mValue;

        Op(UUID cha, byte[] value) {
            mCha = cha;
            mValue = value;
        }
    }

    private final IDevBtConnection mBtConnection;
    private final IBtSignalStore mSignalStore;
    private final IBtTempLogStore mTempLogStore;

    private final Object mLock = new Object();
    private final ArrayDeque<Op> mQueue = new ArrayDeque<>();
    private final ArrayDeque<Op> mResults = new ArrayDeque<>();
    private boolean mActive = false;
    private Op mRunning = null;
    private long mRequestTime = 0;

    public BtReadSignalsQueue(IDevBtConnection btConnection, IBtSignalStore signalStore, IBtTempLogStore tempLogStore) {
        super(TAG);
        setDaemon(true);
        mBtConnection = btConnection;
        mSignalStore = signalStore;
        mTempLogStore = tempLogStore;
    }

    public void activate() {
        synchronized (mLock) {
            mActive = true;
            mLock.notifyAll();
        }
    }

    public void deactivate() {
        synchronized (mLock) {
            mActive = false;
            mRunning = null;
        }
    }

    public boolean isActive() {
        synchronized (mLock) {
            return mActive;
        }
    }

    public void clearData() {
        synchronized (mLock) {
            mQueue.clear();
            mResults.clear();
            mRunning = null;
        }
    }

    /**
     * A signal already waiting in the queue is not queued twice.
     */
    public void addSignal2Queue(BtSignalIds ids) {
        byte[] request = {ids.groupId, ids.signalId};
        synchronized (mLock) {
            for (Op op : mQueue) {
                if (op.mCha.equals(SIGNAL_REQUEST_CHA) && Arrays.equals(op.mValue, request)) {
                    return;
                }
            }
            mQueue.add(new Op(SIGNAL_REQUEST_CHA, request));
            mQueue.add(new Op(SIGNAL_VALUE_CHA, null));
            mLock.notifyAll();
        }
    }

    public void enterBleDataPin(String pin) {
        synchronized (mLock) {
            mQueue.addFirst(new Op(PIN_CHA, pin.getBytes(StandardCharsets.ISO_8859_1)));
            mLock.notifyAll();
        }
    }

    public void updateTempLogRequest(String requestParams) {
        synchronized (mLock) {
            mQueue.add(new Op(TEMPLOG_CHA, requestParams.getBytes(StandardCharsets.ISO_8859_1)));
            mQueue.add(new Op(TEMPLOG_CHA, null));
            mLock.notifyAll();
        }
    }

    @Override
    public void run() {
        while (true) {
            synchronized (mLock) {
                try {
                    mLock.wait(STEP_MS);
                } catch (InterruptedException e) {
                    return;
                }
            }
            try {
                step();
            } catch (Exception e) {
                Trace.e(TAG, "step failed", e);
            }
        }
    }

    private void step() {
        Op result;
        while ((result = pollResult()) != null) {
            report(result);
        }

        Op op;
        long now = System.currentTimeMillis();
        synchronized (mLock) {
            if (!mActive || (mRunning != null && now - mRequestTime < REQUEST_TIMEOUT_MS) || mQueue.isEmpty()) {
                return;
            }
            op = mQueue.poll();
            mRunning = op;
            mRequestTime = now;
        }
        boolean requested = (op.mValue != null)
                ? mBtConnection.requestWriteBtCha(SIGNALS_SERVICE, op.mCha, op.mValue)
                : mBtConnection.requestReadBtCha(SIGNALS_SERVICE, op.mCha);
        if (!requested) {
            synchronized (mLock) {
                if (mRunning == op) {
                    mRunning = null;
                    mQueue.addFirst(op);
                }
            }
        }
    }

    private Op pollResult() {
        synchronized (mLock) {
            return mResults.poll();
        }
    }

    private void report(Op result) {
        byte[] value = result.mValue;
        long now = System.currentTimeMillis();
        if (SIGNAL_VALUE_CHA.equals(result.mCha) && value.length >= 3) {
            byte status = value[2];
            if (status != 0) {
                mBtConnection.updateBleErrorCode(status);
            }
            mSignalStore.updateSignalData(new BtSignalIds(value[0], value[1]),
                    status == 0 ? BtSignal.SignalState.VALID : BtSignal.SignalState.ERROR,
                    new String(value, 3, value.length - 3, StandardCharsets.ISO_8859_1), now, status);
        } else if (TEMPLOG_CHA.equals(result.mCha) && value.length >= 1) {
            mTempLogStore.updateTempLogData(value[0] == 0 ? TempLog.TempLogState.DATA_RECEIVED : TempLog.TempLogState.ERROR,
                    new String(value, 1, value.length - 1, StandardCharsets.ISO_8859_1));
        } else {
            Trace.w(TAG, "unexpected result of " + result.mCha + ", " + value.length + " bytes");
        }
    }

    private void finish(UUID cha, boolean bSuccess, byte[] value, boolean read) {
        synchronized (mLock) {
            if (mRunning == null || !mRunning.mCha.equals(cha) || (mRunning.mValue == null) != read) {
                return;
            }
            mRunning = null;
            if (read && bSuccess && value != null) {
                mResults.add(new Op(cha, value));
            } else if (!read && !bSuccess && !PIN_CHA.equals(cha) && mQueue.peek() != null && mQueue.peek().mValue == null) {
                mQueue.poll(); // the read that belongs to the failed write
            }
            mLock.notifyAll();
        }
    }

    @Override
    public void OnReadResult(UUID cha, boolean bSuccess, byte[] value) {
        finish(cha, bSuccess, value, true);
    }

    @Override
    public void OnWriteResult(UUID cha, boolean bSuccess, byte[] value) {
        finish(cha, bSuccess, value, false);
    }

    @Override
    public void onCharacteristicChanged(UUID cha, byte[] value) {
        // nothing is subscribed
    }

    @Override
    public void OnNotificationEnabledResult(UUID cha, boolean bSuccess) {
        // nothing is subscribed
    }
}
