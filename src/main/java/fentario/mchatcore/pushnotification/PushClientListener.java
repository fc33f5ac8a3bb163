/*
 * Replays push payloads that were held back per user in the client's pendingQueue once action 3005
 * delivers a list of UserInfo. For each user it removes the JSON list keyed by that user id and
 * hands each entry, in list order, to PushClient.handlePush. Other actions are ignored.
 */
package fentario.mchatcore.pushnotification;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.dispatch.UserInfo;
import fentario.mchatcore.util.event.ListenerRegistry;

import org.json.JSONObject;

final class PushClientListener implements ResultCallback {
    final PushClient pushClient;

    PushClientListener(final PushClient client) {
        this.pushClient = client;
    }

    @Override
    public final void onResult(final int action, final Object obj) {
        switch(action) {
            case 3005: {
                Iterator iterator = ((List)obj).iterator();
                // The loop leaves only through the return once the iterator is exhausted; continue
                // goes back to hasNext.
                while(true) {
                    if(iterator.hasNext()) {
                        UserInfo userInfo = (UserInfo)iterator.next();
                        ListenerRegistry queue = this.pushClient.pendingQueue;
                        Integer key = userInfo.userId;
                        // Taking the list out with remove means each held batch is replayed once,
                        // and a user with nothing held gets null and is skipped.
                        ArrayList jsonObjectList = ((ArrayList)(queue.map.remove(key)));
                        if(jsonObjectList != null) {
                            for(int i = 0; i < jsonObjectList.size(); i++) {
                                this.pushClient.handlePush(((JSONObject) (jsonObjectList.get
                                        (i))));
                            }

                        }
                        continue;
                    }
                    return;
                }
            }

            default: {
                return;

            }
        }

    }
}
