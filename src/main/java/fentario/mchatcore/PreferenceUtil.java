/*
 * Reads and writes single app settings through Android SharedPreferences. Every accessor opens a
 * preferences file named after the key itself, so each setting lives in its own file. Settings
 * such as the nearby filter and the hide configs are stored as decimal strings and parsed back
 * with parseIntOrDefault. Tutorial progress is stored as an int bit pattern. The put methods do
 * nothing when the context is null, and the get methods then return the caller's default.
 */
package fentario.mchatcore;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferenceUtil
{
  /**
   * Reads the string that setNearbyFilter wrote, so "3" gives 3, and a missing or unparsable value
   * gives 0.
   */
  public static final int getNearbyFilter(Context paramContext)
  {
    return parseIntOrDefault(getString(paramContext, "KEY_NEARBY_FILTER", "0"), 0);
  }

  /**
   * Text that Integer.parseInt rejects makes it throw, and the catch keeps the default: "12" gives
   * 12, while "abc" with default 5 gives 5.
   */
  public static int parseIntOrDefault(String paramString, int paramInt)
  {
    if ((paramString != null) && (paramString != ""))
      try {
        paramInt = Integer.parseInt(String.valueOf(paramString));
      }
      catch (Exception localException)
      {
      }
    return paramInt;
  }

  public static final void setNearbyFilter(Context paramContext, int paramInt)
  {
    putString(paramContext, "KEY_NEARBY_FILTER", "" + paramInt);
  }

  /**
   * commit writes to storage synchronously before returning, so a following read sees the value.
   */
  public static void putInt(Context paramContext, String paramString, int paramInt)
  {
    if (paramContext == null)
      return;
    SharedPreferences.Editor localEditor = paramContext.getSharedPreferences(paramString, Context.MODE_PRIVATE).edit();
    localEditor.putInt(paramString, paramInt);
    localEditor.commit();
  }

  public static void putString(Context paramContext, String paramString1, String paramString2)
  {
    if (paramContext == null)
      return;
    SharedPreferences.Editor localEditor = paramContext.getSharedPreferences(paramString1, Context.MODE_PRIVATE).edit();
    localEditor.putString(paramString1, paramString2);
    localEditor.commit();
  }

  public static void putBoolean(Context paramContext, String paramString, boolean paramBoolean)
  {
    if (paramContext == null)
      return;
    SharedPreferences.Editor localEditor = paramContext.getSharedPreferences(paramString, Context.MODE_PRIVATE).edit();
    localEditor.putBoolean(paramString, paramBoolean);
    localEditor.commit();
  }

  /**
   * Looks in the same key-named file that the put methods write to.
   */
  public static final boolean contains(Context paramContext, String paramString)
  {
    SharedPreferences localSharedPreferences = paramContext.getSharedPreferences(paramString, Context.MODE_PRIVATE);
    if (localSharedPreferences != null)
      return localSharedPreferences.contains(paramString);
    return false;
  }

  public static int getInt(Context paramContext, String paramString, int paramInt)
  {
    if (paramContext == null)
      return paramInt;
    SharedPreferences localSharedPreferences = paramContext.getSharedPreferences(paramString, Context.MODE_PRIVATE);
    if (localSharedPreferences != null)
      return localSharedPreferences.getInt(paramString, paramInt);
    return paramInt;
  }

  public static String getString(Context paramContext, String paramString1, String paramString2)
  {
    if (paramContext == null)
      return paramString2;
    SharedPreferences localSharedPreferences = paramContext.getSharedPreferences(paramString1, Context.MODE_PRIVATE);
    if (localSharedPreferences != null)
      return localSharedPreferences.getString(paramString1, paramString2);
    return paramString2;
  }

  /**
   * Stored as text, so the value 2 becomes "2" under its own key-named file.
   */
  public static final void setHideNameConfig(Context paramContext, int paramInt)
  {
    putString(paramContext, "KEY_HIDE_NAME_CONFIG", "" + paramInt);
  }

  public static boolean getBoolean(Context paramContext, String paramString, boolean paramBoolean)
  {
    if (paramContext == null)
      return paramBoolean;
    SharedPreferences localSharedPreferences = paramContext.getSharedPreferences(paramString, Context.MODE_PRIVATE);
    if (localSharedPreferences != null)
      return localSharedPreferences.getBoolean(paramString, paramBoolean);
    return paramBoolean;
  }

  public static final void setHideEmailConfig(Context paramContext, int paramInt)
  {
    putString(paramContext, "KEY_HIDE_EMAIL_CONFIG", "" + paramInt);
  }

  public static final void setHideLastSeenConfig(Context paramContext, int paramInt)
  {
    putString(paramContext, "KEY_HIDE_LASTSEEN_CONFIG", "" + paramInt);
  }

  /**
   * The step value is the bit pattern stored under the numbered key: 0x100 must be set and the low
   * byte must be non-zero. 257 passes, while 256 or 1 do not.
   */
  public static final boolean isTutorialFinished(Context paramContext, int paramInt)
  {
    paramInt = getInt(paramContext, "KEY_FINISHED_TUTORIAL_STEPS_" + paramInt, 0);
    return ((paramInt & 0x100) == 256) && ((paramInt & 0xFF) != 0);
  }

  public static final void markTutorialFinished(Context paramContext, int paramInt)
  {
    // 257 is 0x100 | 0x01, exactly the smallest value that isTutorialFinished accepts.
    putInt(paramContext, "KEY_FINISHED_TUTORIAL_STEPS_" + paramInt, 257);
  }
}
