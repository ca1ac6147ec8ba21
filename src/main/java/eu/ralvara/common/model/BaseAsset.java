package eu.ralvara.common.model;

import java.io.Serializable;

import eu.ralvara.common.helper.ModelCopyHelper;

/** An asset (truck or trailer) by id and name. */
public class BaseAsset implements Serializable {

    private static final long serialVersionUID = 1L;

    private String mAssetId;
    private String mAssetName;
    private String mLicencePlate;
    private String mAssetType;
    private boolean mTruck;

    protected BaseAsset() {
    }

    public BaseAsset(String assetId, String assetName, String licencePlate, String assetType, boolean truck) {
        mAssetId = assetId;
        mAssetName = assetName;
        mLicencePlate = licencePlate;
        mAssetType = assetType;
        mTruck = truck;
    }

    public BaseAsset getCopy() {
        return ModelCopyHelper.deepCopy(this);
    }

    /** Same asset by name or id (a null or empty value does not match). */
    public boolean isSameAsset(String assetName, String assetId) {
        return (assetName != null && !assetName.isEmpty() && assetName.equals(mAssetName))
                || (assetId != null && !assetId.isEmpty() && assetId.equals(mAssetId));
    }

    public String getAssetId() { return mAssetId; }
    public String getAssetName() { return mAssetName; }
}
