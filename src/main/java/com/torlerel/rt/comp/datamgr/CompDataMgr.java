/*
 * Keeps named signals in a map guarded by the component's monitor, plus a set of names whose
 * changes are persisted. Every setter goes through update, which replaces the stored Signal with a
 * new one, writes it to the persistency provider if the name is marked, and then publishes the
 * change event outside the lock. getSignal and setSignal copy list values, so the table never
 * shares a list with a caller. onLoad reads the provider only if it was set beforehand, so
 * setPersistencyProvider must come before Runtime.load.
 */
package com.torlerel.rt.comp.datamgr;

import com.torlerel.android.comp.datamgr.DbPersistencyProvider;
import com.torlerel.rt.core.Component;
import com.torlerel.rt.core.Trace;
import com.torlerel.rt.core.fvdata.FvDataList;
import com.torlerel.rt.core.fvdata.FvDataString;
import com.torlerel.rt.core.fvdata.IFvData;
import com.torlerel.rt.core.msg.ETFMessage;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * The "DataMgr" component: a table of signals. Values are stored and handed out as copies (for
 * lists), so a caller changing a list it got or gave does not change the table unnoticed.
 * Signals with persistency enabled are written through the persistency provider on every
 * change and read back from it at onLoad.
 */
public class CompDataMgr extends Component implements IDataMgr {
    private static final String TAG = "CompDataMgr";

    /**
     * Keyed by signal name; an entry is replaced on each change, never changed in place.
     */
    private final Map<String, Signal> mSignals = new HashMap<>();
    /**
     * May hold names with no signal yet, because enablePersistency marks a name before any value
     * is set.
     */
    private final Set<String> mPersistent = new HashSet<>();
    /**
     * While null, nothing is stored or loaded.
     */
    private DbPersistencyProvider mPersistency = null;

    public CompDataMgr() {
        super("DataMgr");
    }

    public void setPersistencyProvider(DbPersistencyProvider provider) {
        mPersistency = provider;
    }

    @Override
    public void onLoad() {
        if (mPersistency != null) {
            // Each loaded signal is also marked persistent, so its later changes are stored again;
            // the provider is read outside the lock.
            for (Signal s : mPersistency.loadSignals()) {
                synchronized (this) {
                    mSignals.put(s.getName(), s);
                    mPersistent.add(s.getName());
                }
            }
        }
    }

    @Override
    public void trigger(ETFMessage msg) {
    }

    @Override
    public void onTimer(int timerId) {
    }

    @Override
    public synchronized Signal getSignal(String name) {
        Signal s = mSignals.get(name);
        if (s == null) {
            // An unknown name gives a new NOT_AVAILABLE signal with timestamp 0, and the map is
            // left unchanged.
            return new Signal(name, null, SignalStatus.NOT_AVAILABLE, 0L);
        }
        // Only list values are copied; other values are returned as they are.
        return new Signal(name, copy(s.getValue()), s.getStatus(), s.getTimestamp());
    }

    @Override
    public void setSignal(String name, IFvData value, String source) {
        // The copy is taken first, so a caller who later edits its list does not change the stored
        // value.
        update(name, copy(value), SignalStatus.VALID, true, source);
    }

    @Override
    public void setSignals(FvDataList list, String source) {
        // Each item becomes its own signal; with duplicate features, the last item wins and each
        // one may announce a change.
        for (IFvData item : list) {
            setSignal(item.getFeature(), item, source);
        }
    }

    @Override
    public void setSignalStatusInvalid(String name, String source) {
        // With setValue false the last value is kept, so a VALID signal holding 5 becomes INVALID
        // and still holds 5.
        update(name, null, SignalStatus.INVALID, false, source);
    }

    @Override
    public void setSignalStatusNotAvailable(String name, String source) {
        update(name, null, SignalStatus.NOT_AVAILABLE, false, source);
    }

    @Override
    public void setSignalStatusTimeout(String name, String source) {
        update(name, null, SignalStatus.TIMEOUT, false, source);
    }

    @Override
    public void enablePersistency(String name) {
        Signal s;
        synchronized (this) {
            // Returns when the name is already marked, so the signal is not stored a second time.
            if (!mPersistent.add(name)) {
                return;
            }
            s = mSignals.get(name);
        }
        // With no signal yet, the first store happens at the name's next update.
        if (s != null && mPersistency != null) {
            mPersistency.storeSignal(s);
        }
    }

    /** Sets the status (and the value when setValue), and announces a change. */
    private void update(String name, IFvData value, SignalStatus status, boolean setValue, String source) {
        Signal s;
        synchronized (this) {
            Signal old = mSignals.get(name);
            // The old value is kept only for status-only changes of a known signal; a new name
            // gets the passed value, null for status setters.
            IFvData newValue = setValue || old == null ? value : old.getValue();
            // With the same status and an equal value (deep for lists), there is no new timestamp,
            // no store and no event.
            if (old != null && old.getStatus() == status && Objects.equals(old.getValue(), newValue)) {
                return;
            }
            s = new Signal(name, newValue, status, System.currentTimeMillis());
            mSignals.put(name, s);
            // Storing inside the lock keeps the provider's writes in the same order as the map's
            // changes.
            if (mPersistency != null && mPersistent.contains(name)) {
                mPersistency.storeSignal(s);
            }
        }
        Trace.d(TAG, "signal changed by " + source + ": " + s);
        // The event carries only the name, so receivers call getSignal for the new state.
        sendPublicAppEventMessage("DataMgr", "Signal", "Changed_IND",
                new FvDataList.Builder("List").insertItem(new FvDataString("Name", name)).toFvList());
    }

    private static IFvData copy(IFvData value) {
        return value instanceof FvDataList ? (IFvData) ((FvDataList) value).clone() : value;
    }
}
