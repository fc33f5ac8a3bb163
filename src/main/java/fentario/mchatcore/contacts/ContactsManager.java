/*
 * Keeps an in-memory contact roster and a sorted list of display tasks built from it. Keeps both
 * in step with server responses, the device address book and the local peer store. Public methods
 * mostly send network requests or queue numbered messages on a ContactHandler running on its own
 * handler thread, while the static helpers that take a manager do the roster updates. Contacts
 * live in contactsById keyed by user id; each ContactEntry task sits in sortedTasks and is also
 * indexed by user id in contactTasks or by phone key digest in taskByPhoneKey, so every add and
 * remove touches both. Changes are announced through post and dispatch event codes, persisted
 * through MonetPeerStore and AddressBookStore, and reloads are driven by message 2004.
 */
package fentario.mchatcore.contacts;

import android.annotation.SuppressLint;
import android.content.ContentProviderOperation;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ServerConfig;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.addressbook.AddressBookSync;
import fentario.mchatcore.addressbook.ContactKey;
import fentario.mchatcore.addressbook.RawContact;
import fentario.mchatcore.database.AddressBookStore;
import fentario.mchatcore.database.MonetPeerStore;
import fentario.mchatcore.dispatch.LocaleNameComparator;
import fentario.mchatcore.dispatch.PhoneConversation;
import fentario.mchatcore.dispatch.UserInfo;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.service.MessageDispatcherFactory;
import fentario.mchatcore.request.AddFriendByPhoneRequest;
import fentario.mchatcore.request.AddSocialFriendsRequest;
import fentario.mchatcore.request.DeletePhoneFriendsRequest;
import fentario.mchatcore.request.DeleteSocialFriendsRequest;
import fentario.mchatcore.request.FriendsAndProfilesRequest;
import fentario.mchatcore.request.ProfilesRequest;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.event.BaseComponent;
import fentario.mchatcore.util.event.EventHandler;
import fentario.pk.logic.report.ContactChange;

/**
 * Serves as the ResponseCallback for its own requests and as an EventHandler for dispatcher
 * events. The roster maps are plain HashMaps, and only requestContacts, reloadContacts,
 * loadContactList and clearAll synchronize on the instance.
 */
public final class ContactsManager extends BaseComponent implements ResponseCallback, EventHandler
{
    /**
     * Delays in milliseconds used by scheduleRetry and indexed by retryIndex: thirteen retries of
     * 5 s, 5 s and 15 s, then ten of 20 s, 225 s in total, after which no further retry is
     * scheduled until the index is reset.
     */
    static final int[]  retryDelays = {
        5000, 5000, 15000, 20000, 20000, 20000, 20000, 20000, 20000, 20000, 20000, 20000, 20000
    };
    /**
     * Lazily created singleton; getInstance builds it on first call.
     */
    static ContactsManager instance;
    /**
     * Bound to the looper of the thread started in the constructor; every numbered message (2000
     * and up) goes through it.
     */
    ContactHandler handler;
    /**
     * Position in retryDelays of the next retry; reset to 0 by resetRetryIndex and clearAll.
     */
    int retryIndex;

    /**
     * Tasks keyed by user id for contacts with friendship 2 or 4; each value is also held in
     * sortedTasks.
     */
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, ContactEntry> contactTasks = new HashMap<Integer, ContactEntry>();

    /**
     * Roster of known contacts keyed by user id; rebuildTasks replaces the whole map with what
     * MonetPeerStore loads.
     */
    @SuppressLint("UseSparseArrays")
    HashMap<Integer, UserInfo> contactsById = new HashMap<Integer, UserInfo>();
    /**
     * Bit flags: 1 once the first friends-and-profiles result has been handled (isLoaded), 2 when
     * that first result held no contacts at all (isNoContacts), 4 once rebuildTasks has finished
     * (isSynced).
     */
    int                   stateFlags        = 0;
    /**
     * Tasks keyed by ContactKey digest for address book entries; each value is also in
     * sortedTasks, so every removal here is paired with sortedTasks.remove.
     */
    HashMap<Object, ContactEntry> taskByPhoneKey = new HashMap<Object, ContactEntry>();
    /**
     * Maps a raw address book number to the contact's phoneNumber; filled by groupContacts and
     * rebuildTasks.
     */
    private HashMap<String, String> nameByPhoneKey = new HashMap<String, String>();
    /**
     * Every task from both indexes, kept sorted by addTask with the locale comparator; getTaskList
     * hands out copies of it.
     */
    ArrayList<ContactEntry> sortedTasks = new ArrayList<ContactEntry>();

    // Ids of hidden contacts by phone number
    HashMap<String, Integer> idsByLookupKey = new HashMap<String, Integer>();

    // Ids of address book contacts by phone number
    HashMap<String, Integer> idsByPhoneKey = new HashMap<String, Integer>();
    /**
     * Contact whose friendship is 4; set by dispatchContacts and rebuildTasks.
     */
    private UserInfo         selfContact;
    private LocaleNameComparator comparator = new LocaleNameComparator();

    /**
     * Private, so only getInstance builds it. The HandlerThread is started before getLooper is
     * called, because the looper exists only once the thread runs, and all handler work then runs
     * on that thread rather than the caller's.
     */
    private ContactsManager()
    {
        HandlerThread contactThread = new HandlerThread("ContactsManager");

        contactThread.start();
        handler = new ContactHandler(contactThread.getLooper());
    }

    /**
     * Folds phone conversations into one UserInfo per user id. Each conversation's raw number
     * becomes a tag on that user and is mapped to its phoneNumber in nameByPhoneKey. When the
     * address book has a matching raw contact, that raw contact gets the user id and is appended
     * to the caller's contacts list for later persisting. Example: two conversations for user 7
     * with raw numbers A and B give one UserInfo tagged A and B. With no conversations the map
     * stays empty and an empty list is returned.
     */
    @SuppressLint("UseSparseArrays")
	private List groupContacts(List< PhoneConversation > conversations, List< RawContact > contacts)
    {
        AppConfig.isTestMode();

		HashMap< Integer, UserInfo > map   = new HashMap< Integer, UserInfo >();
        List< UserInfo >             peers = null;

        if (conversations.size() == 0)
        {
            peers = new ArrayList< UserInfo >(map.values());
        }
        else
        {
            for (PhoneConversation c : conversations)
            {
                String       number  = c.rawPhoneNumber;
                int          userId  = c.userId;
                
                String phoneNumber = c.phoneNumber;

                nameByPhoneKey.put(number, phoneNumber);


                RawContact contact = AddressBookSync.getInstance().getContact(number);

                if (contact != null)
                {
                    contact.setMonetId(userId);
                    contacts.add(contact);
                }

                // The first conversation of a user creates its UserInfo; later ones for the same
                // id only add tags.
                UserInfo uiInfo = map.get(userId);

                if (uiInfo == null)
                {
                    uiInfo = new UserInfo(c);
                    map.put(userId, uiInfo);
                }

                uiInfo.addTag(number);
            }

            peers = new ArrayList< UserInfo >(map.values());
        }

        return peers;
    }

