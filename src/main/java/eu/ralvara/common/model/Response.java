/*
 * Wraps a success flag and one value as a request's reply. The typed constructors accept a driving
 * licence check or a strap sensor, while setValue accepts any Serializable.
 */
package eu.ralvara.common.model;

import java.io.Serializable;

/**
 * Reply of the service: success flag and the value.
 */
public class Response implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean mSuccess;
    /**
     * Typed as Serializable, so the whole reply stays serializable whatever value it holds, and
     * readers must cast the result of getValue.
     */
    private Serializable mValue;

    public Response() {
    }

    public Response(boolean success, DrivingLicenceCheck value) {
        mSuccess = success;
        mValue = value;
    }

    public Response(boolean success, IGurt value) {
        mSuccess = success;
        mValue = value;
    }

    public boolean isSuccess() { return mSuccess; }
    public void setSuccess(boolean success) { mSuccess = success; }
    public Serializable getValue() { return mValue; }
    public void setValue(Serializable value) { mValue = value; }
}
