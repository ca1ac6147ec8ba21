package eu.ralvara.common.model.connect;

import java.io.Serializable;

/**
 * Address of a signal in the box's BLE signal service: group and signal id.
 */
public class BtSignalIds implements Serializable {

    private static final long serialVersionUID = 1L;

    public byte groupId;
    public byte signalId;

    public BtSignalIds() {
    }

    public BtSignalIds(byte groupId, byte signalId) {
        this.groupId = groupId;
        this.signalId = signalId;
    }
}
