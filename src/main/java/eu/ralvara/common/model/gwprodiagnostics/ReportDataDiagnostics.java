/*
 * Final report page of the diagnostics, built on the box's InstallConfig. setConfig copies the
 * configuration in, updateSignals loads the IMEI signal into the CategoryDiag, and
 * updateFromParams takes the report e-mail from the box parameters. applyUiChange applies one
 * installer input at a time and, when something changed, calls onReportValueChanged; any change
 * after a signature therefore raises mValuesChanged until a new signature clears it. EIPL photos
 * are kept in mEiplImageFilenames, with one slot per eiplIndex value plus extra additional slots,
 * each filled according to the slot name found in the photo's file name.
 */
package eu.ralvara.common.model.gwprodiagnostics;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Objects;

import eu.ralvara.common.model.GWProParams;
import eu.ralvara.common.model.GWProSignals;
import eu.ralvara.common.model.OBUSignal;
import eu.ralvara.common.model.gwproconfig.InstallConfig;
import eu.ralvara.common.model.gwprodiagnostics.GWProDiagnosticsCategories.CategoryState;
import eu.ralvara.common.model.gwprodiagnostics.GWProDiagnosticsCategories.UserInputFields;

/**
 * The final page of the diagnostics: installation data of the box, the installer's data and
 * signature, the install state (OK/NOK) and the EIPL photos.
 */
public class ReportDataDiagnostics extends InstallConfig {

    private static final long serialVersionUID = 1L;

    /**
     * Photo slots in the order of the EIPL list; the file name of a photo contains
     * "EIPL_" + slot name (additional photos "EIPL_ADDITIONAL_IMAGES__" + number).
     */
    public enum eiplIndex {
        TEMP_1_CLOSE, TEMP_1_TOTAL, TEMP_2_CLOSE, TEMP_2_TOTAL, TEMP_3_CLOSE, TEMP_3_TOTAL, TEMP_4_CLOSE,
        TEMP_4_TOTAL, TEMP_5_CLOSE, TEMP_5_TOTAL, TEMP_6_CLOSE, TEMP_6_TOTAL, TEMP_7_CLOSE, TEMP_7_TOTAL,
        TEMP_8_CLOSE, TEMP_8_TOTAL, NAME_PLATE, VIN, TEMP_REC_ORIENTATION, TEMP_VALUES_TCC, ADDITIONAL_IMAGES
    }

    static final String PARAM_REPORT_MAIL = "p_rpt_mail";
    static final String[] SIGNALS = {"wwan_IMEI"};

    CategoryDiag mDiag = new CategoryDiag();
    private String mManufacturer;
    private String mCompany;
    private String mUser;
    private String mEmail;
    /**
     * An address typed in the UI but not yet on the box. Here "" means the address is to be
     * removed, while null means no change was entered.
     */
    private String mNewEmail;
    private String mSignatureImageFileName;
    /**
     * Starts false and is set only by onReportValueChanged while a signature exists; a new
     * signature resets it.
     */
    private Boolean mValuesChanged = Boolean.FALSE;
    private boolean mEiplPhotosEnabled;
    /** One entry per slot, "" while a slot has no photo; always one free additional slot at first. */
    private ArrayList<String> mEiplImageFilenames =
            new ArrayList<>(Collections.nCopies(eiplIndex.ADDITIONAL_IMAGES.ordinal() + 1, ""));

    ReportDataDiagnostics() {
    }

    void setConfig(InstallConfig cfg) {
        CategoryDiag.copyConfig(cfg, this, InstallConfig.class);
    }

    void updateSignals(GWProSignals signals) {
        mDiag.updateSignals(signals, SIGNALS);
    }

    /** The report e-mail address stored on the box. */
    void updateFromParams(GWProParams params) {
        String mail = params != null ? params.getParamValue(PARAM_REPORT_MAIL) : null;
        // A missing parameter keeps the previous address instead of clearing it.
        if (mail != null) {
            mEmail = CategoryDiag.emptyToNull(mail);
        }
    }

    /** After a signature, any later change of the report is flagged until the next signature. */
    void onReportValueChanged() {
        if (mSignatureImageFileName != null) {
            mValuesChanged = Boolean.TRUE;
        }
    }

