/*
 * Shows the meeting's dial-in numbers as a list sorted by country name, grouped under one letter
 * heading per initial, and lets the user pick the number to dial. onCreate loads the meeting and
 * the number now in use, onCreateView builds the list, and a tap saves the choice, moves the check
 * mark and tells the host activity. The inner adapter's preprocessor sorts the entries, inserts
 * the letter headings and fills a letter-to-position index. The fast-scroll section methods read
 * that index afterwards, so they rely on the preprocessor having run.
 */
package com.rentera.client.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentActivity;

import com.amazon.chime.R;
import com.rentera.client.XArrayAdapter;
import com.rentera.client.XLog;
import com.rentera.client.RenteraPreferences;
import com.rentera.client.activity.RenteraFragmentActivity;
import com.rentera.client.activity.RenteraPageContainer;
import com.rentera.client.models.Meeting;
import com.rentera.client.models.MeetingDialIn;
import com.rentera.client.models.SSOSession;
import com.rentera.client.module.app.ModelStore;
import com.rentera.client.module.app.SessionManager;
import com.rentera.idiom.XDict;
import com.rentera.idiom.XEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DialInCountrySelectFragment extends RenteraFragment {
  /**
   * Event code sent to the host once a new number is chosen; it is distinct from DialInFragment's
   * codes 1 and 2.
   */
  public static final int EVENT_DIAL_IN_COUNTRY_UPDATED = 3;
  public static final String TAG = "DialInCountrySelectFragment";
  private ListView countryListView;
  private XEventListener listener;
  private Meeting meeting;
  private MeetingDialInAdapter adapter;
  private List<MeetingDialIn> dialIns;
  /**
   * Number that gets the check mark in the list; onCreate sets it first, and each tap replaces it.
   */
  private String currentDialInNumber;

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The host activity must be an RenteraFragmentActivity, or this cast throws ClassCastException.
    // Every event from this fragment goes to it.
    listener = (RenteraFragmentActivity) activity;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    SessionManager sessionManager = SessionManager.getInstance(thisContext);
    SSOSession storedSession = sessionManager.getStoredSession();
    // Without a session the method returns before the meeting and its dial-ins are loaded, so both
    // fields stay null.
    if (storedSession == null) {
      XLog.e(TAG, "Cannot get userProfileId since StoredSession is null.");
      return;
    }

    final String userProfileId = storedSession.getId();
    final String meetingId = getStringArg("meeting", savedInstanceState);

    FragmentActivity activity = getActivity();
    if (activity != null) {
      meeting = ModelStore.getInstance(activity).retrieve(Meeting.class, meetingId);
      dialIns = meeting.getDialIns();
      XDict dialIn = meeting.getPOTSDialin(activity, userProfileId);
      // The number in use is the "number" entry of the user's POTS dial-in when there is one, else
      // the meeting's default dial-in number.
      if (dialIn != null) {
        currentDialInNumber = (String) dialIn.get("number");
      } else {
        currentDialInNumber = meeting.getDefaultDialinNumber();
      }
    } else {
      XLog.e(TAG, "Cannot get meeting since context is null.");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.fragment_dial_in_country_select, container, false);

    countryListView = view.findViewById(R.id.countryList);
    setUpListView();
    return view;
  }

  private void setUpListView() {
    if(adapter == null) {
      adapter = new MeetingDialInAdapter(getActivity());
    }
    // Duplicates by number are dropped before the adapter gets the data, so each number shows up
    // once, under the first entry that carries it.
    adapter.setData(getDistinctDialInList(dialIns));
    countryListView.setAdapter(adapter);
    countryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Each row's tag holds the item it was bound to; heading rows are skipped by the Divider
        // check below.
        XArrayAdapter.BindData data = (XArrayAdapter.BindData) view.getTag();
        MeetingDialIn selectedCountry = (MeetingDialIn) data.item;
        if(selectedCountry == null || selectedCountry instanceof XArrayAdapter.Divider) {
          return;
        }
        // The choice is written to the "preferred_dial_in_number" preference before the host is
        // told, so the host can read the new value as soon as it gets the event.
        RenteraPreferences.getInstance().setPreferences(getRenteraFragmentActivity(), "preferred_dial_in_number", selectedCountry.getNumber());
        currentDialInNumber = selectedCountry.getNumber();
        // The rows are rebound so the check mark moves to the newly chosen number.
        adapter.notifyDataSetChanged();
        listener.onEvent(DialInCountrySelectFragment.this, EVENT_DIAL_IN_COUNTRY_UPDATED, null);
      }

    });
  }

  private void updateTitle() {
    RenteraFragmentActivity a = getRenteraFragmentActivity();
    ActionBar actionBar = a.getSupportActionBar();

    if (actionBar != null) {
      actionBar.setTitle(getActivity().getString(R.string.dial_in_country_select_title));
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // Stored under the same arg name that onCreate passes to getStringArg, so the meeting can be
    // looked up again after the fragment is recreated.
    outState.putString(getArgKey("meeting"), meeting.getId());
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onFragmentSelectedInPager(RenteraPageContainer container) {
    // The title is set when the page is selected in the pager, not at creation.
    updateTitle();
  }

  /**
   * Keeps the first entry for each number and preserves order; for example [A:111, B:111, C:222]
   * becomes [A, C].
   */
  private List<MeetingDialIn> getDistinctDialInList(List<MeetingDialIn> dialIns) {
    Set<String> uniques = new HashSet<>();
    List<MeetingDialIn> results = new ArrayList<>();
    for (MeetingDialIn dialIn: dialIns) {
      if (uniques.add(dialIn.getNumber())) {
        // was not present in set
        results.add(dialIn);
      }
    }
    return results;
  }

  enum AdapterViewType {
    DIVIDER,
    COUNTRY
  }

  /**
   * Rows come in two view types, letter headings and countries, and the adapter serves them to
   * ListView fast scrolling through SectionIndexer.
   */
  private class MeetingDialInAdapter extends XArrayAdapter<MeetingDialIn> implements SectionIndexer {
    private static final String ATTR_VIEW_TYPE = "view_type";
    private static final String ATTR_DIVIDER_NAME = "divider_name";
    /**
     * Maps each heading letter, as a char code, to the list position of its heading;
     * SparseIntArray keeps the keys in ascending order.
     */
    private final SparseIntArray index = new SparseIntArray();

    private MeetingDialInAdapter(Context ctx) {
      super(ctx, DialInCountrySelectFragment.this);
    }

    @Override
    public XArrayAdapterViewConfig[] getViewConfigs() {
      return new XArrayAdapterViewConfig[]{
          new XArrayAdapterViewConfig(AdapterViewType.DIVIDER.ordinal(),
              R.layout.dial_in_country_row_divider, new XArrayViewBinding[]{
              new LocalAttributeViewBinding(R.id.contacts_divider_name, ATTR_DIVIDER_NAME)
          }).clickEnabled(false),
          new XArrayAdapterViewConfig(AdapterViewType.COUNTRY.ordinal(),
              R.layout.dial_in_country_row, new XArrayViewBinding[]{
              new StubViewBinding(R.id.display_string),
              new StubViewBinding(R.id.selected_mark)
          }).preRender(new XArrayAdapterViewConfig.preRenderCallback<MeetingDialIn>() {
            @Override
            public void exec(MeetingDialIn data, SparseArray<View> views) {
              TextView displayStringTextView = (TextView) views.get(R.id.display_string);
              displayStringTextView.setText(data.getDisplayString());
              // Only the row whose number equals currentDialInNumber shows the check mark; the
              // rest hide it so a reused row keeps no stale mark.
              if(currentDialInNumber.equals(data.getNumber())) {
                views.get(R.id.selected_mark).setVisibility(View.VISIBLE);
              } else {
                views.get(R.id.selected_mark).setVisibility(View.GONE);
              }
            }
          }).clickEnabled(true)
      };
    }

    @Override
    public int getViewTypeForItem(MeetingDialIn item) {
      return item.getLocalIntAttr(ATTR_VIEW_TYPE);
    }

    @Override
    public XArrayAdapterPreprocessor<MeetingDialIn> getPreprocessor() {
      return new XArrayAdapterPreprocessor<MeetingDialIn>() {
        // Starts as char 0. The section-count check below means the first item after start always
        // opens a new section, whatever this holds.
        char previous;

        class MeetingDialInDivider extends MeetingDialIn implements XArrayAdapter.Divider {
          MeetingDialInDivider(char c) {
            // A heading is a MeetingDialIn that carries only the heading view type and its letter,
            // so it can share the adapter's list with the country rows.
            setLocalAttrs(ATTR_VIEW_TYPE, AdapterViewType.DIVIDER.ordinal(), ATTR_DIVIDER_NAME, c);
          }
        }

        private void buildIndexDivider(List<MeetingDialIn> items, char c, int position) {
          MeetingDialIn divider = new MeetingDialInDivider(c);
          items.add(position, divider);
          MeetingDialInAdapter.this.index.put(c, position);
        }

        @Override
        public void start(List<MeetingDialIn> items) {

          // Sorts by display string, ignoring case, with null items or names placed first, so
          // entries with the same initial sit next to each other.
          Collections.sort(items, new Comparator<MeetingDialIn>(){

            @Override
            public int compare(MeetingDialIn lhs, MeetingDialIn rhs) {
              String lhsName = lhs == null ? null : lhs.getDisplayString();
              String rhsName = rhs == null ? null : rhs.getDisplayString();

              if (lhsName == null && rhsName == null) {
                return 0;
              }
              if(lhsName == null) {
                return -1;
              }
              if(rhsName == null) {
                return 1;
              }
              return String.CASE_INSENSITIVE_ORDER.compare(lhsName, rhsName);
            }

          });
          // Clearing the index here lets each run rebuild the sections from scratch.
          MeetingDialInAdapter.this.index.clear();
        }

        @Override
        public void preprocess(List<MeetingDialIn> items, MeetingDialIn item, int position) {

          // The section key is the uppercased first character, so "belgium" and "Brazil" both fall
          // under 'B'.
          char displayStringInitial = Character.toUpperCase(item.getDisplayString().charAt(0));

          // Within a run of the same initial, an item is just marked as a country row. A new
          // initial inserts a heading at this position and becomes the letter compared against
          // next.
          if ((previous == displayStringInitial) && (MeetingDialInAdapter.this.index.size() != 0)) {
            item.setLocalAttrs(ATTR_VIEW_TYPE, AdapterViewType.COUNTRY.ordinal());
          } else {
            buildIndexDivider(MeetingDialInAdapter.this.data, displayStringInitial, position);
            previous = displayStringInitial;
          }
        }
      };
    }

    @Override
    public Object[] getSections() {
      int size = index.size();
      String[] ss = new String[size];
      for (int i = 0; i < size; i++) {
        // Section labels follow the index's key order; for example {'A'→0, 'B'→3} gives ["A",
        // "B"].
        ss[i] = Character.toString((char)index.keyAt(i));
      }
      return ss;
    }

    @Override
    public int getPositionForSection(int section) {
      // Out-of-range sections are clamped to the nearest one; with two sections, section 5 maps to
      // section 1.
      section = Math.min(section, index.size() - 1);
      section = Math.max(section, 0);
      return index.valueAt(section);
    }

    @Override
    public int getSectionForPosition(int position) {
      position = Math.max(position, 0);
      int sectionIndex;
      // The loop stops at the first section that starts after position, and the one before it is
      // returned. With starts {0, 3}, position 2 stops at 1 and returns 0, while position 7 runs
      // to 2 and returns 1.
      for (sectionIndex = 0; sectionIndex < index.size(); sectionIndex++) {
        if (index.valueAt(sectionIndex) > position) {
          break;
        }
      }
      return sectionIndex - 1;
    }

  }
}
