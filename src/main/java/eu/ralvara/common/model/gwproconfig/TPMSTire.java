package eu.ralvara.common.model.gwproconfig;

import java.io.Serializable;

/**
 * One tire position. tirePos is the index within its axle entry (0..3 with twin tires, 0..1
 * otherwise; spares 0..1). Box side: SET with a sensor, NONE without. User side: CHANGED_NEW for a
 * new sensor, CHANGED_EMPTY for a removed one, NONE for no sensor change; a nominal pressure
 * (hundredths of bar) may be pending in either case.
 */
public class TPMSTire implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum tpmsTireState {
        NONE, SET, CHANGED_NEW, CHANGED_EMPTY
    }

    private int mTirePos;
    private tpmsTireState mTireState = tpmsTireState.NONE;
    private String mSensorID;
    private TPMSSensor mSensor;
    private Integer mNominalPressure;
    private String mTyreConfString;
    private TPMSTireDiagnostics mTireDiagnostics;

    public TPMSTire() {
    }

    public TPMSTire(int tirePos) {
        mTirePos = tirePos;
    }

    void setSensor(tpmsTireState state, TPMSSensor sensor) {
        mTireState = state;
        mSensor = sensor;
        mSensorID = sensor != null ? sensor.getSensorID() : null;
    }

    void setNominalPressure(Integer nominalPressure) { mNominalPressure = nominalPressure; }
    void setTyreConfString(String tyreConfString) { mTyreConfString = tyreConfString; }
    public void setTireDiagnostics(TPMSTireDiagnostics tireDiagnostics) { mTireDiagnostics = tireDiagnostics; }

    public int getTirePos() { return mTirePos; }
    public tpmsTireState getTireState() { return mTireState; }
    public String getSensorID() { return mSensorID; }
    public TPMSSensor getSensor() { return mSensor; }
    public Integer getNominalPressure() { return mNominalPressure; }
    public String getTyreConfString() { return mTyreConfString; }
    public TPMSTireDiagnostics getTireDiagnostics() { return mTireDiagnostics; }
}
