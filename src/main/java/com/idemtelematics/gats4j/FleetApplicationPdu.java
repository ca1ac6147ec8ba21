package com.idemtelematics.gats4j;

import java.util.List;

/**
 * A GATS application PDU: the application id, the user data (the PDU's own header) and the
 * transparent data (4 length bytes, then the message body). Each entry holds one byte.
 */
public class FleetApplicationPdu {
    private final long mApplicationId;
    private final List<Short> mUserData;
    private final List<Short> mTransparentData;

    public FleetApplicationPdu(long applicationId, List<Short> userData, List<Short> transparentData) {
        mApplicationId = applicationId;
        mUserData = userData;
        mTransparentData = transparentData;
    }

    public long getApplicationId() {
        return mApplicationId;
    }

    public List<Short> getUserData() {
        return mUserData;
    }

    public List<Short> getTransparentData() {
        return mTransparentData;
    }
}
