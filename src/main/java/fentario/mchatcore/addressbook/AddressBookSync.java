package fentario.mchatcore.addressbook;

import android.database.ContentObserver;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.PhoneNumberUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.database.AddressBookStore;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;
import fentario.mchatcore.request.UpdateAddressBookRequest;
import fentario.mchatcore.service.MessageDispatcherFactory;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.event.BaseComponent;
import fentario.mchatcore.util.event.EventHandler;

/**
 * Keeps the device phone book, one RawContact per normalized number, and keeps the server's copy
 * of it in step. AddressBookStore holds what the server was last sent. A sync compares the phone
 * book with it and uploads the numbers added and removed (all of them, as a full sync, when
 * nothing was sent yet); the store is written once the server has taken them.
 * Event 7 tells ContactsManager what changed, with {Integer type, Object[]{List}}: 5 RawContacts
 * gone from the phone book, 3 ContactKeys gone from a number still listed, 4 ContactKeys new on a
 * number that already belongs to a user, 1 the server has the new numbers, so friends are
 * reloaded.
 */
public final class AddressBookSync extends BaseComponent implements ResponseCallback, EventHandler {
    private static AddressBookSync instance;
    /**
     * Replaced whole by each sync and never changed in place, so readers need no lock.
     */
    private volatile HashMap<String, RawContact> contacts = new HashMap<String, RawContact>();
    private boolean listening;

    private AddressBookSync() {
    }

    public static synchronized AddressBookSync getInstance() {
        if (instance == null) {
            instance = new AddressBookSync();
        }
        return instance;
    }

    /**
     * Takes the stored copy as the current phone book, so getContact answers at once, then syncs
     * on a thread of its own. Each socket login (event 1) syncs again, which is when an upload
     * can go out, and so does each change that the contacts provider tells its observers of, on
     * the thread that tells it, so that a writer of the phone book finds the new numbers here.
     */
    public static void reset() {
        AddressBookSync sync = getInstance();
        synchronized (sync) {
            sync.contacts = AddressBookStore.getInstance().loadAll();
            if (!sync.listening) {
                sync.listening = true;
                MessageDispatcherFactory.getInstance().subscribe(1, sync);
                ShellApp.getInstance().getContentResolver().registerContentObserver(ContactsContract.AUTHORITY_URI, true,
                        new ContentObserver(null) {
                            @Override
                            public void onChange(boolean selfChange) {
                                sync.sync();
                            }
                        });
            }
        }
        sync.startSync();
    }

