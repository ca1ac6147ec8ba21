package eu.ralvara.common.model;

import java.io.Serializable;
import java.util.ArrayList;

import eu.ralvara.common.helper.ModelCopyHelper;

/** The own asset, the assets coupled to it and the running coupling request. */
public class CouplingState implements Serializable {

    private static final long serialVersionUID = 1L;

    private BaseAsset mOwnAsset;
    private ArrayList<CoupledAsset> mCoupledAssets = new ArrayList<>();
    private CouplingRequest mCouplingRequest;

    private CouplingState() {
    }

    public CouplingState(BaseAsset ownAsset) {
        mOwnAsset = ownAsset;
    }

    public CouplingState getCopy() {
        return ModelCopyHelper.deepCopy(this);
    }

    /** Coupled assets as "name:mode" list, to compare two states. */
    public String getStateString() {
        StringBuilder sb = new StringBuilder(mOwnAsset != null ? String.valueOf(mOwnAsset.getAssetName()) : "");
        for (CoupledAsset a : mCoupledAssets) {
            sb.append(',').append(a.getAssetName()).append(':').append(a.getCouplingMode());
        }
        return sb.toString();
    }

    /** The own asset as the server reports it now. */
    public void updateAsset(BaseAsset ownAsset) {
        mOwnAsset = ownAsset;
    }

    public BaseAsset getOwnAsset() { return mOwnAsset; }
    public ArrayList<CoupledAsset> getCoupledAssets() { return mCoupledAssets; }
    public CouplingRequest getCouplingRequest() { return mCouplingRequest; }
    public void setRequest(CouplingRequest request) { mCouplingRequest = request; }
}
