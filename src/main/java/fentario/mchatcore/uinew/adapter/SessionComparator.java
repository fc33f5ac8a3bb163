/*
 * Orders GameInfo rows newest first by lastUpdateTime and breaks ties by name with a
 * Chinese-locale Collator; e.g. times 5 and 3 put 5 first, and two games at time 5 are ordered by
 * collated name.
 */
package fentario.mchatcore.uinew.adapter;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

import fentario.pk.logic.report2.GameInfo;

final class SessionComparator implements Comparator {
    final LobbySessionAdapter adapter;
    private Collator collator;

    SessionComparator(LobbySessionAdapter lobbySessionAdapter) {
        this.adapter = lobbySessionAdapter;
        this.collator = Collator.getInstance(Locale.CHINA);
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        GameInfo g1 = (GameInfo) obj;
        GameInfo g2 = (GameInfo) obj2;
        if (g1.lastUpdateTime > g2.lastUpdateTime) {
            return -1;
        }
        if (g1.lastUpdateTime < g2.lastUpdateTime) {
            return 1;
        }
        return this.collator.compare(g1.name, g2.name);
    }
}
