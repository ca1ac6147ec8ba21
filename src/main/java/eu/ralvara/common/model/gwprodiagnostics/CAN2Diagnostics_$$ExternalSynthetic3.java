/*
 * Parses a whole string as an unsigned long by passing its full range to the range-based parser.
 */
package eu.ralvara.common.model.gwprodiagnostics;

public class CAN2Diagnostics_$$ExternalSynthetic3 {
  public static long parseUnsignedLong(String description, int radix) {
    return CAN2Diagnostics_$$ExternalSynthetic2.parseUnsignedLong(description, 0, description.length(), radix);
  }
}
