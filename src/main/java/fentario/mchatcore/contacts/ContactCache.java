/*
 * Gives each UserInfo an increasing integer id, starting at 100, in a static map so that a contact
 * can be passed around as an Integer and found later. On lookup, getContact prefers the current
 * ContactsManager record over the cached object whenever one exists.
 */
package fentario.mchatcore.contacts;

import java.util.HashMap;

import fentario.mchatcore.dispatch.UserInfo;

public final class ContactCache {
    private static int nextId = 100;
    private static HashMap contactMap = new HashMap();

    public static int cacheContact(UserInfo contact) {
        int tempId;
        synchronized (contactMap) {
            // Ids are never reused, and past Integer.MAX_VALUE the int increment wraps to negative
            // values.
            tempId = nextId;
            nextId = tempId + 1;
            contactMap.put(tempId, contact);
        }
        return tempId;
    }

    public static void evictContact(Integer tempId) {
        synchronized (contactMap) {
            contactMap.remove(tempId);
        }
    }

    public static UserInfo getContact(Integer tempId) {
        UserInfo userInfo;
        synchronized (contactMap) {
            userInfo = (UserInfo) contactMap.get(tempId);
            UserInfo contact;
            // An id that is not in the map is tried directly as a user id. For example,
            // getContact(42) with nothing cached returns ContactsManager's contact 42, or null.
            if (userInfo == null) {
                contact = ContactsManager.getInstance().getContact(tempId.intValue());
            } else {
                contact = ContactsManager.getInstance().getContact(userInfo.userId);
            }
            if (contact != null) {
                userInfo = contact;
            }
        }
        return userInfo;
    }
}
