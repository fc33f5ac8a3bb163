/*
 * Gathers integer color ids into one final class so other code can write ColorIds.someName instead
 * of reading R.color directly. Every field except GenericGray copies a member of R.color, and is
 * public, static and final, so it is set once when the class is initialized and can never be
 * reassigned. No initializer reads another field of this class, so declaration order carries no
 * meaning and fields can be moved freely. There are no methods and no mutable state; callers only
 * read values, and a color added to R.color appears here only when a matching line is written.
 */
package fentario.mchatcore;

/**
 * Color ids alias here.
 */
public final class ColorIds {
    /**
     * Callers must use these names exactly as declared, so the mixed casing (White and Black
     * capitalized, red lower case) has to be matched when referencing or renaming; each value is
     * whatever R.color holds for the member named on the right.
     */
    public final static int White = R.color.white;
    public final static int Black = R.color.black;
    public final static int red   = R.color.red;

    /**
     * Unlike its neighbours, this field holds a fixed integer literal rather than reading R.color,
     * so its value stays the same even if R.color changes; generic_gray further down is a separate
     * field read from R.color and is not tied to this one.
     */
    public final static int  GenericGray     = 2131230749;
    /**
     * The Java names here are camel case while the R.color members they read use underscores, so a
     * text search for meta_silver or border_silver will not find callers that use MetaSilver or
     * BorderSilver.
     */
    public final static int  MetaSilver      = R.color.meta_silver;
    public final static int  BorderSilver    = R.color.border_silver;

    /**
     * The abs__ fields keep the double underscore of the R.color members they copy, one field per
     * member; renaming a field here does not rename the R.color member and vice versa.
     */
    public final static int abs__background_holo_dark                = R.color.abs__background_holo_dark;
    public final static int abs__background_holo_light               = R.color.abs__background_holo_light;
    public final static int abs__bright_foreground_holo_dark         = R.color.abs__bright_foreground_holo_dark;
    public final static int abs__bright_foreground_holo_light        = R.color.abs__bright_foreground_holo_light;
    public final static int abs__bright_foreground_disabled_holo_dark = R.color.abs__bright_foreground_disabled_holo_dark;
    public final static int abs__bright_foreground_disabled_holo_light = R.color.abs__bright_foreground_disabled_holo_light;
    public final static int abs__bright_foreground_inverse_holo_dark = R.color.abs__bright_foreground_inverse_holo_dark;
    public final static int abs__bright_foreground_inverse_holo_light = R.color.abs__bright_foreground_inverse_holo_light;
    public final static int abs__holo_blue_light                     = R.color.abs__holo_blue_light;
    public final static int abs__primary_text_disable_only_holo_dark   = R.color.abs__primary_text_disable_only_holo_dark;
    public final static int abs__primary_text_disable_only_holo_light = R.color.abs__primary_text_disable_only_holo_light;
    public final static int abs__primary_text_holo_dark = R.color.abs__primary_text_holo_dark;
    public final static int abs__primary_text_holo_light = R.color.abs__primary_text_holo_light;

    public final static int button_text = R.color.button_text;
    public final static int button_shadow = R.color.button_shadow;
    public final static int title_text = R.color.title_text;
    public final static int link_text = R.color.link_text;
    /**
     * This is the one alias whose name differs in wording from its source: dilog_bg reads
     * R.color.map_dialog_background, so renaming that R.color member requires updating this line,
     * and callers search for dilog_bg, not the source name.
     */
    public final static int dilog_bg = R.color.map_dialog_background;

