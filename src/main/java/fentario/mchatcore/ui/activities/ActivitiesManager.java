/*
 * A singleton Handler that polls for new activities and keeps, for each account, a JSON cache of
 * up to 20 activities in preferences. Each 8192 message sends an ActivitiesRequest with the stored
 * timestamp unless one is pending, then reposts itself after the configured interval. pause and
 * resume, together with dispatcher events 1, 2 and 10 received through ManagerCallback, start or
 * stop this loop. Responses highlight the new entries, give them local ids, prepend them to the
 * cache and dispatch UI command 28 with their count. The static cache methods are also used by
 * ActivitiesAdapter.
 */
package fentario.mchatcore.ui.activities;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.PreferenceUtil;
import fentario.mchatcore.ServerConfig;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.contacts.ContactsManager;
import fentario.mchatcore.dispatch.UserInfo;
import fentario.mchatcore.feed.ActivityInfo;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;
import fentario.mchatcore.request.ActivitiesRequest;
import fentario.mchatcore.service.MessageDispatcherFactory;
import fentario.mchatcore.ui.common.UiCommandHandler;
import fentario.mchatcore.util.event.EventHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivitiesManager extends Handler implements ResponseCallback
{
    private static final String TAG = ActivitiesManager.class.getSimpleName();
    private static ActivitiesManager instance;
    /**
     * Subscribed to dispatcher events 1, 2 and 10 in the constructor.
     */
    private EventHandler callback;
    private Random random;
    private boolean paused;
    /**
     * Set when a request is sent and cleared by either onResult, so at most one poll is in flight.
     */
    private boolean requesting;


    /**
     * The no-argument Handler constructor binds to the Looper of the thread that creates the
     * instance, so it must run on a thread that has one.
     */
    public ActivitiesManager()
    {
    	random = null;
    	paused = false;
    	requesting = false;
    	callback = new ManagerCallback(this);
    	
    	random = new Random();
    	MessageDispatcherFactory.getInstance().subscribe(1, callback);
    	MessageDispatcherFactory.getInstance().subscribe(2, callback);
    	MessageDispatcherFactory.getInstance().subscribe(10, callback);
    }

    /**
     * Lazy and synchronized; whichever thread calls it first fixes the Looper on which
     * handleMessage runs.
     */
    public static synchronized ActivitiesManager getInstance()
    {
        if(instance == null)
        {
            instance = new ActivitiesManager();
        }
        return instance;
    }

    /**
     * A null or empty list returns early, so this method never clears a stored cache. Only the
     * first 20 entries are written, and callers prepend new entries, so the newest ones survive.
     */
    public static void saveActivitiesCache(List activities) {
        if (activities == null || activities.size() == 0) {
            return;
        }
        JSONObject obj = new JSONObject();
        try {
            JSONArray jsonAcs = new JSONArray();
            int indexNum = 0;
            for (Iterator it = activities.iterator(); it.hasNext();) {
                ActivityInfo ac = (ActivityInfo) it.next();
                if(indexNum >= 20) {
                    break;
                }
                    
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("activityLocalId", ac.activityLocalId);
                jsonObj.put("type", ac.type);
                jsonObj.put("content", ac.content);
                jsonObj.put("time", ac.time);
                jsonObj.put("userId", ac.userId);
                jsonObj.put("name", ac.name);
                jsonObj.put("avatar", ac.avatar);
                jsonObj.put("isHighlight", ac.highlight);
                jsonAcs.put(jsonObj);
                ++indexNum;
            }

            obj.put("activities", jsonAcs);
        } 
        catch (JSONException e) {
            e.printStackTrace();
        }
        if (!obj.toString().equals(""))
        {
        	// The key ends with the account id, so each account keeps a separate cache.
        	PreferenceUtil.putString(ShellApp.getInstance(), "KEY_ACTIVITIES_JSON"
        			+ AppConfig.getAccountId(), obj.toString());
        }
    }

    public static String getTimestamp() {
        // Returns "0" when nothing is stored for this account.
        return PreferenceUtil.getString(ShellApp.getInstance(), "KEY_ACTIVITIES_TIMESTEMP"
                + AppConfig.getAccountId(), "0");
    }

    /**
     * Clears the highlight on every cached entry. Because it loads and then saves, it also
     * permanently drops entries whose contact is unknown or hidden.
     */
    public static void resaveCache() 
    {
        List list = loadActivitiesCache();
        
        Iterator it = list.iterator();
      
        ActivityInfo ac;
        // The update clause runs after each next(), so each entry read is un-highlighted before
        // hasNext() is checked again.
        for(; it.hasNext(); ac.highlight = false)
        {
            ac = (ActivityInfo)it.next();
        }
        saveActivitiesCache(list);
    }

    /**
     * Returns a new mutable list on each call, so callers can prepend to it. Any exception stops
     * parsing, and only the entries read before it are returned, which gives an empty list for a
     * missing or unreadable cache.
     */
    public static ArrayList loadActivitiesCache()
    {
        ArrayList actInfoList = new ArrayList();
        try
        {
            String jsonStr = PreferenceUtil.getString(ShellApp.getInstance(), "KEY_ACTIVITIES_JSON"
                    + AppConfig.getAccountId(), "");
            
            if (!jsonStr.equals(""))
            {
                JSONArray jsonAcs = new JSONObject(jsonStr).getJSONArray("activities");
                int jlength = jsonAcs.length();
                if (jlength > 0)
                {
                    for (int i = 0; i < jlength; ++i)
                    {
                        JSONObject jsonObj = jsonAcs.getJSONObject(i);
                        ActivityInfo ac = new ActivityInfo(jsonObj);
                        UserInfo contact = ContactsManager
                                .getInstance().getContact(ac.userId);
                        // Skips entries whose contact is unknown or hidden.
                        if (contact != null && !contact.isHidden)
                            actInfoList.add(ac);
                    }
                }
            }
        } 
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return actInfoList;
    }
    
    @Override
    public final void onResult(int category, int requestCode, int errorCode, TimedRequest request) {
        // A failed poll only frees the flag; the next scheduled tick tries again.
        requesting = false;
    }

    /**
     * The new entries go in front of the cache, and only the first 20 of the merged list are
     * saved. Command 28 is dispatched only when at least one entry arrived.
     */
    @Override
    public final void onResult(int category, int requestCode, Object result, TimedRequest request) {
        ArrayList activities = (ArrayList)result;
        for (Iterator iterator = activities.iterator(); iterator.hasNext();) {
            ActivityInfo ac = (ActivityInfo) iterator.next();
            ac.highlight = true;
            ac.activityLocalId = nextLocalId();
        }
 
        ArrayList cachedActivities = loadActivitiesCache();
        cachedActivities.addAll(0, activities);
        saveActivitiesCache(cachedActivities);

        if(activities.size() > 0) {
            UiCommandHandler pk = UiCommandHandler.getInstance();
            pk.dispatch(pk, 28, Integer.valueOf(activities.size()));
        }
        requesting = false;
    }

    public final void resume() {
        paused = false;
        scheduleFetch();
    }
 
    public final void pause() {
        paused = true;
        // cancelFetch only removes the pending tick; the paused flag is what makes later
        // scheduleFetch calls do nothing.
        cancelFetch();
    }
 
    public final void scheduleFetch() {
        if(!paused) {
            AppConfig.isTestMode();
            // Removing first leaves at most one pending tick, and the send triggers a poll at once
            // instead of waiting for the interval.
            removeMessages(8192);
            this.sendEmptyMessage(8192);
        }
    }
 
    public final void cancelFetch() {
        AppConfig.isTestMode();
        removeMessages(8192);
    }
 
    /**
     * Every message is handled as a poll tick, whatever its what value. The tick is reposted even
     * while a request is pending, so polling continues; an interval of 60 gives a delay of 60000
     * ms.
     */
    @Override
    public void handleMessage(Message msg) {
        if(!requesting) {
            (new ActivitiesRequest(this, getTimestamp(), 0)).send();
            requesting = true;
        }
        sendEmptyMessageDelayed(8192, ServerConfig.instance.activityRefreshInterval * 1000L);
    }
 
    public final int nextLocalId() {
        // The low 16 bits of the current millisecond time are shifted into the upper half, then
        // OR-ed with a random int. For example, with 0x1234, the result is 0x12340000 | r.
        // nextInt() spans all 32 bits, so its upper bits are OR-ed over the time bits.
        long timestamp = 0xffffL & System.currentTimeMillis();
        int high = (int)timestamp;
        return high << 16 | random.nextInt();
    }
}
