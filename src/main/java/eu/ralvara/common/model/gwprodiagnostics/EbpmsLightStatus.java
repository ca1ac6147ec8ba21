/*
 * Holds an EBPMS light rating: a performance class and a trend, each with the count of
 * measurements behind it. No constructor or setter in this class assigns the fields, so a new
 * instance reports null for all four.
 */
package eu.ralvara.common.model.gwprodiagnostics;

import java.io.Serializable;

/**
 * Brake performance rating of the EBPMS light function.
 */
public class EbpmsLightStatus implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum ebpmsPerformance {
        OK, BAD, AGGRESSIVE, NOT_RATED, UNKNOWN
    }

    public enum ebpmsPerformanceTrend {
        CONSISTENT, RISING, STRONGLY_RISING, FALLING, CRASHING, NOT_RATED, UNKNOWN
    }

    private ebpmsPerformance mPerformance;
    private ebpmsPerformanceTrend mTrend;
    /**
     * Boxed, so a count can be null as well as zero.
     */
    private Integer mNumberMeasurementsPerformance;
    private Integer mNumberMeasurementsTrend;

    public ebpmsPerformance getPerformance() { return mPerformance; }
    public ebpmsPerformanceTrend getTrend() { return mTrend; }
    public Integer getNumberMeasurementsPerformance() { return mNumberMeasurementsPerformance; }
    public Integer getNumberMeasurementsTrend() { return mNumberMeasurementsTrend; }
}
