package com.torlerel.android.comp.comm;

/**
 * Sending failed for now (no connectivity, busy peer); a later try may succeed.
 */
public class RecoverableException extends Exception
{
    public RecoverableException(String message) {
        super(message);
    }

    public RecoverableException(Throwable cause) {
        super(cause);
    }
}
