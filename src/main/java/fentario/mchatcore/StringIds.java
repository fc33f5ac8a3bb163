/*
 * Holds fixed integer identifiers for strings as public static final int constants, so the
 * compiler copies each value into any class that reads it, and that class keeps the old value
 * until it is recompiled. Values fill 2131427328 through 2131427361, with each number used once,
 * in a range apart from the menu identifiers.
 */
package fentario.mchatcore;

public final class StringIds {

	public static final int abs__action_bar_home_description = 2131427328;
	public static final int abs__action_bar_up_description = 2131427329;
	public static final int abs__action_menu_overflow_description = 2131427330;
	public static final int abs__action_mode_done = 2131427331;
	public static final int abs__activity_chooser_view_see_all = 2131427332;
	public static final int abs__activity_chooser_view_dialog_title_default = 2131427333;
	public static final int abs__share_action_provider_share_with = 2131427334;
	public static final int abs__activitychooserview_choose_application = 2131427335;
	public static final int abs__shareactionprovider_share_with = 2131427336;
	public static final int abs__shareactionprovider_share_with_application = 2131427337;
	public static final int abs__searchview_description_search = 2131427338;
	public static final int abs__searchview_description_query = 2131427339;
	public static final int abs__searchview_description_clear = 2131427340;
	public static final int abs__searchview_description_submit = 2131427341;
	public static final int abs__searchview_description_voice = 2131427342;
	/**
	 * Values keep counting up by one across the change of prefix, from 2131427342 to 2131427343.
	 */
	public static final int pull_to_refresh_pull_label = 2131427343;
	public static final int pull_to_refresh_release_label = 2131427344;
	public static final int pull_to_refresh_refreshing_label = 2131427345;
	public static final int pull_to_refresh_from_bottom_pull_label = 2131427346;
	public static final int pull_to_refresh_from_bottom_release_label = 2131427347;
	public static final int pull_to_refresh_from_bottom_refreshing_label = 2131427348;
	/**
	 * Declaration order and numeric order differ here: this constant is 2131427350 while the next
	 * one is 2131427349, so sorting these fields by position does not sort them by value.
	 */
	public static final int MorangeVersion = 2131427350;
	public static final int app_name = 2131427349;
	public static final int prefer_language = 2131427351;
	public static final int domain = 2131427352;
	public static final int chat_page_datetime_formatter = 2131427353;
	public static final int serverConfigsUrl = 2131427354;
	public static final int apiDomainName = 2131427355;
	public static final int photoDomainName = 2131427356;
	public static final int monetDomainName = 2131427357;
	/**
	 * Like every other field in this class, this holds an identifier number, not the named
	 * quantity itself.
	 */
	public static final int DEF_LONGITUDE = 2131427358;
	public static final int DEF_LATITUDE = 2131427359;
	public static final int url_nearby_chatrooms = 2131427360;
	public static final int share_label = 2131427361;
}
