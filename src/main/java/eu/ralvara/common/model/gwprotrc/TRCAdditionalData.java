/*
 * Plain serializable holder for the header and signature fields of a temperature recorder
 * calibration, with two checks that decide when a report can be signed. The public setters take
 * form input. The signature date, next-calibration date and signature file name have
 * package-private setters, so only code in this package, such as the calibration's signing step,
 * sets them.
 */
package eu.ralvara.common.model.gwprotrc;

import java.io.Serializable;

/**
 * Header and signature data of a temperature recorder calibration: customer and vehicle, the
 * reference thermometer and its own calibration, place and auditor, and the signature.
 */
public class TRCAdditionalData implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Place of the calibration; together with mFileSignAuditor it is required by
     * isReady4Signature.
     */
    private String mLocation;
    private String mFileSignAuditor;
    private String mOrderNr;
    private String mCustomer;
    private String mCustomer_email;
    /**
     * The plate entered for the report; the plate stored on the box is kept separately in
     * TempRecCalibrationData.
     */
    private String mLicence_plate;
    private String mChassis_id;
    private String mType_report_number;
    private String mRef_manufacturer;
    private String mRef_type;
    private String mRef_sn;
    /**
     * Data of the reference thermometer's own calibration (number, date, next date and institute);
     * all four are required by isHeaderDataComplete.
     */
    private String mCalib_number;
    private String mCalib_date;
    private String mCalib_next_date;
    private String mCalib_institute;
    /**
     * Written when signing; TempRecCalibrationData.sign clears it together with the
     * next-calibration date when the signature file name is removed.
     */
    private String mSignature_date;
    private String mSignature_date_next_calibration;
    private String mSignature_filename;

    /**
     * The certificate needs the customer, the vehicle, the reference thermometer with its
     * calibration and the institute; order number, e-mail and chassis are optional.
     */
    public boolean isHeaderDataComplete() {
        // A required field counts as set only when it holds non-whitespace text, so "  " fails the
        // check. mOrderNr, mCustomer_email and mChassis_id are not consulted.
        return isSet(mCustomer) && isSet(mLicence_plate) && isSet(mType_report_number) && isSet(mRef_manufacturer)
                && isSet(mRef_type) && isSet(mRef_sn) && isSet(mCalib_number) && isSet(mCalib_date)
                && isSet(mCalib_next_date) && isSet(mCalib_institute);
    }

    /** Place and auditor name go with the signature. */
    public boolean isReady4Signature() {
        return isSet(mLocation) && isSet(mFileSignAuditor);
    }

    private static boolean isSet(String s) {
        // Null, empty and whitespace-only strings all count as unset.
        return s != null && !s.trim().isEmpty();
    }

    public String getLocation() { return mLocation; }
    public void setLocation(String value) { mLocation = value; }
    public String getFileSignAuditor() { return mFileSignAuditor; }
    public void setFileSignAuditor(String value) { mFileSignAuditor = value; }
    public String getOrderNr() { return mOrderNr; }
    public void setOrderNr(String value) { mOrderNr = value; }
    public String getCustomer() { return mCustomer; }
    public void setCustomer(String value) { mCustomer = value; }
    public String getCustomer_email() { return mCustomer_email; }
    public void setCustomer_email(String value) { mCustomer_email = value; }
    public String getLicence_plate() { return mLicence_plate; }
    public void setLicence_plate(String value) { mLicence_plate = value; }
    public String getChassis_id() { return mChassis_id; }
    public void setChassis_id(String value) { mChassis_id = value; }
    public String getType_report_number() { return mType_report_number; }
    public void setType_report_number(String value) { mType_report_number = value; }
    public String getRef_manufacturer() { return mRef_manufacturer; }
    public void setRef_manufacturer(String value) { mRef_manufacturer = value; }
    public String getRef_type() { return mRef_type; }
    public void setRef_type(String value) { mRef_type = value; }
    public String getRef_sn() { return mRef_sn; }
    public void setRef_sn(String value) { mRef_sn = value; }
    public String getCalib_number() { return mCalib_number; }
    public void setCalib_number(String value) { mCalib_number = value; }
    public String getCalib_date() { return mCalib_date; }
    public void setCalib_date(String value) { mCalib_date = value; }
    public String getCalib_next_date() { return mCalib_next_date; }
    public void setCalib_next_date(String value) { mCalib_next_date = value; }
    public String getCalib_institute() { return mCalib_institute; }
    public void setCalib_institute(String value) { mCalib_institute = value; }

    public String getSignature_date() { return mSignature_date; }
    void setSignature_date(String value) { mSignature_date = value; }
    public String getSignature_date_next_calibration() { return mSignature_date_next_calibration; }
    void setSignature_date_next_calibration(String value) { mSignature_date_next_calibration = value; }
    /** File name of the signature image in the app's pictures folder. */
    public String getSignature_filename() { return mSignature_filename; }
    void setSignature_filename(String value) { mSignature_filename = value; }
}
