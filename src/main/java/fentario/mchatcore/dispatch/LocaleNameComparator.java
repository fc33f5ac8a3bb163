/*
 * Orders contact entries by display name under Chinese-locale collation, lowercasing each name
 * first and treating a null name as empty, so unnamed contacts compare as the empty string.
 */
package fentario.mchatcore.dispatch;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;
import fentario.mchatcore.contacts.ContactEntry;

public final class LocaleNameComparator implements Comparator {

  Collator collator = Collator.getInstance(Locale.CHINA);

  @Override
  public final int compare(Object o1, Object o2) {
    ContactEntry entry1 = (ContactEntry) o1;
    ContactEntry entry2 = (ContactEntry) o2;
    String displayName = entry1.getDisplayName();
    String lowerCaseKey  = displayName!=null ? displayName.toLowerCase() : "";
    displayName = entry2.getDisplayName();
    String lowerCase2 = displayName!=null ? displayName.toLowerCase() : "";
    return collator.compare(lowerCaseKey, lowerCase2);
  }


}
