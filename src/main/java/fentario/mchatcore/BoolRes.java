/*
 * Declares named int constants for boolean entries, with no state or methods; the compiler inlines
 * each value into any class that reads it.
 */
package fentario.mchatcore;

@SuppressWarnings("deprecation")
public final class BoolRes {
    /**
     * Values span 2131165184 (abs__action_bar_embed_tabs) to 2131165197 (aaa), but the listing
     * order follows neither name nor value, so find constants by name.
     */
    public static final int default_circle_indicator_centered = 2131165195;
    public static final int default_circle_indicator_snap = 2131165196;
    public static final int default_underline_indicator_fades = 2131165194;
    public static final int AllowManualLogin = 2131165192;
    public static final int LocalSettingsEnabled = 2131165190;
    public static final int ShowLoginError = 2131165191;
    public static final int aaa = 2131165197;
    public static final int abs__action_bar_embed_tabs = 2131165184;
    public static final int abs__action_bar_expanded_action_views_exclusive = 2131165186;
    public static final int abs__config_actionMenuItemAllCaps = 2131165188;
    public static final int abs__config_allowActionMenuItemTextWithIcon = 2131165189;
    public static final int abs__config_showMenuShortcutsWhenKeyboardPresent = 2131165187;
    public static final int abs__split_action_bar_is_narrow = 2131165185;
    public static final int use_city_index_in_profile = 2131165193;
}
