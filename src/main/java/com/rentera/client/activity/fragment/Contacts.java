/*
 * Shows the signed-in user's contacts as an alphabetical list with letter dividers, lets the user
 * pick one or many, and shows presence for each contact and for the user. The host activity
 * becomes the listener in onAttach. onCreateView rebuilds the selection and calls doReady, which
 * loads contacts from ContactsCache and hands them to ContactsAdapter. The adapter's preprocessor
 * sorts the list and inserts dividers, and its preRender callbacks draw selection and presence per
 * row. Search runs either as a local list text filter or as a remote autocomplete query, chosen by
 * the fragment arguments. The ARGUMENT_SHOW_PRESENCE value in the arguments Bundle is shared
 * state: the search listener writes it and each row render reads it.
 */
package com.rentera.client.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;

import com.amazon.chime.R;
import com.rentera.client.XArrayAdapter;
import com.rentera.client.XLog;
import com.rentera.client.activity.ContactsActivity;
import com.rentera.client.activity.XAsyncUICallback;
import com.rentera.client.activity.XAsyncUIFragmentCallback;
import com.rentera.client.activity.RenteraFragmentActivity;
import com.rentera.client.activity.RenteraPageContainer;
import com.rentera.client.models.Contact;
import com.rentera.client.models.ContactAutoComplete;
import com.rentera.client.models.Presence;
import com.rentera.client.models.PresenceSetting;
import com.rentera.client.models.Profile;
import com.rentera.client.models.RegisteredContactAutoComplete;
import com.rentera.client.models.SSOSession;
import com.rentera.client.models.Session;
import com.rentera.client.models.XBaseModel;
import com.rentera.client.models.RenteraDAO;
import com.rentera.client.module.app.Analytics;
import com.rentera.client.module.app.ContactsCache;
import com.rentera.client.module.app.SessionManager;
import com.rentera.client.view.ProfileTextWatcher;
import com.rentera.client.view.RenteraSearchView;
import com.rentera.client.xbridge.module.RestModule;
import com.rentera.idiom.XDict;
import com.rentera.idiom.XEventListener;
import com.rentera.idiom.XList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Reports progress and selections to the host through integer EVENT_* codes sent to
 * listener.onEvent, with payloads in an XDict keyed by the string constants.
 */
public class Contacts extends RenteraFragment {

  /**
   * The ordinals serve as view type numbers, both in the adapter's view configs and in the
   * per-contact ATTR_VIEW_TYPE local attribute, so the two always agree.
   */
  enum AdapterViewType {
    DIVIDER,
    CONTACT,
    CONTACT_UNREGISTERED
  }

  /**
   * The full, filtered contact list from the last load; clearFilterText puts it back into the
   * adapter after a search has replaced the adapter's data.
   */
  protected List<Contact> data;

  public static final String ARGUMENT_SINGLE_SELECT = "single_selection_mode";

  public static final String ARGUMENT_SELECTED_CONTACT_IDS = "selected_contact_ids";

  public static final String ARGUMENT_SHOW_PRESENCE = "show_presence";

  public static final String ARGUMENT_SHOW_SELF_PRESENCE = "show_self_presence";

  public static final String ARGUMENT_SHOW_INVITED = "show_invited";

  public static final String ARGUMENT_SELECT_LOCAL = "argument_show_local";

  public static final String ARGUMENT_SHOW_INVITE_CONTACTS = "show_invite_contatcs";

  public static final String ARGUMENT_SHOW_ADD_CONTACT = "show_add_contact";

  public static final String ARGUMENT_SCOPE = "scope";

  private static final String TAG = "RenteraClient:Contacts";

  public static final String EVENT_DATA = "data";

  public static final int EVENT_CONTACTS_ATTACHED = 0;

  public static final String EVENT_ATTACH_FRAGMENT = "fragment";

  public static final String EVENT_CREATED_MEETING_MEETING = "meeting";

  public static final int EVENT_LOADING_CONTACTS = 1;

  public static final int EVENT_LOADED_CONTACTS = 2;

  public static final int EVENT_LOAD_CONTACTS_ERROR = 3;

  public static final int EVENT_SELECTED_CONTACTS = 4;

  public final static String EVENT_SELECTED_CONTACTS_CONTACTS = "contacts";

  public static final int EVENT_SHOW_ADD_CONTACT = 5;

  public static final int EVENT_SHOW_INVITE_CONTACTS = 6;

  public static final int EVENT_UPDATING_SETTINGS = 7;

  public static final int EVENT_UPDATED_SETTINGS = 8;

  public static final String EVENT_DATA_UPDATED_SETTINGS = "updated_settings_data";

  /**
   * Stored in the arguments Bundle under ARGUMENT_SHOW_PRESENCE. VISIBLE draws presence, INVISIBLE
   * hides the presence area but keeps its space, and any other value removes it from the layout.
   */
  public enum eArgValueShowPresence {
    VISIBLE,
    INVISIBLE,
    GONE
  }


  public static final int MENU_ITEM_SEARCH = 11;

  /**
   * When true, a tap replaces the current selection and a tap on an already selected contact
   * leaves it selected.
   */
  private boolean singleSelect = false;

  protected XEventListener listener;

  /**
   * Survives view recreation because the instance is retained; it is only rebuilt from
   * ARGUMENT_SELECTED_CONTACT_IDS when still null.
   */
  protected List<Contact> selectedContacts;

