/*
 * Declares named int constants for animation entries and nothing else; the class has no state or
 * methods. Each field is a static final compile-time constant, so the Java compiler copies its
 * value into every class that reads it, and a changed value reaches a caller only after that
 * caller is recompiled.
 */
package fentario.mchatcore;

/**
 * The deprecation suppression applies only to this class and has no effect at run time.
 */
@SuppressWarnings("deprecation")
public final class AnimRes {
	/**
	 * Values rise by exactly one per declaration in the listed order, from 2130968576 here to
	 * 2130968614 for tutorial_photo_out, so no two constants in this class share a value.
	 */
	public static final int dj_dialog_enter = 2130968576;
	public static final int dj_dialog_exit = 2130968577;
	public static final int dj_round_loading = 2130968578;
	public static final int guide_hand_shake = 2130968579;
	public static final int guide_smiley_button_hand_in = 2130968580;
	public static final int guide_smiley_button_hand_out = 2130968581;
	public static final int guide_top_hint_in = 2130968582;
	public static final int guide_top_hint_out = 2130968583;
	public static final int pk_refresh_rotate = 2130968584;
	public static final int pk_rotate = 2130968585;
	public static final int push_left_in = 2130968586;
	public static final int push_left_out = 2130968587;
	public static final int push_right_in = 2130968588;
	public static final int push_right_out = 2130968589;
	public static final int sat_item_accelerate_interpolator = 2130968590;
	public static final int sat_item_anticipate_interpolator = 2130968591;
	public static final int sat_item_decelerate_interpolator = 2130968592;
	public static final int sat_item_in_rotate_interpolator = 2130968593;
	public static final int sat_item_out_rotate_interpolator = 2130968594;
	public static final int sat_item_overshoot_x_interpolator = 2130968595;
	public static final int sat_item_overshoot_y_interpolator = 2130968596;
	public static final int sat_main_rotate_left = 2130968597;
	public static final int sat_main_rotate_right = 2130968598;
	public static final int select_large = 2130968599;
	public static final int select_small = 2130968600;
	public static final int slide_in = 2130968601;
	public static final int slide_in_from_bottom = 2130968602;
	public static final int slide_in_from_top = 2130968603;
	public static final int slide_in_vertical = 2130968604;
	public static final int slide_out = 2130968605;
	public static final int slide_out_to_bottom = 2130968606;
	public static final int slide_out_to_top = 2130968607;
	public static final int slide_out_vertical = 2130968608;
	public static final int transition_in = 2130968609;
	public static final int transition_out = 2130968610;
	public static final int tutorial_button = 2130968611;
	public static final int tutorial_deja_popup = 2130968612;
	public static final int tutorial_deja_scale = 2130968613;
	public static final int tutorial_photo_out = 2130968614;
}
