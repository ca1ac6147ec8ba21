package eu.ralvara.common.model;

/** An asset coupled to the own asset, with the way it was coupled. */
public class CoupledAsset extends BaseAsset {

    private static final long serialVersionUID = 1L;

    public enum CouplingMode {
        AUTOMATIC, FIXED
    }

    private CouplingMode mCouplingMode;

    private CoupledAsset() {
    }

    public CoupledAsset(String assetId, String assetName, boolean truck, CouplingMode couplingMode) {
        super(assetId, assetName, null, null, truck);
        mCouplingMode = couplingMode;
    }

    public CouplingMode getCouplingMode() { return mCouplingMode; }
}
