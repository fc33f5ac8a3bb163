/*
 * Holds fixed integer identifiers for menus, one public static final int per name, so other code
 * can refer to them by constant instead of by literal. Values run one apart from 2131623936 to
 * 2131623957 with no gaps or repeats, so each name maps to a distinct number.
 */
package fentario.mchatcore;

public final class MenuIds {

	public static final int dj_menu_album = 2131623936;
	public static final int dj_menu_broadcast = 2131623937;
	public static final int dj_menu_chatroom_chat = 2131623938;
	public static final int dj_menu_choose_style = 2131623939;
	public static final int dj_menu_group_chat = 2131623940;
	public static final int dj_menu_group_create = 2131623941;
	public static final int dj_menu_group_info = 2131623942;
	public static final int dj_menu_main = 2131623943;
	public static final int dj_menu_ok = 2131623944;
	public static final int dj_menu_photo_view = 2131623945;
	public static final int dj_menu_private_chat = 2131623946;
	public static final int dj_menu_profile = 2131623947;
	public static final int dj_menu_profile_pictures = 2131623948;
	public static final int dj_menu_search = 2131623949;
	public static final int dj_menu_select_contact = 2131623950;
	public static final int dj_menu_share_target = 2131623951;
	public static final int dj_menu_singlepicture = 2131623952;
	public static final int dj_menu_youtube = 2131623953;
	/**
	 * Names with this second prefix continue the same run straight after the first group, going
	 * from 2131623953 to 2131623954.
	 */
	public static final int pk_menu_game_lobby = 2131623954;
	public static final int pk_menu_game_notification = 2131623955;
	public static final int pk_menu_group_request = 2131623956;
	public static final int pk_menu_recommend = 2131623957;

}
