/*
 * Holds the client settings delivered by the server, starting from built-in defaults.
 * applyServerConfig parses a JSON reply and replaces only the fields whose keys are present. It
 * normalises the API and photo domains to end in "/" and turns the socket server list into a
 * de-duplicated ServerAddress array. Afterwards, even when parsing fails, it mirrors the main
 * values into the static ApiUrls fields. It also notifies the registered ConfigLoadListener the
 * first time. The fetch runnables post to configUrl and feed the reply text into
 * applyServerConfig.
 */
package fentario.mchatcore;

import java.util.ArrayList;

import fentario.mchatcore.net.ServerAddress;

import org.json.JSONException;
import org.json.JSONObject;

public final class ServerConfig
{
  /**
   * Created lazily by getInstance. parseSocketServers writes to this object rather than to its
   * caller, so getInstance must have run before any configuration is applied.
   */
  public static ServerConfig instance = null;

  /**
   * POST target used by both fetch runnables.
   */
  String configUrl = "https://api.chatservice.example/clientInfo/getConfig";
  ConfigLoadListener configLoadListener = null;

  public ServerAddress[] monetServers = null;

  /**
   * Set after the listener has been notified, which keeps onConfigLoaded from firing a second
   * time.
   */
  private boolean loaded = false;

  /**
   * Sent back to the server in each fetch request, and replaced by the reply's configVersion when
   * one is present.
   */
  String configVersion = "0";

  /**
   * Filled from the JSON key spelled "maxMutiGetCount", not from a key matching the field name.
   */
  private int maxMultiGetCount = 1000;
  public int friendUpdateInterval = 3;
  /**
   * Copied into ApiUrls.defaultDelay on every apply.
   */
  public int rwInterval = 2000;

  public String apiDomainName = "https://api.chatservice.example/";
  public String photoDomainName = "https://api.chatservice.example/";
  String monetDomainName = "socket://monet1.chatservice.example:4018";

  public String invitationSmsText = "http://chatapp.example/get I'm using this new chat app. Go download and then add me by my phone number.";
  public int activityRefreshInterval = 120;
  private int phoneBookRefreshInterval = 600;
  private int maxStatusLength = 140;
  private int nearbyInfoValidInterval = 3;
  private String invitationEmailText = "http://chatapp.example/get I'm using this new chat app. Go download and then add me by my phone number.";
  private String invitationEmailSubject = "Deja Chat App";
  /**
   * 2097152 equals 2 × 1024 × 1024.
   */
  int maxUploadSize = 2097152;
  public int maxNameLength = 25;
  private String dejaShareGenericText = "#DejaMe http://chatapp.example";
  private String dejaShareEmailSubject = "My New Picture!";
  private String monetDomainNames = "monet.pk.chatcorp.example:5222;monet.pk.chatcorp.example:443;monet.pk.chatcorp.example:8080";
  public String gameSearchUrl = "http://m.app.so.com/search/index?q=%s&src=srp";
  public int groupMemberUpperLimit = 250;

  /**
   * Static copies of the instance's values, refreshed by every applyServerConfig.
   */
  public static final class ApiUrls
  {
    public static String baseUrl = "http://api.chatservice.example/";
    public static String imageBaseUrl = "http://api.chatservice.example/";
    public static String inviteSmsText = "";
    public static String searchUrl = "";
    public static int maxNameLength = 25;
    public static int groupMemberUpperLimit = 250;
    public static int defaultDelay = 2000;
    /**
     * Side of the small avatar thumbnails, as in the "120" avatar URLs.
     */
    public static int thumbnailSize = 120;

    /**
     * Runs from the finally block of applyServerConfig, so these statics match the instance fields
     * even when the JSON was invalid.
     */
    static void update(ServerConfig config)
    {
      baseUrl = config.apiDomainName;
      imageBaseUrl = config.photoDomainName;
      inviteSmsText = config.invitationSmsText;
      searchUrl = config.gameSearchUrl;
      maxNameLength = config.maxNameLength;
      groupMemberUpperLimit = config.groupMemberUpperLimit;
      defaultDelay = config.rwInterval;
    }
  }

  /**
   * Lazy creation with no locking, so the first call is assumed to happen before threads share the
   * instance.
   */
  public static ServerConfig getInstance()
  {
    if (instance == null) {
      instance = new ServerConfig();
    }
    return instance;
  }

