/*
 * A serializable value that pairs an asset id with its default driver's id and name. The
 * constructor sets all three, and the class offers getters but no setters.
 */
package eu.ralvara.common.model;

import java.io.Serializable;

/** The default driver of an asset. */
public class AssetDriverData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String mAssetId;
    private String mDriverId;
    private String mDriverName;

    public AssetDriverData(String assetId, String driverId, String driverName) {
        mAssetId = assetId;
        mDriverId = driverId;
        mDriverName = driverName;
    }

    public String getAssetId() { return mAssetId; }
    public String getDriverId() { return mDriverId; }
    public String getDriverName() { return mDriverName; }
}
