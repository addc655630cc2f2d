/*
 * Builds the participant picker for starting a group conversation: an edit field where typed text
 * triggers a registered-contact search and chosen contacts become profile spans, with suggestions
 * shown in the inherited roster list. Listeners, the participant-limit input filter and the
 * sibling messages fragment's send-button watcher are attached in onResume and detached in
 * onPause. The inner TextWatcher runs the searches, drops people who are already spanned, and
 * enforces the phone-number contact rule. Callers read the result through getParticipants or
 * onFinish, which first strips any typed text that never became a contact.
 */
package com.rentera.client.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;

import com.amazon.chime.R;
import com.amazonaws.util.StringUtils;
import com.rentera.client.XArrayAdapter;
import com.rentera.client.activity.XAsyncUICallback;
import com.rentera.client.models.Contact;
import com.rentera.client.models.Profile;
import com.rentera.client.models.RegisteredContactAutoComplete;
import com.rentera.client.models.SSOSession;
import com.rentera.client.models.RenteraDAO;
import com.rentera.client.module.app.ContactsCache;
import com.rentera.client.module.app.SessionManager;
import com.rentera.client.view.GroupParticipantSpan;
import com.rentera.client.view.ProfileSpan;
import com.rentera.client.view.ProfileSpannableStringBuilder;
import com.rentera.client.view.ProfileTextWatcher;
import com.rentera.client.view.RenteraEditText;
import com.rentera.client.xbridge.module.RestModule;
import com.rentera.idiom.XList;

import java.util.ArrayList;
import java.util.List;

public class WTGroupCreateFragment extends WTRoomRoster<Profile> {

  private RenteraEditText participants;
  private Filter[]      participantFilters;
  private ProfileSpan.SelectionListener selectionListener;
  private TextWatcher                   groupParticipantsWatcher;
  /**
   * Whether onResume should put focus back on the participant field; the focus listener keeps it
   * in step with the field's real focus.
   */
  private boolean shouldFocusOnParticipants;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View top = super.onCreateView(inflater, container, savedInstanceState);

    setupParticipantListField(top);

    // The messages fragment is looked up by its tag every time it is needed, so it must already be
    // attached under that tag or the later calls on it fail.
    final WTGroupMessagesFragment fragment = (WTGroupMessagesFragment) getActivity().getSupportFragmentManager()
    .findFragmentByTag("WTConversationMessagesFragment");
    SSOSession ssoSession = SessionManager.getInstance(getActivity()).getStoredSession();
    // The send button is refreshed whether the contact fetch succeeds or fails, so its state never
    // waits on a failed cache load.
    ContactsCache.getInstance(getActivity()).getCachedContacts(ssoSession, true,
                                                               new XAsyncUICallback<List<Contact>>(getRenteraFragmentActivity()) {
                                                                 @Override protected void onOk(List<Contact> contacts) {
                                                                   fragment.refreshSendButton();
                                                                 }
                                                                 @Override protected void onError(int errCode, String errMsg) {
                                                                   fragment.refreshSendButton();
                                                                 }
                                                               }, false);

    shouldFocusOnParticipants = true;
    // Writes into the fragment's own arguments, so getArguments must be non-null here.
    getArguments().putSerializable("show_presence", Contacts.eArgValueShowPresence.INVISIBLE);

