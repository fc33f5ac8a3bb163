/*
 * Holds process-wide settings that init(Context) builds once. The constructor reads locales,
 * service ids, sizes and colors from resources, and restores account and session fields from the
 * private file configs.bin through ConfigLoader. It then builds the user-agent string and decodes
 * the emoji and sticker bitmaps. Account, session and source setters rewrite configs.bin through
 * saveConfig, while user toggles such as sound, vibration and previews are stored as
 * PreferenceUtil keys. The class also issues message ids from a counter that syncMsgId() seeds,
 * builds time-based long ids, and turns emoji characters and smiley codes in text into ImageSpans.
 */
package fentario.mchatcore;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Random;

import fentario.mchatcore.contacts.ContactsManager;
import fentario.mchatcore.database.MessageStore;
import fentario.mchatcore.dispatch.UserInfo;
import fentario.mchatcore.packet.BoolPacket;
import fentario.mchatcore.packet.BytesPacket;
import fentario.mchatcore.packet.IntPacket;
import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.packet.PacketReader;
import fentario.mchatcore.packet.PacketWriter;
import fentario.mchatcore.packet.ProtocolException;
import fentario.mchatcore.packet.StringPacket;
import fentario.mchatcore.util.LocationTracker;
import fentario.mchatcore.util.StringUtil;

/**
 * Process-wide configuration. The static accessors read through instance, so init(Context) must run
 * before any of them.
 */
public final class AppConfig{
	
	/**
	 * Sent as the Caps/ token of the user agent built in the constructor.
	 */
	public static int capsVersion = 7;
    /**
     * Last id returned by nextMsgId(); syncMsgId() reseeds it from the message store so ids
     * continue after the stored ones.
     */
    private static int currentMsgId = 0;
    /**
     * Created only in the constructor, so nextLongId() throws a NullPointerException if it is
     * called before init(Context).
     */
    private static Random random = null;
    private static AppConfig instance       = null;
    /**
     * Memory-only flag behind isReady() and setReady(boolean); it starts as true each time the
     * process starts.
     */
    private static boolean ready            = true;
    private static boolean allowManualLogin = true;

    //for emoji
    private static Bitmap[] smileyBitmaps  = null;
    /**
     * The code at smileyCodes[i] is drawn with smileyBitmaps[i], so the two arrays must line up
     * index for index.
     */
    private static String[] smileyCodes    = null;
    private static int emojiSize   = 24;
    private static Bitmap[] emojiBitmaps  = null;
    /**
     * Holds one character per emoji that decoded; setEmojiText, insertEmojiSpans and indexOfEmoji
     * use a character's position in this string as its index into emojiBitmaps.
     */
    private static String emojiChars   = null;
    private static int stickerCount = 24;
    private static String[] emojiUnicodes  = null;
    private static Bitmap[] stickerBitmaps  = null;
    /**
     * Raw resource names of the stickers, in the same order as stickerBitmaps; getStickerBitmap
     * searches this array.
     */
    private static String[] stickerNames  = null;
    private static int unusedSize = 24;
    private static int bgNormalColor = 0xffdddddd;
    private static int textFocusedColor;
    private static int borderColor;
    private static int genericGrayColor = 0xff888888;
    private static int listPadding = 4;
    private static int listTextPadding = 16;
    private static int buttonPadding = 24;
    private static int actionBarButtonHeight = 48;
    private static short defaultAvatarSize = 48;
    private static int buttonShadowColor = 0xff000000;
    private static int roundRectRadius = 4;

	public static boolean soundEnabled = true;
	/**
	 * Fallback coordinates parsed from resources, used when the location tracker has no fix; both
	 * stay 0.0 if the resource text does not parse.
	 */
	private static double defaultLongitude = 0.0;
	private static double defaultLatitude = 0.0;
	
