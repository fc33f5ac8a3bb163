/*
 * Accepts a match once five digit characters are counted between start and end, stopping at the
 * fifth; for example 12-34 is rejected and 555-1234 accepted.
 */
package fentario.mchatcore.util;

final class PhoneDigitFilter implements LinkFilter {
    @Override
    public final boolean accept(CharSequence s, int start, int end) {
        int digitCount = 0;
        boolean result = false;
        for (int i = start; i < end; i++) {
            if(Character.isDigit(s.charAt(i)) && ++digitCount >= 5) {
                result = true;
                break;
            }
        }
        return result;
    }
}
