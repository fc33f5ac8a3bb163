/*
 * Publishes fixed int values under drawable names and does nothing else: it has no methods and no
 * instance state. Most fields take their value in the declaration. The other 129 are blank finals
 * that the static block at the end assigns once, when the class is initialized. Both kinds share
 * one numbering that rises by one per field in declaration order, from 2130837504 to 2130838070,
 * so an edit in either part of the file has to be checked against the other.
 */
package fentario.mchatcore;

/**
 * The class is final, so it cannot be subclassed. It declares no constructor, so Java adds a
 * public no-argument one. An instance can be created, but it holds nothing the static fields do
 * not already give.
 */
public final class DrawableResources {

    /**
     * This is the lowest value in the class, and it gives each field's position: a field with N
     * fields declared above it holds 2130837504 + N. It is set from a literal, so it is a
     * compile-time constant. A class that reads it gets the number copied in when that class is
     * compiled, and it sees a change made here only after it is recompiled.
     */
    public static final int abs__ab_bottom_solid_dark_holo = 2130837504;

    public static final int abs__ab_bottom_solid_inverse_holo = 2130837505;

    public static final int abs__ab_bottom_solid_light_holo = 2130837506;

    public static final int abs__ab_bottom_transparent_dark_holo = 2130837507;

    public static final int abs__ab_bottom_transparent_light_holo = 2130837508;

    public static final int abs__ab_share_pack_holo_dark = 2130837509;

    public static final int abs__ab_share_pack_holo_light = 2130837510;

    public static final int abs__ab_solid_dark_holo = 2130837511;

    public static final int abs__ab_solid_light_holo = 2130837512;

    public static final int abs__ab_solid_shadow_holo = 2130837513;

    public static final int abs__ab_stacked_solid_dark_holo = 2130837514;

    public static final int abs__ab_stacked_solid_light_holo = 2130837515;

    public static final int abs__ab_stacked_transparent_dark_holo = 2130837516;

    public static final int abs__ab_stacked_transparent_light_holo = 2130837517;

    public static final int abs__ab_transparent_dark_holo = 2130837518;

    public static final int abs__ab_transparent_light_holo = 2130837519;

    public static final int abs__activated_background_holo_dark = 2130837520;

    public static final int abs__activated_background_holo_light = 2130837521;

    /**
     * In this _dark/_light pair the dark name is declared first and so takes the lower value,
     * 2130837522 against 2130837523. Nothing ties the two together except their adjacent numbers,
     * so each must be referenced by its own name.
     */
    public static final int abs__btn_cab_done_default_holo_dark = 2130837522;

    public static final int abs__btn_cab_done_default_holo_light = 2130837523;

    public static final int abs__btn_cab_done_focused_holo_dark = 2130837524;

    public static final int abs__btn_cab_done_focused_holo_light = 2130837525;

    public static final int abs__btn_cab_done_holo_dark = 2130837526;

    public static final int abs__btn_cab_done_holo_light = 2130837527;

    public static final int abs__btn_cab_done_pressed_holo_dark = 2130837528;

    public static final int abs__btn_cab_done_pressed_holo_light = 2130837529;

    public static final int abs__cab_background_bottom_holo_dark = 2130837530;

    public static final int abs__cab_background_bottom_holo_light = 2130837531;

    public static final int abs__cab_background_top_holo_dark = 2130837532;

    public static final int abs__cab_background_top_holo_light = 2130837533;

    public static final int abs__dialog_full_holo_dark = 2130837534;

    public static final int abs__dialog_full_holo_light = 2130837535;

    public static final int abs__ic_ab_back_holo_dark = 2130837536;

    public static final int abs__ic_ab_back_holo_light = 2130837537;

    public static final int abs__ic_cab_done_holo_dark = 2130837538;

    public static final int abs__ic_cab_done_holo_light = 2130837539;

    /**
     * A check of the position rule: 2130837540 − 2130837504 = 36, and 36 fields are declared above
     * this one. The same subtraction shows where any value from this class belongs in the list.
     */
    public static final int abs__ic_clear = 2130837540;

    public static final int abs__ic_clear_disabled = 2130837541;

    public static final int abs__ic_clear_holo_light = 2130837542;

    public static final int abs__ic_clear_normal = 2130837543;

    public static final int abs__ic_clear_search_api_disabled_holo_light = 2130837544;

    public static final int abs__ic_clear_search_api_holo_light = 2130837545;

    public static final int abs__ic_go = 2130837546;

    public static final int abs__ic_go_search_api_holo_light = 2130837547;

    public static final int abs__ic_menu_moreoverflow_holo_dark = 2130837548;

    public static final int abs__ic_menu_moreoverflow_holo_light = 2130837549;

    public static final int abs__ic_menu_moreoverflow_normal_holo_dark = 2130837550;

    public static final int abs__ic_menu_moreoverflow_normal_holo_light = 2130837551;

    public static final int abs__ic_menu_share_holo_dark = 2130837552;

    public static final int abs__ic_menu_share_holo_light = 2130837553;

    public static final int abs__ic_search = 2130837554;

    public static final int abs__ic_search_api_holo_light = 2130837555;

    public static final int abs__ic_voice_search = 2130837556;

    public static final int abs__ic_voice_search_api_holo_light = 2130837557;

    public static final int abs__item_background_holo_dark = 2130837558;

    public static final int abs__item_background_holo_light = 2130837559;

    public static final int abs__list_activated_holo = 2130837560;

    public static final int abs__list_divider_holo_dark = 2130837561;

    public static final int abs__list_divider_holo_light = 2130837562;

    public static final int abs__list_focused_holo = 2130837563;

    public static final int abs__list_longpressed_holo = 2130837564;

    public static final int abs__list_pressed_holo_dark = 2130837565;

    public static final int abs__list_pressed_holo_light = 2130837566;

    public static final int abs__list_selector_background_transition_holo_dark = 2130837567;

    public static final int abs__list_selector_background_transition_holo_light = 2130837568;

    public static final int abs__list_selector_disabled_holo_dark = 2130837569;

    public static final int abs__list_selector_disabled_holo_light = 2130837570;