    /**
     * The normal and focused pairs are two independent ints; nothing in this class picks one over
     * the other by state, that choice is left to the caller.
     */
    public final static int text_normal = R.color.text_normal;
    public final static int text_focused = R.color.text_focused;
    public final static int bg_normal = R.color.bg_normal;
    public final static int bg_focused = R.color.bg_focused;
    /**
     * The alpha in the name is not applied here; the field only copies the int from R.color like
     * every other line.
     */
    public final static int dj_page_bg_color_with_alpha = R.color.dj_page_bg_color_with_alpha;
    public final static int action_bar_bg_color = R.color.action_bar_bg_color;
    public final static int text_color_item_main = R.color.text_color_item_main;
    public final static int text_color_item_sub_floating = R.color.text_color_item_sub_floating;
    public final static int pk_floating_divider_color = R.color.pk_floating_divider_color;
    public final static int dj_divider_color = R.color.dj_divider_color;

    public final static int tab_indicator_text = R.color.tab_indicator_text;
    public final static int icon_normal_shader = R.color.icon_normal_shader;

    public final static int action_panel_nomal = R.color.action_panel_nomal;
    public final static int action_panel_pressed = R.color.action_panel_pressed;

    public final static int text_gray = R.color.text_gray;

    /**
     * Camel case mirrors the R.color member name exactly, unlike the MetaSilver group above where
     * the two spellings differ.
     */
    public final static int grayMask = R.color.grayMask;

    /**
     * The dj-prefixed colour-name fields map one to one onto R.color members of identical
     * spelling, so each line can be checked by comparing its two sides.
     */
    public final static int djCornflowerBlue = R.color.djCornflowerBlue;
    public final static int djManatee = R.color.djManatee;
    public final static int djBoulder = R.color.djBoulder;
    public final static int djAndroidBlue = R.color.djAndroidBlue;
    public final static int djChambray = R.color.djChambray;
    public final static int djComet = R.color.djComet;
    public final static int djThunderbird = R.color.djThunderbird;
    public final static int djWhite = R.color.djWhite;
    public final static int djCodGray = R.color.djCodGray;
    public final static int djCerulean = R.color.djCerulean;
    public final static int djPigeonPost = R.color.djPigeonPost;

    public final static int djAlto = R.color.djAlto;
    public final static int djAlabaster = R.color.djAlabaster;
    public final static int djFroly = R.color.djFroly;
    /**
     * mid_gray sits in this group without the dj prefix; grouping is purely visual since no field
     * depends on its position.
     */
    public final static int mid_gray = R.color.mid_gray;

    public final static int purple_gray  = R.color.purple_gray;
    public final static int periwinkle   = R.color.periwinkle;
    public final static int light_gray   = R.color.light_gray;
    public final static int athens_gray  = R.color.athens_gray;
    /**
     * Reads R.color.generic_gray and so may differ from the literal stored in GenericGray above;
     * the two are not kept in step by any code.
     */
    public final static int generic_gray = R.color.generic_gray;
    public final static int silver       = R.color.silver;
    public final static int portage      = R.color.portage;


    public final static int chat_msg_incoming_nick = R.color.chat_msg_incoming_nick;
    public final static int chat_msg_self_nick = R.color.chat_msg_self_nick;
    public final static int chat_msg_time   = R.color.chat_msg_time;
    public final static int chat_msg_system = R.color.chat_msg_system;
    public final static int chat_view_smileys_font_color = R.color.chat_view_smileys_font_color;
    public final static int chat_view_action_font_color = R.color.chat_view_action_font_color;
    public final static int chat_view_divider_horizental = R.color.chat_view_divider_horizental;
    public final static int chat_view_divider_vertical = R.color.chat_view_divider_vertical;
    public final static int chat_time_divider_color = R.color.chat_time_divider_color;
    /**
     * The dark and light background variants are separate fields; deciding which one applies to a
     * given theme is done by callers, not here.
     */
    public final static int chat_time_divider_dark_bg_color = R.color.chat_time_divider_dark_bg_color;
    public final static int chat_time_divider_light_bg_color = R.color.chat_time_divider_light_bg_color;
    public final static int chat_system_message_light_color = R.color.chat_system_message_light_color;
    public final static int chat_system_message_dark_color = R.color.chat_system_message_dark_color;

    public final static int  gi_check_peer_name_bg = R.color.gi_check_peer_name_bg;
    public final static int  gi_chat_first_bg = R.color.gi_chat_first_bg;