    public static ContactsManager getInstance()
    {
        if (instance == null)
        {
            instance = new ContactsManager();
        }

        return instance;
    }

    /**
     * Sends one ProfilesRequest for the ids, with a timestamp list parallel to them. Each entry is
     * the stored contact's timestamp when ifModified is set and the contact is known, otherwise
     * "0". Example: ids [7, 9] with contact 7 stored at timestamp "123" and ifModified true give
     * ["123", "0"]; with ifModified false both are "0". Null or empty ids send nothing, so the
     * listener is never called. isLoadContacts rides on the request as isLoaded and is read back
     * in onResult.
     */
    private synchronized void requestContacts(final List< Integer > userIds, boolean ifModified,
            final ResultCallback listener, boolean isLoadContacts)
    {
        if ((userIds == null) || (userIds.size() == 0))
        {
            return;
        }

        List< String > timestamps = new ArrayList< String >();

        for (int id : userIds)
        {
            final UserInfo contact   = contactsById.get(id);
            String         timestamp = "0";

            if (ifModified && (contact != null))
            {
                timestamp = contact.timestamp;
            }

            timestamps.add(timestamp);
        }

        ProfilesRequest request = new ProfilesRequest(userIds, timestamps, this, listener);

        request.isLoaded = isLoadContacts;
        request.send();
    }

    /**
     * Queues message 2004 with zero delay, the same message used by scheduleRetry and the interval
     * reloads.
     */
    static void scheduleContactsFetch(ContactsManager manager)
    {
        AppConfig.isTestMode();

        String msg = "prepare get contacts : " + StringUtil.formatTime(System.currentTimeMillis());

        AppConfig.isTestMode();

        Message message = manager.handler.obtainMessage(2004);

        manager.handler.sendMessageDelayed(message, 0L);
    }

    /**
     * For change types 3, 4 and 5, args must be an Object[] whose first element is the list to act
     * on. Type 1 queues message 2000, type 5 hands raw contacts to removeTasksFor, and any other
     * type is ignored.
     */
    @SuppressWarnings("unchecked")
    static void handleAddressBookChange(ContactsManager manager, int changeType, Object args)
    {
        switch (changeType)
        {
        case 1 :
            manager.handler.obtainMessage(2000).sendToTarget();
            break;

        case 3 :
        {
            List< ContactKey > keys = (List< ContactKey >) ((Object[]) args)[0];

            AppConfig.isTestMode();

            for (ContactKey key : keys)
            {
                // Removing from both the digest index and sortedTasks keeps them in step; keys
                // with no task are skipped.
                ContactEntry task = manager.taskByPhoneKey.remove(key.getDigest());

                if (task != null)
                {
                    manager.sortedTasks.remove(task);
                }
            }
            break;
        }

        case 4 :
        {
            List< ContactKey > keys = (List< ContactKey >) ((Object[]) args)[0];

            AppConfig.isTestMode();

            List< UserInfo > updated  = new ArrayList< UserInfo >();
            List< UserInfo > inserted = new ArrayList< UserInfo >();
            boolean          changed  = false;

            for (ContactKey key : keys)
            {
                // Keys not linked to a user id (monetId 0 or less) and ids missing from
                // contactsById are skipped.
                if (key.monetId > 0)
                {
                    UserInfo contact = manager.contactsById.get(key.monetId);

                    if (contact != null)
                    {
                        updated.add(contact);

                        // A task is only created when this digest has none, so repeated change
                        // notices do not duplicate tasks; the contact is still reported as
                        // updated.
                        if (!manager.taskByPhoneKey.containsKey(key.getDigest()))
                        {
                            ContactEntry task = new ContactEntry(contact, key);

                            manager.addTask(task);
                            manager.taskByPhoneKey.put(key.getDigest(), task);
                        }

                        changed = true;
                    }
                }
            }

            if (changed)
            {
                // inserted stays empty here; every affected known contact goes out in the updated
                // list of event 19.
                manager.post(19, new Object[] { updated, inserted });
            }
            break;
        }

        case 5 :
            manager.removeTasksFor((List< RawContact >) ((Object[]) args)[0]);
            break;

        default :
            break;
        }
    }

    /**
     * Uses "" with fallbackDetail when value is empty, and value with detail otherwise. Event 59
     * with the tag is dispatched even when the user id is not in the roster.
     */
    static void updateContactProfile(ContactsManager manager, int userId, String value, String detail,
                                     String fallbackDetail, String tag)
    {
        UserInfo contact = manager.getContact(userId);

        if (contact != null)
        {
            if (StringUtil.isEmpty(value))
            {
                contact.updateProfile("", fallbackDetail, tag);
            }
            else
            {
                contact.updateProfile(value, detail, tag);
            }
        }

        manager.dispatch(manager, 59, tag);
    }

    // Makes a hidden contact visible again and restores its address book tasks
    static void revealContact(ContactsManager manager, int userId, ResultCallback listener)
    {
        // The user id must be in contactsById, since the contact is used without a null check.
        // Mirrors hideContact: each tag that resolves to a raw contact gets its missing phone
        // tasks back, and those raw contacts are written to AddressBookStore.
        UserInfo contact = manager.contactsById.get(userId);

        contact.isHidden = false;

        String         phoneNumber = contact.phoneNumber;
        List< String > tags        = contact.tags;

        if (tags != null)
        {
            List< RawContact > rawContacts = new ArrayList< RawContact >();

            for (String tag : tags)
            {
                RawContact rawContact = AddressBookSync.getInstance().getContact(tag);

                if (rawContact != null)
                {
                    rawContacts.add(rawContact);

                    for (ContactKey key : rawContact.getEntries())
                    {
                        if (!manager.taskByPhoneKey.containsKey(key.getDigest()))
                        {
                            ContactEntry task = new ContactEntry(contact, key);

                            manager.addTask(task);
                            manager.taskByPhoneKey.put(key.getDigest(), task);
                        }
                    }
                }
            }

            AddressBookStore.getInstance().updateAll(rawContacts);
        }

        // Moves the number from the hidden index to the visible one, the reverse of hideContact,
        // so lookupContact answers it straight from the roster again.
        if (phoneNumber != null)
        {
            manager.idsByLookupKey.remove(phoneNumber);
            manager.idsByPhoneKey.put(phoneNumber, userId);
        }

        List< UserInfo > changed = new ArrayList< UserInfo >();

        changed.add(contact);
        // The revealed contact goes in the second list of event 19, with an empty first list. The
        // store is updated afterwards, and the listener gets code 3000 with the contact.
        manager.dispatch(manager, 19, new ArrayList(), changed);
        MonetPeerStore.getInstance().updateAll(changed);

        if (listener != null)
        {
            new CallbackTask(listener, 3000).post(contact);
        }
    }

