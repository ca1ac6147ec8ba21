/*
 * The state of a signal; only VALID signals hold a current value.
 */
package com.torlerel.rt.comp.datamgr;

public enum SignalStatus {
    VALID,
    INVALID,
    NOT_AVAILABLE,
    TIMEOUT
}