  private ListView contactList;

  private ContactsAdapter adapter;

  /**
   * Presence results from the last successful load, read by the row renderers and by
   * updateCurrentPresence.
   */
  private Presence.Map presenceData;

  private ViewGroup currentPresenceLayout;

  private TextView currentName;

  private ImageView currentPresence;

  /**
   * Passed to ManualAvailabilityDialog as the starting value when the user's own presence row is
   * tapped.
   */
  private PresenceSetting.ManualAvailability manualAvailability;

  /**
   * The invite header entry is shown only when this is positive, so the initial -1 keeps it
   * hidden.
   */
  private int suggestedInvitesCount = -1;

  /**
   * Milliseconds during which repeated updatePresenceData calls reuse presenceData instead of
   * loading again.
   */
  private static final long PRESENCE_DATA_LIFETIME = 1000; // 1s

  /**
   * Non-null only inside the PRESENCE_DATA_LIFETIME window after a presence request starts; a
   * delayed runnable or a failed load resets it to null.
   */
  private Date lastUpdated;

  /**
   * Header row of the list that holds the add_contact entry; being a header it sits at list
   * position 0.
   */
  View addHeaderView = null;

  private MenuItem searchMenuItem;

  private SearchView searchView;

  private View searchStatusLayout;

  private View searchingLayout;

  private View noResultsLayout;

  /**
   * Created on the thread that constructs the fragment and used to post delayed work to that
   * thread's looper.
   */
  private Handler handler = new Handler();

  /**
   * The search query saved in onPause so resetSearchView can put it back after the menu is
   * rebuilt.
   */
  private String filterText = null;