    //config
    private String appName = null;
    private Locale[] supportedLocales   = null;
    /**
     * These package-private fields are written directly by ConfigLoader while configs.bin is read,
     * and saveConfig writes them back.
     */
    Locale preferLocale                 = null;
    boolean rtl                         = false;
    boolean loggedIn                    = false;
    int accountId                       = 0;
    String accountName                  = "";
    String sessionToken                 = "";
    private String clientId             = "";
    private int sessionType             = 4;
    String sourceKey                    = "";
    int sourceType                      = 65;
    String sourceUrl                    = "";
    String extraInfo                    = "";
    private String domain               = "chat.example";
    private String userAgent;
    
    
    private int bgFocusedColor;
    private int textNormalColor;
    private int textNormalColorValue; 
    private int textFocusedColorValue;
    private String appVersion           = "6.4";
    /**
     * The service id defaults on these lines are replaced in the constructor by resource integers.
     */
    private int systemServiceId         = 0;
    private int sysInfoServiceId        = 18;
    private int mochatServiceId         = 14;
    private int msgHubServiceId         = 12;
    private int chatRoomServiceId       = 13;
    private int fileTransServiceId      = 89;
    private int imServiceId             = 5;
    private int browserServiceId        = 118;
    private int groupChatServiceId      = 124;
    private int voipServiceId      		= 20;
    private int minSessionServiceId     = 512;
    private int maxSessionServiceId     = 768;
    //resources
    private boolean localSettingsEnabled = true;
    private boolean showLoginError      = false;
    //sizes
    private float smallFontSize         = 12;
    private float middleFontSize        = 16;
    private float largeFontSize         = 22;
    private int statusTextSize          = 24;
    private int defaultPadding          = 5;
    private int maxImageBytes = 65536;
    private int thumbnailBytes = 16384;
    private int smallIconSize = 80;
    private int maxImageWidth = 960;
    private int imageQuality = 100;
    private int maxImageHeight = 960;
    private int maxThumbHeight = 640;
    private DisplayMetrics displayMetrics   = null;
    
    //format
    private SimpleDateFormat datetimeFormat = null;
    boolean notifyEnabled               = true;
    private int notificationServiceId   = 46;
    String loginAccount                 = "";
    boolean readReportEnabled           = false;
    
    private LinkedList pendingTasks     = null; 

    /**
     * Only the first call builds the configuration; later calls keep the existing instance, even
     * when given a different Context.
     */
    public static void init(Context context){
        if (instance == null){
            instance = new AppConfig(context);
        }
    }
    