    public final static int text_color_time =  R.color.text_color_time;
    public final static int dj_progress_common_color =  R.color.dj_progress_common_color;
    public final static int dj_progress_focus_color =  R.color.dj_progress_focus_color;

    public final static int avatarbg = R.color.avatarbg;
    public final static int avatarstroke = R.color.avatarstroke;

    public final static int text_color_black = R.color.text_color_black;


    /**
     * The create colours are plain copies like the rest; the existing notes on the male and female
     * lines describe their use, not any logic in this class.
     */
    public final static int dj_create_text_color = R.color.dj_create_text_color;
    public final static int dj_create_skip_color = R.color.dj_create_skip_color;
    public final static int dj_create_male_color = R.color.dj_create_male_color;// 男色
    public final static int dj_create_female_color = R.color.dj_create_female_color;// 女色

    public final static int dj_edit_part_bg_normal_color = R.color.dj_edit_part_bg_normal_color;// 代码块的正常背景色
    public final static int dj_edit_part_bg_select_color = R.color.dj_edit_part_bg_select_color;// 代码块的选中背景色
    public final static int dj_edit_part_stroke_color = R.color.dj_edit_part_stroke_color;// 代码块的边界线色


    /**
     * The input panel fields are three unrelated ints despite the shared prefix; changing one does
     * not affect the others.
     */
    public final static int dj_input_panel_bg_color = R.color.dj_input_panel_bg_color;
    public final static int dj_input_panel_top_line_color = R.color.dj_input_panel_top_line_color;
    public final static int dj_input_panel_navigation_bg_color = R.color.dj_input_panel_navigation_bg_color;

    /**
     * In the pk group, normal and pressed variants come in separate fields, and the refuse button
     * set mirrors the ordinary button set one field for one field.
     */
    public final static int pk_bg_color = R.color.pk_bg_color;
    public final static int dj_page_bg_color = R.color.dj_page_bg_color;
    public final static int pk_item_bg_color = R.color.pk_item_bg_color;
    public final static int pk_action_title_bg_color = R.color.pk_action_title_bg_color;
    public final static int pk_focused_bg_color = R.color.pk_focused_bg_color;
    public final static int pk_focused_bg_red_color = R.color.pk_focused_bg_red_color;
    public final static int pk_lobby_start_normal_color = R.color.pk_lobby_start_normal_color;
    public final static int pk_lobby_start_pressed_color = R.color.pk_lobby_start_pressed_color;
    public final static int pk_button_stroke_color_normal = R.color.pk_button_stroke_color_normal;
    public final static int pk_button_stroke_color_pressed = R.color.pk_button_stroke_color_pressed;
    public final static int pk_button_text_color_normal = R.color.pk_button_text_color_normal;
    public final static int pk_button_text_color_pressed = R.color.pk_button_text_color_pressed;
    public final static int pk_refuse_button_stroke_color_normal = R.color.pk_refuse_button_stroke_color_normal;
    public final static int pk_refuse_button_stroke_color_pressed = R.color.pk_refuse_button_stroke_color_pressed;
    public final static int pk_refuse_button_text_color_normal = R.color.pk_refuse_button_text_color_normal;
    public final static int pk_refuse_button_text_color_pressed = R.color.pk_refuse_button_text_color_pressed;
    public final static int pk_floating_current_group_text_color = R.color.pk_floating_current_group_text_color;

    /**
     * Writing static final instead of final static changes nothing in Java; both orders declare
     * the same kind of constant.
     */
    public static final int pk_application_notice_color = R.color.pk_application_notice_color;
    public static final int pk_gray_backgroup_color = R.color.pk_gray_backgroup_color;
    public static final int pk_unread_backgroup_color = R.color.pk_unread_backgroup_color;
    public static final int pk_unread_backgroup_color_plugin = R.color.pk_unread_backgroup_color_plugin;