    public static final int abs__list_selector_holo_dark = 2130837571;

    public static final int abs__list_selector_holo_light = 2130837572;

    public static final int abs__menu_dropdown_panel_holo_dark = 2130837573;

    public static final int abs__menu_dropdown_panel_holo_light = 2130837574;

    public static final int abs__progress_bg_holo_dark = 2130837575;

    public static final int abs__progress_bg_holo_light = 2130837576;

    public static final int abs__progress_horizontal_holo_dark = 2130837577;

    public static final int abs__progress_horizontal_holo_light = 2130837578;

    public static final int abs__progress_medium_holo = 2130837579;

    public static final int abs__progress_primary_holo_dark = 2130837580;

    public static final int abs__progress_primary_holo_light = 2130837581;

    public static final int abs__progress_secondary_holo_dark = 2130837582;

    public static final int abs__progress_secondary_holo_light = 2130837583;

    public static final int abs__search_dropdown_dark = 2130837584;

    public static final int abs__search_dropdown_light = 2130837585;

    public static final int abs__spinner_48_inner_holo = 2130837586;

    public static final int abs__spinner_48_outer_holo = 2130837587;

    public static final int abs__spinner_ab_default_holo_dark = 2130837588;

    public static final int abs__spinner_ab_default_holo_light = 2130837589;

    public static final int abs__spinner_ab_disabled_holo_dark = 2130837590;

    public static final int abs__spinner_ab_disabled_holo_light = 2130837591;

    public static final int abs__spinner_ab_focused_holo_dark = 2130837592;

    public static final int abs__spinner_ab_focused_holo_light = 2130837593;

    public static final int abs__spinner_ab_holo_dark = 2130837594;

    public static final int abs__spinner_ab_holo_light = 2130837595;

    public static final int abs__spinner_ab_pressed_holo_dark = 2130837596;

    public static final int abs__spinner_ab_pressed_holo_light = 2130837597;

    /**
     * Another position check, further into the abs__ group: 2130837598 − 2130837504 = 94, which
     * matches the 94 fields declared above this one.
     */
    public static final int abs__tab_indicator_ab_holo = 2130837598;

    public static final int abs__tab_selected_focused_holo = 2130837599;

    public static final int abs__tab_selected_holo = 2130837600;

    public static final int abs__tab_selected_pressed_holo = 2130837601;

    public static final int abs__tab_unselected_pressed_holo = 2130837602;

    public static final int abs__textfield_search_default_holo_dark = 2130837603;

    public static final int abs__textfield_search_default_holo_light = 2130837604;

    public static final int abs__textfield_search_right_default_holo_dark = 2130837605;

    public static final int abs__textfield_search_right_default_holo_light = 2130837606;

    public static final int abs__textfield_search_right_selected_holo_dark = 2130837607;

    public static final int abs__textfield_search_right_selected_holo_light = 2130837608;

    public static final int abs__textfield_search_selected_holo_dark = 2130837609;

    public static final int abs__textfield_search_selected_holo_light = 2130837610;

    public static final int abs__textfield_searchview_holo_dark = 2130837611;

    public static final int abs__textfield_searchview_holo_light = 2130837612;

    public static final int abs__textfield_searchview_right_holo_dark = 2130837613;

    /**
     * This is the last abs__ field. Since 2130837614 − 2130837504 = 110, that prefix covers 111
     * consecutive values. action_take_photo below continues at 2130837615, so there is no gap
     * where the prefix changes.
     */
    public static final int abs__textfield_searchview_right_holo_light = 2130837614;

    public static final int action_take_photo = 2130837615;

    public static final int avatar_bg = 2130837616;

    /**
     * This is the first blank final: the static block assigns it 2130837617, between avatar_bg
     * (2130837616) and back_empty (2130837618), so the shared numbering runs through both forms.
     * Unlike its neighbours it is not a compile-time constant. Reads fetch it at run time, and it
     * cannot be a switch case label or an annotation value.
     */
    public static final int avatar_mask;

    public static final int back_empty = 2130837618;

    public static final int bg_box = 2130837619;

    public static final int bg_chat_input = 2130837620;

    public static final int bg_chat_recording = 2130837621;

    public static final int bg_chat_recordinglevel = 2130837622;

    public static final int bg_chat_video_info = 2130837623;

    public static final int bg_createnewdejahere_bg = 2130837624;

    public static final int bg_greenline = 2130837625;

    public static final int bg_groupinfo = 2130837626;

    public static final int bg_highlight = 2130837627;

    /**
     * This field and the one below are blank finals set in the static block to 2130837628 and
     * 2130837629. Those are the two values between bg_highlight (2130837627) and bg_plugin_list
     * (2130837630). If either assignment is left out of the static block, or made twice, the class
     * does not compile.
     */
    public static final int bg_mygroup_notifcation;

    public static final int bg_plugin_chat_voip;

    public static final int bg_plugin_list = 2130837630;

    public static final int bg_plugin_list_pressed = 2130837631;

    /**
     * The static block assigns 2130837632, between bg_plugin_list_pressed at 2130837631 and
     * bg_plugin_notification at 2130837633.
     */
    public static final int bg_plugin_list_top;

    public static final int bg_plugin_notification = 2130837633;

    public static final int bg_plugin_pannel_chats = 2130837634;

    public static final int bg_plugin_profile = 2130837635;

    public static final int bg_plugin_voip = 2130837636;

    public static final int bg_plugin_voip_newuser = 2130837637;

    public static final int bg_resources = 2130837638;

    /**
     * The static block assigns 2130837639. This field and the three bg_text_view_ blank finals
     * below (2130837641 to 2130837643) surround bg_text_view at 2130837640, the only one of these
     * five set inline.
     */
    public static final int bg_text_dropdown;

    public static final int bg_text_view = 2130837640;

    public static final int bg_text_view_disable;

    public static final int bg_text_view_focus;

    public static final int bg_text_view_normal;

    public static final int bg_titlebar = 2130837644;

    public static final int bt_camere = 2130837645;

    public static final int bt_splash_normal = 2130837646;

    public static final int bt_splash_pressed = 2130837647;