    @SuppressLint("SimpleDateFormat")
	private AppConfig(Context context) {
    	// instance is set first because the user-agent step further down reads preferLocale and
    	// appVersion through instance, before init(Context) stores the new object.
    	instance = this;
    	displayMetrics = new DisplayMetrics();
    	ShellApp.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    	random = new Random();
    	Resources resources = context.getResources();
    	appName = resources.getString(StringIds.app_name);
    	
    	// Each configured language string becomes a Locale through parseLocale; a null or empty
    	// entry falls back to the system default locale.
    	String[] locales = resources.getStringArray(MiscRes.supported_languages);
    	supportedLocales = new Locale[locales.length];
    	Locale system = Locale.getDefault();
    	for (int i = 0; i < supportedLocales.length; i++) {
    		supportedLocales[i] = parseLocale(locales[i], system);
    	}
        
    	preferLocale = parseLocale(resources.getString(StringIds.prefer_language), system);
    	// Right-to-left layout is chosen only when the preferred language is Arabic; any other
    	// language gives false.
    	rtl  = preferLocale != null && "ar".equals(preferLocale.getLanguage());
    	
    	domain = resources.getString(StringIds.domain);

        appVersion = ShellApp.appVersion();
        
        systemServiceId     = resources.getInteger(AppConstants.SystemServiceID);
        sysInfoServiceId    = resources.getInteger(AppConstants.SysInfoServiceID);
        mochatServiceId     = resources.getInteger(AppConstants.MochatServiceID);
        msgHubServiceId     = resources.getInteger(AppConstants.MsgHubServiceID);
        chatRoomServiceId   = resources.getInteger(AppConstants.ChatRoomServiceID);
        notificationServiceId = resources.getInteger(AppConstants.NotifycationServiceID);
        fileTransServiceId  = resources.getInteger(AppConstants.FiletransServiceID);
        imServiceId       = resources.getInteger(AppConstants.IMServiceID);
        browserServiceId  = resources.getInteger(AppConstants.BrowserServiceID);
        groupChatServiceId = resources.getInteger(AppConstants.GroupChatServiceID);
        voipServiceId = resources.getInteger(AppConstants.VOIPServiceID);
        minSessionServiceId = resources.getInteger(AppConstants.MinSessionServiceID);
        maxSessionServiceId = resources.getInteger(AppConstants.MaxSessionServiceID);
        pendingTasks      = new LinkedList();
        //resources boolean
        localSettingsEnabled = resources.getBoolean(BoolRes.LocalSettingsEnabled);
        showLoginError = resources.getBoolean(BoolRes.ShowLoginError);
        allowManualLogin = resources.getBoolean(BoolRes.AllowManualLogin);
        roundRectRadius = resources.getDimensionPixelSize(DimensionIds.round_rect_radius);
        //LOAD CONFIG
        File file = context.getFileStreamPath("configs.bin");
		if (file.exists()){
			FileInputStream reader = null;
			PacketReader pr = null;
	        // Any exception while reading or parsing is swallowed, so fields already set keep
	        // their values; the finally block closes both streams in every case.
	        try {
	            reader = new FileInputStream(file);
	            int size = (int) file.length();
	            byte[] bytes = new byte[size];
	            // Reads in chunks of at most 1024 bytes until size bytes are in; a 2500-byte file
	            // takes reads of 1024, 1024 and 452 when each read returns the full amount it
	            // asked for.
	            for (int n = 0, r = 0; n < size; n += r){
	            	r = reader.read(bytes, n, Math.min(1024, size - n));
	            }
	            pr = new PacketReader(bytes);
	            // readFields passes each stored field to ConfigLoader.onPacket, which writes it
	            // straight into this object.
	            StringUtil.readFields(pr, new ConfigLoader(this));
	        } catch (ProtocolException e){
	        } catch (Exception e) {
	        } finally {
	        	if (pr != null){
	        		pr.closeQuietly();
	        	}
	        	if (reader != null){
	        		try {reader.close();}catch(IOException e){}
	        	}
	        }
		}
		
		// The user agent is a space-separated list of Name/value tokens. Spaces in the
		// manufacturer and model become underscores so each one stays a single token; a model "A
		// B" is sent as DeviceModel/A_B.
		StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("Encoding/UTF-8");
        stringBuffer.append(' ').append("Lang/").append(instance.preferLocale.getLanguage());
        stringBuffer.append(' ').append("Locale/").append(Locale.getDefault().toString());
        stringBuffer.append(' ').append("Morange/").append(instance.appVersion);
        stringBuffer.append(' ').append("Caps/").append(capsVersion);
        stringBuffer.append(' ').append("PI/").append(ShellApp.deviceId());
        String deviceBrand = android.os.Build.MANUFACTURER.replaceAll(" ", "_");
        stringBuffer.append(' ').append("DeviceBrand/").append(deviceBrand);
        String deviceModel = android.os.Build.MODEL.replaceAll(" ", "_");
        stringBuffer.append(' ').append("DeviceModel/").append(deviceModel);
        stringBuffer.append(' ').append("DeviceVersion/").append(android.os.Build.VERSION.SDK_INT);
        stringBuffer.append(' ').append("ClientType/CAndroid");
        stringBuffer.append(' ').append("ClientBuild/").append(ShellApp.appVersion());
        String sourceTag = ShellApp.getInstance().getSourceTag();
        // The Source token is added only when the shell supplies a non-empty source tag.
        if (!StringUtil.isEmpty(sourceTag)){
        	stringBuffer.append(' ').append("Source/").append(sourceTag);
        }
        instance.userAgent = stringBuffer.toString();
       
        //LOAD EMOJIS
        loadEmojis(resources);
        loadStickers(resources);
        
        //init data
        smallFontSize   = resources.getDimension(DimensionIds.font_small);
        largeFontSize   = resources.getDimension(DimensionIds.font_large_xxx);
        middleFontSize  = resources.getDimension(DimensionIds.font_middle_x);
        statusTextSize  = resources.getDimensionPixelSize(DimensionIds.chat_msg_status_size);
        defaultPadding  = resources.getDimensionPixelSize(DimensionIds.chat_msg_def_padding);
        datetimeFormat = new SimpleDateFormat(resources.getString(StringIds.chat_page_datetime_formatter));
        defaultAvatarSize = (short) resources.getDimensionPixelSize(DimensionIds.default_avatar_size);
        listPadding = resources.getDimensionPixelSize(DimensionIds.li_padding);
        listTextPadding = resources.getDimensionPixelSize(DimensionIds.li_text_item_v_padding);
        buttonPadding = resources.getDimensionPixelSize(DimensionIds.button_h_padding);
        actionBarButtonHeight = resources.getDimensionPixelSize(DimensionIds.actionbar_button_height);
        bgFocusedColor = resources.getColor(ColorIds.bg_normal); 
        textNormalColor = resources.getColor(ColorIds.bg_focused); 
        textNormalColorValue = resources.getColor(ColorIds.text_normal);
        textFocusedColorValue = resources.getColor(ColorIds.text_focused); 
        borderColor = resources.getColor(ColorIds.BorderSilver);
        textFocusedColor = resources.getColor(ColorIds.button_text);
        buttonShadowColor = resources.getColor(ColorIds.button_shadow);
        bgNormalColor = resources.getColor(ColorIds.BorderSilver);
        genericGrayColor = resources.getColor(ColorIds.GenericGray);
        
        // A malformed latitude leaves both coordinates at 0.0, because longitude is parsed only
        // after latitude succeeds.
        try {
        	defaultLatitude = Double.parseDouble(resources.getString(StringIds.DEF_LATITUDE));
        	defaultLongitude = Double.parseDouble(resources.getString(StringIds.DEF_LONGITUDE));
        } catch( Exception e ) {
        }
        
        
    }//end constructor
    
