/*
 * Formats a match by keeping only its digits and plus signs, using Patterns.digitsAndPlusOnly.
 */
package fentario.mchatcore.util;

import android.util.Patterns;

import java.util.regex.Matcher;

final class MatchTextFormatter implements MatchFormatter {
    @Override
    public final String format(Matcher m) {
        return Patterns.digitsAndPlusOnly(m);
    }
}
