/*
 * Declares an empty public class in this package, with no fields or methods.
 */
package eu.ralvara.common.model.gwprodiagnostics;

public class CAN2Diagnostics_$$ExternalSynthetic5 {
}
