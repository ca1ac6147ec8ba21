package eu.ralvara.common.model;

/**
 * Reply to calibration requests when the connected box cannot calibrate its temperature recorder.
 */
public class GWProTempRecCalibrationNotSupported extends GWProTempRecCalibration {

    private static final long serialVersionUID = 1L;
}