    /**
     * Splits on underscores: "en_US" gives language en with country US, and "fr" gives language fr
     * alone. Any part after the second is ignored, and null or empty text returns systemLocale
     * unchanged.
     */
    private static Locale parseLocale(String text, Locale systemLocale){
    	String msg = "parseLocale: " + text;
		Locale locale = systemLocale;
    	if (text != null && text.length() != 0){
    		String[] parts = text.split("\\_");
        	if (parts.length == 1){
        		locale = new Locale(parts[0]);
        	} else {
        		locale = new Locale(parts[0], parts[1]);
        	}
        }
    	return locale;
    }
    
    /**
     * Reseeds the counter from the store, so nextMsgId() continues after the last saved id.
     */
    public static void syncMsgId(){
    	currentMsgId = MessageStore.getInstance().getLastMessageId();
    	System.out.println("gCurrMsgId = " + currentMsgId);
    }
    
    /**
     * Linear search by name; returns null when no sticker has that name or when its bitmap failed
     * to decode.
     */
    public static Bitmap getStickerBitmap(String key) {
    	for (int i = 0; i < stickerNames.length; i++) {
    		if (stickerNames[i].equals(key)) {
    			return stickerBitmaps[i];
    		}
    	}
    	return null;
    }
    
    /**
     * Stores the set index plus 18, as a string; index 2 is saved as "20".
     */
    public static void setStickerUnlockCount(int stickerSetIndex){
        final String KEY_STICKER_UNLOCK_COUNT = "KEY_STICKER_UNLOCK_COUNT";
        PreferenceUtil.putString(ShellApp.instance, KEY_STICKER_UNLOCK_COUNT, "" + (stickerSetIndex + 18));
    }
    
    public static void setStickerCount(int count){
        final String KEY_CURRENT_STICKER_COUNT = "KEY_CURRENT_STICKER_COUNT";
        PreferenceUtil.putString(ShellApp.instance, KEY_CURRENT_STICKER_COUNT, "" + count);
    }
    
    /**
     * 18 is both the default when the key has never been written and the fallback given to
     * parseIntOrDefault.
     */
    public static int getStickerUnlockCount(){
        final String KEY_STICKER_UNLOCK_COUNT = "KEY_STICKER_UNLOCK_COUNT";
        return PreferenceUtil.parseIntOrDefault(PreferenceUtil.getString(ShellApp.instance, KEY_STICKER_UNLOCK_COUNT, "18"), 18);
    }
    
    public static void setUnlockedStickerMsg(String text){
        final String KEY_UNLOCKED_STICKER_MSG = "KEY_UNLOCKED_STICKER_MSG";
        PreferenceUtil.putString(ShellApp.instance, KEY_UNLOCKED_STICKER_MSG, text);
    }
    
    public static String getUnlockedStickerMsg(){
        final String KEY_UNLOCKED_STICKER_MSG = "KEY_UNLOCKED_STICKER_MSG";
        return PreferenceUtil.getString(ShellApp.instance, KEY_UNLOCKED_STICKER_MSG, "");
    }
        
    /**
     * Synchronized so that concurrent callers never get the same id. With the pre-increment, the
     * first id after syncMsgId() is last + 1.
     */
    public static synchronized int nextMsgId(){
    	return ++currentMsgId;
    }
    
    /**
     * The current time in milliseconds fills the high bits and 16 random bits fill the low ones;
     * the cast to short and the 0xffff mask keep exactly 16 bits. For example, 1000 ms with
     * nextInt() returning 0x12345678 gives (1000 << 16) | 0x5678 = 65558136. The result stays
     * positive while the millisecond count is below 2^47.
     */
    public static long nextLongId() {
        return System.currentTimeMillis() << 16 | (0x0000ffffl & (short) random.nextInt());
    }
    
    public static boolean isTestMode () {
    	return false;
    }
    
