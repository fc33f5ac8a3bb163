package fentario.pk.logic.report2;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.ShellApp;
import fentario.pk.logic.report.ReportGameProfilesTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the profiles (label and version) of the installed games the server chose in its
 * game-list reply (game/reportGameProfiles). Runs on its own thread.
 */
final class GameListUploader implements Runnable {
    final GameManager owner;
    final ArrayList chosenIds;

    GameListUploader(GameManager owner, ArrayList chosenIds) {
        this.owner = owner;
        this.chosenIds = chosenIds;
    }

    @Override
    public final void run() {
        if (this.chosenIds == null || this.chosenIds.isEmpty()) {
            return;
        }
        PackageManager pm = ShellApp.getInstance().getPackageManager();
        try {
            JSONArray profiles = new JSONArray();
            for (int i = 0; i < this.chosenIds.size(); i++) {
                String gameId = (String) this.chosenIds.get(i);
                PackageInfo info;
                try {
                    info = pm.getPackageInfo(gameId, 0);
                }
                catch (PackageManager.NameNotFoundException e) {
                    continue;
                }
                JSONObject profile = new JSONObject();
                profile.put("gameId", gameId);
                profile.put("name", pm.getApplicationLabel(info.applicationInfo).toString());
                profile.put("versionName", info.versionName == null ? "" : info.versionName);
                profile.put("versionCode", info.versionCode);
                profiles.put(profile);
            }
            if (profiles.length() == 0) {
                return;
            }
            JSONObject json = new JSONObject();
            json.put("userId", AppConfig.getAccountId());
            json.put("gameProfiles", profiles);
            new ReportGameProfilesTask(json.toString(), this.owner).startTimer(20000L);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