    /**
     * From here to bubble_chat_own there are four blank finals in a row, assigned 2130837648 to
     * 2130837651 in the static block. None of them is a constant variable, so none can be a switch
     * case label or an annotation value.
     */
    public static final int bt_switch_private;

    public static final int bt_switch_public;

    public static final int bubble_chat_other;

    public static final int bubble_chat_own;

    public static final int button_disable = 2130837652;

    public static final int button_logout_normal = 2130837653;

    public static final int button_logout_pressed = 2130837654;

    public static final int button_normal = 2130837655;

    public static final int button_pressed = 2130837656;

    /**
     * Four chat_ blank finals start here, 2130837657 to 2130837660. A read of any of them from
     * another class first makes this class initialize, if it has not yet done so. A read of an
     * inline constant such as chatbubble (2130837661) does not, because its number is compiled
     * into the reader.
     */
    public static final int chat_icon;

    public static final int chat_menu_slider_active;

    public static final int chat_menu_slider_bg;

    public static final int chat_menu_slider_dim;

    public static final int chatbubble = 2130837661;

    /**
     * These checkbox fields get 2130837662 and 2130837663 in the static block. They are separate
     * from dj_checkbox_off and dj_checkbox_on further down, which hold 2130837709 and 2130837710
     * inline.
     */
    public static final int checkbox_checked;

    public static final int checkbox_unchecked;

    public static final int default_ptr_flip = 2130837664;

    public static final int default_ptr_rotate = 2130837665;

    public static final int dejawatermark = 2130837666;

    /**
     * The static block assigns 2130837667, between dejawatermark (2130837666) and
     * dj_action_card_background (2130837668).
     */
    public static final int dj_action_bg;

    public static final int dj_action_card_background = 2130837668;

    public static final int dj_action_card_button = 2130837669;

    public static final int dj_action_card_button_pressed = 2130837670;

    public static final int dj_action_card_button_selector = 2130837671;

    public static final int dj_add_to_contacts_button_selector = 2130837672;

    public static final int dj_arrow = 2130837673;

    public static final int dj_attach_menu_background = 2130837674;

    /**
     * Of the five attach-menu selectors, only the video one (2130837678) is set inline. Location,
     * pickphoto and takephoto get 2130837675 to 2130837677 in the static block, and youtube gets
     * 2130837679. A switch over these five values could use only the video selector as a case
     * label.
     */
    public static final int dj_attach_menu_button_icon_location_selector;

    public static final int dj_attach_menu_button_icon_pickphoto_selector;

    public static final int dj_attach_menu_button_icon_takephoto_selector;

    public static final int dj_attach_menu_button_icon_video_selector = 2130837678;

    public static final int dj_attach_menu_button_icon_youtube_selector;

    public static final int dj_audio_play;

    public static final int dj_audio_playing1 = 2130837681;

    public static final int dj_audio_playing2 = 2130837682;

    public static final int dj_audio_playing3 = 2130837683;

    /**
     * The two animation fields take 2130837684 and 2130837685 in the static block. They follow
     * dj_audio_playing1 to dj_audio_playing3, whose suffix digit equals their offset from
     * dj_audio_play (2130837680): for example, playing2 is 2130837682.
     */
    public static final int dj_audio_playing_anim;

    public static final int dj_audio_playing_anim_right;

    public static final int dj_audio_tooltip = 2130837686;

    public static final int dj_auto_verify_progressbar_bg = 2130837687;

    public static final int dj_big_button_selector = 2130837688;

    public static final int dj_big_gray_button_selector = 2130837689;

    public static final int dj_big_grey_button = 2130837690;

    public static final int dj_big_grey_button_pressed = 2130837691;

    public static final int dj_big_login_button_selector = 2130837692;

    public static final int dj_big_red_button_selector = 2130837693;

    public static final int dj_big_tutorial_button_selector = 2130837694;

    public static final int dj_center_choose_left_btn_press_shape = 2130837695;

    public static final int dj_center_choose_left_btn_selector = 2130837696;

    public static final int dj_center_choose_left_btn_shape = 2130837697;

    public static final int dj_center_choose_right_btn_press_shape = 2130837698;

    public static final int dj_center_choose_right_btn_selector = 2130837699;

    public static final int dj_center_choose_right_btn_shape = 2130837700;

    public static final int dj_chat_att_panel_bg = 2130837701;

    /**
     * The static block sets these two to 2130837702 and 2130837703, between dj_chat_att_panel_bg
     * (2130837701) and dj_chat_file_tran_progressbar_bg (2130837704).
     */
    public static final int dj_chat_deivder_time_dark_bg;

    public static final int dj_chat_deivder_time_light_bg;

    public static final int dj_chat_file_tran_progressbar_bg = 2130837704;

    public static final int dj_chat_first_bg = 2130837705;

    public static final int dj_chat_guide_bg_drawable = 2130837706;

    public static final int dj_chat_menu_bg_selector = 2130837707;

    public static final int dj_checkbox = 2130837708;

    public static final int dj_checkbox_off = 2130837709;

    public static final int dj_checkbox_on = 2130837710;

    public static final int dj_close_button_background = 2130837711;

    public static final int dj_close_button_background_pressed = 2130837712;

    public static final int dj_close_button_background_selector = 2130837713;

    public static final int dj_country_selector_button = 2130837714;

    public static final int dj_country_selector_button_pressed = 2130837715;

    public static final int dj_country_selector_button_selector = 2130837716;

    public static final int dj_create_round_button_selector = 2130837717;

    public static final int dj_default_white_picture = 2130837718;

    public static final int dj_deja_icon = 2130837719;

    public static final int dj_edit_button_bg = 2130837720;

    public static final int dj_fill = 2130837721;

    /**
     * There are three blank finals here, 2130837722 to 2130837724, between dj_fill (2130837721)
     * and dj_ic_dejacenter_bg (2130837725).
     */
    public static final int dj_ic_chat_keyboard;

    public static final int dj_ic_chat_smiley_selector;

    public static final int dj_ic_chat_voice;

    public static final int dj_ic_dejacenter_bg = 2130837725;

    public static final int dj_ic_dejacenter_button = 2130837726;

    public static final int dj_ic_dejacenter_button_focus = 2130837727;

