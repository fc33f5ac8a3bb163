/*
 * Accepts a match that starts at index 0, or whose preceding character is not 64.
 */
package fentario.mchatcore.util;

final class AtSignFilter implements LinkFilter {
    @Override
    public final boolean accept(CharSequence s, int start, int end) {
        return start == 0 ? true : s.charAt(start - 1) != 64;
    }
}
