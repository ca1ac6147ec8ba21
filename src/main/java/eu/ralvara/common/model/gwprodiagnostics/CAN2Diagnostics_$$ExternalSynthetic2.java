/*
 * Parses characters start to end-1 of a sequence as an unsigned 64-bit number in radix 2 to 36,
 * accepting one optional leading plus sign and throwing NumberFormatException on empty, bad or
 * overflowing input.
 */
package eu.ralvara.common.model.gwprodiagnostics;

public class CAN2Diagnostics_$$ExternalSynthetic2 {
  public static long parseUnsignedLong(CharSequence s, int start, int end, int radix) {
    if (start == end) {
      throw new NumberFormatException("empty string");
    }
    if (radix < 2 || radix > 36) {
      throw new NumberFormatException("illegal radix: " + radix);
    }
    // Largest value that can still be multiplied by the radix without passing the unsigned
    // maximum.
    final long maxValueDivRadix = Long.divideUnsigned(0xffff_ffff_ffff_ffffL, radix);
    int i = start;
    // Skip a leading '+' sign when digits follow it
    if (s.charAt(i) == '+' && end - start > 1) {
      i++;
    }
    long value = 0;
    for (; i < end; i++) {
      final int digit = Character.digit(s.charAt(i), radix);
      // A lone '+' reaches here too, since it is not skipped and is not a digit.
      if (digit == -1) {
        throw new NumberFormatException(s.toString());
      }
      final int digitMax = (int) Long.remainderUnsigned(0xffff_ffff_ffff_ffffL, radix);
      // Rejects any step whose multiply or add would wrap: in radix 10, 1844674407370955161 times
      // 10 plus a digit above 5 overflows.
      if (value < 0 || value > maxValueDivRadix || value == maxValueDivRadix && digit > digitMax) {
        throw new NumberFormatException("Too large for unsigned long: " + s);
      }
      value = (value * radix) + digit;
    }
    return value;
  }
}
