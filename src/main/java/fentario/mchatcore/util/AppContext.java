/*
 * Holds an application name and a Resources object in public static fields shared by the whole
 * process.
 */
package fentario.mchatcore.util;

import android.content.res.Resources;

public final class AppContext {
    public static String appName;
    public static Resources resources;
}