    /**
     * Saves only when the type, url or key differs from the stored value, or when a stored url or
     * key is null, so repeated calls with the same values leave configs.bin untouched.
     */
    public static void savePhoneNumber(String url, int sourceType, String sourceKey){
        if (instance.sourceUrl == null || instance.sourceKey == null || instance.sourceType != sourceType || !instance.sourceUrl.equals(url) || !instance.sourceKey.equals(sourceKey)){
            instance.sourceUrl = url;
            instance.sourceType = sourceType;
            instance.sourceKey = sourceKey;
            saveConfig();
        }
    }
    
    /**
     * Storing new credentials clears loggedIn. isLoggedIn() stays false until setLoggedIn(true) is called.
     */
    public static void setSession(String account, int id, String token){
        instance.accountName = account;
        instance.accountId = id;
        instance.sessionToken = token;
        instance.loggedIn = false;
        saveConfig();
    }
    
    public static String getAppName(){
        return instance.appName;
    }
    
    public static Locale getPreferLocale(){
        return instance.preferLocale;
    }
    
    public static boolean isRtl(){
        return instance.rtl;
    }
    
    /**
     * Persisted at once; isLoggedIn() also needs a nonzero account id and a non-empty session
     * token.
     */
    public static void setLoggedIn(boolean loggedIn){
        instance.loggedIn = loggedIn;
        saveConfig();
    }
    
    public static boolean isReady(){
        return ready;
    }
    
    /**
     * Memory only, unlike setLoggedIn(boolean), which persists.
     */
    public static void setReady(boolean ready){
        AppConfig.ready = ready;
    }
    
    /**
     * Kept in preferences rather than in configs.bin, so setSession and saveConfig do not touch
     * it.
     */
    public static boolean isLoginByAccount(){
        return PreferenceUtil.getBoolean(ShellApp.getInstance(), "KEY_IS_LOGIN_BY_ACCOUNT", false);
    }
    
    public static void setLoginByAccount(boolean loginByAccount){
        PreferenceUtil.putBoolean(ShellApp.getInstance(), "KEY_IS_LOGIN_BY_ACCOUNT", loginByAccount);
    }
    
    /**
     * Each call rewrites the whole file from the current field values.
     */
    private static void saveConfig(){
        //SAVE CONFIG
        File file = ShellApp.getInstance().getFileStreamPath("configs.bin");
        FileOutputStream writer = null;
        try {
            PacketWriter pw = new PacketWriter(64);
            AppConfig config = instance;
            PacketWriter larger = new PacketWriter();
            // Each type byte must match a case in ConfigLoader.onPacket, so a new persisted field
            // needs an entry in both places. Field 1 is written empty, and on load it only makes
            // rtl be recomputed.
            StringUtil.writeFields(pw, new Packet[]{
		        new StringPacket((byte)1, ""),
		        new BoolPacket((byte)2, config.loggedIn),
		        new IntPacket((byte)4, config.accountId),
		        new StringPacket((byte)5, config.sessionToken),
		        new StringPacket((byte)3, config.accountName),
		        new BoolPacket((byte)6, config.readReportEnabled),
		        new BoolPacket((byte)7, config.notifyEnabled),
		        new StringPacket((byte)8, config.loginAccount),
		        new StringPacket((byte)9, config.sourceKey),
		        new StringPacket((byte)10, config.sourceUrl),
		        new IntPacket((byte)11, config.sourceType),
		        new StringPacket((byte)12, config.extraInfo),
		        new BytesPacket(larger.toByteArray())});
            larger.close();
            // Opening with append set to false truncates the old file before the new bytes are
            // written; any exception is swallowed and the caller is not told.
            writer = new FileOutputStream(file, false);
            writer.write(pw.toByteArray());
            pw.close();           
        } catch (Exception e){
        } finally {
        	if (writer != null){
        		try {writer.close();}catch (IOException e){}
        	}	
        }
    }
    
    
    //local settings
    public static boolean isSoundEnabled() {
    	final String KEY_SOUND = "KEY_SOUND";
        return PreferenceUtil.getBoolean(ShellApp.instance, KEY_SOUND, true);
    }
    
    /**
     * The preview, vibration and auto-save toggles each default to true until a setter stores a
     * value.
     */
    public static boolean isMessagePreviewsEnabled(){
        boolean defaultValue = true;
        boolean enable = PreferenceUtil.getBoolean(ShellApp.instance, "KEY_MESSAGE_PREVIEWS", defaultValue);
    	return enable;
	}
    
