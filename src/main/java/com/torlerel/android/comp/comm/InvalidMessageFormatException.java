package com.torlerel.android.comp.comm;

/**
 * The message data cannot be sent in this form; sending it again fails again.
 */
public class InvalidMessageFormatException extends Exception
{
    public InvalidMessageFormatException() {
        super();
    }

    public InvalidMessageFormatException(Throwable cause) {
        super(cause);
    }
}
