/*
 * Callback deciding whether the match from start to end in text becomes a link.
 */
package fentario.mchatcore.util;

public interface LinkFilter {
    boolean accept(CharSequence text, int start, int end);
}
