/*
 * Maps source strings to translated strings for the preferred app language. loadTranslations reads
 * a raw resource named after the language code, falling back to en. translate looks text up and
 * returns it unchanged when there is no entry or no table. Both methods are synchronized on the
 * class, so a lookup waits for a load in progress.
 */
package fentario.mchatcore.util;

import android.content.res.Resources;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.ShellApp;

public final class TranslationManager {
	private static String readString(final DataInputStream is) throws IOException {
		// Each string is an int byte length (big-endian, as DataInputStream reads it) followed by
		// that many bytes, decoded by StringUtil.bytesToString.
		byte[] bytes = new byte[is.readInt()];
		is.readFully(bytes, 0, bytes.length);
		return StringUtil.bytesToString(bytes);
	}
	
    private static HashMap translations = new HashMap();

    public static final synchronized String translate(final String text) {
            if (translations.size() != 0) {
                final String as = (String) translations.get((text));
                if (as != null)
                        return (as);
            }
        return text;
    }

    public static synchronized void loadTranslations() {
        int resourceId = 0;
        DataInputStream inputStream = null;
        String name = AppConfig.getPreferLocale().getLanguage();
        // An empty language or Chinese empties the table, so every lookup returns its input.
        if (name.length() == 0 || name.equals(Locale.CHINESE.getLanguage())) {
            translations.clear();
            return;
        }
        Resources resources = ShellApp.getInstance().getResources();
        resourceId = resources.getIdentifier(name, "raw", ShellApp.getInstance().getPackageName());
        // getIdentifier returns 0 when no raw resource has that name.
        if (resourceId <= 0) {
            name = "en";
            resourceId = resources.getIdentifier(name, "raw", ShellApp.getInstance().getPackageName());
        }
        if (resourceId > 0) {
            inputStream = new DataInputStream(resources.openRawResource(resourceId));
        } else {
            if (AppConfig.isTestMode()) {
                String message = "CAN NOT FIND TRANSLATION RESOURCE : " + name;
            }
            translations.clear();
        }
        if (inputStream == null) return;
        try {
            // The resource starts with a pair count n, followed by n key/value strings. The map is
            // not cleared first, and any pairs read before an error stay loaded.
            int n = inputStream.readInt();
            for (int i = 0; i < n; ++i) {
                String as = readString(inputStream);
                translations.put(as, readString(inputStream));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                // ignored
            }
        }
    }

}
