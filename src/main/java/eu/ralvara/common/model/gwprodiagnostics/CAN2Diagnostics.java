/*
 * Holds the CAN2 configuration copied from the box plus the live data decoded for the selected
 * device. The device type that picks the decoder comes from the configuration fields that
 * setConfig copies in. Each updateSignals call stores the category's signals in mDiag and then
 * rebuilds the Frigoblock or tail lift struct from VALID values only. Frames go through Frame,
 * which packs the hex bytes into a left-aligned long, so byte i always sits at the same bit
 * position whatever the frame length.
 */
package eu.ralvara.common.model.gwprodiagnostics;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import eu.ralvara.common.model.GWProSignals;
import eu.ralvara.common.model.OBUSignal;
import eu.ralvara.common.model.gwproconfig.CAN2Config;
import eu.ralvara.common.model.gwprodiagnostics.GWProDiagnosticsCategories.CategoryState;

/**
 * CAN2: a Frigoblock cooling unit or a Bär Cargolift tail lift. Their CAN frames arrive as byte
 * arrays ("[ 01 02 00 C8 ]") and are decoded into the two structs.
 * Frame layout (big endian, temperatures signed in 0.1 °C):
 * Frigoblock id 0x30: status chamber 1, status chamber 2, intake air 1 (2 bytes), intake air 2 (2 bytes);
 * Frigoblock id 0x32: set point 1 (2 bytes), set point 2 (2 bytes);
 * tail lift identity: HW major, HW minor, SW major, SW minor, serial number (4 bytes);
 * tail lift state: position.
 */
public class CAN2Diagnostics extends CAN2Config {

    private static final long serialVersionUID = 1L;

    /**
     * A field stays null when its frame was not decoded; the set points are null whenever the id
     * 0x32 frame is missing or shorter than 4 bytes.
     */
    public static class FrigoBlockSignalData implements Serializable {
        private static final long serialVersionUID = 1L;
        public Integer flagStatusChamber1;
        public Integer flagStatusChamber2;
        public Float fAnsaugluft1;
        public Float fAnsaugluft2;
        public Float fSetPoint1;
        public Float fSetPoint2;
    }

    public static class BaerCargoliftSignalData implements Serializable {
        private static final long serialVersionUID = 1L;
        public String hardwareVersion;
        public String softwareVersion;
        public String serialNumber;
        public Integer position;
    }

    /**
     * Each Frigoblock family has its own pair of signals; updateSignals picks the FK13 or the FK25
     * pair by configured type.
     */
    static final String FK13_ID30 = "arr_FrigoblockFk13Id30";
    static final String FK13_ID32 = "arr_FrigoblockFk13Id32";
    static final String FK25_ID30 = "arr_FrigoblockFk25i35iId30";
    static final String FK25_ID32 = "arr_FrigoblockFk25i35iId32";
    static final String TAIL_LIFT_IDENTITY = "arr_TailLiftIdentity";
    static final String TAIL_LIFT_STATE = "arr_TailLiftState";
    static final String[] SIGNALS = {FK13_ID30, FK13_ID32, FK25_ID30, FK25_ID32, "tr_TemperatureFrigoMsg",
            TAIL_LIFT_IDENTITY, TAIL_LIFT_STATE};

    /**
     * Package-visible so GWProDiagnosticsCategories can reach the state and comment of this
     * category.
     */
    CategoryDiag mDiag = new CategoryDiag();
    private FrigoBlockSignalData mFrigoBlockData;
    private BaerCargoliftSignalData mBaerData;

    CAN2Diagnostics() {
    }

    void setConfig(CAN2Config cfg) {
        CategoryDiag.copyConfig(cfg, this, CAN2Config.class);
    }

    void updateSignals(GWProSignals signals) {
        mDiag.updateSignals(signals, SIGNALS);
        // Both structs are cleared first, so a read without valid frames, or a type change, leaves
        // no stale data behind.
        mFrigoBlockData = null;
        mBaerData = null;
        if (isFrigoBlockTypeSelected()) {
            // Only FB_FK13 and FB_FK13_W_TRAILER read the FK13 signals; every other Frigoblock
            // type reads the FK25 pair.
            boolean fk13 = getType() == can2_type.FB_FK13 || getType() == can2_type.FB_FK13_W_TRAILER;
            // validValue gives null for an absent or non-VALID signal, and decodeFrigoBlock turns
            // a null status frame into a null struct.
            mFrigoBlockData = decodeFrigoBlock(mDiag.validValue(fk13 ? FK13_ID30 : FK25_ID30),
                    mDiag.validValue(fk13 ? FK13_ID32 : FK25_ID32));
        }
        if (isBaerTypeSelected()) {
            mBaerData = decodeBaer(mDiag.validValue(TAIL_LIFT_IDENTITY), mDiag.validValue(TAIL_LIFT_STATE));
        }
    }