    public static final int dj_ic_dejacenter_button_normal = 2130837728;

    public static final int dj_ic_dejacenter_button_selector = 2130837729;

    public static final int dj_ic_dejacenter_info = 2130837730;

    /**
     * The static block assigns 2130837731, between dj_ic_dejacenter_info (2130837730) and
     * dj_input_send_btn_bg (2130837732).
     */
    public static final int dj_ic_smiley_delete;

    public static final int dj_input_send_btn_bg = 2130837732;

    public static final int dj_li_activities_selector = 2130837733;

    public static final int dj_list_item_transparent_blue_selector = 2130837734;

    public static final int dj_list_item_white_blue_selector = 2130837735;

    public static final int dj_location_tips = 2130837736;

    public static final int dj_map_blank = 2130837737;

    public static final int dj_map_label_callout = 2130837738;

    public static final int dj_me_camera_button_sel = 2130837739;

    public static final int dj_menu_item_selector = 2130837740;

    /**
     * Blank and inline forms alternate here. This field is 2130837741, dj_mic_selector is
     * 2130837742 inline, and dj_not_delivered_icon and dj_online follow as blank finals at
     * 2130837743 and 2130837744.
     */
    public static final int dj_message_status_failure_icon;

    public static final int dj_mic_selector = 2130837742;

    public static final int dj_not_delivered_icon;

    public static final int dj_online;

    public static final int dj_pin = 2130837745;

    public static final int dj_radio_button = 2130837746;

    public static final int dj_radio_button_highlighted = 2130837747;

    public static final int dj_radio_button_selected = 2130837748;

    public static final int dj_radio_button_selected_highlighted = 2130837749;

    public static final int dj_radiobox = 2130837750;

    public static final int dj_recording_bg = 2130837751;

    public static final int dj_refresh_a = 2130837752;

    public static final int dj_refresh_b = 2130837753;

    public static final int dj_refresh_c = 2130837754;

    public static final int dj_right_arrow = 2130837755;

    public static final int dj_search_icon = 2130837756;

    public static final int dj_search_text_field = 2130837757;

    public static final int dj_search_text_field_error = 2130837758;

    public static final int dj_search_text_field_highlighted = 2130837759;

    public static final int dj_search_text_field_selector = 2130837760;

    public static final int dj_send_button = 2130837761;

    public static final int dj_send_button_disable = 2130837762;

    public static final int dj_send_button_pressed = 2130837763;

    public static final int dj_send_button_selector = 2130837764;

    /**
     * The static block assigns 2130837765, between dj_send_button_selector (2130837764) and
     * dj_setting_checkbox (2130837766).
     */
    public static final int dj_sending;

    public static final int dj_setting_checkbox = 2130837766;

    public static final int dj_shape_dialog_activity = 2130837767;

    public static final int dj_small_button = 2130837768;

    public static final int dj_small_button_pressed = 2130837769;

    public static final int dj_small_button_selector = 2130837770;

    public static final int dj_smiley_panel_background = 2130837771;

    public static final int dj_smiley_panel_segment_background = 2130837772;

    /**
     * The static block assigns 2130837773, between the two inline segment fields at 2130837772 and
     * 2130837774.
     */
    public static final int dj_smiley_panel_segment_background_selector;

    public static final int dj_smiley_panel_segment_separator = 2130837774;

    public static final int dj_social_cell_bkg = 2130837775;

    /**
     * The static block assigns 2130837776 to this field and 2130837777 to dj_spinner.
     */
    public static final int dj_social_indicator;

    public static final int dj_spinner;

    public static final int dj_spinner_dropdown_item_bg_normal = 2130837778;

    public static final int dj_spinner_dropdown_item_bg_selected = 2130837779;

    public static final int dj_spinner_dropdown_item_bkg = 2130837780;

    public static final int dj_status_bar = 2130837781;

    public static final int dj_sticker_locked = 2130837782;

    public static final int dj_tab_activebackground = 2130837783;

    public static final int dj_tab_bkg = 2130837784;

    public static final int dj_tab_chats_message_count_bkg = 2130837785;

    public static final int dj_tab_divider = 2130837786;

    public static final int dj_tab_icon_chats = 2130837787;

    public static final int dj_tab_icon_chats_active = 2130837788;

    public static final int dj_tab_icon_me_mask = 2130837789;

    public static final int dj_tab_icon_social = 2130837790;

    public static final int dj_tab_icon_social_active = 2130837791;

    public static final int dj_tab_inactivebackground = 2130837792;

    public static final int dj_tab_social_image = 2130837793;

    public static final int dj_table_cell_bottom = 2130837794;

    public static final int dj_table_cell_bottom_bkg = 2130837795;

    public static final int dj_table_cell_bottom_pressed = 2130837796;

    public static final int dj_table_cell_mid_bkg = 2130837797;

    public static final int dj_table_cell_middle = 2130837798;

    public static final int dj_table_cell_middle_pressed = 2130837799;

    public static final int dj_table_cell_single = 2130837800;

    public static final int dj_table_cell_single_bkg = 2130837801;

    public static final int dj_table_cell_single_pressed = 2130837802;

    public static final int dj_table_cell_top = 2130837803;

    public static final int dj_table_cell_top_bkg = 2130837804;

    public static final int dj_table_cell_top_pressed = 2130837805;

    public static final int dj_title_tab_divider = 2130837806;

    public static final int dj_track = 2130837807;

    public static final int dj_transparent = 2130837808;

    /**
     * The static block assigns 2130837809. That is one above dj_transparent (2130837808), so the
     * two names are distinct fields with different values.
     */
    public static final int dj_transparent_drawable;

    public static final int dj_unread_count_bg = 2130837810;

    public static final int dj_up_caret = 2130837811;

    /**
     * There are three blank finals here, assigned 2130837812 to 2130837814, before expdown resumes
     * the inline values at 2130837815.
     */
    public static final int dj_video_play_selector_left;

    public static final int dj_video_play_selector_right;

    public static final int dj_white_bg;

    public static final int expdown = 2130837815;

    public static final int expup = 2130837816;

    public static final int fingerlight = 2130837817;

