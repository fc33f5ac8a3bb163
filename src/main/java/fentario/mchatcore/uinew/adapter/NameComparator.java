/*
 * Orders GameInfo objects by name with a Collator for the Chinese locale; SessionListAdapter sorts
 * its sessions with it once when built.
 */
package fentario.mchatcore.uinew.adapter;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

import fentario.pk.logic.report2.GameInfo;

final class NameComparator implements Comparator {
    private Collator        collator;
    final SessionListAdapter adapter;

    private NameComparator (SessionListAdapter aAdapter) {
        this.adapter = aAdapter;
        collator = Collator.getInstance(Locale.CHINA);
    }

    /**
     * The byte argument is ignored; this only forwards to the private constructor.
     */
    NameComparator (SessionListAdapter aAdapter, byte aMarker) {
        this(aAdapter);
    }

    @Override
    public final int compare(Object game1, Object game2) {       
        game1 = (GameInfo) game1;
        game2 = (GameInfo) game2;
        return this.collator.compare(((GameInfo) game1).name, ((GameInfo) game2).name);
    }
}