    /** Installer data, signature and EIPL photos; returns true when something changed. */
    boolean applyUiChange(UserInputFields field, String value) {
        boolean changed;
        switch (field) {
            case USER:
                String user = CategoryDiag.emptyToNull(value);
                changed = !Objects.equals(user, mUser);
                mUser = user;
                break;
            case COMPANY:
                String company = CategoryDiag.emptyToNull(value);
                changed = !Objects.equals(company, mCompany);
                mCompany = company;
                break;
            case MANUFACTURER:
                String manufacturer = CategoryDiag.emptyToNull(value);
                changed = !Objects.equals(manufacturer, mManufacturer);
                mManufacturer = manufacturer;
                break;
            case EMAIL:
                // "" is kept: it removes the address from the box
                String mail = value != null ? value : "";
                // Compares with the pending address if there is one, else with the stored one.
                // With nothing pending, typing the stored address again is no change and leaves
                // mNewEmail null.
                changed = !mail.equals(mNewEmail != null ? mNewEmail : mEmail);
                if (changed) {
                    mNewEmail = mail;
                }
                break;
            case FILENAME_SIGNATURE:
                String signature = CategoryDiag.emptyToNull(value);
                if (Objects.equals(signature, mSignatureImageFileName)) {
                    return false;
                }
                mSignatureImageFileName = signature;
                // A new or removed signature clears the changed flag and returns at once. This
                // skips onReportValueChanged, which would set the flag again while a signature is
                // present.
                mValuesChanged = Boolean.FALSE;
                return true;
            case EIPL_ENABLED:
                // Any text other than "true" (in any case), including null, disables the photos.
                boolean enabled = Boolean.parseBoolean(value);
                changed = enabled != mEiplPhotosEnabled;
                mEiplPhotosEnabled = enabled;
                break;
            case EIPL_IMAGE:
                changed = setEiplImage(value);
                break;
            case ADD_ADDITIONAL_EIPL_IMAGE:
                // only from the last slot, so each request adds one free slot
                changed = parseIndex(value) == mEiplImageFilenames.size() - 1;
                if (changed) {
                    mEiplImageFilenames.add("");
                }
                break;
            case RESET_EIPL_IMAGE:
                int index = parseIndex(value);
                // Out-of-range indexes and slots that are already empty count as no change.
                changed = index >= 0 && index < mEiplImageFilenames.size() && !mEiplImageFilenames.get(index).isEmpty();
                if (changed) {
                    mEiplImageFilenames.set(index, "");
                }
                break;
            default:
                return false;
        }
        if (changed) {
            onReportValueChanged();
        }
        return changed;
    }

    /** Puts the photo into the slot its file name names, e.g. GWBox_Pictures_EIPL_VIN_20240101-120000.jpg. */
    private boolean setEiplImage(String path) {
        if (path == null) {
            return false;
        }
        // Only the file name is searched, so "EIPL_" in a directory name is ignored.
        String name = new File(path).getName();
        int start = name.indexOf("EIPL_");
        if (start < 0) {
            return false;
        }
        String slotName = name.substring(start + "EIPL_".length());
        int slot = -1;
        String additional = eiplIndex.ADDITIONAL_IMAGES.name() + "__";
        if (slotName.startsWith(additional)) {
            String rest = slotName.substring(additional.length());
            int end = rest.indexOf('_');
            // The number after "ADDITIONAL_IMAGES__" is read up to the next '_' and added to the
            // first additional slot; for example, "EIPL_ADDITIONAL_IMAGES__2_x.jpg" gives 20 + 2 =
            // slot 22.
            slot = eiplIndex.ADDITIONAL_IMAGES.ordinal() + parseIndex(end > 0 ? rest.substring(0, end) : rest);
        } else {
            for (eiplIndex i : eiplIndex.values()) {
                // Each fixed slot needs its name followed by '_'; for example, "VIN_..." gives
                // slot 17. The loop does not stop, so a later match in enum order would win.
                if (i != eiplIndex.ADDITIONAL_IMAGES && slotName.startsWith(i.name() + "_")) {
                    slot = i.ordinal();
                }
            }
        }
        if (slot < 0) {
            return false;
        }
        // Slots beyond the list are created empty first; for example, slot 22 on a 21-entry list
        // adds entries 21 and 22.
        while (mEiplImageFilenames.size() <= slot) {
            mEiplImageFilenames.add("");
        }
        // set returns the old entry, so storing the same path again reports no change.
        return !path.equals(mEiplImageFilenames.set(slot, path));
    }

    /**
     * Null, blank or non-numeric text yields -1 instead of throwing.
     */
    private static int parseIndex(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    public String getManufacturer() { return mManufacturer; }
    public String getCompany() { return mCompany; }
    public String getUser() { return mUser; }
    public String getEmail() { return mEmail; }
    public String getNewEmail() { return mNewEmail; }
    public String getSignatureImageFileName() { return mSignatureImageFileName; }
    public Boolean getbValuesChanged() { return mValuesChanged; }
    public boolean isEiplPhotosEnabled() { return mEiplPhotosEnabled; }
    public ArrayList<String> getEiplImageFilenames() { return mEiplImageFilenames; }

    public CategoryState getState() { return mDiag.mState; }
    public String getComment() { return mDiag.mComment; }
    public Date getSignalTimestamp() { return mDiag.mSignalTimestamp; }
    public ArrayList<OBUSignal> getCategorySignals() { return mDiag.mSignals; }
}
