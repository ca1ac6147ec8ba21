package eu.ralvara.common.model.gwproconfig;

import java.io.Serializable;

/**
 * Fixed position of a stationary installation. On the box side SET carries the configured
 * position in obuLat/obuLon, MISSING_POS means fixed position without a valid one; otherwise
 * obuLat/obuLon is the box's last GPS fix and droidLat/droidLon the phone's. In the user input
 * OBU_POS or DROID_POS selects which of the two is written.
 */
public class stationaryInstallPos implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum stationary_state {
        SET, MISSING_POS, OBU_POS, DROID_POS
    }

    private stationary_state mCurState;
    private String mObuLat;
    private String mObuLon;
    private String mDroidLat;
    private String mDroidLon;

    public stationaryInstallPos() {
    }

    public stationaryInstallPos(stationary_state state, String obuLat, String obuLon, String droidLat, String droidLon) {
        mCurState = state;
        mObuLat = obuLat;
        mObuLon = obuLon;
        mDroidLat = droidLat;
        mDroidLon = droidLon;
    }

    public stationary_state getCurState() { return mCurState; }
    public String getObuLat() { return mObuLat; }
    public String getObuLon() { return mObuLon; }
    public String getDroidLat() { return mDroidLat; }
    public String getDroidLon() { return mDroidLon; }
}