    public static final int font_color_chat_input_view_smileys = 2130837818;

    public static final int grey_bar_search_icon = 2130837819;

    public static final int ic_about = 2130837820;

    /**
     * The static block assigns 2130837821, between ic_about (2130837820) and ic_addcontact
     * (2130837822).
     */
    public static final int ic_addchat;

    public static final int ic_addcontact = 2130837822;

    public static final int ic_addgroup = 2130837823;

    public static final int ic_avatar_chatroom = 2130837824;

    public static final int ic_avatar_group = 2130837825;

    public static final int ic_avater_female = 2130837826;

    public static final int ic_avater_male = 2130837827;

    public static final int ic_blank_addcontacts = 2130837828;

    /**
     * The ic_blank_ names mix both forms. This one is 2130837829 from the static block, nearby and
     * noblocked are 2130837832 and 2130837833, and picture is 2130837835, while the rest are set
     * inline.
     */
    public static final int ic_blank_addnewgroup;

    public static final int ic_blank_chat = 2130837830;

    public static final int ic_blank_invite = 2130837831;

    public static final int ic_blank_nearby;

    public static final int ic_blank_noblocked;

    public static final int ic_blank_nocontacts = 2130837834;

    public static final int ic_blank_picture;

    public static final int ic_blank_search = 2130837836;

    public static final int ic_block;

    public static final int ic_call = 2130837838;

    public static final int ic_camera = 2130837839;

    public static final int ic_chat_attachment = 2130837840;

    public static final int ic_chat_attchment_camera = 2130837841;

    public static final int ic_chat_attchment_location = 2130837842;

    public static final int ic_chat_attchment_photo = 2130837843;

    public static final int ic_chat_attchment_video = 2130837844;

    public static final int ic_chat_attchment_youtube = 2130837845;

    public static final int ic_chat_cancel = 2130837846;

    public static final int ic_chat_input_keyboard = 2130837847;

    public static final int ic_chat_input_record = 2130837848;

    public static final int ic_chat_input_send = 2130837849;

    public static final int ic_chat_other_audiometer_level0 = 2130837850;

    public static final int ic_chat_other_audiometer_level1 = 2130837851;

    public static final int ic_chat_other_audiometer_level3 = 2130837852;

    public static final int ic_chat_other_audiometer_level4 = 2130837853;

    public static final int ic_chat_own_audiometer_level0 = 2130837854;

    public static final int ic_chat_own_audiometer_level1 = 2130837855;

    public static final int ic_chat_own_audiometer_level2 = 2130837856;

    public static final int ic_chat_own_audiometer_level3 = 2130837857;

    /**
     * The static block sets the two panel point fields to 2130837858 and 2130837859, right after
     * the last own audiometer level at 2130837857.
     */
    public static final int ic_chat_panel_point_normal;

    public static final int ic_chat_panel_point_selected;

    /**
     * There are ten blank finals, level0 to level9, assigned 2130837860 to 2130837869. In this run
     * the value equals 2130837860 plus the level digit: level7, for example, is 2130837867.
     */
    public static final int ic_chat_recording_level0;

    public static final int ic_chat_recording_level1;

    public static final int ic_chat_recording_level2;

    public static final int ic_chat_recording_level3;

    public static final int ic_chat_recording_level4;

    public static final int ic_chat_recording_level5;

    public static final int ic_chat_recording_level6;

    public static final int ic_chat_recording_level7;

    public static final int ic_chat_recording_level8;

    public static final int ic_chat_recording_level9;

    public static final int ic_chat_smiley = 2130837870;

    public static final int ic_chat_unread = 2130837871;

    public static final int ic_chat_video_download = 2130837872;

    public static final int ic_chat_video_play_other = 2130837873;

    public static final int ic_chat_video_play_own = 2130837874;

    /**
     * From here to ic_default_profile_picture there are six blank finals, assigned 2130837875 to
     * 2130837880 in the static block.
     */
    public static final int ic_chat_voice_normal;

    public static final int ic_chat_voice_play_other;

    public static final int ic_chat_voice_play_own;

    public static final int ic_chat_voice_pressed;

    public static final int ic_chatlist_groupchat;

    public static final int ic_default_profile_picture;

    public static final int ic_dejacenter_determine_color = 2130837881;

    public static final int ic_dejacenter_down = 2130837882;

    public static final int ic_dejacenter_editorpartblank = 2130837883;

    public static final int ic_dejacenter_info = 2130837884;

    public static final int ic_dejacenter_listbg = 2130837885;

    public static final int ic_dejacenter_narrow = 2130837886;

    public static final int ic_dejacenter_next = 2130837887;

    public static final int ic_dejacenter_selected = 2130837888;

    public static final int ic_dejacenter_share = 2130837889;

    public static final int ic_dejacenter_shrink = 2130837890;

    public static final int ic_dejacenter_up = 2130837891;

    public static final int ic_dejasmilehighlight = 2130837892;

    /**
     * These three fields are blank finals at 2130837893 to 2130837895, between
     * ic_dejasmilehighlight (2130837892) and ic_earphone_voip (2130837896).
     */
    public static final int ic_done;

    public static final int ic_dot_red;

    public static final int ic_down;

    public static final int ic_earphone_voip = 2130837896;

    public static final int ic_game_groupchat = 2130837897;

    /**
     * The three gamespace blank finals take 2130837898 to 2130837900.
     */
    public static final int ic_gamespace_filter;

    public static final int ic_gamespace_join;

    public static final int ic_gamespace_new;

    public static final int ic_gender_female = 2130837901;

    public static final int ic_gender_male = 2130837902;

    /**
     * The two groupinfo blank finals take 2130837903 and 2130837904. ic_nophoto below is another
     * blank final, at 2130837906.
     */
    public static final int ic_groupinfo_add;

    public static final int ic_groupinfo_exit;

    public static final int ic_menu = 2130837905;

    public static final int ic_nophoto;

    public static final int ic_notification_alert = 2130837907;

    public static final int ic_photo = 2130837908;