    return top;
  }

  private void setupParticipantListField(View top) {
    // Set up participant list field.
    View container = top.findViewById(R.id.participant_list_container);
    container.setVisibility(View.VISIBLE);

    participants = (RenteraEditText) top.findViewById(R.id.participant_list);
    // Keeps the keyboard from switching to the full-screen extract editor, which would hide the
    // spans.
    participants.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
    selectionListener = new ProfileSpan.SelectionListener(participants);
    groupParticipantsWatcher = new TextWatcher();
    participantFilters = new Filter[] { new Filter(getActivity()) };
  }

  @Override
  public void onResume() {
    super.onResume();

    // Everything attached here is removed in onPause, so the field holds no listeners or filters
    // while paused.
    participants.setOnSelectionChangedListener(selectionListener);
    participants.addTextChangedListener(groupParticipantsWatcher);
    participants.getText().setFilters(participantFilters);
    participants.setOnFocusChangeListener(participantsFocusChangeListener);

    final WTGroupMessagesFragment fragment = (WTGroupMessagesFragment) getActivity().getSupportFragmentManager()
    .findFragmentByTag("WTConversationMessagesFragment");
    participants.addTextChangedListener(fragment.getSendButtonWatcher());

    if (shouldFocusOnParticipants) {
      participants.requestFocus();
    }

    // Participants passed in by the caller arrive as one flattened string; when none are given the
    // unflatten result is null and nothing is prefilled.
    String encodedParticipants = getStringArg("participants", null);
    List<Profile> participantList = XList.unflatten(encodedParticipants, Profile.class);
    if (participantList != null) {
      // The argument is removed after use so a later resume does not append the same names a
      // second time.
      getArguments().remove("participants");
      initialParticipants(participantList);
      // Once the list is prefilled, focus moves on to the message body.
      fragment.message.requestFocus();
    }
  }

  @Override
  public void onPause() {
    final WTGroupMessagesFragment fragment = (WTGroupMessagesFragment) getActivity().getSupportFragmentManager()
    .findFragmentByTag("WTConversationMessagesFragment");
    participants.removeTextChangedListener(fragment.getSendButtonWatcher());
    participants.getText().setFilters(new Filter[] {});
    participants.removeTextChangedListener(groupParticipantsWatcher);
    participants.setOnSelectionChangedListener(null);
    participants.setOnFocusChangeListener(null);
    super.onPause();
  }

  @Override protected void setEmptyParticipantListView(View top) {
    // Intentionally empty.
  }

  @Override protected void initEventHandlers() {
    // Tapping a suggestion turns it into a participant span and then hides the suggestion list.
    participantList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View convertView, int pos, long id) {
        XArrayAdapter<Profile>.BindData bind = (XArrayAdapter<Profile>.BindData) convertView.getTag();
        if (bind == null) return;
        groupParticipantsWatcher.onProfileSelected(bind.item);
        setData(EMPTY_LIST_DATA);
      }
    });
  }

  /**
   * A visible suggestion list is dismissed first and the press is consumed; otherwise the result
   * is whatever removeAllUnspannedText reports after stripping loose typed text.
   */
  public boolean onBackPressed() {
    if (participantList.getAdapter() != null &&
        participantList.getAdapter().getCount() > 0) {
      setData(EMPTY_LIST_DATA);
      return true;
    }

    ProfileSpannableStringBuilder spanner = (ProfileSpannableStringBuilder)participants.getText();
    return spanner.removeAllUnspannedText();
  }

  public List<Profile> getParticipants() {
    // Spans without a profile are not counted as participants, so half-typed entries are left out.
    ProfileSpan[] spans = participants.getText().getSpans(0, participants.length(), ProfileSpan.class);
    List<Profile> profiles = new ArrayList<Profile>(spans.length);
    for (ProfileSpan span : spans) {
      Profile profile = span.getProfile();
      if (profile != null) {
        profiles.add(profile);
      }
    }
    return profiles;
  }

  /**
   * Hides suggestions and removes incomplete text before collecting, so only confirmed contacts
   * are returned.
   */
  public List<Profile> onFinish() {
    setData(EMPTY_LIST_DATA);
    cleanParticipants();
    return getParticipants();
  }

  private void cleanParticipants() {
    ProfileSpannableStringBuilder spanner = (ProfileSpannableStringBuilder)participants.getText();
    spanner.removeAllUnspannedText();
    setData(EMPTY_LIST_DATA);
  }

  /**
   * Appends each given profile's full name and binds it to a participant span, with a space after
   * each one.
   */
  private void initialParticipants(List<Profile> participantList) {
    // The watcher is detached so these programmatic appends do not start searches or treat the
    // names as typed text.
    participants.removeTextChangedListener(groupParticipantsWatcher);
    Editable editable = participants.getText();
    ProfileSpannableStringBuilder spanner = (ProfileSpannableStringBuilder) editable;
    for (Profile participant : participantList) {
      // Example: on an empty field, "Ann Lee" gives begin 0 and end 7; the trailing space then
      // sits at index 7, so the next name begins at 8.
      int profileSpanBegin = editable.toString().length();
      spanner.append(participant.getFullName());
      int profileSpanEnd = editable.toString().length();
      // Mark the appended name with a participant span bound to its profile.
      ProfileSpan span = new GroupParticipantSpan(getRenteraFragmentActivity(), participants);
      spanner.setCurrentSpan(span, profileSpanBegin, profileSpanEnd, 0);
      span.setProfile(participant);
      // The span is set again over the range the editable now reports for it, so its bounds match
      // where it actually ended up.
      spanner.setSpan(span,
          editable.getSpanStart(span),
          editable.getSpanEnd(span),
          0);
      spanner.append(" ");
      spanner.setCurrentSpan(null);
    }
    participants.addTextChangedListener(groupParticipantsWatcher);

  }

  View.OnFocusChangeListener participantsFocusChangeListener = new View.OnFocusChangeListener() {
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
      if (v == participants) {
        // Losing focus strips unfinished entries; gaining focus on an empty field puts the cursor
        // at position 0.
        shouldFocusOnParticipants = hasFocus;
        if (!hasFocus) {
          // If the user clicked away, and we have items that
          // haven't became complete contacts, remove them.
          cleanParticipants();
        } else {
          if (participants.length() == 0) {
            participants.setSelection(0);
          }
        }
      }
    };
  };

  /**
   * A shared empty list used to clear the suggestions; setData hides the list whenever it receives
   * it.
   */
  private static final List<Profile> EMPTY_LIST_DATA = new ArrayList<>();

  @Override public void setData(List<Profile> data) {
    // The suggestion list is only shown when there is something in it.
    participantList.setVisibility(data == null || data.isEmpty() ? View.GONE : View.VISIBLE);
    super.setData(data);
  }

  /**
   * Limits how many contacts can be added, using the per-session messaging participant limit read
   * when the filter is built.
   */
  private class Filter implements InputFilter {

    private int maxParticipants;

    private Filter(Context c){
       maxParticipants = SessionManager.getInstance(c).getStoredSession().getMessagingParticipantLimit();
    }

    @Override public CharSequence filter(CharSequence source,
                             int start,
                             int end,
                             Spanned dest,
                             int dstart,
                             int dend) {
      // Counts spans that carry a profile and stops as soon as the count reaches the limit.
      ProfileSpan[] spans = dest.getSpans(0, dest.length(), ProfileSpan.class);
      int participantsCount = 0;
      boolean overMaxParticipants = false;
      for (ProfileSpan span : spans){
        if(span.getProfile() != null){
          participantsCount++;
          overMaxParticipants = participantsCount >= maxParticipants;
          if (overMaxParticipants) {
            break;
          }
        }
      }
      // Only pure insertions are rejected (source non-empty and dest range empty), so deleting and
      // replacing still work. Example: with a limit of 3 and three profiled spans, typing a letter
      // returns "" and the letter is dropped.
      return overMaxParticipants && end - start > 0 && dend - dstart == 0 ? "" : null;
    }
  }

  /**
   * Matches the token being typed against the end of the text (last pattern) or anywhere between
   * whitespace (all pattern), and maps each token to a GroupParticipantSpan.
   */
  private class TextWatcher extends ProfileTextWatcher<GroupParticipantSpan> {
    private static final String LAST_MENTIONS_PATTERN = "(?<=^|\\s)[\\S]+?(?=$)";
    private static final String ALL_MENTIONS_PATTERN = "(?<=^|\\s)[\\S]+?(?=$|\\s)";
    /**
     * Set once a contact with no email, treated as phone-number based, has been added; further
     * additions are then refused.
     */
    private boolean alreadyHasPhoneNumBasedContact = false;

    private XAsyncUICallback<XList> searchRequestHandle = null;

    public TextWatcher() {
      super("", LAST_MENTIONS_PATTERN, ALL_MENTIONS_PATTERN, participants, GroupParticipantSpan.class);
    }

    @Override protected List<Profile> getFilteredList(FilterCriteria criteria) {
      // Each new keystroke cancels the search still in flight, so only the newest constraint can
      // deliver results.
      if (searchRequestHandle != null) searchRequestHandle.cancel(getActivity());
      // An empty constraint starts no request and returns null, which displayList turns into a
      // hidden list.
      if (TextUtils.isEmpty(criteria.constraint)) return null;
      searchRequestHandle = new XAsyncUICallback<XList>(getRenteraFragmentActivity()) {

        @Override public void endOperation() {
          super.endOperation();
          searchRequestHandle = null;
        }

        @Override protected void onCancelled() {
          if (handle != null) RestModule.cancel(cbActivity, handle);
        }

        @Override protected void onOk(XList profileList) {
          Log.i(TAG, profileList.toString());

          // Don't allow the user to add registered users who are already participants.
          List<Profile> profiles = new ArrayList<>();
          profiles.addAll(profileList.toList(RegisteredContactAutoComplete.class));

          Editable editable = participants.getText();
          // Anyone already spanned in the field is removed from the results so they cannot be
          // picked twice.
          GroupParticipantSpan[] spans = editable.getSpans(0, editable.length(), GroupParticipantSpan.class);
          for(GroupParticipantSpan span : spans ) {
            Profile profile = span.getProfile();
            profiles.remove(profile);
          }

          SSOSession self = SessionManager.getInstance(getActivity()).getStoredSession();
          profiles.remove(self);

          // The span from the criteria tells the base watcher which token the results belong to.
          onFilteredResultUpdated(profiles, (GroupParticipantSpan)criteria.span);
        }

        @Override
        public boolean cancellable() {
          return true;
        }
      };
      RenteraDAO.getInstance().forClass(RegisteredContactAutoComplete.class)
      .createCollection(getActivity(), RegisteredContactAutoComplete.getCreateParams(criteria.constraint),
          searchRequestHandle);
      // The results come later through onFilteredResultUpdated; this marker tells the base class
      // not to display anything yet.
      return FILTER_LIST_PENDING;
    }

    @Override protected void toggleList(final List<Profile> profileList) {
      // Intentionally empty.
    }

    @Override protected void displayList(List<Profile> filteredList) {

      if (filteredList == null) {
        setData(EMPTY_LIST_DATA);
      } else {
        setData(filteredList);
      }
    }

    @Override protected GroupParticipantSpan newSpan() {
      return new GroupParticipantSpan(getActivity(), participants);
    }

    /**
     * Clearing every participant resets the phone-number flag, and each change to the spans is
     * pushed to the messages fragment's preview.
     */
    @Override protected void onSpansUpdated() {
      // If the user removed a phone number, need to allow them to add one again
      List<Profile> participants = getParticipants();
      if (participants.isEmpty()) {
        alreadyHasPhoneNumBasedContact = false;
      }

      WTGroupMessagesFragment fragment = (WTGroupMessagesFragment) getActivity().getSupportFragmentManager()
      .findFragmentByTag("WTConversationMessagesFragment");
      fragment.onUpdatePreview(participants);
    }

    @Override
    public void onProfileSelected(Profile profile) {
      // A blank email marks a phone-number contact; one is refused when a phone contact is already
      // in, or when it would join other participants, and the loose typed text is removed after
      // the alert.
      boolean newContactHasPhoneNumber = StringUtils.isBlank(profile.getEmail());
      // If a phone number has already been added, show an alert instead
      if (alreadyHasPhoneNumBasedContact || !getParticipants().isEmpty() && newContactHasPhoneNumber) {
        helper().alert(getString(R.string.group_messaging_phone_number_contact_validation_error));
        Editable editable = participants.getText();
        ProfileSpannableStringBuilder spanner = (ProfileSpannableStringBuilder) editable;
        spanner.removeAllUnspannedText();
      } else {
        // Only a phone-number contact that was added as the sole participant sets the flag.
        alreadyHasPhoneNumBasedContact = newContactHasPhoneNumber;
        super.onProfileSelected(profile);
      }
    }
  }
}
