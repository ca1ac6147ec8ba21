package eu.ralvara.common.model;

import java.io.Serializable;

/**
 * One signal of the box: value as text and its state.
 */
public class OBUSignal implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum signalState {
        UNKOWN, VALID, INVALID, NOT_AVAILABLE, ERROR, TARGETTIME, TIMEOUT
    }

    private String mName;
    private String mGroup;
    private String mValue;
    private signalState mState = signalState.UNKOWN;

    public OBUSignal() {
    }

    public OBUSignal(String name, String group) {
        mName = name;
        mGroup = group;
    }

    public String getName() {
        return mName;
    }

    public String getGroup() {
        return mGroup;
    }

    public String getValue() {
        return mValue;
    }

    public void setValue(String value) {
        mValue = value;
    }

    public signalState getState() {
        return mState;
    }

    public void setState(signalState state) {
        mState = state;
    }

    /**
     * The value, followed by the state in brackets unless the state is VALID; only the state when
     * there is no value. E.g. "12" / "12 (TIMEOUT)" / "(ERROR)".
     */
    public String getValueAndStateText() {
        String state = (mState == signalState.VALID) ? "" : "(" + mState + ")";
        if (mValue == null) {
            return state;
        }
        return state.isEmpty() ? mValue : mValue + " " + state;
    }

    @Override
    public String toString() {
        return mName + "=" + getValueAndStateText();
    }
}
