package com.torlerel.rt.core.util;

/**
 * Local form check of an activation code before it is sent for activation. It checks the form
 * only; whether a code is accepted is decided by the activation service.
 */
public final class ActivationCodeUtil {
    private ActivationCodeUtil() {
    }

    /** @return true if code is 12 hex digits */
    public static boolean checkCode(String code) {
        return code != null && code.matches("[0-9A-Fa-f]{12}");
    }
}
