/*
 * Pairs a sensor index, set once in the constructor, with a current temperature and a
 * TemperatureRange. Both stay null until set.
 */
package eu.ralvara.common.model;

import java.io.Serializable;

/** One temperature sensor of an asset with its range. */
public class TemperatureSensor implements Serializable {

    private static final long serialVersionUID = 1L;

    private int mIndex;
    /**
     * Boxed, so it stays null when no reading was set.
     */
    private Double mTemperature;
    private TemperatureRange mTemperatureRange;

    public TemperatureSensor(int index) {
        mIndex = index;
    }

    public int getIndex() { return mIndex; }
    public Double getTemperature() { return mTemperature; }
    public void setTemperature(Double temperature) { mTemperature = temperature; }
    public TemperatureRange getTemperatureRange() { return mTemperatureRange; }
    public void setTemperatureRange(TemperatureRange range) { mTemperatureRange = range; }
}
