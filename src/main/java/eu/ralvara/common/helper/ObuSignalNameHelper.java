package eu.ralvara.common.helper;

import java.util.HashMap;
import java.util.Map;

/**
 * GW Basic lists signals in its message signal lists by numeric code instead of by name.
 */
public class ObuSignalNameHelper {

    // Guess: the code table of the box is not known; only the signals the app writes by code are
    // listed.
    private static final Map<String, String> CODES = new HashMap<>();
    static {
        CODES.put("int_EbsWabDtcLisCurTim", "1310");
    }

    /**
     * The code of the signal, or the name itself when no code is known.
     */
    public static String getObuSignalCodeFromSignalName(String signalName) {
        String code = CODES.get(signalName);
        return code != null ? code : signalName;
    }
}