    /**
     * Six blank finals run from here to ic_plugin_button_status_network, assigned 2130837909 to
     * 2130837914. The newmessage field at 2130837915 is set inline, and then value and
     * chanel_moreoption take 2130837916 and 2130837917 in the static block.
     */
    public static final int ic_plugin_blank_nogroup;

    public static final int ic_plugin_blank_nointernet;

    public static final int ic_plugin_blank_nonotice;

    public static final int ic_plugin_button_status_disturb;

    public static final int ic_plugin_button_status_logout;

    public static final int ic_plugin_button_status_network;

    public static final int ic_plugin_button_status_newmessage = 2130837915;

    public static final int ic_plugin_button_status_value;

    public static final int ic_plugin_chanel_moreoption;

    public static final int ic_plugin_chat_explore_group_active = 2130837918;

    public static final int ic_plugin_chat_explore_group_normal = 2130837919;

    public static final int ic_plugin_chat_explore_user_active = 2130837920;

    public static final int ic_plugin_chat_explore_user_normal = 2130837921;

    public static final int ic_plugin_chat_recording_line = 2130837922;

    public static final int ic_plugin_closepanel = 2130837923;

    /**
     * The static block assigns 2130837924 to this field. ic_plugin_male, ic_plugin_offline and
     * ic_plugin_online below take 2130837928 to 2130837930 the same way.
     */
    public static final int ic_plugin_female;

    public static final int ic_plugin_group_logo = 2130837925;

    public static final int ic_plugin_groupinfo_edit_normal = 2130837926;

    public static final int ic_plugin_groupinfo_viewmore_normal = 2130837927;

    public static final int ic_plugin_male;

    public static final int ic_plugin_offline;

    public static final int ic_plugin_online;

    public static final int ic_plugin_panel_addfriend_normal = 2130837931;

    public static final int ic_plugin_panel_addfriend_pressed = 2130837932;

    public static final int ic_plugin_panel_chat_active = 2130837933;

    public static final int ic_plugin_panel_create_normal = 2130837934;

    public static final int ic_plugin_panel_create_pressed = 2130837935;

    /**
     * The static block assigns this field 2130837936. ic_plugin_panel_info gets 2130837940, and
     * the two notification fields get 2130837942 and 2130837943.
     */
    public static final int ic_plugin_panel_delete_normal;

    public static final int ic_plugin_panel_exit_normal = 2130837937;

    public static final int ic_plugin_panel_exit_pressed = 2130837938;

    public static final int ic_plugin_panel_explore_active = 2130837939;

    public static final int ic_plugin_panel_info;

    public static final int ic_plugin_panel_nearby = 2130837941;

    public static final int ic_plugin_panel_notification_active;

    public static final int ic_plugin_panel_notification_new;

    public static final int ic_plugin_panel_setting_active = 2130837944;

    public static final int ic_plugin_panel_voice_active = 2130837945;

    /**
     * This is the longest run of blank finals: sixteen fields from here to ic_plugin_voip_active,
     * assigned 2130837946 to 2130837961 (961 − 946 + 1 = 16). The run ends just before
     * ic_plugin_warning at 2130837962.
     */
    public static final int ic_plugin_publicgroup_logo;

    public static final int ic_plugin_record_dissable;

    public static final int ic_plugin_record_focus;

    public static final int ic_plugin_record_nongroup_disable;

    public static final int ic_plugin_record_nongroup_focus;

    public static final int ic_plugin_record_nongroup_normal;

    public static final int ic_plugin_record_nongroup_pressed;

    public static final int ic_plugin_record_normal;

    public static final int ic_plugin_record_pressed;

    public static final int ic_plugin_record_voip;

    public static final int ic_plugin_remove_focus;

    public static final int ic_plugin_remove_normal;

    public static final int ic_plugin_talking;

    public static final int ic_plugin_talking_focus;

    public static final int ic_plugin_tips;

    public static final int ic_plugin_voip_active;

    public static final int ic_plugin_warning = 2130837962;

    /**
     * The static block assigns 2130837963, between ic_plugin_warning (2130837962) and ic_ratake
     * (2130837964).
     */
    public static final int ic_profilepictures;

    public static final int ic_ratake = 2130837964;

    public static final int ic_recycle = 2130837965;

    public static final int ic_revolve = 2130837966;

    public static final int ic_search = 2130837967;

    public static final int ic_shakeicon = 2130837968;

    public static final int ic_splash_baidu_family = 2130837969;

    public static final int ic_splash_logo = 2130837970;

    public static final int ic_switchcamera = 2130837971;

    public static final int ic_switchvideo = 2130837972;

    public static final int ic_text_del = 2130837973;

    public static final int ic_title_overflow = 2130837974;

    public static final int ic_titlebar_add = 2130837975;

    /**
     * The titlebar names mix both forms. audiosetting is 2130837976, invite and invite_unread are
     * 2130837978 and 2130837979, and setting is 2130837983, all from the static block.
     */
    public static final int ic_titlebar_audiosetting;

    public static final int ic_titlebar_delete_all = 2130837977;

    public static final int ic_titlebar_invite;

    public static final int ic_titlebar_invite_unread;

    public static final int ic_titlebar_logo = 2130837980;

    public static final int ic_titlebar_message = 2130837981;

    public static final int ic_titlebar_more = 2130837982;

    public static final int ic_titlebar_setting;

    public static final int ic_upload = 2130837984;

    public static final int ic_use = 2130837985;

    public static final int ic_video_done = 2130837986;

    public static final int ic_video_start = 2130837987;

    public static final int ic_vol_decrease = 2130837988;

    public static final int ic_vol_increase = 2130837989;

    /**
     * The static block assigns 2130837990, between ic_vol_increase (2130837989) and
     * icon_gamespace_start_game_normal (2130837991).
     */
    public static final int icon;

    public static final int icon_gamespace_start_game_normal = 2130837991;

    public static final int icon_gamespace_start_game_pressed = 2130837992;

    public static final int icon_gamespace_start_opacity = 2130837993;

    public static final int icon_gamespace_start_rotation = 2130837994;

    public static final int indicator_arrow = 2130837995;

    public static final int indicator_bg_bottom = 2130837996;

    public static final int indicator_bg_top = 2130837997;

    public static final int location_icon = 2130837998;