  public static void parseSocketServers(String paramString)
  {
    if ((paramString == null) || (paramString.length() == 0)) {
      return;
    }
    ArrayList localArrayList = new ArrayList();
    String[] arrayOfString = paramString.split(";");
    for (int i = 0; i < arrayOfString.length; i++)
    {
      if (!arrayOfString[i].startsWith("socket://")) {
        arrayOfString[i] = ("socket://" + arrayOfString[i]);
      }
      ServerAddress localServerAddress = ServerAddress.parse(arrayOfString[i]);
      boolean bool;
      if (localServerAddress != null)
      {
        bool = false;
        for (int j = 0; j < localArrayList.size(); j++)
        {
          if (localServerAddress.equals(localArrayList.get(j)))
          {
            bool = true;
            break;
          }
        }
        if (!bool) {
          localArrayList.add(localServerAddress);
        }
      }
    }
    instance.monetServers = new ServerAddress[localArrayList.size()];
    localArrayList.toArray(instance.monetServers);
  }

  /**
   * Every opt call falls back to the current field value, so missing keys keep their old settings.
   * Text that is not a JSON object, such as the empty string from a failed fetch, makes the
   * JSONObject constructor throw JSONException, which leaves every field untouched.
   */
  final void applyServerConfig(String paramString)
  {
    try
    {
      JSONObject localJSONObject = new JSONObject(paramString);
      this.configVersion = localJSONObject.optString("configVersion", this.configVersion);
      this.maxMultiGetCount = localJSONObject.optInt("maxMutiGetCount", this.maxMultiGetCount);
      this.friendUpdateInterval = localJSONObject.optInt("friendUpdateInterval", this.friendUpdateInterval);
      this.rwInterval = localJSONObject.optInt("rwInterval", this.rwInterval);
      this.apiDomainName = localJSONObject.optString("apiDomainName", this.apiDomainName);
      this.apiDomainName = (this.apiDomainName.endsWith("/") ? this.apiDomainName : this.apiDomainName + "/");
      this.photoDomainName = localJSONObject.optString("photoDomainName", this.photoDomainName);
      this.photoDomainName = (this.photoDomainName.endsWith("/") ? this.photoDomainName : this.photoDomainName + "/");
      this.monetDomainName = localJSONObject.optString("monetDomainName", this.monetDomainName);
      this.monetDomainName = (this.monetDomainName.startsWith("socket://") ? this.monetDomainName : "socket://" + this.monetDomainName);
      this.monetDomainNames = localJSONObject.optString("monetDomainNameMultiple", this.monetDomainNames);
      // The parsed list is stored on the singleton instance, not necessarily on this object.
      parseSocketServers(monetDomainNames);
      this.invitationSmsText = localJSONObject.optString("invitationSMSTextPin", this.invitationSmsText);
      this.activityRefreshInterval = localJSONObject.optInt("activityRefreshInterval", this.activityRefreshInterval);
      this.phoneBookRefreshInterval = localJSONObject.optInt("phoneBookRefreshInterval", this.phoneBookRefreshInterval);
      this.maxStatusLength = localJSONObject.optInt("maxStatusLength", this.maxStatusLength);
      this.nearbyInfoValidInterval = localJSONObject.optInt("nearbyInfoValidInterval", this.nearbyInfoValidInterval);
      this.invitationEmailText = localJSONObject.optString("invitationEmailText", this.invitationEmailText);
      this.invitationEmailSubject = localJSONObject.optString("invitationEmailSubject", this.invitationEmailSubject);
      this.maxUploadSize = localJSONObject.optInt("maxUploadSize", this.maxUploadSize);
      this.maxNameLength = localJSONObject.optInt("maxNameLength", this.maxNameLength);
      this.dejaShareEmailSubject = localJSONObject.optString("dejaShareEmailSubject", this.dejaShareEmailSubject);
      this.dejaShareGenericText = localJSONObject.optString("dejaShareGenericText", this.dejaShareGenericText);
      this.gameSearchUrl = localJSONObject.optString("gameSearchUrl", this.gameSearchUrl);
      this.groupMemberUpperLimit = localJSONObject.optInt("groupMemberUpperLimit", this.groupMemberUpperLimit);
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
    }
    finally
    {
      ApiUrls.update(this);
      // The listener fires on the first apply even if parsing failed, because this check sits in
      // the finally block.
      if ((!this.loaded) && (this.configLoadListener != null))
      {
        this.configLoadListener.onConfigLoaded();
        this.loaded = true;
      }
    }
  }
}
