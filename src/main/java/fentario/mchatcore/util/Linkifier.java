/*
 * Finds web addresses, email addresses and phone numbers in a TextView's text and turns them into
 * URL spans. linkify passes the text to linkifySpannable. That method clears old URL spans and
 * runs gatherMatches once per pattern, each with its own scheme prefixes, filter and formatter. It
 * then prunes overlapping hits with removeOverlaps and sets a span on each survivor. When spans
 * are added, ensureMovementMethod makes them respond to taps.
 */
package fentario.mchatcore.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.URLSpan;
import android.util.Patterns;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Linkifier {
    public static final LinkFilter atSignFilter = new AtSignFilter();
    public static final LinkFilter phoneDigitFilter = new PhoneDigitFilter();
    public static final MatchFormatter matchFormatter = new MatchTextFormatter();
    public static boolean enabled;

    static {
        Linkifier.enabled = true;
    }

    /**
     * Appends one match object per accepted hit, with the normalised URL in name and the hit's
     * start and end offsets in first and second. prefixes needs at least one entry, because the
     * first is the fallback scheme.
     */
    private static final void gatherMatches(ArrayList matches, Spannable s, Pattern pattern,
            String[] prefixes, LinkFilter filter, MatchFormatter formatter) {
        Matcher m = pattern.matcher(s);
        while(m.find()) {
            int start = m.start();
            int end = m.end();
            if(filter != null && !filter.accept(s, start, end)) {
                continue;
            }

            NamedCounter match = new NamedCounter();
            String url = m.group(0);
            // The formatter's output replaces the raw match text, so phone hits are reduced to
            // digits and plus signs before the prefix check.
            if(formatter != null) {
                url = formatter.format(m);
            }

            // Normalise the scheme's case, or prepend the default scheme if none matches.
            boolean hasPrefix = false;
            int i = 0;
            while(i < prefixes.length) {
                if(!url.regionMatches(true, 0, prefixes[i], 0, prefixes[i].length())) {
                    ++i;
                    continue;
                }

                hasPrefix = true;
                if(!url.regionMatches(false, 0, prefixes[i], 0, prefixes[i].length())) {
                    url = prefixes[i] + url.substring(prefixes[i].length());
                }

                break;
            }

            if(!hasPrefix) {
                url = prefixes[0] + url;
            }

            match.name = url;
            match.first = start;
            match.second = end;
            matches.add(match);
        }
    }

    public static boolean isEnabled() {
        return Linkifier.enabled;
    }

    public static void enable() {
        Linkifier.enabled = true;
    }

    private static final void ensureMovementMethod(TextView tv) {
        MovementMethod mmethod = tv.getMovementMethod();
        // Installs the link movement method only when the view allows clickable links and does not
        // already use one.
        if((mmethod == null || !(mmethod instanceof LinkMovementMethod))
                && tv.getLinksClickable()) {
            tv.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private static boolean linkifySpannable(Spannable s) {
        // Removing existing URL spans first keeps a second pass from stacking spans; the removal
        // happens even when no new match is found.
        URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
        for(int i = spans.length - 1; i >= 0; --i) {
            s.removeSpan(spans[i]);
        }

        ArrayList matches = new ArrayList();
        String[] menuPattern = new String[]{"http://", "https://", "rtsp://"};
        String[] ofUri = new String[]{"mailto:"};
        String[] ofTel = new String[]{"tel:"};
        Linkifier.gatherMatches(matches, s, Patterns.WEB_URL, menuPattern, Linkifier.atSignFilter, null);
        Linkifier.gatherMatches(matches, s, Patterns.EMAIL_ADDRESS, ofUri, null, null);
        Linkifier.gatherMatches(matches, s, Patterns.PHONE, ofTel, Linkifier.phoneDigitFilter, Linkifier.matchFormatter);
        Linkifier.removeOverlaps(matches);
        if(matches.size() == 0) {
            return false;
        }

        Iterator is = matches.iterator();
        while(is.hasNext()) {
            NamedCounter match = (NamedCounter)is.next();
            String url = match.name;
            int start = match.first;
            int end = match.second;
            s.setSpan(new MoURLSpan(url), start, end, 33);
        }

        return true;
    }

    public static final boolean linkify(TextView view) {
        CharSequence text = view.getText();
        boolean linked = false;
        // Spannable text is edited in place, so setText is not needed; other text is copied and
        // set back only when at least one link was added.
        if(text instanceof Spannable) {
            if(Linkifier.linkifySpannable((Spannable)text)) {
                ensureMovementMethod(view);
                linked = true;
            }
        } else {
            SpannableString spanned = SpannableString.valueOf(text);
            if(Linkifier.linkifySpannable(spanned)) {
                ensureMovementMethod(view);
                view.setText(spanned);
                linked = true;
            }
        }

        return linked;
    }

    // Drops overlapping matches, keeping the longer one (or the earlier one when the later is contained).
    private static final void removeOverlaps(ArrayList matches) {
        // After sorting by start, with the longer span first on equal starts, only neighbours are
        // compared.
        Collections.sort(matches, new SpanRangeComparator());
        int size = matches.size();

        int pos = 0;
        while(pos < size - 1) {
            NamedCounter current = (NamedCounter)matches.get(pos);
            NamedCounter next = (NamedCounter)matches.get(pos + 1);
            if(current.first <= next.first && current.second > next.first) {
                int remove;
                // Example: [0,10] and [5,20] are 10 and 15 long, so the first is removed; [0,10]
                // and [5,15] tie at 10, so both are kept.
                if(next.second <= current.second) {
                    remove = pos + 1;
                }
                else if(current.second - current.first > next.second - next.first) {
                    remove = pos + 1;
                }
                else if(current.second - current.first < next.second - next.first) {
                    remove = pos;
                }
                else {
                    remove = -1;
                }

                if(remove != -1) {
                    matches.remove(remove);
                    --size;
                    // pos is not advanced after a removal, so the element now at pos is checked
                    // against its new neighbour.
                    continue;
                }
            }

            ++pos;
        }
    }
}
