package eu.ralvara.app.event;

import eu.ralvara.common.model.BtDevConnDiag;

/**
 * Posted when the service sent a BtDevConnDiag (null when it answered without one).
 */
public class BtDevConnDiagEvent {
    private final BtDevConnDiag mBtDevConnDiag;

    public BtDevConnDiagEvent(BtDevConnDiag data) {
        mBtDevConnDiag = data;
    }

    public BtDevConnDiag getBtDevConnDiag() {
        return mBtDevConnDiag;
    }
}