    /**
     * Each element must be a ContactChange; its gameId and timestamp go to updateProfile with an
     * empty tag, and unknown user ids are skipped. Nothing is persisted or announced here.
     */
    static void applyProfileUpdates(ContactsManager manager, ArrayList updates)
    {
        for (int i = 0; i < updates.size(); i++)
        {
            ContactChange update  = (ContactChange) updates.get(i);
            UserInfo      contact = manager.getContact(update.userId);

            if (contact != null)
            {
                contact.updateProfile(update.gameId, update.timestamp, "");
            }
        }
    }

    /**
     * Merges the received contacts as a partial update (fullSync false); a null or empty list does
     * nothing.
     */
    @SuppressWarnings("unchecked")
    static void onContactsReceived(ContactsManager manager, List contacts)
    {
        manager.dispatchContacts(contacts, false);
    }

    // Hides a contact and drops its address book tasks
    static void hideContact(ContactsManager manager, UserInfo contact)
    {
        // The contact must also be in contactsById, which is read again below without a null
        // check. Every address book entry behind its tags loses its phone task, so the contact
        // drops out of the task list.
        int userId = contact.userId;

        contact.isHidden = true;

        String         phoneNumber = contact.phoneNumber;
        List< String > tags        = contact.tags;

        if (tags != null)
        {
            List< RawContact > rawContacts = new ArrayList< RawContact >();

            for (String tag : tags)
            {
                RawContact rawContact = AddressBookSync.getInstance().getContact(tag);

                if (rawContact != null)
                {
                    rawContacts.add(rawContact);

                    for (ContactKey key : rawContact.getEntries())
                    {
                        ContactEntry task = manager.taskByPhoneKey.remove(key.getDigest());

                        if (task != null)
                        {
                            AppConfig.isTestMode();
                            manager.sortedTasks.remove(task);
                        }
                    }
                }
            }
        }

        // A null or empty phone number leaves both number indexes unchanged. Otherwise the number
        // moves to idsByLookupKey, so lookupContact takes the hidden path for it.
        if ((phoneNumber != null) && !phoneNumber.equals(""))
        {
            manager.idsByLookupKey.put(phoneNumber, userId);
            manager.idsByPhoneKey.remove(phoneNumber);
        }

        // Sets the flag on the stored instance as well, which may be a different object from the
        // one passed in.
        manager.contactsById.get(userId).isHidden = true;

        List< Integer > ids = new ArrayList< Integer >();

        ids.add(Integer.valueOf(userId));
        // Event 11 carries a one-element id list; the stored instance is then written back to
        // MonetPeerStore.
        manager.dispatch(manager, 11, ids);

        List< UserInfo > changed = new ArrayList< UserInfo >();

        changed.add(manager.contactsById.get(Integer.valueOf(userId)));
        MonetPeerStore.getInstance().updateAll(changed);
    }

    /**
     * Only the stored copy is changed, found by the given contact's user id; unknown ids do
     * nothing. The updated contact is persisted and posted as the updated list of event 19, and
     * getDisplayName prefers this description over any task name.
     */
    static void applyDescription(ContactsManager manager, UserInfo contact, String description)
    {
        UserInfo existing = manager.contactsById.get(contact.userId);

        if (existing != null)
        {
            existing.description = description;

            List< UserInfo > changed = new ArrayList< UserInfo >();

            changed.add(existing);
            MonetPeerStore.getInstance().updateAll(changed);
            manager.post(19, new Object[] { changed, new ArrayList() });
        }
    }

    /**
     * When the request reports an existing contact, the listener gets code 3004 with the stored
     * copy if there is one, else the received one. The profile is then reloaded with timestamp
     * "0", because loadContactList passes false as ifModified.
     */
    static void onPhoneLookupResult(ContactsManager manager, UserInfo contact, AddFriendByPhoneRequest request)
    {
        UserInfo existing = manager.contactsById.get(contact.userId);

        if (request.isExistingContact())
        {
            if (request.getListener() != null)
            {
                new CallbackTask(request.getListener(), 3004).post((existing == null)
                        ? contact
                        : existing);
            }

            List< Integer > ids = new ArrayList< Integer >();

            ids.add(Integer.valueOf(contact.userId));
            manager.loadContactList(ids, false);
        }
        else
        {
            // A new user is added to the roster; a user already stored is left as it is here.
            if (existing == null)
            {
                manager.contactsById.put(contact.userId, contact);
            }

            // Save the found user into the phone's address book
            if (!request.pending && insertContact(contact.name, request.getNumber()))
            {
                // Reached only when the request is not pending and the device insert succeeded;
                // pending is set in this class only by lookupContact's hidden path, and
                // short-circuiting keeps such requests from touching the address book. The
                // received contact then gets friendship 1 and the number as a tag, and is queued
                // as message 2002.
                contact.friendship = 1;
                contact.addTag(request.getNumber());
                manager.pushContact(contact);
            }

            if (request.getListener() != null)
            {
                // The listener gets code 3000 with the stored instance, which is the received
                // contact only if the user was not known before.
                new CallbackTask(request.getListener(), 3000).post(
                    manager.contactsById.get(Integer.valueOf(contact.userId)));
            }
        }
    }

    /**
     * Handles a full friends-and-profiles result: schedules the next reload, merges conversation
     * users into peers, resets friendship 2 contacts listed as deleted, appends the self peer,
     * then merges everything with fullSync true and persists the raw contacts that groupContacts
     * linked. The peers list taken from the request is changed in place.
     */
    @SuppressWarnings("unchecked")
    static void onFriendsAndProfiles(ContactsManager manager, FriendsAndProfilesRequest request)
    {
        List< Integer >           deletedIds    = request.deletedIds;
        List< PhoneConversation > conversations = request.conversations;
        List< UserInfo >          peers         = request.peers;
        UserInfo                  self          = request.selfPeer;
        String                    msg           = "prepare contacts dispose : "
                                                  + StringUtil.formatTime(System.currentTimeMillis());

        AppConfig.isTestMode();

        // Unless skipReload is set, each result schedules the next reload after friendUpdateInterval minutes.
        if (!request.skipReload)
        {
            Message message = manager.handler.obtainMessage(2004);

            // The long factor turns minutes into milliseconds without int overflow; for example,
            // an interval of 30 gives 1,800,000 ms.
            manager.handler.sendMessageDelayed(message, ServerConfig.instance.friendUpdateInterval * 60000L);
        }

        AppConfig.isTestMode();

        List< RawContact > rawContacts = new ArrayList< RawContact >();

        peers.addAll(manager.groupContacts(conversations, rawContacts));

        String disposeMsg = "dispose phone contacts  : " + StringUtil.formatTime(System.currentTimeMillis());

        AppConfig.isTestMode();
        // fromDatabase false keeps deleted users in contactsById and in the store; only friendship
        // 2 and the friend task are cleared. Every id must be in contactsById.
        manager.removeContacts(false, deletedIds);

        if (self != null)
        {
            peers.add(self);
        }

        manager.dispatchContacts(peers, true);
        AddressBookStore.getInstance().updateAll(rawContacts);

        // Only the first result after a clear sets bit 1 and posts event 10. Example: a first
        // result with no conversations, no peers and no self peer leaves stateFlags at 3, so
        // isNoContacts is true.
        if ((manager.stateFlags & 1) != 1)
        {
            manager.stateFlags |= 1;

            if ((conversations.size() == 0) && (peers.size() == 0))
            {
                manager.stateFlags |= 2;
            }

            manager.post(10, new Object[0]);
        }

        // Any later non-empty result clears bit 2 again; peers here already includes the grouped
        // conversations and the self peer.
        if ((conversations.size() != 0) || (peers.size() != 0))
        {
            manager.stateFlags &= ~2;
        }
    }