    public static final int pk_floating_group_item_color = R.color.pk_floating_group_item_color;
    public static final int pk_floating_text_green_color = R.color.pk_floating_text_green_color;

    /**
     * The default_ indicator fields are copied like the others; no default logic exists in this
     * class despite the prefix.
     */
    public final static int default_underline_indicator_selected_color = R.color.default_underline_indicator_selected_color;
    public final static int default_circle_indicator_fill_color = R.color.default_circle_indicator_fill_color;
    public final static int default_circle_indicator_page_color = R.color.default_circle_indicator_page_color;
    public final static int default_circle_indicator_stroke_color = R.color.default_circle_indicator_stroke_color;
    public final static int pk_floating_explore_text_pressed_color = R.color.pk_floating_explore_text_pressed_color;

    public static final int text_color_item_sub = R.color.text_color_item_sub;
    public static final int text_color_item_sub_sel = R.color.text_color_item_sub_sel;
    public final static int text_color_item_main_sel = R.color.text_color_item_main_sel;
    public final static int pk_text_disabled_color = R.color.pk_text_disabled_color;
    /**
     * Fields whose names end in selector are still just the int read from R.color; this class
     * treats them the same as any single color.
     */
    public final static int dj_cornflowerblue_to_white_selector = R.color.dj_cornflowerblue_to_white_selector;
    public final static int dj_gray_to_white_color_selector = R.color.dj_gray_to_white_color_selector;
    public final static int dj_thunderbird_to_white_color_selector = R.color.dj_thunderbird_to_white_color_selector;
    public final static int dj_manatee_to_white_color_selector = R.color.dj_manatee_to_white_color_selector;

    /**
     * The name ends in elector, matching the R.color member it reads, so both sides must change
     * together if either is renamed.
     */
    public final static int pk_floating_explore_text_color_elector = R.color.pk_floating_explore_text_color_elector;

    public final static int dj_activities_time_selector = R.color.dj_activities_time_selector;
    public final static int dj_activities_type_selector = R.color.dj_activities_type_selector;
    public final static int dj_activities_name_selector = R.color.dj_activities_name_selector;
    public final static int pk_lobby_start_text_selector = R.color.pk_lobby_start_text_selector;
    public final static int pk_floating_button_text_selector = R.color.pk_floating_button_text_selector;
    public final static int dj_manatee_to_codgray_color_selector = R.color.dj_manatee_to_codgray_color_selector;
    public final static int sp_mostars_list_item_name_color_selector = R.color.sp_mostars_list_item_name_color_selector;
    public final static int sp_mostars_list_item_tagline_color_selector = R.color.sp_mostars_list_item_tagline_color_selector;

    public final static int dj_main_tab_text_color = R.color.dj_main_tab_text_color;
    public final static int pk_normal_button_color_selector = R.color.pk_normal_button_color_selector;
    public final static int pk_refuse_button_text_color_selector = R.color.pk_refuse_button_text_color_selector;
    public final static int dj_big_button_text_selector = R.color.dj_big_button_text_selector;
    public final static int dj_input_menu_text_color_selector = R.color.dj_input_menu_text_color_selector;
    /**
     * One field per chat panel action; adding an action needs both an R.color member and a new
     * line here.
     */
    public final static int dj_chat_panel_text_color_video = R.color.dj_chat_panel_text_color_video;
    public final static int dj_chat_panel_text_color_take_photo = R.color.dj_chat_panel_text_color_take_photo;
    public final static int dj_chat_panel_text_color_choose_photo = R.color.dj_chat_panel_text_color_choose_photo;
    public final static int dj_chat_panel_text_color_location = R.color.dj_chat_panel_text_color_location;
    public final static int dj_chat_panel_text_color_youtube = R.color.dj_chat_panel_text_color_youtube;
    /**
     * Last field; new aliases can go anywhere in the class since order does not matter.
     */
    public final static int dj_black_to_white_color_selector = R.color.dj_black_to_white_color_selector;
}