  /**
   * The remote search currently in flight; each new keystroke cancels it, and its endOperation
   * sets this back to null.
   */
  private XAsyncUICallback<XList> searchRequestHandle = null;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Retaining the instance keeps data, selectedContacts and adapter across configuration
    // changes, which is why onCreateView and doReady check them for null before rebuilding.
    setRetainInstance(true);
  }

  /**
   * Inflating with the container as root attaches the layout to it and returns the container, so
   * the empty view is then looked up inside it.
   */
  protected View getEmptyView(LayoutInflater inflater, ViewGroup container) {
    return inflater.inflate(R.layout._fragment_contacts_list_empty, container).findViewById(R.id.empty_contacts);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    setHasOptionsMenu(true);
    String[] selectedIds = null;
    // Inflated without a parent because addHeaderView gives it list layout params.
    addHeaderView = inflater.inflate(R.layout.contact_invite_header, null);
    View view = inflater.inflate(R.layout.fragment_contacts, container, false);
    contactList = (ListView) view.findViewById(android.R.id.list);
    searchStatusLayout = view.findViewById(R.id.search_status_layout);
    searchingLayout = searchStatusLayout.findViewById(R.id.searching_layout);
    noResultsLayout = searchStatusLayout.findViewById(R.id.no_results_layout);
    currentPresenceLayout = (ViewGroup) view.findViewById(R.id.presence_layout);
    currentPresence = (ImageView) view.findViewById(R.id.user_presence);
    currentName = (TextView) view.findViewById(R.id.user_name);
    ViewGroup headerContainer = (ViewGroup) view.findViewById(R.id.contacts);
    View emptyView = getEmptyView(inflater, headerContainer);
    // The empty view is attached only for a ContactsActivity host; initEventHandlers reads
    // contactList.getEmptyView() under the same check, so the two conditions must stay in step.
    if (listener instanceof ContactsActivity) contactList.setEmptyView(emptyView);
    emptyView.setVisibility(View.INVISIBLE);
    contactList.addHeaderView(addHeaderView);
    addHeaderView.findViewById(R.id.add_contact).setVisibility(View.GONE);
    Bundle arguments = getArguments();
    boolean showSelfPresence = false;
    if (arguments != null) {
      singleSelect = arguments.getBoolean(ARGUMENT_SINGLE_SELECT, false);
      selectedIds = arguments.getStringArray(ARGUMENT_SELECTED_CONTACT_IDS);
      showSelfPresence = arguments.getBoolean(ARGUMENT_SHOW_SELF_PRESENCE, false);
    }
    currentPresenceLayout.setVisibility(showSelfPresence ? View.VISIBLE : View.GONE);
    // Tapping the user's own presence row opens the manual availability dialog; its result returns
    // through onDialogResult under the same request code.
    currentPresenceLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putInt("requestCode", R.id.manual_status_change_dialog);
        bundle.putSerializable("manual status origin", manualAvailability);

        ManualAvailabilityDialog dialog = ManualAvailabilityDialog.newInstance(bundle, thisFragment);
        dialog.show(getRenteraFragmentActivity().getSupportFragmentManager(),
                ManualAvailabilityDialog.class.getName());
      }
    });
    currentPresenceLayout.setClickable(true);
    // Contacts is able to recreate selected contacts.
    if (selectedContacts == null) {
      // Each stored id becomes a Contact holding only its id, so selection checks such as contains
      // depend on how Contact compares instances.
      selectedContacts = new ArrayList<Contact>();
      // from stored ids
      if (selectedIds != null) {
        for (int i = 0; i < selectedIds.length; ++i) {
          Contact contact = XBaseModel.initWithMap(new XDict("id", selectedIds[i]), Contact.class);
          selectedContacts.add(contact);
        }
      }
    }
    addHeaderView.findViewById(R.id.add_contact).setVisibility(View.GONE);
    doReady();
    return view;
  }

  /**
   * Shows the invite header entry with the count in its text when there are suggested invites,
   * otherwise hides it.
   */
  private void gotSuggestedInvitesCount() {
    if (suggestedInvitesCount > 0) {
      ((TextView)addHeaderView.findViewById(R.id.add_contact)).setText(getString(R.string.invite_suggested_contacts, suggestedInvitesCount));
      addHeaderView.findViewById(R.id.add_contact).setVisibility(View.VISIBLE);
    } else {
      addHeaderView.findViewById(R.id.add_contact).setVisibility(View.GONE);
    }
  }

  /**
   * The adapter and click handlers must exist before loading, because the load callback calls
   * setupContactList, which uses both.
   */
  private void doReady() {
    setAdapter();
    initEventHandlers();
    // A retained instance already holds data, so it reports loaded and redraws at once instead of
    // loading again.
    if (data == null) {
      loadData();
    } else {
      listener.onEvent(this, EVENT_LOADED_CONTACTS, null);
      setupContactList(data, true);
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The host must be an RenteraFragmentActivity, or this cast throws.
    listener = (RenteraFragmentActivity) activity;
    // Passes the fragment itself so the host can keep a reference to it from the moment of
    // attachment.
    listener.onEvent(this, EVENT_CONTACTS_ATTACHED, new XDict(EVENT_ATTACH_FRAGMENT, this));
  }

  @Override
  public void onResume() {
    super.onResume();
    // Clears any list filter left from before the pause; resetSearchView can later reapply the
    // saved filterText.
    clearFilterText();
    Bundle arguments = getArguments();
    // Local text filtering stays available only for ARGUMENT_SELECT_LOCAL; otherwise searches go
    // to the remote autocomplete.
    if (!arguments.getBoolean(ARGUMENT_SELECT_LOCAL, false))
      contactList.setTextFilterEnabled(false);
    if (TextUtils.isEmpty(filterText) && arguments.getBoolean(ARGUMENT_SHOW_INVITE_CONTACTS, false)) {
      SessionManager.getInstance(getRenteraFragmentActivity()).getStoredSession().hasPermission(Session.Permission.contacts);
    }
    gotSuggestedInvitesCount();
  }

  @Override
  public void onPause() {
    super.onPause();
    if (searchView != null && searchMenuItem != null) {
      // Saves the query before clearing it, so collapsing the search view here does not lose what
      // the user typed.
      filterText = searchView.getQuery().toString();
      searchView.setQuery("", true);
      MenuItemCompat.collapseActionView(searchMenuItem);
    }
  }

  /**
   * Disabling the search view makes resetSearchView skip restoring the query, because that method
   * acts only on an enabled view.
   */
  public Object onActivityRetainCustomNonConfigurationInstance() {
    if (searchView != null) {
      searchView.setEnabled(false);
    }
    return null;
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    SearchView.OnQueryTextListener queryTextListener;
    // A new search view is built each time the options menu is created, so searchView and
    // searchMenuItem always refer to the current menu.
    searchView = new RenteraSearchView(getRenteraFragmentActivity().getSupportActionBar().getThemedContext());
    searchView.setId(R.id.contacts_search_view);
    searchView.setQueryHint(getRenteraFragmentActivity().getString(R.string.searching_all_contacts));
    searchMenuItem = menu.add(Menu.NONE, MENU_ITEM_SEARCH, MENU_ITEM_SEARCH, R.string.search)
            .setIcon(R.drawable.search);
    MenuItemCompat.setActionView(searchMenuItem, searchView);
    // Collapsible action view, shown in the action bar only when there is room.
    MenuItemCompat.setShowAsAction(searchMenuItem, MenuItemCompat.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW | MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);

    searchView.setOnSearchClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
      }
    });

    queryTextListener = new SearchView.OnQueryTextListener() {
      @Override
      public boolean onQueryTextSubmit(String query) {
        return false;
      }


      @Override
      public boolean onQueryTextChange(String newText) {
        // Only the latest query matters, so a pending remote search is cancelled before the new
        // text is handled.
        if (searchRequestHandle != null) {
          searchRequestHandle.cancel(getActivity());
        }
        // Whitespace-only input is treated as empty and restores the full list.
        newText = newText.trim();
        if (TextUtils.isEmpty(newText)) {
          // An empty query restores the full list and turns presence display back on.
          clearFilterText();
          getArguments().putSerializable(ARGUMENT_SHOW_PRESENCE, eArgValueShowPresence.VISIBLE);
        } else if (getArguments().getBoolean(ARGUMENT_SELECT_LOCAL, false)) {
          setFilterText(newText);
          getArguments().putSerializable(ARGUMENT_SHOW_PRESENCE, eArgValueShowPresence.VISIBLE);
        } else {
          // Remote mode: when invited contacts are not shown, the query goes to
          // RegisteredContactAutoComplete; otherwise to ContactAutoComplete, with request
          // parameters built by the matching class.
          boolean registered = !(getArguments().getBoolean(ARGUMENT_SHOW_INVITED, false));
          final Class<? extends Contact> queryClass = (registered) ? RegisteredContactAutoComplete.class :
                  ContactAutoComplete.class;
          final XDict queryParams = (registered) ? RegisteredContactAutoComplete.getCreateParams(newText) :
                  ContactAutoComplete.getCreateParams(newText);
          // Search results are drawn without presence, and the list is hidden behind the searching
          // indicator until results arrive.
          getArguments().putSerializable(ARGUMENT_SHOW_PRESENCE, eArgValueShowPresence.INVISIBLE);
          contactList.setVisibility(View.GONE);
          searchingLayout.setVisibility(View.VISIBLE);
          noResultsLayout.setVisibility(View.GONE);
          searchStatusLayout.setVisibility(View.VISIBLE);
          Analytics.getInstance(getActivity()).startTimer("MetricsNativeContactsSearchLoaded");
          // Callback for one remote search. Its results replace the adapter's data but not
          // this.data, so clearing the search can restore the full list.
          searchRequestHandle = new XAsyncUICallback<XList>(getRenteraFragmentActivity()) {
            @Override
            public void endOperation() {
              super.endOperation();
              searchRequestHandle = null;
            }

            @Override
            protected void onCancelled() {
              // On cancellation the underlying REST request is also cancelled when a request
              // handle exists.
              if (handle != null) {
                RestModule.cancel(cbActivity, handle);
              }
            }

            @Override
            protected void onOk(XList xList) {
              Log.i(TAG, xList.toString());
              // Results get the same filtering as a normal load (existing contacts, missing email,
              // the user's own entry) before they are shown.
              List<Contact> data = new ArrayList<Contact>();
              data.addAll(xList.toList(queryClass));
              filterContactList(data);
              adapter.setData(data);
              // An empty result switches the status area from the searching indicator to the
              // no-results message; otherwise the status area hides and the list returns.
              if (data.isEmpty()) {
                searchingLayout.setVisibility(View.GONE);
                noResultsLayout.setVisibility(View.VISIBLE);
              } else {
                searchStatusLayout.setVisibility(View.GONE);
                contactList.setVisibility(View.VISIBLE);
              }
              Analytics.getInstance(cbActivity).endTimer("MetricsNativeContactsSearchLoaded");
            }

            @Override
            public boolean cancellable() {
              return true;
            }
          };
          // Starts the remote query for the chosen class; the callback above receives the
          // resulting collection.
          RenteraDAO.<Contact>getInstance().forClass(queryClass).createCollection(getActivity(),
                  queryParams, searchRequestHandle);
        }
        return true;
      }
    };
    MenuItemCompat.setOnActionExpandListener(searchMenuItem, new MenuItemCompat.OnActionExpandListener() {
      @Override
      public boolean onMenuItemActionExpand(MenuItem menuItem) {
        return true;
      }

      @Override
      public boolean onMenuItemActionCollapse(MenuItem menuItem) {
        // Collapsing the search action drops any filter and shows the full list again.
        clearFilterText();
        return true;
      }
    });
    searchView.setOnQueryTextListener(queryTextListener);
    addUILockables(searchMenuItem);
    // Reapplies a query saved in onPause, if any, now that the new menu exists.
    resetSearchView();
  }

  public ListView getListView() {
    return contactList;
  }

  public void refresh() {
    // Skips reloading while a text filter is active, so a refresh does not replace a filtered
    // view.
    if (adapter != null && !contactList.hasTextFilter()) {
      loadData();
    }
  }

  /**
   * Tells the host that loading started, then reports either loaded or error when the cache
   * answers.
   */
  protected void loadData() {
    listener.onEvent(this, EVENT_LOADING_CONTACTS, null);
    SSOSession session = SessionManager.getInstance(getActivity()).getStoredSession();
    // Contacts from the organization are requested only when invited contacts are not being shown.
    boolean includeOrg = !(getArguments().getBoolean(ARGUMENT_SHOW_INVITED, false));
    // The final argument tells the cache whether the filter text is empty.
    ContactsCache.getInstance(getActivity()).getCachedContacts(session, includeOrg,
            new XAsyncUIFragmentCallback<List<Contact>>(this) {
              @Override
              public void onOk(List<Contact> data) {
                Contacts.this.listener.onEvent(Contacts.this, EVENT_LOADED_CONTACTS, null);
                setupContactList(data, true);
              }

              @Override
              public void onError(int errorCode, String errorMessage) {
                Contacts.this.listener.onEvent(Contacts.this, EVENT_LOAD_CONTACTS_ERROR, null);
                super.onError(errorCode, errorMessage);
              }},
            TextUtils.isEmpty(filterText));
  }

  /**
   * Trims a result list in place; it is used both for cached contacts and for remote search
   * results.
   */
  private void filterContactList(List<Contact> data) {
    String stringContacts = getIntent().getStringExtra("exist_contacts");
    // The intent extra is unflattened as a list of profiles, and those entries are removed by
    // equality; when no list is obtained this step is skipped.
    List<Profile> profiles = XList.unflatten(stringContacts, Profile.class);
    if (profiles != null) {
      data.removeAll(profiles);
    }
    // With the no_phone_num_contact extra set, contacts without an email address are dropped.
    if (getIntent().getBooleanExtra("no_phone_num_contact",
            false)) {
      Iterator<Contact> iterator = data.iterator();
      while (iterator.hasNext()) {
        Contact next = iterator.next();
        if (TextUtils.isEmpty(next.getEmail())) {
          iterator.remove();
        }
      }
    }
    // Removes the signed-in user's own entry so the user is not offered as a contact.
    data.remove(SessionManager.getInstance(getActivity()).getStoredSession());
  }

  /**
   * Stores data as the full list for later restoring, then hands it to the adapter, whose
   * preprocessor sorts it and adds dividers.
   */
  public void setupContactList(List<Contact> data, boolean filterList) {
    if (filterList == true) {
      filterContactList(data);
    }
    this.data = data;
    adapter.setData(data);
    // The adapter is attached only once; later calls only replace its data.
    if (contactList.getAdapter() == null) contactList.setAdapter(adapter);
    contactList.setTextFilterEnabled(true);
    resetSearchView();
  }

  /**
   * Restores the saved query only when the list can text-filter and a query was saved. setQuery is
   * posted so it runs after the action view has expanded.
   */
  private void resetSearchView() {
    if (searchView != null && searchView.isEnabled()) {
      if (contactList != null && contactList.isTextFilterEnabled() &&
              !TextUtils.isEmpty(filterText)) {
        MenuItemCompat.expandActionView(searchMenuItem);
        handler.post(new Runnable() {
          @Override
          public void run() {
            searchView.setQuery(filterText, true);
          }
        });
      }
    }
  }

  /**
   * Reloads the list after a deletion and, if a query is still in the search box, applies it again
   * as the list filter so the filtered view stays in place.
   */
  public void setUpContactListAfterDelete(List<Contact> data) {
    setupContactList(data, true);
    if (searchView != null && !TextUtils.isEmpty(searchView.getQuery().toString())) {
      setFilterText(searchView.getQuery().toString());
    }
  }

  /**
   * Null settings are ignored. The manual availability is always stored for the dialog, but the
   * image changes only for a non-gray status.
   */
  public void updateManualAvailability(PresenceSetting presenceSetting) {
    if (presenceSetting == null) return;
    PresenceSetting.ManualAvailability manualAvailability = presenceSetting.getManualAvailability();
    this.manualAvailability = manualAvailability;
    int resource = PresenceSetting.getManualAvailabilityImageResource(manualAvailability);
    if (resource != R.drawable.profile_status_gray) {
      currentPresence.setImageResource(resource);
    }
  }

  /**
   * Shows the user's own name and the presence icon looked up from the last loaded presence data.
   */
  public void updateCurrentPresence(Profile profile) {
    currentName.setText(profile.getFullName());
    currentPresence.setImageResource(Presence.Map.getPresenceImageResource(presenceData, profile));
  }

  /**
   * Collects the profiles whose presence is needed (listed contacts when presence is VISIBLE and
   * the list has data, plus the user when ARGUMENT_SHOW_SELF_PRESENCE is set) and loads presence
   * for them. Nothing happens when neither applies.
   */
  public void updatePresenceData() {
    boolean showPresence = false;
    eArgValueShowPresence showPresenceSettings =
            (eArgValueShowPresence) getArguments().getSerializable(ARGUMENT_SHOW_PRESENCE);
    // Presence for listed contacts is loaded only when the argument is VISIBLE and the adapter has
    // data to show.
    if (showPresenceSettings == eArgValueShowPresence.VISIBLE &&
            adapter != null && adapter.getData() != null && !adapter.getData().isEmpty()) {
      showPresence = true;
    }
    boolean showSelf = getArguments().getBoolean(ARGUMENT_SHOW_SELF_PRESENCE, false);
    if (showPresence || showSelf) {
      List<Profile> profiles = new ArrayList<Profile>();
      if (showPresence) {
        for (Profile profile : adapter.getData()) {
          if (!(profile instanceof XArrayAdapter.Divider)) {
            profiles.add(profile);
          }
        }
      }
      if (showSelf) {
        profiles.add(SessionManager.getInstance(getActivity()).getStoredSession());
      }
      // Within one second of the last request, if the cached map already covers every profile,
      // only the user's own row is redrawn and no request is sent.
      if (lastUpdated != null && Presence.Map.containsAll(presenceData, profiles)) {
        if (showSelf) {
          updateCurrentPresence(SessionManager.getInstance(getActivity()).getStoredSessionAsProfile());
        }
        return;
      }
      Analytics.getInstance(getActivity()).startTimer("MetricsNativeContactsPresenceLoaded");
      // Marks the start of the reuse window; the runnable below ends it PRESENCE_DATA_LIFETIME
      // (1000 ms) later.
      lastUpdated = new Date();
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          lastUpdated = null;
        }
      }, PRESENCE_DATA_LIFETIME);
      // Copied into a final local so the anonymous callback can read it.
      final boolean showPresenceCallback = showPresence;
      RenteraDAO.<Presence>getInstance().forClass(Presence.class).load(getActivity(),
              Presence.getQueryParams(profiles), new XAsyncUICallback<List<Presence>>(getRenteraFragmentActivity()) {
                @Override
                protected void onOk(List<Presence> data) {
                  // The new map replaces the old one entirely; rows redraw only when contact
                  // presence was requested.
                  presenceData = Presence.mapFromPresenceList(data);
                  if (showPresenceCallback && adapter != null) {
                    adapter.notifyDataSetChanged();
                  }
                  if (showSelf) {
                    updateCurrentPresence(SessionManager.getInstance(Contacts.this.getActivity()).getStoredSessionAsProfile());
                  }
                  Analytics.getInstance(cbActivity).endTimer("MetricsNativeContactsPresenceLoaded");
                }

                @Override
                protected void onError(int errorCode, String errorMessage) {
                  XLog.i(TAG, String.format("Failed to load presence data for contacts. %d:%s", errorCode, errorMessage));
                  // Clearing the timestamp lets the next call retry at once instead of waiting for
                  // the window to end.
                  lastUpdated = null;
                }
              });
    }
  }

  /**
   * Applies the text to the list's own filter, which runs through the adapter's filter method.
   */
  public void setFilterText(String filterText) {
    contactList.setFilterText(filterText);
  }

  /**
   * Hides the search status area, shows the list and restores the full data set, if one was
   * loaded, in place of search results.
   */
  public void clearFilterText() {
    contactList.clearTextFilter();
    searchStatusLayout.setVisibility(View.GONE);
    contactList.setVisibility(View.VISIBLE);
    if (data != null) {
      adapter.setData(data);
    }
  }

  private void setAdapter() {
    // Created once; the retained instance keeps the same adapter across view recreation.
    if (adapter == null) adapter = new ContactsAdapter(getActivity());
  }


  /**
   * Wires the empty view's add button for a ContactsActivity host, and the list's item clicks.
   */
  protected void initEventHandlers() {
    if (listener instanceof ContactsActivity) {
      // The empty view exists only for a ContactsActivity host, since onCreateView sets it under
      // the same check.
      View buttonView = contactList.getEmptyView().findViewById(R.id.add_contact_container);
      if (buttonView != null) {
        View.OnClickListener clickListener = new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            listener.onEvent(Contacts.this, EVENT_SHOW_ADD_CONTACT, null);
          }
        };
        buttonView.setOnClickListener(clickListener);
        addUILockables(buttonView);
      }
    }
    contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // Position 0 is the header row; it opens the invite flow only while its entry is visible
        // and no text filter is active.
        if (addHeaderView.findViewById(R.id.add_contact).getVisibility() == View.VISIBLE &&
                pos == 0 && contactList.hasTextFilter() == false) {
          listener.onEvent(Contacts.this, EVENT_SHOW_INVITE_CONTACTS, null);
        } else {
          // selected contact
          XArrayAdapter.BindData bindData = (XArrayAdapter.BindData) view.getTag();
          // Rows without bound data and divider rows cannot be selected.
          if (bindData == null) return;
          Contact contact = (Contact) bindData.item;
          if (contact instanceof XArrayAdapter.Divider) return;
          // In multi-select a tap toggles the contact. In single-select a tap on a new contact
          // replaces the selection, and a tap on the selected one leaves it unchanged.
          if (selectedContacts.contains(contact)) {
            // toggle off
            if (!singleSelect) selectedContacts.remove(contact);
          } else {
            // toggle on
            // single_selection mode should wipe out any existing selections
            if (singleSelect) {
              selectedContacts.clear();
            }
            selectedContacts.add(contact);
          }
          // Sends the live selectedContacts list, not a copy, so the host sees later changes to
          // it.
          listener.onEvent(Contacts.this, EVENT_SELECTED_CONTACTS,
                  new XDict(EVENT_SELECTED_CONTACTS_CONTACTS, selectedContacts));
          // Redrawing rows reruns preRender, which repaints the selection highlight.
          adapter.notifyDataSetChanged();
        }
      }
    });
  }

  /**
   * Clears all selections and redraws so the highlights disappear.
   */
  public void resetSelectedContacts() {
    selectedContacts.clear();
    adapter.notifyDataSetChanged();
  }

  @Override
  public void onFragmentSelectedInPager(RenteraPageContainer pageContainer) {
    contactList.requestFocus();
  }

  @Override
  public void onDialogResult(int requestCode, int resultCode, XDict data) {
    super.onDialogResult(requestCode, resultCode, data);
    // Only a result code of 1 from the manual status dialog that carries a PresenceSetting is
    // forwarded to the host as updated settings.
    if (requestCode == R.id.manual_status_change_dialog) {
      if (resultCode == 1) {
        PresenceSetting presenceSetting =
                (PresenceSetting) data.get("manual status changed");
        if (presenceSetting != null) {
          listener.onEvent(this, EVENT_UPDATED_SETTINGS, new XDict(EVENT_DATA_UPDATED_SETTINGS, presenceSetting));
        }
      }
    }
  }

  /**
   * Adapter that renders dividers and contacts and serves the fast-scroll section index built
   * while preprocessing.
   */
  private class ContactsAdapter extends XArrayAdapter<Contact> implements SectionIndexer {

    private final static String ATTR_DIVIDER_NAME = "divider_name";

    private final static String ATTR_VIEW_TYPE = "view_type";

    /**
     * Maps each section letter (as its char code) to the list position of that letter's divider.
     */
    private final SparseIntArray index = new SparseIntArray();

    private ContactsAdapter(Context context) {
      super(context, Contacts.this);
    }

    /**
     * Dividers never match a text filter; contacts are matched by ProfileTextWatcher.
     */
    @Override
    public boolean filter(String text, Contact contact) {
      boolean result = true;
      if (contact.getLocalIntAttr(ATTR_VIEW_TYPE) == AdapterViewType.DIVIDER.ordinal())
        result = false;
      else
        result = ProfileTextWatcher.filter(text, contact);
      return result;
    }

    @Override
    public void onFilterComplete(String filter) {
      // Any filter text hides the invite header. It shows again only when the list has its header
      // view and there are suggested invites.
      if (!TextUtils.isEmpty(filter)) {
        if (addHeaderView != null)
          addHeaderView.findViewById(R.id.add_contact)
                  .setVisibility(View.GONE);
      } else {
        if (addHeaderView != null &&
                contactList.getHeaderViewsCount() > 0 &&
                suggestedInvitesCount > 0)
          addHeaderView.findViewById(R.id.add_contact).setVisibility(View.VISIBLE);
      }
    }

    @Override
    public XArrayAdapterViewConfig[] getViewConfigs() {
      // One view config per AdapterViewType. Dividers are not clickable and show only their
      // letter. Both contact types share the row layout and bindings, and differ in how preRender
      // fills the presence area.
      XArrayAdapterViewConfig[] configs =
              new XArrayAdapterViewConfig[]{
                      new XArrayAdapterViewConfig(AdapterViewType.DIVIDER.ordinal(),
                              R.layout.contacts_row_divider,
                              new XArrayViewBinding[]{
                                      new LocalAttributeViewBinding(R.id.contacts_divider_name, ATTR_DIVIDER_NAME)}).clickEnabled(false),
                      new XArrayAdapterViewConfig(AdapterViewType.CONTACT.ordinal(),
                              R.layout.contacts_row,
                              new XArrayViewBinding[]{
                                      new StubViewBinding(R.id.presence_wrapper),
                                      new StubViewBinding(R.id.presence_overlay),
                                      new StubViewBinding(R.id.available),
                                      new MethodViewBinding(R.id.display_name, "getFullName"),
                                      new MethodViewBinding(R.id.email, "getEmailOrPhoneNumber")
                              }).preRender(new XArrayAdapterViewConfig.preRenderCallback<Contact>() {
                        @Override
                        public void exec(Contact contact, SparseArray<View> holder) {
                          // Selected contacts get the highlight color and all others the normal
                          // background, so a reused row never keeps a stale highlight.
                          int resId = R.color.list_item_background;
                          if (selectedContacts.contains(contact)) {
                            resId = R.color.listview_item_selected_highlight;
                          }
                          holder.get(XArrayAdapter.VIEW_HOLDER_ROW_ID).setBackgroundColor(Contacts.this.getResources().getColor(resId));
                          eArgValueShowPresence showPresenceSettings =
                                  (eArgValueShowPresence) Contacts.this.getArguments().
                                          getSerializable(ARGUMENT_SHOW_PRESENCE);
                          // The value is read at render time, so a change to
                          // ARGUMENT_SHOW_PRESENCE shows on the next redraw.
                          switch (showPresenceSettings) {
                            case VISIBLE:
                              // Contacts with a personal phone number get no presence indicator.
                              // Otherwise the icon and free/busy text are set, and the email
                              // view's content description also reads the presence status.
                              if (!TextUtils.isEmpty(contact.getPersonalPhoneNumber())) {
                                holder.get(R.id.presence_wrapper).setVisibility(View.INVISIBLE);
                              } else {
                                int imgResource = Presence.Map.getPresenceImageResource(presenceData, contact);
                                ((ImageView) holder.get(R.id.presence_overlay)).
                                        setImageResource(imgResource);
                                ((TextView) holder.get(R.id.available)).
                                        setText(contact.getFreeBusyEndMessage
                                                (Contacts.this.getActivity()));
                                holder.get(R.id.presence_wrapper).setVisibility(View.VISIBLE);
                                String status = Presence.Map.getPresenceStatus(presenceData, contact);
                                ((TextView) holder.get(R.id.email)).setContentDescription(contact.getEmailOrPhoneNumber() + ", " + status);
                              }
                              break;
                            case INVISIBLE:
                              holder.get(R.id.presence_wrapper).setVisibility(View.INVISIBLE);
                              break;
                            default:
                              holder.get(R.id.presence_wrapper).setVisibility(View.GONE);
                              break;
                          }
                        }
                      }),
                      new XArrayAdapterViewConfig(AdapterViewType.CONTACT_UNREGISTERED.ordinal(),
                              R.layout.contacts_row,
                              new XArrayViewBinding[]{
                                      new StubViewBinding(R.id.presence_wrapper),
                                      new StubViewBinding(R.id.presence_overlay),
                                      new StubViewBinding(R.id.available),
                                      new MethodViewBinding(R.id.display_name, "getFullName"),
                                      new MethodViewBinding(R.id.email, "getEmailOrPhoneNumber")
                              }).preRender(new XArrayAdapterViewConfig.preRenderCallback<Contact>() {
                        @Override
                        public void exec(Contact contact, SparseArray<View> holder) {
                          // Same highlight rule as registered rows.
                          int resId = R.color.list_item_background;
                          if (selectedContacts.contains(contact)) {
                            resId = R.color.listview_item_selected_highlight;
                          }
                          holder.get(XArrayAdapter.VIEW_HOLDER_ROW_ID).setBackgroundColor(Contacts.this.getResources().getColor(resId));
                          eArgValueShowPresence showPresenceSettings =
                                  (eArgValueShowPresence) Contacts.this.getArguments().
                                          getSerializable(ARGUMENT_SHOW_PRESENCE);
                          switch (showPresenceSettings) {
                            case VISIBLE:
                              if (!TextUtils.isEmpty(contact.getPersonalPhoneNumber())) {
                                holder.get(R.id.presence_wrapper).setVisibility(View.INVISIBLE);
                              } else {
                                int imgResource = Presence.Map.getPresenceImageResource(presenceData, contact);
                                ((ImageView) holder.get(R.id.presence_overlay)).
                                        setImageResource(imgResource);
                                ((TextView) holder.get(R.id.available)).
                                        setText(Contacts.this.getString(R.string.send_reminder));
                                // For unregistered contacts the presence area stays invisible in
                                // every case, even after its icon and reminder text are filled in.
                                holder.get(R.id.presence_wrapper).setVisibility(View.INVISIBLE);
                              }
                              break;
                            case INVISIBLE:
                              holder.get(R.id.presence_wrapper).setVisibility(View.INVISIBLE);
                              break;
                            default:
                              holder.get(R.id.presence_wrapper).setVisibility(View.GONE);
                              break;
                          }
                        }
                      }).clickEnabled(true)
              };
      return configs;
    }

    @Override
    public int getViewTypeForItem(Contact contact) {
      // Reads the view type that the preprocessor stored on the contact.
      return contact.getLocalIntAttr(ATTR_VIEW_TYPE);
    }

    @Override
    public XArrayAdapterPreprocessor<Contact> getPreprocessor() {
      // A new preprocessor is made per call, so previous starts at the char value zero each time.
      return new XArrayAdapterPreprocessor<Contact>() {

        // Initial letter of the last divider inserted during this pass.
        char previous;

        // Inserts the divider before the contact at onIndex and records that position for the
        // letter. A repeated letter overwrites the earlier position in index.
        private final void buildIndexDivider(List<Contact> data, char division, int onIndex) {
          data.add(onIndex, new ContactDivider(division));
          index.put(division, onIndex);
        }

        // Runs before any preprocess call: trims and sorts the list, then clears the section
        // index.
        @Override
        public void start(List<Contact> list) {
          Bundle arguments = Contacts.this.getArguments();
          // Unregistered contacts are removed only when selecting from local contacts without
          // showing invited ones.
          if (!arguments.getBoolean(ARGUMENT_SHOW_INVITED, false) &&
                  Contacts.this.getArguments().getBoolean(ARGUMENT_SELECT_LOCAL, false)) {
            // Removing unregistered contacts
            for (int i = 0; i < list.size(); i++) {
              if (!(list.get(i).isRegistered())) {
                list.remove(i);
                // Stepping back one keeps the element that moved into the removed slot from being
                // skipped.
                i = i - 1;
              }
            }
          }
          // Sorting by name keeps contacts with the same initial together, so each letter gets one
          // divider.
          Collections.sort(list, ContactsCache.NAME_COMPARATOR);
          // Cleared so sections from an earlier data set do not remain.
          index.clear();
        }

        @Override
        public void preprocess(List<Contact> data, Contact contact, int curIdx) {
          // either set the contact's view type or insert a divider for a new initial
          char division = Character.toUpperCase(contact.getDisplayName().charAt(0));
          // The index.size() check forces a divider for the first contact, even if its initial
          // equals the zero start value of previous. A contact whose initial matches the last
          // divider only gets its row type set.
          if (previous == division && index.size() != 0) {
            contact.setLocalAttrs(ATTR_VIEW_TYPE,
                    (contact.isRegistered()) ? AdapterViewType.CONTACT.ordinal() :
                            AdapterViewType.CONTACT_UNREGISTERED.ordinal());
          } else {
            // A new initial puts a divider at the contact's current position. For a list starting
            // with Alex, the first call inserts the A divider at 0 and maps A to 0.
            buildIndexDivider(data, division, curIdx);
            previous = division;
          }
        }

        // Divider row item; it carries only the divider view type and its letter.
        class ContactDivider extends Contact implements XArrayAdapter.Divider {

          ContactDivider(char division) {
            setLocalAttrs(ATTR_VIEW_TYPE, AdapterViewType.DIVIDER.ordinal(),
                    ATTR_DIVIDER_NAME, division);
          }
        }
      };
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
      // Clamps the section number into the valid range; with three sections, a request for section
      // 5 yields section 2.
      sectionIndex = Math.max(Math.min(sectionIndex, index.size() - 1), 0);
      return index.valueAt(sectionIndex);
    }

    @Override
    public int getSectionForPosition(int position) {
      // Finds the first section whose start lies after the position, then steps back one. With
      // starts 0, 3 and 7, position 5 stops at section 2 and returns 1; position 10 runs past the
      // end and returns 2.
      int index = 0;
      int max = Math.max(position, 0);
      for (; index < this.index.size(); index++) {
        if (this.index.valueAt(index) > max) {
          break;
        }
      }
      // Stepping back turns the first section after the position into the section that contains
      // it.
      index--;
      return index;
    }

    @Override
    public Object[] getSections() {
      // SparseIntArray keeps its keys in ascending order, so section labels follow char code
      // order, matching the order of valueAt used above.
      int size = this.index.size();
      String[] sections = new String[size];
      for (int i = 0; i < size; i++) {
        sections[i] = Character.toString((char) this.index.keyAt(i));
      }
      return sections;
    }


    @Override
    public List<Contact> setData(List<Contact> data, boolean forced) {
      List<Contact> result = super.setData(data, forced);
      updatePresenceData();
      return result;
    }
  }
}
