/*
 * Builds a signed JSON request that reports the account's added game ids, added names and deleted
 * ids, and turns the reply into lists of games, deleted ids and chosen ids. The public four-list
 * constructor makes an update request (updateMode 1), which can also send the ids and timestamps
 * of games whose fromJson flag is set. The three-list constructor makes a full-list request
 * (updateMode 0) with no games. A stored preference gates sending those game timestamps: it is
 * read at construction and set to true once a reply parses. getPath signs the result of getText,
 * which is rebuilt on each call.
 */
package fentario.pk.logic.report;

import java.util.ArrayList;
import java.util.List;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.PreferenceUtil;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.net.HttpManager;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;
import fentario.mchatcore.util.StringUtil;
import fentario.pk.logic.report2.GameInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameListTask extends TimedRequest {

    private static final String TAG = GameListTask.class.getSimpleName();
    
    private List deleteIds;
    private List addIds;
    private List addNames;
    /**
     * Holds GameInfo objects; it is null for full-list tasks and is read only when updateMode is
     * 1.
     */
    private List games;
    
    private int updateMode;
    private boolean updateForGame = false;
    
    /**
     * Update-mode constructor. When the stored flag is set, getText iterates games, so games must
     * then be non-null and hold only GameInfo objects.
     */
    public GameListTask(List games, List addIds, List addNames, List deleteIds, ResponseCallback c) {
        this(games, addIds, addNames, deleteIds, c, 1);
    }

    private GameListTask(List games, List addIds, List addNames, List deleteIds, ResponseCallback c, int updateMode) {
        super(c, 79);
        
        this.addIds = addIds;
        this.deleteIds = deleteIds;
        this.updateMode = updateMode; // 1 - update, 0 - full list
        this.games = games;
        this.addNames = addNames;
        // Read once here, so a flag set by an earlier task's reply affects only tasks created
        // after it.
        this.updateForGame = PreferenceUtil.getBoolean(ShellApp.getInstance(), "KEY_UPDATE_FOR_GAME", false);
    }

    /**
     * Full-list constructor. Passing null for games is fine because getText touches games only
     * when updateMode is 1.
     */
    public GameListTask(List addIds, List addNames, List deleteIds, ResponseCallback c) {
        this(null, addIds, addNames, deleteIds, c, 0);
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
            {
                jsonObj.put("userId", AppConfig.getAccountId());
                jsonObj.put("v", 1);
                
                {
                    JSONArray ids = new JSONArray();
                    
                    // addIds, addNames and deleteIds must all be non-null here; only JSONException
                    // is caught around this block.
                    for (int i = 0 ; i < addIds.size() ; ++i) {
                        ids.put(addIds.get(i));
                    }
                    
                    jsonObj.put("add", ids);
                }
                
                {
                    JSONArray ids = new JSONArray();
                    
                    for (int i = 0 ; i < addNames.size() ; ++i) {
                        ids.put(addNames.get(i));
                    }
                    
                    jsonObj.put("add_names", ids);
                }
                
                {
                    JSONArray ids = new JSONArray();
                    
                    for (int i = 0 ; i < deleteIds.size() ; ++i) {
                        ids.put(deleteIds.get(i));
                    }
                    
                    jsonObj.put("delete", ids);
                }
                
                jsonObj.put("isUpdate", updateMode);
                
                if (this.updateMode == 1) {
                    JSONArray ids = new JSONArray();
                    JSONArray ts = new JSONArray();
                    
                    // With the flag unset, gameIds and game_timestamps are still sent, but as
                    // empty arrays.
                    if (this.updateForGame) {
                        GameInfo g;
                        for (Object objG : games) {
                            g = (GameInfo) objG;
                            // Only games with fromJson set are reported, and ids and ts stay
                            // parallel: index i in each array belongs to the same game.
                            if (g.fromJson) {
                                ids.put(g.gameId);
                                ts.put(g.timestamp);
                            }
                        }
                    }
                    
                    jsonObj.put("gameIds", ids);
                    jsonObj.put("game_timestamps", ts);
                }
            }
            s = jsonObj.toString();
            AppConfig.isTestMode();
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        // On JSONException the partly built object is dropped and an empty string is returned,
        // which getPath then signs.
        return s;
    }

    @Override
    public String getPath() {
        String gameListPath = "game/reportGameList";
        final String p = gameListPath + "?sig=" + HttpManager.signUrl(getText());
        AppConfig.isTestMode();
        return p;
    }

    @Override
    public Object parse(byte[] body) {
        String s = StringUtil.bytesToString(body);
        AppConfig.isTestMode();
        ArrayList gamelist = new ArrayList();
        ArrayList ds = new ArrayList();
        ArrayList as = new ArrayList();

        try {
            JSONObject jsonObj = new JSONObject(s);
            {
                // Each missing array counts as empty, so a reply with none of them yields three
                // empty lists rather than null.
                JSONArray games = jsonObj.optJSONArray("gameList");
                if (games != null) {
                    for (int i = 0; i < games.length(); i++) {
                        GameInfo game = new GameInfo(games.optJSONObject(i));
                        gamelist.add(game);
                    }
                }
                
                JSONArray delIds = jsonObj.optJSONArray("deleteIds");
                if (delIds != null) {
                    for (int i = 0; i < delIds.length(); i++) {
                        ds.add(delIds.optString(i));
                    }
                }
                
                JSONArray addedIds = jsonObj.optJSONArray("chosenIds");
                if (addedIds != null) {
                    for (int i = 0; i < addedIds.length(); i++) {
                        as.add(addedIds.optString(i));
                    }
                }
                
                // Set after any reply that parses, even one without arrays, so tasks created later
                // send game timestamps.
                if (this.updateForGame == false) {
                    PreferenceUtil.putBoolean(ShellApp.getInstance(), "KEY_UPDATE_FOR_GAME", true);
                }
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
            // A body that is not a JSON object gives null instead of the three-element array.
            return null;
        }
        
        // Drops every server-reported deleted id that this task itself asked to delete, leaving
        // only deletions the server made on its own. Example: the server returns [a, b, c] and
        // deleteIds is [b]. At i=1, b matches and is removed; i steps back, so the next pass
        // checks index 1, which now holds c.
        if (this.deleteIds != null) {
            for (int i = 0 ; i < ds.size() ; ++i) {
                final String gameIdA = (String) ds.get(i);
                boolean find = false;
                
                for (int j = 0 ; j < this.deleteIds.size() ; ++j) {
                    if (gameIdA.equals(this.deleteIds.get(j))) {
                        find = true;
                        break;
                    }
                }
                
                if (find == true) {
                    ds.remove(i);
                    --i;
                }
            }
        }
        
        // Index 0 is the GameInfo list, index 1 the remaining deleted ids as strings, and index 2
        // the chosen ids as strings.
        return new Object[]{gamelist, ds, as};
    }
    
    public final boolean isFullList() {
        return updateMode == 0;
    }
    
    public final List getDeleteIds() {
        return deleteIds;
    }
    
    public final List getAddedIds() {
        return addIds;
    }
}