    /**
     * Lets other classes in the package run the private removeContacts.
     */
    static void applyRemovedContacts(ContactsManager manager, boolean fromDatabase, List< Integer > deletedIds)
    {
        manager.removeContacts(fromDatabase, deletedIds);
    }

    /**
     * Appends and then re-sorts the whole list, so every insert costs a full sort. Callers must
     * also put the task into contactTasks or taskByPhoneKey.
     */
    private void addTask(ContactEntry task)
    {
        sortedTasks.add(task);
        Collections.sort(sortedTasks, comparator);
    }

    /**
     * With fromDatabase the contact is removed from contactsById, otherwise it stays; either way
     * each id must exist, since friendship is read without a null check. Only friendship 2
     * contacts are reset to 0 and lose their friend task, and phone tasks are untouched. A
     * non-empty list dispatches event 13 and, with fromDatabase, also deletes the ids from
     * MonetPeerStore.
     */
    private void removeContacts(boolean fromDatabase, List< Integer > deletedIds)
    {
        for (int userId : deletedIds)
        {
            UserInfo c;

            if (fromDatabase)
            {
                c = contactsById.remove(userId);
            }
            else
            {
                c = contactsById.get(userId);
            }

            if (c.friendship == 2)
            {
                c.friendship = 0;

                ContactEntry task = contactTasks.remove(userId);

                if (task != null)
                {
                    sortedTasks.remove(task);
                }
            }
        }

        if (deletedIds.size() > 0)
        {
            dispatch(this, 13, deletedIds);

            if (fromDatabase)
            {
                MonetPeerStore.getInstance().deleteAll(deletedIds);
            }
        }
    }

