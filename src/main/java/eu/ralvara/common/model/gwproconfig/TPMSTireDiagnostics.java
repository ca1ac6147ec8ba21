package eu.ralvara.common.model.gwproconfig;

import java.io.Serializable;

/**
 * Live data of one tire sensor: pressure, temperature, error flags and received signal strength
 * (dBm, 0 = none).
 */
public class TPMSTireDiagnostics implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum RSSIState {
        NO_DATA, WEAK, OK, GOOD
    }

    public Float fPressure;
    public Float fTemperature;
    public Boolean bCommunicationLost;
    public Boolean bBatteryLow;
    public Boolean bSensorDefect;
    public Boolean bLeakDetected;
    public int rssi;

    /** Buckets: 0 no data, -75 dBm and above good, -85 and above ok, below weak. */
    public RSSIState getRSSIState() {
        if (rssi == 0) {
            return RSSIState.NO_DATA;
        }
        return rssi >= -75 ? RSSIState.GOOD : rssi >= -85 ? RSSIState.OK : RSSIState.WEAK;
    }

    /** Any error flag set. */
    public boolean hasIssues(TPMSConfig.tpmsType type) {
        return bCommunicationLost == Boolean.TRUE || bBatteryLow == Boolean.TRUE || bSensorDefect == Boolean.TRUE
                || bLeakDetected == Boolean.TRUE;
    }

    /** Only the box's own reader (IDEM) reports the signal strength; weak or none is an issue there. */
    public boolean hasRSSIIssues(TPMSConfig.tpmsType type) {
        RSSIState state = getRSSIState();
        return type == TPMSConfig.tpmsType.IDEM_TPMS && (state == RSSIState.NO_DATA || state == RSSIState.WEAK);
    }

    /** Neither pressure nor temperature received. */
    public boolean noDataAvailable(TPMSConfig.tpmsType type) {
        return fPressure == null && fTemperature == null;
    }

    /** None of the error flags received. */
    public boolean noErrorDataAvailable() {
        return bCommunicationLost == null && bBatteryLow == null && bSensorDefect == null && bLeakDetected == null;
    }
}