    public static final int logo_titlebar = 2130837999;

    public static final int logo_titlebar_full = 2130838000;

    /**
     * The static block assigns 2130838001 to this field and 2130838002 to menu_icon_saveedit.
     */
    public static final int mask_chat_media;

    public static final int menu_icon_saveedit;

    public static final int new_userguide_skip = 2130838003;

    public static final int new_userguide_text1 = 2130838004;

    public static final int new_userguide_text2 = 2130838005;

    public static final int new_userguide_text3 = 2130838006;

    public static final int none = 2130838007;

    public static final int online_icon = 2130838008;

    public static final int photo_info_indicator = 2130838009;

    public static final int pk_button_normal = 2130838010;

    public static final int pk_button_pressed = 2130838011;

    public static final int pk_float_action_bar_title_selector = 2130838012;

    public static final int pk_float_home_button_sel = 2130838013;

    public static final int pk_float_nav_bg = 2130838014;

    public static final int pk_float_panel_button_add = 2130838015;

    public static final int pk_float_panel_button_create = 2130838016;

    public static final int pk_float_panel_button_exit = 2130838017;

    public static final int pk_floating_explore_group_selector = 2130838018;

    public static final int pk_floating_explore_player_selector = 2130838019;

    public static final int pk_floating_item_red_selector = 2130838020;

    /**
     * The static block assigns 2130838021, between pk_floating_item_red_selector (2130838020) and
     * pk_in_game_remove (2130838022).
     */
    public static final int pk_floating_item_selector;

    public static final int pk_in_game_remove = 2130838022;

    public static final int pk_item_black_green_selector = 2130838023;

    public static final int pk_lobby_start_selector = 2130838024;

    public static final int pk_normal_button_selector = 2130838025;

    public static final int pk_recording_dot = 2130838026;

    public static final int pk_refuse_button_normal = 2130838027;

    public static final int pk_refuse_button_pressed = 2130838028;

    public static final int pk_refuse_button_stroke_selector = 2130838029;

    public static final int plugin_volume = 2130838030;

    public static final int plus_menu_button = 2130838031;

    /**
     * The static block assigns 2130838032, between plus_menu_button (2130838031) and pull_down
     * (2130838033).
     */
    public static final int profile_cover;

    public static final int pull_down = 2130838033;

    public static final int pulling_bg = 2130838034;

    public static final int purple_button_background = 2130838035;

    public static final int purple_circle_button = 2130838036;

    public static final int small_purple_button_background = 2130838037;

    public static final int smiley = 2130838038;

    public static final int smiley_background = 2130838039;

    public static final int smiley_button = 2130838040;

    public static final int smiley_category_button_bg = 2130838041;

    public static final int smiley_category_button_bg_active = 2130838042;

    public static final int smiley_category_button_bg_pressed = 2130838043;

    public static final int smiley_category_button_bg_selector = 2130838044;

    public static final int sp_bg_time = 2130838045;

    public static final int sp_bt_play = 2130838046;

    /**
     * sp_bubble_v1 to v5 are blank finals assigned 2130838047 to 2130838051, so suffix n gives
     * 2130838046 + n. v6 follows the same formula at 2130838052 but is set inline, so of the six
     * only v6 is a compile-time constant.
     */
    public static final int sp_bubble_v1;

    public static final int sp_bubble_v2;

    public static final int sp_bubble_v3;

    public static final int sp_bubble_v4;

    public static final int sp_bubble_v5;

    public static final int sp_bubble_v6 = 2130838052;

    public static final int sp_chat_coach_bg = 2130838053;

    public static final int sp_ic_chatroom_none = 2130838054;

    /**
     * The static block assigns 2130838055 to this field and 2130838059 to sp_ic_male. The
     * sp_ic_group fields between them are inline at 2130838056 to 2130838058.
     */
    public static final int sp_ic_female;

    public static final int sp_ic_group_normal = 2130838056;

    public static final int sp_ic_group_press = 2130838057;

    public static final int sp_ic_group_selector = 2130838058;

    public static final int sp_ic_male;

    public static final int transparent_dark_drawable = 2130838060;

    /**
     * The static block assigns the two tutorial images 2130838061 and 2130838062.
     */
    public static final int tutorial_1;

    public static final int tutorial_2;

    public static final int tutorial_group_bkg = 2130838063;

    public static final int tutorial_lobby_bkg = 2130838064;

    public static final int tutorial_pluginsetting_arrow = 2130838065;

    public static final int tutorial_pluginsetting_game = 2130838066;

    /**
     * The two pluginsetting icon fields get 2130838067 and 2130838068 in the static block, between
     * the inline arrow/game pair and tutorial_space_bkg.
     */
    public static final int tutorial_pluginsetting_icon_normal;

    public static final int tutorial_pluginsetting_icon_pressed;

    public static final int tutorial_space_bkg = 2130838069;

    /**
     * This is the highest value and the 567th field: 2130838070 − 2130837504 = 566. The next
     * number that would keep the run unbroken is 2130838071.
     */
    public static final int video_time_bg = 2130838070;

