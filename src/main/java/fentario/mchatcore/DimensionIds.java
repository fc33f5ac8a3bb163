/*
 * Holds a fixed table of named int constants and nothing else: there are no methods, no changing
 * state and no code path through it. Each constant is a constant variable in the Java sense, so
 * other classes that read one have the number compiled into them, and editing a value here does
 * not reach such callers until they are recompiled. The 275 values are pairwise distinct and fill
 * every integer from 2131296256 through 2131296530 with no gap. Declarations are listed by name,
 * while values follow a separate order, so a constant's position in the source says nothing about
 * its value.
 */
package fentario.mchatcore;

/**
 * Being final, the class cannot be subclassed. With no constructor declared, Java supplies a
 * public no-argument one, but an instance carries no fields of its own, so every read goes through
 * the static names.
 */
public final class DimensionIds {
	/**
	 * The sixteen abs__ names from here down to abs__search_view_text_min_width take exactly
	 * 2131296256 through 2131296271: 271 − 256 + 1 = 16, one value per name, and none of those
	 * values belongs to another prefix.
	 */
	public static final int abs__action_bar_default_height=2131296257;
	public static final int abs__action_bar_icon_vertical_padding=2131296258;
	public static final int abs__action_bar_subtitle_bottom_margin=2131296262;
	public static final int abs__action_bar_subtitle_text_size=2131296260;
	public static final int abs__action_bar_subtitle_top_margin=2131296261;
	public static final int abs__action_bar_title_text_size=2131296259;
	public static final int abs__action_button_min_width=2131296263;
	public static final int abs__alert_dialog_title_height=2131296264;
	/**
	 * Ninth by name but lowest in value: 2131296256 is the smallest number in the whole table, so
	 * a new constant below it would widen the range rather than fill a gap.
	 */
	public static final int abs__config_prefDialogWidth=2131296256;
	public static final int abs__dialog_min_width_major=2131296265;
	public static final int abs__dialog_min_width_minor=2131296266;
	public static final int abs__dropdownitem_icon_width=2131296269;
	public static final int abs__dropdownitem_text_padding_left=2131296267;
	public static final int abs__dropdownitem_text_padding_right=2131296268;
	public static final int abs__search_view_preferred_width=2131296271;
	public static final int abs__search_view_text_min_width=2131296270;
	/**
	 * Takes 2131296272, the next value after the abs__ run. The run continues with
	 * indicator_right_padding, indicator_corner_radius and indicator_internal_padding further
	 * down, so neighbouring values can sit far apart in the listing.
	 */
	public static final int action_button_min_width=2131296272;
	public static final int action_panel_height=2131296292;
	public static final int actionbar_button_height=2131296282;
	public static final int actionbar_filter_width=2131296283;
	public static final int actionbar_height=2131296281;
	public static final int actionbar_width=2131296280;
	/**
	 * Because values are unique, a value read back at run time maps to exactly one name.
	 * avatar_icon_size (2131296320) and avatar_icon_margin (2131296321) are consecutive, even
	 * though margin is listed first.
	 */
	public static final int avatar_icon_margin=2131296321;
	public static final int avatar_icon_size=2131296320;
	public static final int button_h_padding=2131296288;
	public static final int button_v_padding=2131296289;
	public static final int chat_button_margin=2131296299;
	public static final int chat_button_padding=2131296300;
	public static final int chat_msg_def_padding=2131296298;
	public static final int chat_msg_status_size=2131296286;
	public static final int default_avatar_size=2131296293;
	public static final int default_circle_indicator_radius=2131296278;
	public static final int default_circle_indicator_stroke_width=2131296279;
	/**
	 * The dj_ names do not form one block of values. Unrelated constants sit between their runs,
	 * such as main_pager_margin (2131296323) and profile_avatar_icon_size (2131296448). These two
	 * action_panel_button values (…418, …419) are also apart from dj_action_panel_height (…401),
	 * despite the shared prefix.
	 */
	public static final int dj_action_panel_button_h=2131296418;
	public static final int dj_action_panel_button_v=2131296419;
	public static final int dj_action_panel_height=2131296401;
	public static final int dj_activities_avatar_head=2131296324;
	public static final int dj_activities_default_avatar_size=2131296328;
	public static final int dj_activities_name_margin=2131296325;
	public static final int dj_activities_padding=2131296327;
	public static final int dj_activities_time_width=2131296326;
	public static final int dj_activities_update_avatar_height=2131296330;
	public static final int dj_activities_update_avatar_width=2131296329;
	/**
	 * The seven dj_auto_verify_ constants cover 2131296350 to 2131296356 (356 − 350 + 1 = 7). They
	 * come right after dj_country_select_ at …347 to …349 and right before dj_verify_ at …357.
	 */
	public static final int dj_auto_verify_hint_label_margin_top=2131296351;
	public static final int dj_auto_verify_hint_label_text_size=2131296350;
	public static final int dj_auto_verify_padding_left_right=2131296352;
	public static final int dj_auto_verify_progressbar_height=2131296353;
	public static final int dj_auto_verify_progressbar_margin_bottom=2131296356;
	public static final int dj_auto_verify_progressbar_margin_top=2131296355;
	public static final int dj_auto_verify_progressbar_width=2131296354;
	public static final int dj_avoid_keyboard_menu_both_show_layout_height=2131296415;
	public static final int dj_big_button_padding_left_right=2131296466;
	public static final int dj_big_button_padding_top_bottom=2131296467;
	/**
	 * dj_center_ holds eight consecutive values, 2131296435 to 2131296442. The five choose_style
	 * names are listed first, although they carry the top five of those values.
	 */
	public static final int dj_center_choose_style_bottom=2131296442;
	public static final int dj_center_choose_style_height=2131296438;
	public static final int dj_center_choose_style_left=2131296440;
	public static final int dj_center_choose_style_top=2131296441;
	public static final int dj_center_choose_style_width=2131296439;
	public static final int dj_center_index_fontsize=2131296435;
	public static final int dj_center_index_topmargin=2131296436;
	public static final int dj_center_viewpage_margin=2131296437;
	public static final int dj_chat_avatar_margin=2131296333;
	public static final int dj_chat_avatar_margin_bubble=2131296332;
	public static final int dj_chat_avatar_size=2131296331;
	public static final int dj_chat_info_avator_margin=2131296445;
	public static final int dj_chat_info_avator_size=2131296444;
	public static final int dj_chat_info_item_margin=2131296443;
	public static final int dj_chat_info_item_padding=2131296446;
	public static final int dj_chat_mask_image_min_height=2131296417;
	public static final int dj_chat_mask_image_min_width=2131296416;
	/**
	 * The thirteen dj_chat_msg_ constants fill 2131296402 to 2131296414. For example,
	 * dj_chat_msg_long_image_short_edge at …413 sits between location_height (…412) and
	 * location_text_width (…414) by value, not by name.
	 */
	public static final int dj_chat_msg_content_text_size=2131296406;
	public static final int dj_chat_msg_item_margin=2131296403;
	public static final int dj_chat_msg_item_margin_bottom=2131296404;
	public static final int dj_chat_msg_item_padding=2131296402;
	public static final int dj_chat_msg_item_padding_side=2131296408;
	public static final int dj_chat_msg_item_padding_side_right=2131296409;
	public static final int dj_chat_msg_location_height=2131296412;
	public static final int dj_chat_msg_location_text_width=2131296414;
	public static final int dj_chat_msg_location_width=2131296411;
	public static final int dj_chat_msg_long_image_short_edge=2131296413;
	public static final int dj_chat_msg_status_padding_side=2131296410;
	public static final int dj_chat_msg_status_text_size=2131296407;
	public static final int dj_chat_msg_time_text_size=2131296405;
	public static final int dj_contact_select_item_margin=2131296385;
	public static final int dj_contact_select_item_name_text_size=2131296386;
	public static final int dj_contact_select_item_padding=2131296384;
	public static final int dj_country_select_item_height=2131296347;
	public static final int dj_country_select_item_margin_left=2131296349;
	public static final int dj_country_select_item_text_size=2131296348;
	public static final int dj_deja_center_face_size=2131296469;
	public static final int dj_dialog_activity_height=2131296421;
	public static final int dj_dialog_activity_width=2131296420;
	public static final int dj_divider_thickness=2131296465;
	public static final int dj_group_info_participant_height=2131296468;
	public static final int dj_header_layout_height=2131296447;
	public static final int dj_image_display_width=2131296432;
	/**
	 * dj_input_bar_, dj_input_btn_send_padding and dj_input_menu_ together take the thirteen
	 * values 2131296387 to 2131296399 with no gap. dj_input_bar_padding, listed ninth here, is the
	 * lowest of them.
	 */
	public static final int dj_input_bar_audio_close_margin_right=2131296390;
	public static final int dj_input_bar_audio_close_text_size=2131296391;
	public static final int dj_input_bar_audio_tips_height=2131296393;
	public static final int dj_input_bar_audio_tips_padding_bottom=2131296394;
	public static final int dj_input_bar_audio_tips_text_size=2131296395;
	public static final int dj_input_bar_audio_tips_time_text_size=2131296396;
	public static final int dj_input_bar_audio_tips_width=2131296392;
	public static final int dj_input_bar_margin=2131296388;
	public static final int dj_input_bar_padding=2131296387;
	public static final int dj_input_bar_send_text_size=2131296397;
	public static final int dj_input_btn_send_padding=2131296389;
	public static final int dj_input_menu_margin=2131296398;
	public static final int dj_input_menu_text_size=2131296399;
	/**
	 * The twelve dj_item_ constants fill 2131296453 to 2131296464. The three height names hold the
	 * top three values (…462 to …464), while the text-padding name listed last holds the lowest,
	 * …453.
	 */
	public static final int dj_item_height_large=2131296464;
	public static final int dj_item_height_middle=2131296463;
	public static final int dj_item_height_small=2131296462;
	public static final int dj_item_line_space=2131296460;
	public static final int dj_item_line_space_l=2131296461;
	public static final int dj_item_line_space_s=2131296459;
	public static final int dj_item_margin_left_right=2131296454;
	public static final int dj_item_padding_large=2131296458;
	public static final int dj_item_padding_left_right=2131296455;
	public static final int dj_item_padding_middle=2131296457;
	public static final int dj_item_padding_small=2131296456;
	public static final int dj_item_text_padding_lr_full=2131296453;
	public static final int dj_main_tab_height=2131296322;
	public static final int dj_menu_bar_height=2131296433;
	public static final int dj_menu_height=2131296434;
	/**
	 * dj_name_gender_ runs from 2131296363 to 2131296368, six values for six names, directly above
	 * dj_verify_ in value at …357 to …362.
	 */
	public static final int dj_name_gender_button_left_right_margin=2131296366;
	public static final int dj_name_gender_button_text_margin=2131296368;
	public static final int dj_name_gender_country_code_number_text_size=2131296364;
	public static final int dj_name_gender_label_hint_text_size=2131296363;
	public static final int dj_name_gender_text_left_right_margin=2131296365;
	public static final int dj_name_gender_top_bottom_margin=2131296367;
	/**
	 * The seven dj_pageedit_adjust_ constants hold 2131296505 to 2131296511, with
	 * dj_pageedit_adjust_icon lowest and dj_pageedit_adjust_scroll_height highest.
	 */
	public static final int dj_pageedit_adjust_action_height=2131296509;
	public static final int dj_pageedit_adjust_colors_height=2131296508;
	public static final int dj_pageedit_adjust_colors_width=2131296507;
	public static final int dj_pageedit_adjust_icon=2131296505;
	public static final int dj_pageedit_adjust_main_width=2131296510;
	public static final int dj_pageedit_adjust_margin=2131296506;
	public static final int dj_pageedit_adjust_scroll_height=2131296511;
	public static final int dj_profile_avatar_margin_top=2131296449;
	public static final int dj_profile_deja_face_bg_stroke_width=2131296452;
	public static final int dj_profile_deja_face_size=2131296451;
	public static final int dj_profile_name_margin_top=2131296450;
	/**
	 * dj_reg_ spans 2131296339 to 2131296346, eight names for eight values. It follows dj_welcome_
	 * (…334 to …338) in value, although the welcome names are listed far below.
	 */
	public static final int dj_reg_button_left_right_margin=2131296342;
	public static final int dj_reg_button_text_margin=2131296344;
	public static final int dj_reg_country_code_number_text_size=2131296340;
	public static final int dj_reg_label_hint_text_size=2131296339;
	public static final int dj_reg_left_margin=2131296346;
	public static final int dj_reg_right_margin=2131296345;
	public static final int dj_reg_text_left_right_margin=2131296341;
	public static final int dj_reg_top_bottom_margin=2131296343;
	/**
	 * The fifteen dj_session_ constants fill 2131296369 to 2131296383 (383 − 369 + 1 = 15). The
	 * search bar pair holds the two lowest values and dj_session_failure_drawable_padding the
	 * highest.
	 */
	public static final int dj_session_empty_btn_margin_left_right=2131296382;
	public static final int dj_session_empty_btn_margin_top=2131296381;
	public static final int dj_session_empty_btn_text_size=2131296380;
	public static final int dj_session_empty_hint_text_size=2131296379;
	public static final int dj_session_failure_drawable_padding=2131296383;
	public static final int dj_session_item_content_margin_avatar=2131296374;
	public static final int dj_session_item_latest_msg_text_size=2131296376;
	public static final int dj_session_item_margin=2131296373;
	public static final int dj_session_item_msg_count_text_size=2131296378;
	public static final int dj_session_item_name_text_size=2131296375;
	public static final int dj_session_item_padding=2131296371;
	public static final int dj_session_item_padding_top=2131296372;
	public static final int dj_session_item_time_text_size=2131296377;
	public static final int dj_session_search_bar_padding=2131296369;
	public static final int dj_session_search_text_size=2131296370;
	public static final int dj_smiley_v_margin=2131296400;
	public static final int dj_sticker_dialog_height=2131296431;
	public static final int dj_sticker_dialog_width=2131296430;
	/**
	 * dj_tutorial_ holds 2131296470 to 2131296475. dj_tutorial_chat_top, listed first, has the
	 * highest value, and dj_tutorial_round_top, listed last, has the lowest.
	 */
	public static final int dj_tutorial_chat_top=2131296475;
	public static final int dj_tutorial_deja_top=2131296474;
	public static final int dj_tutorial_hand_left=2131296472;
	public static final int dj_tutorial_hand_move_offset=2131296473;
	public static final int dj_tutorial_hand_top=2131296471;
	public static final int dj_tutorial_round_top=2131296470;
	public static final int dj_verify_enter_wrong_number_margin_top_botton=2131296362;
	public static final int dj_verify_enter_wrong_number_text_size=2131296361;
	public static final int dj_verify_hint_label_margin_top_bottom=2131296359;
	public static final int dj_verify_hint_label_text_size=2131296358;
	public static final int dj_verify_input_code_text_size=2131296360;
	public static final int dj_verify_padding_left_right=2131296357;
	public static final int dj_welcome_big_text_size=2131296336;
	public static final int dj_welcome_button_text_margin=2131296338;
	public static final int dj_welcome_middle_text_size=2131296337;
	public static final int dj_welcome_padding_bottom=2131296334;
	public static final int dj_welcome_padding_left_right=2131296335;
	/**
	 * The eight dj_youtube_ constants fill 2131296422 to 2131296429, with dj_youtube_item_pading
	 * lowest and dj_youtube_time_text_size highest.
	 */
	public static final int dj_youtube_image_height=2131296425;
	public static final int dj_youtube_image_width=2131296424;
	public static final int dj_youtube_item_margin=2131296423;
	public static final int dj_youtube_item_pading=2131296422;
	public static final int dj_youtube_share_text_size=2131296428;
	public static final int dj_youtube_subtitle_text_size=2131296427;
	public static final int dj_youtube_time_text_size=2131296429;
	public static final int dj_youtube_title_text_size=2131296426;
	public static final int edit_item_height=2131296313;
	public static final int emoji_resize_width=2131296512;
	/**
	 * These font_ constants take the seven consecutive values 2131296514 to 2131296520, with
	 * font_small lowest. Other font names close in value, such as title_font (…521),
	 * sub_title_font (…522), input_box_font (…523), head_font (…528) and video_duration_font
	 * (…529), are scattered through the listing.
	 */
	public static final int font_large=2131296517;
	public static final int font_large_x=2131296518;
	public static final int font_large_xx=2131296519;
	public static final int font_large_xxx=2131296520;
	public static final int font_middle=2131296515;
	public static final int font_middle_x=2131296516;
	public static final int font_small=2131296514;
	public static final int head_font=2131296528;
	public static final int header_footer_left_right_padding=2131296276;
	public static final int header_footer_top_bottom_padding=2131296277;
	/**
	 * The three home_button_ constants take 2131296476 to 2131296478, directly after the last
	 * dj_tutorial_ value. margin_status_bar (…477) and margin_recoding_bar (…478) are listed in
	 * the opposite order.
	 */
	public static final int home_button_margin_navigation_bar=2131296476;
	public static final int home_button_margin_recoding_bar=2131296478;
	public static final int home_button_margin_status_bar=2131296477;
	/**
	 * These three indicator_ values (…273 to …275) continue the run begun by
	 * action_button_min_width at …272. header_footer_ then takes …276 and …277.
	 */
	public static final int indicator_corner_radius=2131296274;
	public static final int indicator_internal_padding=2131296275;
	public static final int indicator_right_padding=2131296273;
	public static final int input_box_font=2131296523;
	public static final int item_buttom_padding=2131296311;
	public static final int item_top_padding=2131296310;
	public static final int li_avatar_view_size=2131296294;
	public static final int li_padding=2131296287;
	public static final int li_text_item_v_padding=2131296295;
	/**
	 * The four li_ts_ constants hold 2131296524 to 2131296527, far from the other li_ names at
	 * …287, …294 and …295. Here a shared prefix does not imply neighbouring values.
	 */
	public static final int li_ts_distance_msgnum=2131296527;
	public static final int li_ts_gender_age=2131296524;
	public static final int li_ts_tagline_msg=2131296526;
	public static final int li_ts_title=2131296525;
	public static final int main_pager_margin=2131296323;
	public static final int margin_border=2131296309;
	public static final int max_smiley_columns=2131296290;
	public static final int photo_gallery_item_size=2131296308;
	/**
	 * The 26 pk_ names fill one unbroken run, 2131296479 to 2131296504 (504 − 479 + 1 = 26).
	 * pk_double_button_ holds the top two values, even though it is listed first.
	 */
	public static final int pk_double_button_height=2131296504;
	public static final int pk_double_button_width=2131296503;
	public static final int pk_floating_button_height=2131296479;
	public static final int pk_floating_image_height=2131296484;
	public static final int pk_floating_item_height=2131296483;
	public static final int pk_floating_item_padding_left=2131296480;
	public static final int pk_floating_item_padding_right=2131296482;
	public static final int pk_floating_item_padding_top=2131296481;
	public static final int pk_floating_text_big=2131296485;
	public static final int pk_floating_text_mid=2131296486;
	public static final int pk_floating_text_small=2131296487;
	/**
	 * Within pk_, the thirteen pk_lobby_ constants take 2131296488 to 2131296500 (500 − 488 + 1 =
	 * 13), starting with pk_lobby_header_height.
	 */
	public static final int pk_lobby_current_group_height=2131296497;
	public static final int pk_lobby_header_avatar_size=2131296498;
	public static final int pk_lobby_header_button_padding_left=2131296492;
	public static final int pk_lobby_header_button_padding_top=2131296493;
	public static final int pk_lobby_header_height=2131296488;
	public static final int pk_lobby_header_image_margin_left=2131296489;
	public static final int pk_lobby_header_image_margin_right=2131296490;
	public static final int pk_lobby_header_margin_bottom=2131296491;
	public static final int pk_lobby_header_name_size=2131296499;
	public static final int pk_lobby_header_start_size=2131296500;
	public static final int pk_lobby_tab_height=2131296494;
	public static final int pk_lobby_tab_indicator_height=2131296496;
	public static final int pk_lobby_tab_widget_height=2131296495;
	public static final int pk_normal_button_height=2131296502;
	public static final int pk_normal_button_width=2131296501;
	public static final int profile_avatar_icon_size=2131296448;
	public static final int round_rect_radius=2131296319;
	/**
	 * The seven sat_ constants fill 2131296301 to 2131296307. sat_backboard_height is lowest, then
	 * sat_item_size, startx, starty, endx and endy, with sat_item_gap highest.
	 */
	public static final int sat_backboard_height=2131296301;
	public static final int sat_item_endx=2131296305;
	public static final int sat_item_endy=2131296306;
	public static final int sat_item_gap=2131296307;
	public static final int sat_item_size=2131296302;
	public static final int sat_item_startx=2131296303;
	public static final int sat_item_starty=2131296304;
	public static final int searchbar_padding=2131296285;
	/**
	 * Holds 2131296530, the highest value in the table. 2131296530 − 2131296256 = 274, one less
	 * than the 275 constants, which with distinct values leaves no hole in the range.
	 */
	public static final int selelct_name_img_span_top_interval=2131296530;
	public static final int smiley_v_margin=2131296291;
	public static final int sub_title_font=2131296522;
	public static final int tab_icon_height=2131296284;
	public static final int tab_indicator_font=2131296513;
	public static final int text_line_height=2131296312;
	public static final int title_font=2131296521;
	public static final int video_duration_font=2131296529;
	public static final int video_image_height=2131296297;
	public static final int video_image_width=2131296296;
	public static final int wlecome_margin_border=2131296314;
	/**
	 * you_may_know_ takes 2131296315 to 2131296318 in value order item_height, margin,
	 * title_panding, avatar_panding, which reverses the listed order of the two panding names.
	 * wlecome_margin_border at …314 directly precedes them.
	 */
	public static final int you_may_know_avatar_panding=2131296318;
	public static final int you_may_know_item_height=2131296315;
	public static final int you_may_know_margin=2131296316;
	public static final int you_may_know_title_panding=2131296317;
}
