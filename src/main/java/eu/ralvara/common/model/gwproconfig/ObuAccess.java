package eu.ralvara.common.model.gwproconfig;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import eu.ralvara.common.helper.ModelCopyHelper;

/**
 * Access state of the connected box: config read, maintenance PIN set on the box, PIN still to be
 * entered, and a new PIN waiting to be written. The box PIN itself is kept only as an HMAC-SHA256
 * keyed with a random per-process key, so copies sent to the UI (and logged) do not carry it.
 */
public class ObuAccess implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final byte[] HASH_KEY = newHashKey();

    private String mHostName;
    private boolean mConfigRead;
    private String mPinHash;
    private String mUnlockedPinHash;
    private String mPin2Write;

    public ObuAccess() {
    }

    public ObuAccess(String hostName) {
        mHostName = hostName;
    }

    public ObuAccess getCopy() {
        return ModelCopyHelper.deepCopy(this);
    }

    /**
     * Takes the PIN read from the box (null or empty: none). A PIN the user entered before, or the
     * pending new PIN once the box holds it, keeps the box unlocked; any other PIN locks it.
     */
    public void updateFromBox(String boxPin) {
        mConfigRead = true;
        mPinHash = isEmpty(boxPin) ? null : hash(boxPin);
        if (mPin2Write != null && (mPin2Write.isEmpty() ? mPinHash == null : hash(mPin2Write).equals(mPinHash))) {
            mUnlockedPinHash = mPinHash;
            mPin2Write = null;
        }
    }

    /**
     * Unlocks the box when the PIN is the one set on it. Returns whether it did.
     */
    public boolean unlock(String pin) {
        if (!isPinCorrect(pin)) {
            return false;
        }
        mUnlockedPinHash = mPinHash;
        return true;
    }

    public boolean isPinCorrect(String pin) {
        return mPinHash != null && !isEmpty(pin) && mPinHash.equals(hash(pin));
    }

    public boolean isObuPinSet() {
        return mPinHash != null;
    }

    public boolean isObuPinRequired() {
        return mPinHash != null && !mPinHash.equals(mUnlockedPinHash);
    }

    public boolean isConfigRead() {
        return mConfigRead;
    }

    public String getHostName() {
        return mHostName;
    }

    /** The PIN to write with the next config write; "" removes the PIN, null changes nothing. */
    public String getPin2Write() {
        return mPin2Write;
    }

    public void setPin2Write(String pin2Write) {
        mPin2Write = pin2Write;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static byte[] newHashKey() {
        byte[] key = new byte[32];
        new SecureRandom().nextBytes(key);
        return key;
    }

    private static String hash(String pin) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(HASH_KEY, "HmacSHA256"));
            byte[] d = mac.doFinal(pin.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
