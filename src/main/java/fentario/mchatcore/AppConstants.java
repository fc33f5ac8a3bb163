/*
 * Collects fixed integer identifiers as public constants, one group for services and one for
 * indicator, image, emoji and sticker settings.
 */
package fentario.mchatcore;

public final class AppConstants {
	/**
	 * The service identifiers run in consecutive values from SystemServiceID up to
	 * MaxSessionServiceID, with MinSessionServiceID one below MaxSessionServiceID.
	 */
	public static final int MochatServiceID = 2131361795;
	public static final int SysInfoServiceID = 2131361794;
	public static final int SystemServiceID = 2131361793;
	public static final int MsgHubServiceID = 2131361796;
	public static final int ChatRoomServiceID = 2131361797;
	public static final int NotifycationServiceID = 2131361798;
	public static final int FiletransServiceID = 2131361799;
	public static final int IMServiceID = 2131361800;
	public static final int BrowserServiceID = 2131361801;
	public static final int GroupChatServiceID = 2131361802;
	public static final int VOIPServiceID = 2131361803;
	public static final int MinSessionServiceID = 2131361804;
	public static final int MaxSessionServiceID = 2131361805;
	
	/**
	 * These values are not in declaration order: the fade delay and fade length come before the
	 * circle orientation.
	 */
	public static final int default_circle_indicator_orientation = 2131361811;
	public static final int default_underline_indicator_fade_delay = 2131361809;
	public static final int default_underline_indicator_fade_length= 2131361810;
	public static final int abs__max_action_buttons = 2131361792;
	public static final int max_send_img_file_size = 2131361806;
	public static final int max_send_img_quality = 2131361807;
	public static final int send_img_width = 2131361808;
	public static final int emoji_width = 2131361812;
	public static final int smiley_width = 2131361813;
	public static final int sticker_width = 2131361814;
}