    public static boolean isVibrationEnabled(){
        boolean defaultValue = true;
        boolean enable = PreferenceUtil.getBoolean(ShellApp.instance, "KEY_VIBRATION", defaultValue);
    	return enable;
	}
	
	public static boolean isAutoSavePhoto(){
		boolean defaultValue = true;
        boolean enable = PreferenceUtil.getBoolean(ShellApp.instance, "KEY_AUTO_SAVE_PHOTO", defaultValue);
    	return enable;
	}
	
	public static void setAutoSavePhoto(boolean enable){
        PreferenceUtil.putBoolean(ShellApp.instance, "KEY_AUTO_SAVE_PHOTO", enable);
	}

    public static void setSoundEnabled(boolean soundEnabled){
        final String KEY_SOUND = "KEY_SOUND";
        PreferenceUtil.putBoolean(ShellApp.instance, KEY_SOUND, soundEnabled);
	}
    
    public static void setMessagePreviews(boolean enable){
        PreferenceUtil.putBoolean(ShellApp.instance, "KEY_MESSAGE_PREVIEWS", enable);
	}
	
	public static void setVibration(boolean enable){
        PreferenceUtil.putBoolean(ShellApp.instance, "KEY_VIBRATION", enable);
	}
	
	/**
	 * Writes the preference that isSendReadReportEnabled() reads; the readReportEnabled field
	 * saved in configs.bin is a separate value.
	 */
	public static void setSendReadReport(boolean enable){
		PreferenceUtil.putBoolean(ShellApp.instance, "KEY_SEND_READ_REPORT", enable);
	}

	public static void setNotificationsEnabled(boolean enable){
		PreferenceUtil.putBoolean(ShellApp.instance, "KEY_NOTIFICATIONS_ENABLE", enable);
	}

    /**
     * This init() and reload() do nothing; only init(Context) builds the configuration.
     */
    public static void init() {
	}

    public static AppConfig getInstance() {
    	return instance;
    }

    public static void reload() {
	}

    public static void onVoiceButtonClick() {
	}

    public static void onDragFinished() {
	}

    public static void onBindStatusReceived() {
	}

    /**
     * Avatar picks go to PhotoActions as out width, max bytes and quality.
     */
    public static int getAvatarMaxSize(){
    	return instance.maxThumbHeight;
    }

    public static int getAvatarWidth(){
    	return instance.maxImageBytes;
    }

    public static int getAvatarHeight(){
    	return instance.imageQuality;
    }

    public static int getMaxImageBytes(){
    	return instance.maxImageBytes;
    }

    public static int getDefaultUnitCount(){
    	return instance.thumbnailBytes;
    }

    public static int getSmallIconSize(){
    	return instance.smallIconSize;
    }

    public static int getMaxImageWidth(){
    	return instance.maxImageWidth;
    }

    /**
     * Taken from ServerConfig.ApiUrls rather than from a field of this object.
     */
    public static int getThumbnailSize(){
    	return ServerConfig.ApiUrls.thumbnailSize;
    }

    public static int getImageQuality(){
    	return instance.imageQuality;
    }

    public static int getMaxImageHeight(){
    	return instance.maxImageHeight;
    }

    public static String getUserAgent(){
        return instance.userAgent;
    }
    
    public static int getImServiceId(){
    	return instance.imServiceId;
    }
    
    public static int getSystemServiceId(){
    	return instance.systemServiceId;
    }
    
    public static int getSysInfoServiceId(){
        return instance.sysInfoServiceId;
    }
    
    public static int getMochatServiceId(){
        return instance.mochatServiceId;
    }
    
    public static int getMsgHubServiceId(){
        return instance.msgHubServiceId;
    }
    
    public static int getChatRoomServiceId(){
        return instance.chatRoomServiceId;
    }
    
    public static int getFileTransServiceId(){
        return instance.fileTransServiceId;
    }
    
    public static int getBrowserServiceId(){
        return instance.browserServiceId;
    }
    
    public static int getGroupChatServiceId(){
        return instance.groupChatServiceId;
    }
    
    public static int getVoipServiceId(){
        return instance.voipServiceId;
    }

    public static int getMinSessionServiceId(){
        return instance.minSessionServiceId;
    }
    
    public static int getMaxSessionServiceId(){
        return instance.maxSessionServiceId;
    }
    
    /**
     * The screen size comes from the default display's metrics, captured once in the constructor;
     * nothing here refreshes them afterwards.
     */
    public static int getScreenHeight(){
    	return instance.displayMetrics.heightPixels;
    }
    
    public static int getScreenWidth(){
    	return instance.displayMetrics.widthPixels;
    }

