/*
 * Keeps in-memory copies of the last loaded contact and registered-contact lists in a singleton.
 * loadContacts fills them from the DAO, and getCachedContacts serves them without a new load.
 * deleteContact and addToCache edit the lists in place, while clearCachedContacts and reset drop
 * them. A null list means nothing has been loaded since the last clear, which differs from an
 * empty result.
 */
package com.rentera.client.module.app;

import android.content.Context;
import android.os.Handler;

import com.rentera.client.models.Contact;
import com.rentera.client.models.Profile;
import com.rentera.client.models.RegisteredContact;
import com.rentera.client.models.RenteraDAO;
import com.rentera.idiom.XAsyncCallback;
import com.rentera.idiom.XDict;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ContactsCache {
    /**
     * Null profiles and null names sort first and equal each other; other names compare
     * case-insensitively. Example: null, "bob", "Alice" sorts to null, "Alice", "bob".
     */
    public static final Comparator<Profile> NAME_COMPARATOR = new Comparator<Profile>() {
        @Override
        public int compare(Profile lhs, Profile rhs) {
            final String n1 = (lhs == null) ? null : lhs.getDisplayName();
            final String n2 = (rhs == null) ? null : rhs.getDisplayName();

            final boolean e1 = n1 == null;
            final boolean e2 = n2 == null;

            if (e1 && e2) {
                return 0;
            }

            if (e1) {
                return -1;
            } else if (e2) {
                return 1;
            } else {
                return String.CASE_INSENSITIVE_ORDER.compare(n1, n2);
            }
        }
    };

    private static final String TAG = "ContactsModule";

    private final Context context;

    private List<Contact> lastLoadedContacts = null;

    private List<RegisteredContact> lastLoadedRegisteredContacts = null;

    private static ContactsCache instance;

    public static ContactsCache getInstance(Context context) {
        if (instance == null) {
            instance = new ContactsCache(context.getApplicationContext());
        }
        return instance;
    }

    private ContactsCache(Context context) {
        this.context = context;
    }

    /**
     * The flag picks the registered or full contact class, and the load is timed under one
     * analytics metric. On success a copy of the list replaces the matching cache, then the
     * original list goes to the caller.
     */
    private <T extends Contact> Object loadContacts(Profile profile, final boolean registeredContacts, final XAsyncCallback<List<T>> callback) {
        Analytics.getInstance(context).startTimer("MetricsNativeContactsListLoaded");

        XDict params = new XDict("profile_id", profile.getId());
        return RenteraDAO.getInstance()
                .forClass(registeredContacts ? RegisteredContact.class : Contact.class)
                .load(context, params, new XAsyncCallback<List<T>>(callback) {
                    @Override
                    public void ok(List<T> list) {
                        ArrayList<T> newList = new ArrayList<>(list);
                        if (registeredContacts) {
                            lastLoadedRegisteredContacts = new ArrayList<RegisteredContact>((List<RegisteredContact>) newList);
                        } else {
                            lastLoadedContacts = new ArrayList<Contact>((List<Contact>) newList);
                        }

                        if (callback != null) {
                            callback.ok(list);
                        }

                        Analytics.getInstance(context).endTimer("MetricsNativeContactsListLoaded");
                    }
                });
    }

    /**
     * With a cache present, beginOperation runs at once and a copy of the cache is posted for
     * delivery, so the caller can change it without touching the cache. If loadRemoteBackground is
     * set, a fresh load follows and ok runs a second time. With no cache, only the load runs.
     */
    public void getCachedContacts(final Profile profile, final boolean registeredContacts, final XAsyncCallback<List<Contact>> callback, final boolean loadRemoteBackground) {
        final List<?> cached = registeredContacts ? lastLoadedRegisteredContacts : lastLoadedContacts;

        if (cached != null) {
            callback.beginOperation(null);

            // new Handler() binds to the calling thread's looper, so this path needs a thread that
            // has one.
            Handler mainThreadHandler = new Handler();
            mainThreadHandler.post(new Runnable() {

                @Override
                public void run() {
                    callback.ok(new ArrayList<Contact>((List<Contact>) cached));

                    if (loadRemoteBackground) {
                        loadContacts(profile, registeredContacts, callback);
                    }
                }
            });
        } else {
            loadContacts(profile, registeredContacts, callback);
        }
    }

    /**
     * <p>
     * Uses an optimistic strategy to remove a contact from the XNG backend.
     * Removes it from cache immediately and restores to cache if call fails.
     * Also removes it from the registered contacts cache if the call succeeds.
     * </p>
     */
    public List<Contact> deleteContact(final Contact contact, final XAsyncCallback<Contact> callback) {
        //Contact cache
        if (lastLoadedContacts != null) {
            lastLoadedContacts.remove(contact);
        }

        //dao delete
        contact.delete(context, new XAsyncCallback<Contact>(callback) {

            @Override
            public void ok(Contact result) {
                // The registered cache is only trimmed once the backend delete succeeds.
                if (lastLoadedRegisteredContacts != null) {
                    lastLoadedRegisteredContacts.remove(contact);
                }
                super.ok(result);
            }

            @Override
            public void error(int errorCode, String errorMessage) {
                // The contact is re-added at the end unless already present, so its old position
                // is lost.
                if (lastLoadedContacts != null && !lastLoadedContacts.contains(contact)) {
                    lastLoadedContacts.add(contact);
                }

                super.error(errorCode, errorMessage);
            }
        });

        // Returns the live cache list, not a copy, or null if nothing was loaded.
        return lastLoadedContacts;
    }

    public void clearCachedContacts() {
        if (lastLoadedContacts != null) {
            // Clearing before nulling also empties any list a caller got from deleteContact.
            lastLoadedContacts.clear();
            lastLoadedContacts = null;
        }

        if (lastLoadedRegisteredContacts != null) {
            lastLoadedRegisteredContacts.clear();
            lastLoadedRegisteredContacts = null;
        }
    }

    public static void reset() {
        instance = null;
    }

    /**
     * Each cache gets the contact only if it is loaded and holds no equal entry. The registered
     * cache gets a RegisteredContact built from the contact's data map.
     */
    public void addToCache(Contact contact) {
        if (lastLoadedContacts != null && !lastLoadedContacts.contains(contact)) {
            lastLoadedContacts.add(contact);
        }

        if (contact.isRegistered() && lastLoadedRegisteredContacts != null && !lastLoadedRegisteredContacts.contains(contact)) {
            lastLoadedRegisteredContacts.add(RenteraDAO.initWithMap(contact.getData(), RegisteredContact.class));
        }
    }
}
