/*
 * Declares named int constants for entries such as countries, emoji, stickers and wallpapers, with
 * no state or methods.
 */
package fentario.mchatcore;

@SuppressWarnings("deprecation")
public final class MiscRes {
    /**
     * Values run from 2131558400 (supported_languages) to 2131558412 (wallpapers), and the listing
     * order is not value order.
     */
    public static final int countries           = 2131558401;
    public static final int country_cnames      = 2131558403;
    public static final int country_number_length = 2131558407;
    public static final int country_number_regex = 2131558406;
    public static final int countrycodes        = 2131558402;
    public static final int emoji_filename      = 2131558408;
    public static final int emoji_unicode_new   = 2131558409;
    public static final int mobile_country_code_names = 2131558405;
    public static final int mobile_country_codes = 2131558404;
    public static final int smiley = 2131558410;
    public static final int stickers = 2131558411;
    public static final int supported_languages = 2131558400;
    public static final int wallpapers = 2131558412;
}
