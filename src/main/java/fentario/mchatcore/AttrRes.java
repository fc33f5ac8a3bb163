/*
 * Declares named int constants for view and theme attributes, with no state and no methods. Most
 * constants, through windowSplitActionBar, are listed in ASCII name order rather than by value. A
 * trailing block is listed roughly by value instead. Each value is a static final int initialized
 * from a literal, so it is inlined into the classes that read it, and a change needs those classes
 * recompiled.
 */
package fentario.mchatcore;

@SuppressWarnings("deprecation")
public final class AttrRes {
	/**
	 * Names sort by ASCII code, so uppercase letters come before lowercase, which is why
	 * dropDownListViewStyle precedes dropdownListPreferredItemHeight. Position says nothing about
	 * value: actionBarSize (2130771981) sits between actionBarItemBackground (2130771983) and
	 * actionBarSplitStyle (2130771979).
	 */
	public static final int actionBarDivider = 2130771982;
	public static final int actionBarItemBackground = 2130771983;
	public static final int actionBarSize = 2130771981;
	public static final int actionBarSplitStyle = 2130771979;
	public static final int actionBarStyle = 2130771978;
	public static final int actionBarTabBarStyle = 2130771975;
	public static final int actionBarTabStyle = 2130771974;
	public static final int actionBarTabTextStyle = 2130771976;
	public static final int actionBarWidgetTheme = 2130771980;
	public static final int actionButtonStyle = 2130772026;
	public static final int actionDropDownStyle = 2130772025;
	public static final int actionMenuTextAppearance = 2130771984;
	public static final int actionMenuTextColor = 2130771985;
	public static final int actionModeBackground = 2130771988;
	public static final int actionModeCloseButtonStyle = 2130771987;
	public static final int actionModeCloseDrawable = 2130771990;
	public static final int actionModePopupWindowStyle = 2130771992;
	public static final int actionModeShareDrawable = 2130771991;
	public static final int actionModeSplitBackground = 2130771989;
	public static final int actionModeStyle = 2130771986;
	public static final int actionOverflowButtonStyle = 2130771977;
	public static final int actionSpinnerItemStyle = 2130772031;
	public static final int activatedBackgroundIndicator = 2130772039;
	public static final int activityChooserViewStyle = 2130772038;
	/**
	 * background, backgroundSplit and height hold 2130771970, 2130771971 and 2130771972, yet
	 * backgroundStacked jumps to 2130772046, so related names do not imply neighbouring values.
	 */
	public static final int background = 2130771970;
	public static final int backgroundSplit = 2130771971;
	public static final int backgroundStacked = 2130772046;
	public static final int buttonStyleSmall = 2130771993;
	public static final int customNavigationLayout = 2130772047;
	public static final int displayOptions = 2130772041;
	public static final int divider = 2130771973;
	public static final int dividerVertical = 2130772024;
	public static final int dropDownListViewStyle = 2130772028;
	public static final int dropdownListPreferredItemHeight = 2130772030;
	public static final int expandActivityOverflowButtonDrawable = 2130772062;
	public static final int headerBackground = 2130772056;
	public static final int height = 2130771972;
	public static final int homeAsUpIndicator = 2130772027;
	public static final int homeLayout = 2130772048;
	public static final int horizontalDivider = 2130772054;
	public static final int icon = 2130772044;
	public static final int iconifiedByDefault = 2130772063;
	public static final int indeterminateProgressStyle = 2130772050;
	public static final int initialActivityCount = 2130772061;
	public static final int itemBackground = 2130772057;
	public static final int itemIconDisabledAlpha = 2130772059;
	public static final int itemPadding = 2130772052;
	public static final int itemTextAppearance = 2130772053;
	public static final int listPopupWindowStyle = 2130772037;
	public static final int listPreferredItemHeightSmall = 2130772018;
	public static final int listPreferredItemPaddingLeft = 2130772019;
	public static final int listPreferredItemPaddingRight = 2130772020;
	public static final int logo = 2130772045;
	public static final int navigationMode = 2130772040;
	public static final int popupMenuStyle = 2130772029;
	public static final int preserveIconSpacing = 2130772060;
	public static final int progressBarPadding = 2130772051;
	public static final int progressBarStyle = 2130772049;
	/**
	 * The ptr-prefixed constants, through ptrTextIndicatorEnable, hold values from 2130772065
	 * (ptrRefreshableViewBackground) up to 2130772086 (ptrDrawableBottom) and are listed by name,
	 * not by value.
	 */
	public static final int ptrAdapterViewBackground = 2130772084;
	public static final int ptrAnimationStyle = 2130772080;
	public static final int ptrDrawable = 2130772074;
	public static final int ptrDrawableBottom = 2130772086;
	public static final int ptrDrawableEnd = 2130772076;
	public static final int ptrDrawableRefreshing = 2130772073;
	public static final int ptrDrawableStart = 2130772075;
	public static final int ptrDrawableTop = 2130772085;
	public static final int ptrHeaderBackground = 2130772066;
	public static final int ptrHeaderSubTextColor = 2130772068;
	public static final int ptrHeaderTextAppearance = 2130772078;
	public static final int ptrHeaderTextColor = 2130772067;
	public static final int ptrListViewExtrasEnabled = 2130772082;
	public static final int ptrMode = 2130772069;
	public static final int ptrOverScroll = 2130772077;
	public static final int ptrRefreshableViewBackground = 2130772065;
	public static final int ptrRotateDrawableWhilePulling = 2130772083;
	public static final int ptrScrollingWhileRefreshingEnabled = 2130772081;
	public static final int ptrShowIndicator = 2130772070;
	public static final int ptrShowLoadingView = 2130772071;
	public static final int ptrSubHeaderTextAppearance = 2130772079;
	public static final int ptrTextIndicatorEnable = 2130772072;
	public static final int queryHint = 2130772064;
	/**
	 * The search-prefixed names hold 2130772004 through 2130772013 plus 2130772015. The values
	 * 2130772014, 2130772016 and 2130772017 belong to textColorSearchUrl and the two
	 * textAppearanceSearchResult constants listed further down.
	 */
	public static final int searchAutoCompleteTextView = 2130772004;
	public static final int searchDropdownBackground = 2130772005;
	public static final int searchResultListItemHeight = 2130772015;
	public static final int searchViewCloseIcon = 2130772006;
	public static final int searchViewEditQuery = 2130772010;
	public static final int searchViewEditQueryBackground = 2130772011;
	public static final int searchViewGoIcon = 2130772007;
	public static final int searchViewSearchIcon = 2130772008;
	public static final int searchViewTextField = 2130772012;
	public static final int searchViewTextFieldRight = 2130772013;
	public static final int searchViewVoiceIcon = 2130772009;
	public static final int selectableItemBackground = 2130771994;
	public static final int spinnerDropDownItemStyle = 2130772003;
	public static final int spinnerItemStyle = 2130772002;
	public static final int subtitle = 2130772043;
	/**
	 * subtitleTextStyle (2130771969) and titleTextStyle (2130771968) hold the two lowest values in
	 * the class, even though they appear late in the list.
	 */
	public static final int subtitleTextStyle = 2130771969;
	public static final int textAppearanceLargePopupMenu = 2130771996;
	public static final int textAppearanceListItemSmall = 2130772021;
	public static final int textAppearanceSearchResultSubtitle = 2130772017;
	public static final int textAppearanceSearchResultTitle = 2130772016;
	public static final int textAppearanceSmall = 2130771998;
	public static final int textAppearanceSmallPopupMenu = 2130771997;
	public static final int textColorPrimary = 2130771999;
	public static final int textColorPrimaryDisableOnly = 2130772000;
	public static final int textColorPrimaryInverse = 2130772001;
	public static final int textColorSearchUrl = 2130772014;
	public static final int title = 2130772042;
	public static final int titleTextStyle = 2130771968;
	public static final int verticalDivider = 2130772055;
	/**
	 * vpiCirclePageIndicatorStyle, at 2130772088, holds the largest value among the alphabetically
	 * ordered names, and the trailing block below starts at the next value, 2130772089.
	 */
	public static final int vpiCirclePageIndicatorStyle = 2130772088;
	public static final int vpiUnderlinePageIndicatorStyle = 2130772087;
	/**
	 * Most window-prefixed constants sit at 2130772032 to 2130772036, but windowAnimationStyle,
	 * windowContentOverlay and the two windowMinWidth constants lie elsewhere in the range.
	 */
	public static final int windowActionBar = 2130772033;
	public static final int windowActionBarOverlay = 2130772034;
	public static final int windowActionModeOverlay = 2130772035;
	public static final int windowAnimationStyle = 2130772058;
	public static final int windowContentOverlay = 2130771995;
	public static final int windowMinWidthMajor = 2130772022;
	public static final int windowMinWidthMinor = 2130772023;
	public static final int windowNoTitle = 2130772032;
	public static final int windowSplitActionBar = 2130772036;
	/**
	 * From here on the constants are not alphabetical; they rise by one from 2130772089 for
	 * centered to 2130772106 for roundRectRadius, with the single exception noted below.
	 */
	public static final int centered = 2130772089;
	public static final int selectedColor = 2130772090;
	public static final int strokeWidth = 2130772091;
	public static final int unselectedColor = 2130772092;
	public static final int fades = 2130772093;
	public static final int fadeDelayIndicator = 2130772094;
	public static final int fadeLength = 2130772095;
	public static final int fillColor = 2130772096;
	public static final int pageColor = 2130772097;
	public static final int radius = 2130772098;
	public static final int snap = 2130772099;
	public static final int strokeColor = 2130772100;
	/**
	 * barColor (2130772102) comes before pageWidth (2130772101), the one place in this trailing
	 * block where listing order and value order disagree.
	 */
	public static final int barColor = 2130772102;
	public static final int pageWidth = 2130772101;
	public static final int highlightColor = 2130772103;
	public static final int fadeDelay = 2130772104;
	public static final int fadeDuration = 2130772105;
	/**
	 * 2130772106 is the largest value in the class.
	 */
	public static final int roundRectRadius = 2130772106;
}