    public static float getScaledDensity() {
		return instance.displayMetrics.scaledDensity;
	}

	public static int getTextNormalColor() {
		return instance.textNormalColorValue;
	}
    
    public static boolean isLoginToastEnabled(){
        return instance.showLoginError;
    }
    
    /**
     * All three conditions must hold; for example, loggedIn true with an empty token returns
     * false, which is the state setSession leaves behind.
     */
    public static boolean isLoggedIn(){
    	return instance.loggedIn && instance.accountId != 0 && !StringUtil.isEmpty(instance.sessionToken);
    }
    
    public static int getAccountId(){
    	return instance.accountId;
    }
    
    /**
     * Returns the groupCountLimit of the contact whose id is the account id, or 5 when
     * ContactsManager has no such contact.
     */
    public static int getUserType() {
    	UserInfo user = ContactsManager.getInstance().getContact(instance.accountId);
        if (user != null) {
            return user.groupCountLimit;
        }
        return 5;
    }
    
    public static String getAccountName(){
    	return instance.accountName;
    }
    
    /**
     * The database file is named after the account id; account 1234 gives "1234.db", and before
     * any session the id is 0, giving "0.db".
     */
    public static String getDbFileName(){
    	return instance.accountId + ".db";
    }
    
    public static String getSessionToken(){
    	return instance.sessionToken;
    }
    
    public static String getExtraInfo(){
    	return instance.extraInfo;
    }
    
    public static String getClientId(){
    	return instance.clientId;
    }
    
    public static int getSourceType(){
    	return instance.sourceType;
    }
    
    public static String getSourceKey(){
    	return instance.sourceKey;
    }
    
    public static String getSourceUrl(){
    	return instance.sourceUrl;
    }
    
    public static int getSessionType() {
        return instance.sessionType;
    }
    
	/**
	 * Memory only; the session type is not written to configs.bin.
	 */
	public static void setSessionType(int type) {
		instance.sessionType = type;
	}
    
    /**
     * Null becomes an empty string, and the value is persisted at once.
     */
    public static void setExtraInfo(String extra){
    	if (extra == null){
    		extra = "";
    	}
    	instance.extraInfo = extra;
    	saveConfig();
    }
    
    /**
     * Null becomes an empty string; unlike setExtraInfo, the value is not persisted, so it is lost
     * when the process restarts.
     */
    public static void setClientId(String id){
    	if (id == null){
    		id = "";
    	}
    	instance.clientId = id;
    }
    
    public static boolean isNotificationsEnabled() {
    	final String KEY_NOTIFICATIONS_ENABLE = "KEY_NOTIFICATIONS_ENABLE";
        return PreferenceUtil.getBoolean(ShellApp.instance, KEY_NOTIFICATIONS_ENABLE, true);
    }
    
    /**
     * Stored in configs.bin, apart from the preference key read by isNotificationsEnabled(); the two values are
     * independent.
     */
    public static void setNotifyEnabled(boolean notifyEnabled){
    	instance.notifyEnabled = notifyEnabled;
    	saveConfig();
    }
    
    public static boolean isSendReadReportEnabled() {
    	final String KEY_SEND_READ_REPORT = "KEY_SEND_READ_REPORT";
        return PreferenceUtil.getBoolean(ShellApp.instance, KEY_SEND_READ_REPORT, true);
    }
    
    public static boolean isNotifyEnabled() {
    	return instance.notifyEnabled;
    }
    
    /**
     * The pixel size from resources is narrowed to short in the constructor.
     */
    public static short getAvatarSize(){
    	return defaultAvatarSize;
    }

    /**
     * Returns -1 for a character that is not a loaded emoji; throws a NullPointerException before
     * init(Context), because emojiChars is still null then.
     */
    public static int indexOfEmoji(char c) {
        return emojiChars.indexOf(c);
    }

