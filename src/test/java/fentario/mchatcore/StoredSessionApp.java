package fentario.mchatcore;

import org.json.JSONObject;

/** The app as it starts after an earlier login stored its session, on a phone with Google services. */
public class StoredSessionApp extends ShellApp {
    static int userId;
    static String pwd;

    @Override
    public void onCreate() {
        AppDriver.googleServices();
        try {
            JSONObject reply = AppTest.post("account/login", "{\"userAgent\":\"stored-session-device\"}");
            userId = reply.getInt("userId");
            instance = this;
            AppConfig.init(this);
            pwd = reply.getString("pwd");
            AppTest.post("profile/initProfile", "{\"userId\":" + userId + ",\"name\":\"Owner\",\"gender\":1}");
            AppConfig.setSession(reply.optString("userName"), userId, pwd);
            AppConfig.setLoggedIn(true);
            PreferenceUtil.putBoolean(this, "KEY_HAS_SET_NAME_GENDER", true);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
