/*
 * Turns a regex match into the text that Linkifier stores as the URL.
 */
package fentario.mchatcore.util;

import java.util.regex.Matcher;

public interface MatchFormatter {
    String format(Matcher matcher);
}