    /**
     * Inserts a raw contact with a display name and one mobile number into the device contacts
     * provider in a single applyBatch. The raw contact has a null account type and name, so it is
     * not tied to a sync account. Returns false on any exception and true otherwise.
     */
    private static boolean insertContact(String displayName, String phoneNumber)
    {
        ArrayList< ContentProviderOperation > ops = new ArrayList< ContentProviderOperation >();

        ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                .withValue(RawContacts.ACCOUNT_TYPE, null)
                .withValue(RawContacts.ACCOUNT_NAME, null).build());
        // The back reference to operation 0 fills RAW_CONTACT_ID with the id of the raw contact
        // inserted first, so the name and phone rows attach to it; that insert must stay at index
        // 0.
        ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                .withValueBackReference(Data.RAW_CONTACT_ID, 0)
                .withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                .withValue(StructuredName.DISPLAY_NAME, displayName).build());
        ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                .withValueBackReference(Data.RAW_CONTACT_ID, 0)
                .withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                .withValue(Phone.NUMBER, phoneNumber)
                .withValue(Phone.TYPE, Phone.TYPE_MOBILE).build());

        try
        {
            ShellApp.getInstance().getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
        }
        catch (Exception e)
        {
            String msg = "Exceptoin encoutered while inserting contact: " + e;

            AppConfig.isTestMode();

            return false;
        }

        return true;
    }

    /**
     * Detaches deleted address book contacts, and raw contacts with monetId 0 or less are skipped
     * whole, task cleanup included. For a linked user the raw contact's key is removed from its
     * tags, and once no tags remain friendship drops to 0, the contact is persisted and its id is
     * reported in event 12. Example: user 5 is tagged A and B and raw contact A is deleted, so the
     * tags become [B] and the user is otherwise unchanged.
     */
    private void removeTasksFor(List< RawContact > rawContacts)
    {
        AppConfig.isTestMode();

        List< Integer > monetIds    = new ArrayList< Integer >();
        List< UserInfo > contactsToUpdate = new ArrayList< UserInfo >();

        for (RawContact contact : rawContacts)
        {
            int monetId = contact.monetId;

            if (monetId <= 0)
            {
                continue;
            }

            UserInfo c = contactsById.get(monetId);

            if (c != null)
            {
                String phoneNumber = contact.key;

                if (c.tags != null)
                {
                    c.tags.remove(phoneNumber);
                }

                if ((c.tags == null) || (c.tags.size() == 0))
                {
                    c.friendship = 0;
                    contactsToUpdate.add(c);
                    monetIds.add(Integer.valueOf(c.userId));
                }
            }

            // Every entry of the raw contact loses its phone task whether or not the user was
            // found.
            List< ContactKey > phoneNumbers = contact.getEntries();

            for (ContactKey number : phoneNumbers)
            {
                // Remove existing task
                ContactEntry task = taskByPhoneKey.remove(number.getDigest());

                if (task != null)
                {
                    sortedTasks.remove(task);
                }
            }
        }

        if (monetIds.size() > 0)
        {
            dispatch(this, 12, monetIds);
        }

        // Runs even when no contact changed, with a possibly empty list.
        MonetPeerStore.getInstance().updateAll(contactsToUpdate);
    }

    /**
     * Merges incoming contacts into the roster and rebuilds their tasks by the incoming friendship
     * value. Friendship 3 gets a phone task for every untasked entry, and 1 gets them unless the
     * contact is blocked or hidden, in which case they are removed. Friendship 2 gets a friend
     * task unless blocked, removed if blocked, and 4 marks the self contact with a friend-style
     * task. Known contacts are merged in place and reported as updated; new ones are stored and
     * reported as inserted, except friendship 3 and 4. Null or empty input does nothing.
     */
    private void dispatchContacts(List< UserInfo > contacts, boolean fullSync)
    {
        if ((contacts == null) || (contacts.size() == 0))
        {
            return;
        }

        List< UserInfo > allContacts       = new ArrayList< UserInfo >();
        List< RawContact > rawContacts     = new ArrayList< RawContact >();
        List< UserInfo > updated           = new ArrayList< UserInfo >();
        List< UserInfo > inserted          = new ArrayList< UserInfo >();
        boolean selfContactAdded = false;

        for (UserInfo peer : contacts)
        {
            int peerId     = peer.userId;
            // friendship holds the incoming value, and the branches below test it rather than the
            // merged contact's field.
            int friendship = peer.friendship;

            UserInfo existing = contactsById.get(peerId);

            if (existing != null)
            {
                // Was a friend, now only an address book contact: drop the friend task
                if ((existing.friendship == 2) && (peer.friendship == 1))
                {
                    ContactEntry task = contactTasks.remove(Integer.valueOf(peerId));

                    if (task != null)
                    {
                        sortedTasks.remove(task);
                    }
                }

                if (existing.friendship == 0)
                {
                    int newFriendship = peer.friendship;
                }

                existing.mergeFrom(peer);
                updated.add(existing);
            }
            else
            {
                // A new self peer is announced separately after the loop.
                if (friendship == 4)
                {
                    selfContactAdded = true;
                }

                contactsById.put(peerId, peer);

                if ((friendship != 3) && (friendship != 4))
                {
                    inserted.add(peer);
                }

                existing = peer;
            }

            // Event 20 carries the self contact on every batch that includes it, whether it is new
            // or not.
            if (friendship == 4)
            {
                selfContact = existing;
                post(20, new Object[] { existing });
            }

            // allContacts holds the stored instance, which is what MonetPeerStore receives at the
            // end.
            allContacts.add(existing);

            // Friendship 3 contacts are added to inserted only when at least one new phone task
            // was made, so a known one can appear in both lists.
            if (friendship == 3)
            {
                List< String > phoneNumbers = existing.tags;

                if (phoneNumbers != null)
                {
                    boolean hasPhoneTask = false;

                    for (String phoneNumber : phoneNumbers)
                    {
                        RawContact contact = AddressBookSync.getInstance().getContact(phoneNumber);

                        if (contact != null)
                        {
                            contact.setMonetId(peerId);
                            rawContacts.add(contact);

                            // Adds a task for each entry whose digest has no task yet. Entries
                            // that already have a task are skipped, and later entries are still
                            // checked.
                            for (ContactKey number : contact.getEntries())
                            {
                                if (!taskByPhoneKey.containsKey(number.getDigest()))
                                {
                                    hasPhoneTask = true;

                                    ContactEntry task = new ContactEntry(existing, number);

                                    taskByPhoneKey.put(number.getDigest(), task);
                                    addTask(task);

                                    continue;
                                }

                                continue;
                            }
                        }
                    }

                    if (hasPhoneTask)
                    {
                        inserted.add(existing);
                    }
                }

                continue;
            }

            if (friendship == 1)
            {
                List< String > phoneNumbers = existing.tags;

                if (phoneNumbers != null)
                {
                    for (String phoneNumber : phoneNumbers)
                    {
                        RawContact contact = AddressBookSync.getInstance().getContact(phoneNumber);

                        if (contact != null)
                        {
                            contact.setMonetId(peerId);
                            rawContacts.add(contact);

                            for (ContactKey number : contact.getEntries())
                            {
                                // For blocked or hidden contacts each entry's task is removed
                                // instead, so a batch that brings a block also clears older tasks.
                                if (!existing.isBlocked() && !existing.isHidden)
                                {
                                    if (!taskByPhoneKey.containsKey(number.getDigest()))
                                    {
                                        ContactEntry task = new ContactEntry(existing, number);

                                        taskByPhoneKey.put(number.getDigest(), task);
                                        addTask(task);
                                    }

                                    continue;
                                }

                                ContactEntry task = taskByPhoneKey.remove(number.getDigest());

                                if (task != null)
                                {
                                    sortedTasks.remove(task);
                                }
                            }
                        }
                    }
                }

                continue;
            }

            // Friendship 2 tasks are keyed by user id, one per contact however many numbers it
            // has.
            if (friendship == 2)
            {
                if (!existing.isBlocked())
                {
                    if (!contactTasks.containsKey(peerId))
                    {
                        ContactEntry task = new ContactEntry(existing, null);

                        addTask(task);
                        contactTasks.put(peerId, task);
                    }
                }
                else
                {
                    // Blocked, remove task
                    ContactEntry task = contactTasks.remove(Integer.valueOf(peerId));

                    if (task != null)
                    {
                        sortedTasks.remove(task);
                    }
                }
            }
            else if ((friendship == 4) && !contactTasks.containsKey(peerId))
            {
                // The self task is added without the blocked check that friendship 2 has.
                ContactEntry task = new ContactEntry(existing, null);

                addTask(task);
                contactTasks.put(peerId, task);
            }
        }

        if (fullSync)
        {
            String msg = "dispose all contacts and notify : "
					+ StringUtil.formatTime(System.currentTimeMillis());

            AppConfig.isTestMode();
        }

        // Event 19 carries {updated, inserted}; a new self peer then goes out in a second event 19
        // as its only inserted contact.
        if ((updated.size() > 0) || (inserted.size() > 0))
        {
            post(19, new Object[] { updated, inserted });
        }

        if (selfContactAdded)
        {
            List< UserInfo > selfContacts = new ArrayList< UserInfo >();

            selfContacts.add(selfContact);
            post(19, new Object[] { new ArrayList(), selfContacts });
        }

        if (rawContacts.size() > 0)
        {
            AddressBookStore.getInstance().updateAll(rawContacts);
        }

        // Every incoming contact is written, including self and friendship 3 contacts that may be
        // in neither list.
        MonetPeerStore.getInstance().insertOrUpdateAll(allContacts);
    }

    /**
     * Restarts the retry schedule at its first 5 s delay.
     */
    static void resetRetryIndex(ContactsManager manager)
    {
        manager.retryIndex = 0;
    }

    /**
     * Builds a task without an address book key, the form used for friend and self tasks; it is
     * not added to any index.
     */
    public static ContactEntry newTask(UserInfo contact)
    {
        return new ContactEntry(contact, null);
    }

    /**
     * Builds user id to timestamp maps from the roster and sends them in one
     * FriendsAndProfilesRequest. Friendship 1 ids go in the first map with "0" when the contact
     * has no phone number, and friendship 2 ids go in the second; other values are left out, and
     * an empty roster sends two empty maps. Example: contact 3 with friendship 1, an empty phone
     * number and timestamp "55" is sent as 3 to "0".
     */
    static void requestFriendsAndProfiles(ContactsManager manager)
    {
        HashMap< Integer, String > addressBookTimestamps = new HashMap< Integer, String >();
        HashMap< Integer, String > friendTimestamps      = new HashMap< Integer, String >();

        if (manager.contactsById.size() > 0)
        {
            for (UserInfo contact : manager.contactsById.values())
            {
                switch (contact.friendship)
                {
                case 1 :
                    addressBookTimestamps.put(contact.userId, StringUtil.isEmpty(contact.phoneNumber)
                            ? "0"
                            : contact.timestamp);
                    break;

                case 2 :
                    friendTimestamps.put(contact.userId, contact.timestamp);
                    break;

                default :
                    break;
                }
            }
        }

        new FriendsAndProfilesRequest(manager, addressBookTimestamps, friendTimestamps).send();
    }

    /**
     * Queues message 2004 after the current delay and advances the index; once all thirteen delays
     * are used, calls do nothing until resetRetryIndex or clearAll. Example: the third call in a
     * row waits 15000 ms.
     */
    static void scheduleRetry(ContactsManager manager)
    {
        if (manager.retryIndex < retryDelays.length)
        {
            Message message = manager.handler.obtainMessage(2004);

            manager.handler.sendMessageDelayed(message, retryDelays[manager.retryIndex]);
            manager.retryIndex++;
        }
    }

    /**
     * Returns a new list of the current tasks, so later sorts and removals do not change what the
     * caller holds.
     */
    public final ArrayList getTaskList()
    {
        return new ArrayList(sortedTasks);
    }

    /**
     * Picks, in order: the stored contact's description, its friend task's name, the name of the
     * first phone task found through its tags, the contact's name, and last the displayName
     * argument, which is returned only for unknown users. Example: a friendship 1 contact without
     * a description whose tag leads to a tasked entry gets that task's name.
     */
    public final String getDisplayName(int userId, String displayName)
    {
        UserInfo contact = contactsById.get(userId);
        ContactEntry    task        = contactTasks.get(userId);

        // If has description, use it
        if ((contact != null) &&!StringUtil.isEmpty(contact.description))
        {
            return contact.description;
        }
        else if (task != null)
        {
            return task.getDisplayName();
        }

        if (contact != null)
        {
            List< String > phoneNumbers = contact.tags;

            if (phoneNumbers != null)
            {
                for (String n : phoneNumbers)
                {
                    RawContact pnContact = AddressBookSync.getInstance().getContact(n);

                    if (pnContact != null)
                    {
                        List< ContactKey > keys = pnContact.getEntries();

                        for (ContactKey k : keys)
                        {
                            ContactEntry t = taskByPhoneKey.get(k.getDigest());

                            if (t != null)
                            {
                                return t.getDisplayName();
                            }
                        }
                    }
                }
            }

            displayName = contact.name;
        }

        return displayName;
    }

    /**
     * Returns only the friend task when one exists, otherwise the phone tasks reached through the
     * contact's tags, possibly none. Without a friend task the user id must be in contactsById,
     * since the contact is read without a null check.
     */
    public final List getTasks(int userId)
    {
        List< ContactEntry > tasks = new ArrayList< ContactEntry >();
        ContactEntry task = contactTasks.get(userId);

        if (task != null)
        {
            tasks.add(task);
        }
        else
        {
            UserInfo contact = contactsById.get(userId);

            List< String > phoneNumbers = contact.tags;

            if (phoneNumbers != null)
            {
                for (String number : phoneNumbers)
                {
                    RawContact pnContact = AddressBookSync.getInstance().getContact(number);

                    if (pnContact != null)
                    {
                        List< ContactKey > keys = pnContact.getEntries();

                        for (ContactKey key : keys)
                        {
                            task = taskByPhoneKey.get(key.getDigest());

                            if (task != null)
                            {
                                tasks.add(task);
                            }
                        }
                    }
                }
            }
        }

        return tasks;
    }

    /**
     * Handles responses that carry only a return code. Module 6 answers the add-social listener
     * with 3008, and module 13 answers the profiles listener with 3006. Module 33 turns return
     * code 813 into 3001, 816 into 3002 and any other into 3003. Module 38 queues message 2012,
     * and other modules are ignored.
     */
    @Override
	public final void onResult(int netId, int module, int retCode, TimedRequest request)
    {
        switch (module)
        {
        case 6 :
        {
            AddSocialFriendsRequest addSocialFriendRequest = (AddSocialFriendsRequest) request;

            if (addSocialFriendRequest.listener != null)
            {
                new CallbackTask(addSocialFriendRequest.listener, 3008).post(request);
            }
            break;
        }

        case 13 :
            if (((ProfilesRequest) request).listener != null)
            {
                new CallbackTask(((ProfilesRequest) request).listener, 3006).post(null);
            }
            break;

        case 33 :
        {
            ResultCallback listener = ((AddFriendByPhoneRequest) request).getListener();

            switch (retCode)
            {
            case 813 :
                if (listener != null)
                {
                    new CallbackTask(listener, 3001).post(null);
                }
                return;

            case 816 :
                if (listener != null)
                {
                    new CallbackTask(listener, 3002).post(null);
                }
                return;

            default :
                if (listener != null)
                {
                    new CallbackTask(listener, 3003).post(null);
                }
                return;
            }
        }

        case 38 :
            handler.obtainMessage(2012).sendToTarget();
            break;

        default :
            break;
        }
    }

    /**
     * Handles responses that carry a result object, mostly by forwarding it to handler messages so
     * roster changes happen on the handler thread.
     */
    @Override
    @SuppressWarnings("unchecked")
	public final void onResult(int netId, int module, Object obj, TimedRequest request)
    {
        switch (module)
        {
        case 6 :
        {
            AddSocialFriendsRequest addSocialFriendRequest = (AddSocialFriendsRequest) request;

            // Re-requests the profiles of the added ids with timestamp "0" before the listener
            // gets code 3007; fromList becomes the isLoaded flag checked in module 13.
            requestContacts(addSocialFriendRequest.friendIds, false, null, addSocialFriendRequest.fromList);

            if (addSocialFriendRequest.listener != null)
            {
                new CallbackTask(addSocialFriendRequest.listener, 3007).post(request);
            }
            break;
        }

        case 11 :
        {
            DeleteSocialFriendsRequest deleteFriendRequest = (DeleteSocialFriendsRequest) request;

            // arg1 is 1 when includeSocial is set and 0 otherwise, and the friend ids travel as
            // the message object.
            handler.obtainMessage(2006, deleteFriendRequest.includeSocial
                    ? 1
                    : 0, 0, deleteFriendRequest.friendIds).sendToTarget();
            break;
        }

        case 13 :
            // The profiles always go to message 2002, also to 2017 when the request was flagged
            // isLoaded, and the listener then gets 3005 with them.
            handler.obtainMessage(2002, obj).sendToTarget();

            if (((ProfilesRequest) request).isLoaded) {
            	handler.obtainMessage(2017, obj).sendToTarget();
            }

            if (((ProfilesRequest) request).listener != null)
            {
                new CallbackTask(((ProfilesRequest) request).listener, 3005).post(obj);
            }
            break;

        case 33 :
            // The message object is a two-element array, result first and request second.
            handler.obtainMessage(2009, new Object[]{
                obj, request
            }).sendToTarget();
            break;

        case 38 :
        {
            String msg = "get contacts network: " + StringUtil.formatTime(System.currentTimeMillis());

            AppConfig.isTestMode();
            handler.obtainMessage(2003, request).sendToTarget();
            break;
        }

        case 76 :
            AppConfig.isTestMode();
            break;

        case 87 :
            handler.obtainMessage(2016, obj).sendToTarget();
            break;

        default :
            break;
        }
    }

    /**
     * Queues message 2015 with a six-element array in this order: boxed user id, displayName,
     * description, tag, contactType, timestamp; the reader depends on that order.
     */
    public final void updateContactInfo(int userId, String displayName, String description, String tag, String contactType, String timestamp)
    {
        AppConfig.isTestMode();

        handler.obtainMessage(2015, new Object[] { Integer.valueOf(userId), displayName,
                description, tag, contactType, timestamp }).sendToTarget();
    }
    
    /**
     * A known hidden user is handled through message 2008 with the user id in arg1. Any other user
     * gets an AddSocialFriendsRequest started with a 20 s timer and carrying the number in
     * cachedResult.
     */
    public final void fetchContactByNumber(int userId, String number, ResultCallback listener) {
    	UserInfo uinfo = contactsById.get(userId);
    	
    	if ((uinfo != null) && uinfo.isHidden) {
    		handler.obtainMessage(2008, userId, 0, listener).sendToTarget();
    	} else {
    		AddSocialFriendsRequest request = new AddSocialFriendsRequest(this, userId, listener);
    		
    		request.cachedResult = number;
    		request.startTimer(20000L);
    	}
    }

    /**
     * Same routing as fetchContactByNumber, without a number on the request.
     */
    public final void fetchContact(int userId, ResultCallback listener)
    {
    	UserInfo uinfo = contactsById.get(userId);
    	
    	if ((uinfo != null) && uinfo.isHidden) {
    		handler.obtainMessage(2008, userId, 0, listener).sendToTarget();
    	} else {
	        AddSocialFriendsRequest request = new AddSocialFriendsRequest(this, userId, listener);
	
	        request.startTimer(20000L);
    	}
    }

    /**
     * Boxes the arguments and dispatches event 8 with them in this order.
     */
    public final void postContactNotice(int userId, boolean blocked, long token, String stCode, String jsonData, long serverTime)
    {
        dispatch(this, 8, Integer.valueOf(userId), Boolean.valueOf(blocked), Long.valueOf(token), stCode,
                 jsonData, Long.valueOf(serverTime));
    }

    /**
     * Handles the dispatcher events subscribed in registerListeners.
     */
    @Override
    public final void onEvent(Object source, int eventType, Object... args)
    {
        switch (eventType)
        {

			case 1:    // connection has been built

			    // args[0] must be a Boolean; a successful connection queues message 2000 and loads
			    // the self contact.
			    boolean success = ((Boolean) args[0]).booleanValue();

			    if (success)
			    {
                    String msg = "login success in cm : " + StringUtil.formatTime(System.currentTimeMillis());

                    AppConfig.isTestMode();

			        handler.obtainMessage(2000).sendToTarget();
			        loadSelfContact();
			    }

			    break;

            case 2:
                
                // args[0] must be an Integer, and either flag clears all roster state. Example:
                // reason 0x1001 has bit 0x1000 set and clears, while 0x0800 does not.
                int reason = ((Integer) args[0]).intValue();
                
                if (((reason & 0x2000) == 8192) || ((reason & 0x1000) == 4096))
                {
                    clearAll();
                }
                
                break;

            case 5:
            case 6:
                // Schedules a reload after friendUpdateInterval minutes without removing one that
                // is already pending.
                Message message = handler.obtainMessage(2004);
                handler.sendMessageDelayed(message, ServerConfig.instance.friendUpdateInterval * 60000L);
                break;

            case 7 :
                // The whole args array becomes the message object.
                handler.obtainMessage(2001, args).sendToTarget();
                break;

            default :
                break;
        }
    }

    /**
     * fromDatabase true is used as ifModified, so stored timestamps are sent.
     */
    public final synchronized void reloadContacts(List< Integer > peerIds)
    {
        loadContactList(peerIds, true);
    }
    
    public final void fetchContactsWithCallback(List< Integer > peerIds, ResultCallback listener)
    {
        AddSocialFriendsRequest request = new AddSocialFriendsRequest(this, peerIds, listener);

        request.startTimer(20000L);
    }

    /**
     * No listener is passed, so only the handler messages follow the response.
     */
    public final synchronized void loadContactList(List< Integer > userIds, boolean fromDatabase)
    {
        loadContacts(userIds, fromDatabase, null);
    }

    /**
     * fromDatabase is passed on as ifModified: true sends stored timestamps, false sends "0" for
     * every id. isLoaded is always false on this path.
     */
    public final void loadContacts(List< Integer > userIds, boolean fromDatabase, ResultCallback listener)
    {
        requestContacts(userIds, fromDatabase, listener, false);
    }

    /**
     * Wraps the contact in a one-element list and queues it as message 2002, the same message a
     * profiles response is forwarded to.
     */
    public final void pushContact(UserInfo contact)
    {
        List c = new ArrayList();

        c.add(contact);
        handler.obtainMessage(2002, c).sendToTarget();
    }

    /**
     * A null name becomes the empty string before message 2007 gets the contact and the name.
     */
    public final void setDisplayName(UserInfo contact, String displayName)
    {
        if (displayName == null)
        {
            displayName = "";
        }

        handler.obtainMessage(2007,
                              new Object[] { contact, displayName }).sendToTarget();
    }

    /**
     * Sends a DeleteSocialFriendsRequest for one user with deleteOnly passed through; its result
     * arrives in onResult module 11.
     */
    public final void refreshContact(UserInfo c, boolean deleteOnly)
    {
        List entries = new ArrayList();

        entries.add(Integer.valueOf(c.userId));

        DeleteSocialFriendsRequest request = new DeleteSocialFriendsRequest(this, entries, deleteOnly);

        request.send();
    }

    /**
     * Returns true only when a request carrying the listener was sent. A hidden number is answered
     * through message 2008 and also checked in the background by a pending request with no
     * listener. A visible known number is answered at once with code 3004, and any other number
     * sends a request that reports through onResult module 33.
     */
    public final boolean lookupContact(ResultCallback listener, String number)
    {
        boolean sendRequest = true;

        if (idsByLookupKey.containsKey(number))
        {
            int             userId  = (idsByLookupKey.get(number)).intValue();
            handler.obtainMessage(2008, userId, 0, listener)
                .sendToTarget();
            AddFriendByPhoneRequest request = new AddFriendByPhoneRequest(number, this, null);

            request.pending = true;
            request.send();
            sendRequest = false;
        }
        else if (idsByPhoneKey.containsKey(number))
        {

            // Has contact saved in user DB
            // Directly callback
            UserInfo contact = contactsById.get(idsByPhoneKey.get(number));

            new CallbackTask(listener, 3004).post(contact);
            sendRequest = false;
        }
        else
        {
            AddFriendByPhoneRequest request = new AddFriendByPhoneRequest(number, this, listener);

            request.send();
        }
        return sendRequest;
    }

    public final UserInfo getContact(int userId)
    {
        return contactsById.get(userId);
    }
    
    public final void registerListeners()
    {
        // Subscribes to exactly the event types that onEvent handles: 1, 2, 5, 6 and 7.
        MessageDispatcherFactory.getInstance().subscribe(1, this);
        MessageDispatcherFactory.getInstance().subscribe(2, this);
        MessageDispatcherFactory.getInstance().subscribe(7, this);
        MessageDispatcherFactory.getInstance().subscribe(6, this);
        MessageDispatcherFactory.getInstance().subscribe(5, this);
    }
    
    /**
     * Sends a DeletePhoneFriendsRequest for the user and, without waiting for its result, queues
     * message 2005 with the contact.
     */
    public final void reloadContact(UserInfo uinfo) {
    	ArrayList< Integer > ids = new ArrayList< Integer >();
    	
    	ids.add(Integer.valueOf(uinfo.userId));
    	
    	DeletePhoneFriendsRequest request = new DeletePhoneFriendsRequest(this, ids);
    	
    	request.send();
        handler.obtainMessage(2005, uinfo).sendToTarget();
    }

    /**
     * Reloads the roster from MonetPeerStore and rebuilds tasks and number indexes from it,
     * skipping blocked contacts entirely. Friendship 2 and 4 get friend tasks, and 4 also becomes
     * the self contact. Other hidden contacts only go into idsByLookupKey and nameByPhoneKey, and
     * the rest get phone tasks for every address book entry behind their tags. The task maps are
     * not cleared first, so the containsKey checks keep tasks from being doubled.
     */
    public final void rebuildTasks()
    {
        contactsById = MonetPeerStore.getInstance().loadAll();

        String msg = "Peer count" + contactsById.size();

        AppConfig.isTestMode();
        
        Iterator< UserInfo > it = contactsById.values().iterator();

        while (it.hasNext())
        {
            UserInfo   contact       = it.next();
            
            if (contact.isBlocked()) {
                continue;
            }
            
            int     friendShip = contact.friendship;

            if (friendShip == 2)
            {
                if (!contactTasks.containsKey(contact.userId))
                {
                    ContactEntry task = new ContactEntry(contact, null);

                    addTask(task);
                    contactTasks.put(Integer.valueOf(contact.userId), task);
                }
            }
            else if (friendShip == 4)
            {
                selfContact = contact;

                if (!contactTasks.containsKey(contact.userId))
                {
                    ContactEntry task = new ContactEntry(contact, null);

                    addTask(task);
                    contactTasks.put(Integer.valueOf(contact.userId), task);
                }
            }
            else if (contact.isHidden)
            {
                // Reached only for friendship other than 2 and 4; the number is stored here even
                // when null or empty.
                idsByLookupKey.put(contact.phoneNumber, Integer.valueOf(contact.userId));

                List< String > phoneNumbers = contact.tags;

                if (phoneNumbers != null)
                {
                    for (String p : phoneNumbers)
                    {
                        nameByPhoneKey.put(p, contact.phoneNumber);
                    }
                }
            }
            else
            {
                List< String > tags = contact.tags;

                if (tags != null)
                {
                    for (String rawNumber : tags)
                    {
                        msg = contact.name + " rawNumber " + rawNumber;
                        AppConfig.isTestMode();

                        RawContact phoneNumberContact = AddressBookSync.getInstance()
                            .getContact(rawNumber);

                        if (phoneNumberContact != null)
                        {
                            msg = contact.name + " rawNumber " + rawNumber + " has phoneNumberContact";
                        	
                        	AppConfig.isTestMode();
                        	
                        	nameByPhoneKey.put(rawNumber, contact.phoneNumber);

                            List< ContactKey > entries = phoneNumberContact.getEntries();

                            // The visible index is set only when at least one tag resolves to a
                            // raw contact.
                            idsByPhoneKey.put(contact.phoneNumber, Integer.valueOf(contact.userId));

                            for (ContactKey entry : entries)
                            {
                                // Links each entry to the user id, as setMonetId does for raw
                                // contacts elsewhere.
                                entry.monetId = contact.userId;

                                if (!taskByPhoneKey.containsKey(entry.getDigest()))
                                {
                                    ContactEntry task = new ContactEntry(contact, entry);

                                    addTask(task);
                                    taskByPhoneKey.put(entry.getDigest(), task);
                                }
                            }
                        }
                    }
                }
            }
        }

        // Bit 4 makes isSynced true; message 2011 follows.
        stateFlags |= 4;
        handler.sendEmptyMessage(2011);
    }

    /**
     * The user id travels in arg1 of message 2013.
     */
    public final void notifyContactAdded(int userId)
    {
        handler.obtainMessage(2013, userId, 0).sendToTarget();
    }

    /**
     * The user id travels in arg1 of message 2014.
     */
    public final void notifyContactRemoved(int userId)
    {
        handler.obtainMessage(2014, userId, 0).sendToTarget();
    }

    /**
     * Loads the current account's own profile with stored timestamps; the ContactListener gets the
     * same one-element id list.
     */
    public final void loadSelfContact()
    {
        List entries = new ArrayList();

        entries.add(Integer.valueOf(AppConfig.getAccountId()));
        loadContacts(entries, true, new ContactListener(this, entries));
    }
    
    /**
     * Queues message 2004 at once rather than after a delay.
     */
    public final void scheduleReload() {
    	handler.sendEmptyMessage(2004);
    }
    
    /**
     * Bit 4, set only by rebuildTasks.
     */
    public final boolean isSynced()
    {
        return (stateFlags & 4) == 4;
    }

    /**
     * Bit 1, set after the first friends-and-profiles result.
     */
    public final boolean isLoaded()
    {
        return (stateFlags & 1) == 1;
    }

    /**
     * Bit 2, set when the first result was empty and cleared by any later non-empty one.
     */
    public final boolean isNoContacts()
    {
        return (stateFlags & 2) == 2;
    }

    public final UserInfo getSelfContact()
    {
        return selfContact;
    }
    
    /**
     * Resets the flags, the retry index and every task and id index, and removes queued 2004
     * messages so no scheduled reload fires afterwards. nameByPhoneKey and selfContact keep their
     * values.
     */
    private synchronized void clearAll() {
        stateFlags = 0;
        sortedTasks.clear();
        contactsById.clear();
        contactTasks.clear();
        taskByPhoneKey.clear();
        idsByLookupKey.clear();
        idsByPhoneKey.clear();
        retryIndex = 0;
        handler.removeMessages(2004);
    }
}