    private void startSync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                sync();
            }
        }, "AddressBookSync").start();
    }

    public final RawContact getContact(String number) {
        return contacts.get(number);
    }

    /**
     * Reads every phone number of the device phone book (READ_CONTACTS). Numbers that normalize to
     * the same key share one RawContact, with one entry each. An unreadable phone book gives an
     * empty map.
     */
    public final Map<String, RawContact> readPhoneContacts() {
        Map<String, RawContact> map = queryPhoneContacts();
        return map == null ? new HashMap<String, RawContact>() : map;
    }

    /**
     * The phone book's numbers as readPhoneContacts gives them, or null when the phone book cannot
     * be queried.
     */
    private Map<String, RawContact> queryPhoneContacts() {
        HashMap<String, RawContact> map = new HashMap<String, RawContact>();
        Cursor cursor = null;
        try {
            cursor = ShellApp.getInstance().getContentResolver().query(Phone.CONTENT_URI,
                    new String[] {Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, null);
            if (cursor == null) {
                return null;
            }
            while (cursor.moveToNext()) {
                String rawPhone = cursor.getString(1);
                String key = rawPhone == null ? null : PhoneNumberUtils.normalizeNumber(rawPhone);
                if (StringUtil.isEmpty(key)) {
                    continue;
                }
                String name = cursor.getString(0);
                RawContact contact = map.get(key);
                if (contact == null) {
                    contact = new RawContact(key);
                    map.put(key, contact);
                }
                contact.addEntry(StringUtil.isEmpty(name) ? rawPhone : name, rawPhone);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return map;
    }

    /**
     * Synchronized so that the startup sync and a login sync never upload the same numbers side by
     * side.
     */
    private synchronized void sync() {
        Map<String, RawContact> phone = queryPhoneContacts();
        if (phone == null) {
            return;
        }
        HashMap<String, RawContact> previous = contacts;
        List<RawContact> gone = new ArrayList<RawContact>();
        List<ContactKey> goneKeys = new ArrayList<ContactKey>();
        List<ContactKey> newKeys = new ArrayList<ContactKey>();
        for (RawContact contact : phone.values()) {
            RawContact old = previous.get(contact.key);
            if (old != null) {
                contact.setMonetId(old.monetId);
                HashSet<Object> oldDigests = digests(old);
                HashSet<Object> newDigests = digests(contact);
                for (ContactKey key : old.getEntries()) {
                    if (!newDigests.contains(key.getDigest())) {
                        goneKeys.add(key);
                    }
                }
                for (ContactKey key : contact.getEntries()) {
                    if (!oldDigests.contains(key.getDigest())) {
                        newKeys.add(key);
                    }
                }
            }
        }
        for (RawContact old : previous.values()) {
            if (!phone.containsKey(old.key)) {
                gone.add(old);
            }
        }
        contacts = new HashMap<String, RawContact>(phone);
        if (gone.size() > 0) {
            post(7, Integer.valueOf(5), new Object[] {gone});
        }
        if (goneKeys.size() > 0) {
            post(7, Integer.valueOf(3), new Object[] {goneKeys});
        }
        if (newKeys.size() > 0) {
            post(7, Integer.valueOf(4), new Object[] {newKeys});
        }

        if (!AppConfig.isLoggedIn()) {
            return;
        }
        HashMap stored = AddressBookStore.getInstance().loadAll();
        List<RawContact> added = new ArrayList<RawContact>();
        List<RawContact> deleted = new ArrayList<RawContact>();
        List<RawContact> renamed = new ArrayList<RawContact>();
        for (RawContact contact : phone.values()) {
            RawContact old = (RawContact) stored.get(contact.key);
            if (old == null) {
                added.add(contact);
            } else if (!Arrays.equals(old.toBytes(), contact.toBytes())) {
                renamed.add(contact);
            }
        }
        for (Iterator i = stored.values().iterator(); i.hasNext(); ) {
            RawContact old = (RawContact) i.next();
            if (!phone.containsKey(old.key)) {
                deleted.add(old);
            }
        }
        AddressBookStore.getInstance().updateAll(renamed);
        if (added.size() > 0 || deleted.size() > 0) {
            new UpdateAddressBookRequest(deleted, added, stored.isEmpty(), this).send();
        }
    }

    private static HashSet<Object> digests(RawContact contact) {
        HashSet<Object> set = new HashSet<Object>();
        for (ContactKey key : contact.getEntries()) {
            set.add(key.getDigest());
        }
        return set;
    }

    @Override
    public final void onEvent(Object source, int event, Object... args) {
        if (event == 1 && ((Boolean) args[0]).booleanValue()) {
            startSync();
        }
    }

    /**
     * The server has the numbers: the store now matches it, and friends are reloaded.
     */
    @Override
    public final void onResult(int requestId, int category, Object result, TimedRequest request) {
        UpdateAddressBookRequest update = (UpdateAddressBookRequest) request;
        AddressBookStore.getInstance().saveAll(update.addedEntries);
        AddressBookStore.getInstance().deleteAll(update.deletedEntries);
        post(7, Integer.valueOf(1), new Object[] {new ArrayList()});
    }

    /**
     * The store is left as it was, so the next sync sends the same numbers again.
     */
    @Override
    public final void onResult(int requestId, int category, int errCode, TimedRequest request) {
    }
}
