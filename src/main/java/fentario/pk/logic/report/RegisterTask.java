/*
 * Sends a signed register request whose JSON body holds the current account id, plus the user name
 * and password given at construction. The reply body is never read: parse returns a new empty
 * Object for any input.
 */
package fentario.pk.logic.report;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.net.HttpManager;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers an account with the given user name and password.
 */
public class RegisterTask extends TimedRequest {

    private static final String TAG = RegisterTask.class.getSimpleName();

    private String userName;
    private String password;

    public RegisterTask(ResponseCallback c, String userName, String password) {
        super(c, 83);
        this.userName = userName;
        this.password = password;
    }

    @Override
    public byte getKind() {
        return 1;
    }
    
    @Override
    public String getText() {
        String s = "";
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("userId", AppConfig.getAccountId());
            jsonObj.put("userName", userName);
            jsonObj.put("pwd", password);
            s = jsonObj.toString();
            AppConfig.isTestMode();
        }
        catch (JSONException e) {
            e.printStackTrace();
            AppConfig.isTestMode();
        }
        // An empty string on JSONException, which getPath then signs.
        return s;
    }

    @Override
    public String getPath() {
        String registerPath = "account/register";
        // The signature covers a freshly rebuilt getText body, so it matches as long as the
        // account id and fields have not changed between the two calls.
        final String p = registerPath + "?sig=" + HttpManager.signUrl(getText());
        AppConfig.isTestMode();
        return p;
    }

    @Override
    public Object parse(byte[] body) {
        return new Object();
    }
}
