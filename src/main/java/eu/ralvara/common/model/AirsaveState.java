package eu.ralvara.common.model;

import java.io.Serializable;
import java.util.Date;

/** State of the AirSave system of the trailer. */
public class AirsaveState implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum State {
        OK, PUMPING, LEAKAGE_DETECTED, UNKNOWN
    }

    private Date mTimestamp;
    private State mState;

    public AirsaveState(Date timestamp, State state) {
        mTimestamp = timestamp;
        mState = state;
    }

    /** Box codes: 0 ok, 1 pumping, 2 leakage detected; others unknown. */
    public static State translateAirSaveStateFromInt(int code) {
        switch (code) {
            case 0: return State.OK;
            case 1: return State.PUMPING;
            case 2: return State.LEAKAGE_DETECTED;
            default: return State.UNKNOWN;
        }
    }
}