    static {
        // This block runs once, during class initialization, and finishes before any outside read
        // of a blank final returns. The inline constants are already fixed by then, and no line
        // here reads another field, so the order of these assignments changes no value. Each of
        // the 129 lines sets one blank final. The compiler rejects the class if a declared blank
        // final is not assigned here, or is assigned twice.
        avatar_mask = 2130837617;
        bg_mygroup_notifcation = 2130837628;
        bg_plugin_chat_voip = 2130837629;
        bg_plugin_list_top = 2130837632;
        bg_text_dropdown = 2130837639;
        bg_text_view_disable = 2130837641;
        bg_text_view_focus = 2130837642;
        bg_text_view_normal = 2130837643;
        bt_switch_private = 2130837648;
        bt_switch_public = 2130837649;
        bubble_chat_other = 2130837650;
        bubble_chat_own = 2130837651;
        chat_icon = 2130837657;
        chat_menu_slider_active = 2130837658;
        chat_menu_slider_bg = 2130837659;
        chat_menu_slider_dim = 2130837660;
        checkbox_checked = 2130837662;
        checkbox_unchecked = 2130837663;
        dj_action_bg = 2130837667;
        dj_attach_menu_button_icon_location_selector = 2130837675;
        dj_attach_menu_button_icon_pickphoto_selector = 2130837676;
        dj_attach_menu_button_icon_takephoto_selector = 2130837677;
        dj_attach_menu_button_icon_youtube_selector = 2130837679;
        dj_audio_play = 2130837680;
        dj_audio_playing_anim = 2130837684;
        dj_audio_playing_anim_right = 2130837685;
        dj_chat_deivder_time_dark_bg = 2130837702;
        dj_chat_deivder_time_light_bg = 2130837703;
        dj_ic_chat_keyboard = 2130837722;
        dj_ic_chat_smiley_selector = 2130837723;
        dj_ic_chat_voice = 2130837724;
        dj_ic_smiley_delete = 2130837731;
        dj_message_status_failure_icon = 2130837741;
        dj_not_delivered_icon = 2130837743;
        dj_online = 2130837744;
        dj_sending = 2130837765;
        dj_smiley_panel_segment_background_selector = 2130837773;
        dj_social_indicator = 2130837776;
        dj_spinner = 2130837777;
        dj_transparent_drawable = 2130837809;
        dj_video_play_selector_left = 2130837812;
        dj_video_play_selector_right = 2130837813;
        dj_white_bg = 2130837814;
        ic_addchat = 2130837821;
        ic_blank_addnewgroup = 2130837829;
        ic_blank_nearby = 2130837832;
        ic_blank_noblocked = 2130837833;
        ic_blank_picture = 2130837835;
        ic_block = 2130837837;
        ic_chat_panel_point_normal = 2130837858;
        ic_chat_panel_point_selected = 2130837859;
        // The recording levels are assigned in suffix order, from 2130837860 for level0 to
        // 2130837869 for level9.
        ic_chat_recording_level0 = 2130837860;
        ic_chat_recording_level1 = 2130837861;
        ic_chat_recording_level2 = 2130837862;
        ic_chat_recording_level3 = 2130837863;
        ic_chat_recording_level4 = 2130837864;
        ic_chat_recording_level5 = 2130837865;
        ic_chat_recording_level6 = 2130837866;
        ic_chat_recording_level7 = 2130837867;
        ic_chat_recording_level8 = 2130837868;
        ic_chat_recording_level9 = 2130837869;
        ic_chat_voice_normal = 2130837875;
        ic_chat_voice_play_other = 2130837876;
        ic_chat_voice_play_own = 2130837877;
        ic_chat_voice_pressed = 2130837878;
        ic_chatlist_groupchat = 2130837879;
        ic_default_profile_picture = 2130837880;
        ic_done = 2130837893;
        ic_dot_red = 2130837894;
        ic_down = 2130837895;
        ic_gamespace_filter = 2130837898;
        ic_gamespace_join = 2130837899;
        ic_gamespace_new = 2130837900;
        ic_groupinfo_add = 2130837903;
        ic_groupinfo_exit = 2130837904;
        ic_nophoto = 2130837906;
        ic_plugin_blank_nogroup = 2130837909;
        ic_plugin_blank_nointernet = 2130837910;
        ic_plugin_blank_nonotice = 2130837911;
        ic_plugin_button_status_disturb = 2130837912;
        ic_plugin_button_status_logout = 2130837913;
        ic_plugin_button_status_network = 2130837914;
        ic_plugin_button_status_value = 2130837916;
        ic_plugin_chanel_moreoption = 2130837917;
        ic_plugin_female = 2130837924;
        ic_plugin_male = 2130837928;
        ic_plugin_offline = 2130837929;
        ic_plugin_online = 2130837930;
        ic_plugin_panel_delete_normal = 2130837936;
        ic_plugin_panel_info = 2130837940;
        ic_plugin_panel_notification_active = 2130837942;
        ic_plugin_panel_notification_new = 2130837943;
        // Here the sixteen-field ic_plugin_ run starts, at 2130837946. It continues one value per
        // line down to ic_plugin_voip_active at 2130837961.
        ic_plugin_publicgroup_logo = 2130837946;
        ic_plugin_record_dissable = 2130837947;
        ic_plugin_record_focus = 2130837948;
        ic_plugin_record_nongroup_disable = 2130837949;
        ic_plugin_record_nongroup_focus = 2130837950;
        ic_plugin_record_nongroup_normal = 2130837951;
        ic_plugin_record_nongroup_pressed = 2130837952;
        ic_plugin_record_normal = 2130837953;
        ic_plugin_record_pressed = 2130837954;
        ic_plugin_record_voip = 2130837955;
        ic_plugin_remove_focus = 2130837956;
        ic_plugin_remove_normal = 2130837957;
        ic_plugin_talking = 2130837958;
        ic_plugin_talking_focus = 2130837959;
        ic_plugin_tips = 2130837960;
        ic_plugin_voip_active = 2130837961;
        ic_profilepictures = 2130837963;
        ic_titlebar_audiosetting = 2130837976;
        ic_titlebar_invite = 2130837978;
        ic_titlebar_invite_unread = 2130837979;
        ic_titlebar_setting = 2130837983;
        icon = 2130837990;
        mask_chat_media = 2130838001;
        menu_icon_saveedit = 2130838002;
        pk_floating_item_selector = 2130838021;
        profile_cover = 2130838032;
        // The five sp_bubble assignments are 2130838047 to 2130838051. The inline sp_bubble_v6
        // field continues the series at 2130838052.
        sp_bubble_v1 = 2130838047;
        sp_bubble_v2 = 2130838048;
        sp_bubble_v3 = 2130838049;
        sp_bubble_v4 = 2130838050;
        sp_bubble_v5 = 2130838051;
        sp_ic_female = 2130838055;
        sp_ic_male = 2130838059;
        tutorial_1 = 2130838061;
        tutorial_2 = 2130838062;
        tutorial_pluginsetting_icon_normal = 2130838067;
        // This is the last assignment, and 2130838068 is the highest value any blank final
        // receives. Once this line has run, every field in the class holds its final value.
        tutorial_pluginsetting_icon_pressed = 2130838068;
    }
}