    /** Null unless the status frame (id 0x30) was read. */
    static FrigoBlockSignalData decodeFrigoBlock(String id30, String id32) {
        // The status frame needs 6 bytes. For example, "[ 01 02 00 C8 FF 38 ]" gives statuses 1
        // and 2 and intake air 20.0 and -20.0 °C.
        Frame status = Frame.parse(id30);
        if (status == null || status.length < 6) {
            return null;
        }
        FrigoBlockSignalData d = new FrigoBlockSignalData();
        d.flagStatusChamber1 = status.u8(0);
        d.flagStatusChamber2 = status.u8(1);
        d.fAnsaugluft1 = status.temperature(2);
        d.fAnsaugluft2 = status.temperature(4);
        Frame setPoints = Frame.parse(id32);
        // Set points are optional: a missing or short id 0x32 frame leaves them null but keeps the
        // status data.
        if (setPoints != null && setPoints.length >= 4) {
            d.fSetPoint1 = setPoints.temperature(0);
            d.fSetPoint2 = setPoints.temperature(2);
        }
        return d;
    }

    /** Null unless the identity frame was read. */
    static BaerCargoliftSignalData decodeBaer(String identity, String state) {
        Frame id = Frame.parse(identity);
        // All 8 identity bytes are needed; a shorter frame drops the whole struct, including the
        // position.
        if (id == null || id.length < 8) {
            return null;
        }
        BaerCargoliftSignalData d = new BaerCargoliftSignalData();
        // Major and minor are joined with a dot, so bytes 02 05 give "2.5".
        d.hardwareVersion = id.u8(0) + "." + id.u8(1);
        d.softwareVersion = id.u8(2) + "." + id.u8(3);
        // The first byte is widened to long before the 24-bit shift, so a byte of 0x80 or more
        // stays positive. For example, 80 00 00 01 gives "2147483649".
        d.serialNumber = Long.toString(((long) id.u8(4) << 24) | (id.u8(5) << 16) | (id.u8(6) << 8) | id.u8(7));
        Frame pos = Frame.parse(state);
        // A missing or empty state frame only nulls the position; the identity data is still
        // returned.
        d.position = (pos != null && pos.length > 0) ? pos.u8(0) : null;
        return d;
    }

    /** Up to 8 bytes of one CAN frame, left aligned in a long. */
    private static final class Frame {
        /**
         * Byte 0 occupies the top 8 bits; bytes past length are zero.
         */
        final long bits;
        final int length;

        private Frame(long bits, int length) {
            this.bits = bits;
            this.length = length;
        }

        static Frame parse(String value) {
            if (value == null) {
                return null;
            }
            // Brackets and all whitespace are stripped, so "[ 01 02 ]" becomes "0102".
            String hex = value.replaceAll("[\\[\\]\\s]", "");
            // Rejects empty input, more than 8 bytes and an odd number of hex digits.
            if (hex.isEmpty() || hex.length() > 16 || hex.length() % 2 != 0) {
                return null;
            }
            try {
                int length = hex.length() / 2;
                // parseUnsignedLong accepts 16 digits with the top bit set, and a non-hex digit
                // ends in null through the catch. The shift left-aligns the bytes: "0102" has
                // length 2 and is shifted by 48 to 0x0102000000000000.
                return new Frame(Long.parseUnsignedLong(hex, 16) << (8 * (8 - length)), length);
            } catch (NumberFormatException e) {
                return null;
            }
        }

        int u8(int i) {
            // Counts bytes from the top of the long; the decoders check length first, so they
            // never read padding.
            return (int) ((bits >>> (56 - 8 * i)) & 0xFF);
        }

        Float temperature(int i) {
            // Reads a big-endian 16-bit value; the short cast makes it signed before scaling by
            // 0.1. FF 38 is -200, which gives -20.0.
            return ((short) ((u8(i) << 8) | u8(i + 1))) / 10f;
        }
    }

    public boolean isBaerTypeSelected() {
        return getType() == can2_type.BAER_CARGOLIFT;
    }

    /**
     * Null when the device is not selected or its frame did not decode.
     */
    public FrigoBlockSignalData getCurrentFrigoblockSignalData() { return mFrigoBlockData; }
    public BaerCargoliftSignalData getCurrentBaerCargoliftData() { return mBaerData; }

    public CategoryState getState() { return mDiag.mState; }
    public String getComment() { return mDiag.mComment; }
    public Date getSignalTimestamp() { return mDiag.mSignalTimestamp; }
    public ArrayList<OBUSignal> getCategorySignals() { return mDiag.mSignals; }
}
