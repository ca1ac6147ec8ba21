/*
 * Loads a listener subscribed to DataMgr/Signal/Changed_IND that logs each changed signal's Name.
 * It then loads a data manager with a database persistence provider and changes some signals.
 * Finally it builds a second data manager over the same provider to check which state comes back.
 */
package com.torlerel.rt.comp.datamgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.torlerel.android.comp.datamgr.DbPersistencyProvider;
import com.torlerel.rt.core.Component;
import com.torlerel.rt.core.Runtime;
import com.torlerel.rt.core.event.AppEvent;
import com.torlerel.rt.core.fvdata.FvDataList;
import com.torlerel.rt.core.fvdata.FvDataString;
import com.torlerel.rt.core.msg.AppEventSubscriber;
import com.torlerel.rt.core.msg.ETFMessage;
import com.torlerel.rt.core.msg.Messaging;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CompDataMgrTest {
    private final List<String> mChanged = new ArrayList<>();

    @After
    public void tearDown() {
        // Runtime is used through static calls, so shutting it down keeps loaded components out of
        // later tests.
        Runtime.shutdown();
    }

    @Test
    public void changesArePublishedAndPersistentSignalsSurviveANewDataMgr() {
        Runtime.load(new Component("Listener") {
            @Override
            public void onLoad() {
                Messaging.addSubscriber(1, new AppEventSubscriber("DataMgr", "Signal", "Changed_IND", mCompId, 0L));
            }

            @Override
            public void trigger(ETFMessage msg) {
                mChanged.add(((FvDataList) ((AppEvent) msg.getPayload()).mData).getValueAsString("Name", null));
            }

            @Override
            public void onTimer(int timerId) {
            }
        });
        DbPersistencyProvider db = new DbPersistencyProvider(RuntimeEnvironment.getApplication(), "signals.db");
        CompDataMgr dm = new CompDataMgr();
        dm.setPersistencyProvider(db);
        Runtime.load(dm);
        IDataMgr dataMgr = (IDataMgr) Runtime.getComponent("DataMgr");
        assertSame(dm, dataMgr);

        // An unknown name gives a signal object with NOT_AVAILABLE and no value, not null.
        Signal unknown = dataMgr.getSignal("nothing");
        assertEquals(SignalStatus.NOT_AVAILABLE, unknown.getStatus());
        assertNull(unknown.getValue());

        FvDataList value = new FvDataList.Builder("p").insertString("a", "1").toFvList();
        // Persistence is enabled for p only, which is why q is NOT_AVAILABLE after the restart.
        dataMgr.enablePersistency("p");
        dataMgr.setSignal("p", value, null);
        dataMgr.setSignal("p", (FvDataList) value.clone(), "again");   // same value: no change
        value.insertItem(new FvDataString("b", "2"));                      // the table holds a copy
        // A status change alone is published too: p appears twice and q once, while the equal
        // value set in between adds nothing.
        dataMgr.setSignalStatusInvalid("p", null);
        dataMgr.setSignals(new FvDataList.Builder("set").insertString("q", "x").toFvList(), null);
        // Changed events reach the listener through the main looper, so the looper is run before
        // checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("p", "p", "q"), mChanged);
        assertEquals(SignalStatus.INVALID, dataMgr.getSignal("p").getStatus());

        CompDataMgr restarted = new CompDataMgr();
        restarted.setPersistencyProvider(db);
        // onLoad is called directly, so the second manager is not loaded into Runtime; it reads
        // the persisted signals from the provider.
        restarted.onLoad();
        Signal p = restarted.getSignal("p");
        assertEquals(SignalStatus.INVALID, p.getStatus());
        // The signal is restored with status INVALID and the value as it was set, without the item
        // added to the caller's list afterwards.
        assertEquals(new FvDataList.Builder("p").insertString("a", "1").toFvList(), p.getValue());
        assertEquals(SignalStatus.NOT_AVAILABLE, restarted.getSignal("q").getStatus());
    }
}
