package fentario.pk.logic.report2;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.net.HttpTaskResponse;
import fentario.mchatcore.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply of game/getValidGameIds for one game (the request tag): {"validGameIds":[id...]}. The
 * answer is cached and saved; a supported game is started through 772. A failed request caches
 * nothing, so the next check asks again.
 */
final class GameValidationCallback implements ResultCallback {
    final GameManager owner;

    GameValidationCallback(GameManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onResult(int code, Object result) {
        if (code != 150) {
            return;
        }
        HttpTaskResponse response = (HttpTaskResponse) result;
        String gameId = (String) response.tag;
        if (response.statusCode != 200) {
            return;
        }
        boolean supported = false;
        try {
            String body = StringUtil.bytesToString(response.readBody());
            AppConfig.isTestMode();
            JSONArray ids = new JSONObject(body).optJSONArray("validGameIds");
            if (ids != null) {
                for (int i = 0; i < ids.length(); i++) {
                    if (gameId.equals(ids.optString(i))) {
                        supported = true;
                        break;
                    }
                }
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        this.owner.gameSupport.put(gameId, Boolean.valueOf(supported));
        this.owner.saveGameList();
        if (supported) {
            new CallbackTask(this.owner, 772).post(gameId);
        }
    }
}