    /**
     * Copies text into a SpannableString only on the first match. It marks each emoji character,
     * then every occurrence of every smiley code, with an ImageSpan.
     */
    public static void setEmojiText(Context context, TextView textView, String text){
        Spannable string = null;
        int size = text.length();
        
        //emoji
        if (emojiChars != null) {
            for (int i = 0; i < size; i++) {
                char t = text.charAt(i);
                // The position in emojiChars selects the bitmap. This matches emojiBitmaps only
                // while each emojiUnicodes entry is one character and every earlier emoji decoded.
                int idx = emojiChars.indexOf(t);
                if (idx >= 0) {
                    if (string == null) {
                        string = new SpannableString(text);
                    }
                    string.setSpan(new ImageSpan(context, emojiBitmaps[idx]), i, i+1, Spanned.SPAN_INCLUSIVE_INCLUSIVE); 
                } 
            }
        }
        
        //smiley
        if(smileyCodes != null){
            int count = smileyCodes.length;
            for (int idx = 0; idx < count; idx++){
                String code = smileyCodes[idx];
                int off = 0;
                // The search resumes just past each match, so overlapping occurrences are not
                // marked twice; the code "::" in ":::" gets one span, at offset 0.
                while (-1 != (off = text.indexOf(code, off))) {
                    if (string == null){
                        string = new SpannableString(text);
                    }
                    string.setSpan(new ImageSpan(context, smileyBitmaps[idx]), off, off + code.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    off = off + code.length();
                }
            }	    	
        }
        
        // When nothing matched, setText is not called, so the view keeps whatever text it already
        // showed.
        if (string != null) {
            textView.setText(string);
        }
    }
    
    /**
     * Removes every ImageSpan from the editable, then adds one for each emoji character in sText.
     * Unlike setEmojiText, there is no null check on emojiChars, so this needs init(Context).
     */
    public static void insertEmojiSpans(Context context, Editable text, String sText){
        ImageSpan[] isp = text.getSpans(0, text.toString().length(), ImageSpan.class);           
        if (isp != null) {
            for (ImageSpan span : isp) {
                text.removeSpan(span);
            }
        }      
        
        SpannableString string = null;
        int size = sText.length();
        for (int i = 0; i < size; i++) {
            char t = sText.charAt(i);
            int index = emojiChars.indexOf(t);
            if (index >= 0) {
                if  (string == null) {
                    string = new SpannableString(sText);
                }
                // The span offsets come from sText but are applied to text, so sText must hold the
                // same characters at the same positions as the editable.
                text.setSpan(new ImageSpan(context, emojiBitmaps[index]), i, i+1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);              
            }
        }
    }
    
    public static int getRoundRectRadius() { 
    	return roundRectRadius;
    }
    
	public static String[] getEmojiUnicodes() {
		return emojiUnicodes;
	}

	public static Bitmap[] getEmojiBitmaps() {
		return emojiBitmaps;
	}

	public static Bitmap[] getStickerBitmaps() {
		return stickerBitmaps;
	}

	public static String[] getStickerNames() {
		return stickerNames;
	}

	public static int getStickerCount() {
		return stickerCount;
	}
	
	/**
	 * Resolves each file name to a raw resource of this package, decodes it and scales it to the
	 * emoji_resize_width dimension.
	 */
	private static void loadEmojis (Resources res) {
		String[] emojiFiles = res.getStringArray(MiscRes.emoji_filename);
        emojiUnicodes = res.getStringArray(MiscRes.emoji_unicode_new);
        emojiBitmaps = new Bitmap[emojiFiles.length];
        String packageName = ShellApp.getInstance().getPackageName();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < emojiFiles.length; i++) {
            int id = res.getIdentifier(emojiFiles[i], "raw", packageName);
            InputStream is = null;
            try {
                is = res.openRawResource(id);
                Bitmap mBitmap = BitmapFactory.decodeStream(is);  
                emojiBitmaps[i] = StringUtil.scaleBitmap(mBitmap, res.getDimensionPixelSize(DimensionIds.emoji_resize_width), true);
                sb.append(emojiUnicodes[i]);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                }
            }
        }
        emojiChars = sb.toString();
	}

	/**
	 * Decodes each raw sticker that the stickers array names; one that fails to decode stays null.
	 */
	private static void loadStickers(Resources res) {
		stickerNames = res.getStringArray(MiscRes.stickers);
		stickerBitmaps = new Bitmap[stickerNames.length];
		for (int i = 0; i < stickerNames.length; i++) {
			stickerBitmaps[i] = BitmapFactory.decodeResource(res, res.getIdentifier(stickerNames[i], "raw", ShellApp.getInstance().getPackageName()));
		}
	}

	// The device's place once the tracker has a fix, else the configured default.
	public static double getDefaultLongitude() {
		Location here = LocationTracker.getInstance().getLastLocation();
		return here != null ? here.getLongitude() : defaultLongitude;
	}
	
	public static double getDefaultLatitude() {
		Location here = LocationTracker.getInstance().getLastLocation();
		return here != null ? here.getLatitude() : defaultLatitude;
	}

	public static String getDfileScheme() {
		return "dfile://";
	}
	
}//end class
