package com.torlerel.rt.core.fvdata;

/**
 * Thrown when an item is missing or has another type than asked for, and for malformed FvData
 * text.
 */
public class FvDataException extends Exception {
    public FvDataException(String message) {
        super(message);
    }

    public FvDataException(String message, Throwable cause) {
        super(message, cause);
    }
}
