/*
 * Builds the participant-picking part of a group-creation screen on top of the roster list it
 * extends. Text typed into the participants field is matched against the last word, sent as an
 * autocomplete search, and the results fill the roster list. Tapping a result turns that word into
 * a participant span. A length filter blocks typing once the session's participant limit is
 * reached. Every span change is pushed to the message fragment found under the text-messages tag,
 * which also watches the field for its send button. Listeners are attached in onResume and
 * detached in onPause.
 */
package com.rentera.client.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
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
import com.rentera.client.XArrayAdapter;
import com.rentera.client.activity.XAsyncUICallback;
import com.rentera.client.models.Contact;
import com.rentera.client.models.Profile;
import com.rentera.client.models.RegisteredContactAutoComplete;
import com.rentera.client.models.Session;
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

public class GroupCreateFragment extends RoomRoster {

	/**
	 * Shared by every instance and passed to setData to hide and clear the suggestion list, so it
	 * must stay empty.
	 */
	private static final List<Profile> EMPTY_LIST_DATA = new ArrayList<Profile>();

	private TextWatcher groupParticipantsWatcher;

	private RenteraEditText participants;
	private ProfileSpan.SelectionListener selectionListener;
	/**
	 * Kept as a field so onResume can reinstall the same filter that onPause clears.
	 */
	private Filter[] participantFilters;

	/**
	 * Carries the field's last focus state across a pause, so onResume can give focus back only if
	 * the field held it.
	 */
	private boolean shouldFocusOnParticipants;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = super.onCreateView(inflater, container, savedInstanceState);

		// Needs the view built by the superclass, so it must follow super.onCreateView.
		this.setupParticipantListField(view);

		FragmentManager fm = this.getActivity().getSupportFragmentManager();
		// Requires a GroupMessagesFragment registered under the TextMessagesFragment tag;
		// otherwise the callbacks below dereference null.
		final GroupMessagesFragment f = (GroupMessagesFragment) fm
				.findFragmentByTag(TextMessagesFragment.class.getSimpleName());

		// 12: loading started, 13: loaded, 14: loading failed
		listener.onEvent(this, 12, null);
		final Session s = SessionManager.getInstance(this.getActivity())
				.getStoredSession();
		ContactsCache cc = ContactsCache.getInstance(this.getActivity());
		cc.getCachedContacts(s, true, new XAsyncUICallback<List<Contact>>(
				this.getRenteraFragmentActivity()) {
			@Override
			protected void onOk(List<Contact> c) {
				f.refreshSendButton();
				listener.onEvent(GroupCreateFragment.this, 13, null);
			}

			@Override
			protected void onError(int errorCode, String errorMessage) {
				f.refreshSendButton();
				listener.onEvent(GroupCreateFragment.this, 14, null);
			}
		}, false);

		this.shouldFocusOnParticipants = true;

		// Assumes the fragment was created with an arguments bundle; a null bundle throws here.
		this.getArguments()
				.putSerializable(
						"show_presence",
						Contacts.eArgValueShowPresence.INVISIBLE);

		return view;
	}

	@Override
	protected void setEmptyParticipantListView(View emptyView) {
	}

	private void setupParticipantListField(View view) {
		view.findViewById(R.id.participant_list_container).setVisibility(
				View.VISIBLE);
		this.participants = (RenteraEditText) view
				.findViewById(R.id.participant_list);
		this.participants.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		this.selectionListener = new ProfileSpan.SelectionListener(
				this.participants);
		this.groupParticipantsWatcher = new TextWatcher();
		this.participantFilters = new Filter[] { new Filter(this.getActivity()) };
	}

	@Override
	public void onResume() {
		super.onResume();

		// Every listener added here is removed in onPause, since TextView keeps a list of text
		// watchers and repeated resumes would otherwise stack duplicates.
		this.participants
				.setOnSelectionChangedListener(this.selectionListener);
		this.participants.addTextChangedListener(this.groupParticipantsWatcher);
		this.participants.getText().setFilters(this.participantFilters);
		this.participants
				.setOnFocusChangeListener(this.participantsFocusChangeListener);

		FragmentManager fm = this.getActivity().getSupportFragmentManager();
		final GroupMessagesFragment f = (GroupMessagesFragment) fm
				.findFragmentByTag(TextMessagesFragment.class.getSimpleName());
		this.participants.addTextChangedListener(f.getSendButtonWatcher());

		if (this.shouldFocusOnParticipants) {
			this.participants.requestFocus();
		}
		
		// Restore participants	
		List<Profile> iniParticipants = XList.unflatten(
				this.getStringArg("participants", null), Profile.class);
		// Restored participants are applied once; removing the argument stops a later resume from
		// appending them again.
		if (null != iniParticipants) {
			this.getArguments().remove("participants");
			this.initialParticipants(iniParticipants);
			// With participants already filled in, focus moves to the message field instead.
			f.message.requestFocus();
		}
	}

	@Override
	public void onPause() {
		FragmentManager fm = this.getActivity().getSupportFragmentManager();
		final GroupMessagesFragment f = (GroupMessagesFragment) fm
				.findFragmentByTag(TextMessagesFragment.class.getSimpleName());
		this.participants.removeTextChangedListener(f.getSendButtonWatcher());

		// An empty array removes the participant-limit filter while paused.
		this.participants.getText().setFilters(new Filter[] {});
		this.participants.removeTextChangedListener(this.groupParticipantsWatcher);
		this.participants.setOnSelectionChangedListener(null);
		this.participants.setOnFocusChangeListener(null);

		super.onPause();
	}

	@Override
	protected void initEventHandlers() {

		this.participantList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row views carry their bound data as the tag, and the selected profile comes from
				// it.
				XArrayAdapter<Profile>.BindData selected = (XArrayAdapter<Profile>.BindData) view.getTag();
				if (selected != null) {
					GroupCreateFragment.this.groupParticipantsWatcher
							.onProfileSelected(selected.item);
					// Clears the suggestions once the typed word has become a participant.
					GroupCreateFragment.this.setData(EMPTY_LIST_DATA);
				}
			}
		});
	}

	/**
	 * Consumes the press if suggestions are showing and hides them. Otherwise it strips typed text
	 * that is not a participant span and returns that call's result.
	 */
	public boolean onBackPressed() {
		boolean results = false;
		if ((this.participantList.getAdapter() != null)
				&& (this.participantList.getAdapter().getCount() > 0)) {
			this.setData(EMPTY_LIST_DATA);
			results = true;
		} else {
			results = ((ProfileSpannableStringBuilder) this.participants
					.getText()).removeAllUnspannedText();
		}
		return results;
	}

	/**
	 * Blocks new input once the count of spans with a profile reaches the limit read from the
	 * stored session when the filter is built.
	 */
	private class Filter implements InputFilter {
		private int maxParticipants;

		private Filter(Context c) {
			this.maxParticipants = SessionManager.getInstance(c)
					.getStoredSession().getMessagingParticipantLimit();
		}

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			ProfileSpan[] spans = dest.getSpans(0, dest.length(),
					ProfileSpan.class);
			int profileCount = 0;
			boolean atLimit = false;
			for (ProfileSpan p : spans) {
				if (p.getProfile() != null) {
					profileCount++;
					// Stops counting at the limit, since reaching it is enough to block.
					atLimit = profileCount >= this.maxParticipants;
					if (atLimit) {
						break;
					}
				}
			}
			// Rejects only pure insertions. With a limit of 3 and three profile spans, typing one
			// character (end-start 1, dend-dstart 0) returns "" and is dropped. Deletions (empty
			// source) and replacements of a selection return null and pass unchanged.
			return (atLimit && (end - start > 0) && (dend - dstart == 0)) ? ""
					: null;
		}
	}

	private class TextWatcher extends
			ProfileTextWatcher<GroupParticipantSpan> {
		/**
		 * Matches each whitespace-separated token in the text.
		 */
		private static final String ALL_MENTIONS_PATTERN = "(?<=^|\\s)[\\S]+?(?=$|\\s)";
		/**
		 * Matches only the token that ends the text. For "Ann Bo" it yields "Bo", the word being
		 * typed.
		 */
		private static final String LAST_MENTIONS_PATTERN = "(?<=^|\\s)[\\S]+?(?=$)";

		/**
		 * Holds the in-flight search so a newer keystroke can cancel it. It is nulled when the
		 * operation ends.
		 */
		private XAsyncUICallback<XList> searchRequestHandle = null;

		@SuppressWarnings("rawtypes")
		public TextWatcher() {
			super("", LAST_MENTIONS_PATTERN, ALL_MENTIONS_PATTERN,
					GroupCreateFragment.this.participants,
					GroupParticipantSpan.class);
		}

		@Override
		protected List<Profile> getFilteredList(
				final ProfileTextWatcher<GroupParticipantSpan>.FilterCriteria criteria) {
			// Cancels the previous search so stale results cannot overwrite newer ones.
			if (searchRequestHandle != null) {
				searchRequestHandle
						.cancel(GroupCreateFragment.this.getActivity());
			}

			List<Profile> list = null;
			// An empty constraint starts no search and returns null, which displayList turns into
			// an empty, hidden list.
			if (TextUtils.isEmpty(criteria.constraint)) {
				list = null;
			}
			else {
				searchRequestHandle = new XAsyncUICallback<XList>(GroupCreateFragment.this.getRenteraFragmentActivity()) {
					@Override
					public void endOperation() {
						super.endOperation();
						searchRequestHandle = null;
					}

					@Override
					public boolean cancellable() {
						return true;
					}

					@Override
					protected void onCancelled() {
						// Cancels the underlying REST request only when one was actually issued.
						if (this.handle != null) {
							RestModule.cancel(this.cbActivity, this.handle);
						}
					}

					@SuppressWarnings({ "unchecked", "rawtypes" })
					@Override
					protected void onOk(XList result) {
						Log.i("RoomRoster", result.toString());
						List<Profile> list = new ArrayList<Profile>();
						list.addAll(result.toList(RegisteredContactAutoComplete.class));
						Editable e = participants
								.getText();
						GroupParticipantSpan[] participantSpans = e.getSpans(0,
								e.length(), GroupParticipantSpan.class);
						// Drops profiles already in the field, so existing participants are not
						// offered again.
						for (GroupParticipantSpan s : participantSpans) {
							list.remove(s.getProfile());
						}
						Session s = SessionManager
								.getInstance(GroupCreateFragment.this.getActivity())
								.getStoredSession();
						list.remove(s);

						onFilteredResultUpdated(list, criteria.span);
					}
				};
				RenteraDAO
						.getInstance()
						.forClass(RegisteredContactAutoComplete.class)
						.createCollection(GroupCreateFragment.this.getActivity(),
								RegisteredContactAutoComplete.getCreateParams(criteria.constraint),

								searchRequestHandle);
				// The real results arrive later through onFilteredResultUpdated in onOk.
				list = FILTER_LIST_PENDING;
			}
			return list;
		}

		@Override
		protected void displayList(List<Profile> data) {
			// Null is mapped to the shared empty list, so setData never receives null from here.
			GroupCreateFragment.this.setData(data == null ? EMPTY_LIST_DATA
					: data);
		}
		
		/**
		 * Left empty, so this fragment reacts to results only through displayList.
		 */
		@Override
		protected void toggleList(List<Profile> data) {
		}

		@Override
		protected GroupParticipantSpan newSpan() {
			return new GroupParticipantSpan(
					GroupCreateFragment.this.getActivity(),
					GroupCreateFragment.this.participants);
		}

		@Override
		protected void onSpansUpdated() {
			List<Profile> participants = GroupCreateFragment.this
					.getParticipants();
			FragmentManager fm = GroupCreateFragment.this.getActivity()
					.getSupportFragmentManager();
			final GroupMessagesFragment f = (GroupMessagesFragment) fm
					.findFragmentByTag(TextMessagesFragment.class
							.getSimpleName());
			f.onUpdatePreview(participants);
		}
	}

	/**
	 * Collects profiles in the order getSpans returns them. Spans without a profile yet are
	 * skipped.
	 */
	public List<Profile> getParticipants() {
		ProfileSpan[] spans = this.participants.getText().getSpans(0,
				this.participants.length(), ProfileSpan.class);
		List<Profile> participants = new ArrayList<Profile>(spans.length);
		for (ProfileSpan s : spans) {
			Profile p = s.getProfile();
			if (p != null) {
				participants.add(p);
			}
		}
		return participants;
	}

	/**
	 * Hides suggestions and strips any half-typed word before reading the participants, so only
	 * completed spans are returned.
	 */
	public List<Profile> onFinish() {
		this.setData(EMPTY_LIST_DATA);
		this.cleanParticipants();
		return getParticipants();
	}

	private void cleanParticipants() {
		((ProfileSpannableStringBuilder) this.participants.getText())
				.removeAllUnspannedText();
		this.setData(EMPTY_LIST_DATA);
	}

	/**
	 * On focus loss it removes typed text that never became a participant. On focus gain with an
	 * empty field it puts the cursor at 0.
	 */
	View.OnFocusChangeListener participantsFocusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (v == GroupCreateFragment.this.participants) {
				GroupCreateFragment.this.shouldFocusOnParticipants = hasFocus;
				if (!hasFocus) {
					cleanParticipants();
				} else {
					if (GroupCreateFragment.this.participants.length() == 0) {
						GroupCreateFragment.this.participants.setSelection(0);
					}
				}
			}
		}
	};
	
	private void initialParticipants(List<Profile> participants){
		// The watcher is detached while names are appended so they do not start searches, then
		// reattached at the end.
		this.participants.removeTextChangedListener(groupParticipantsWatcher);
		Editable e = this.participants.getText();
		ProfileSpannableStringBuilder b = (ProfileSpannableStringBuilder) e;
		GroupParticipantSpan s;
		int start, end;
		for (Profile p : participants) {
			// The span covers exactly the appended name. From empty text, "Ann Lee" gets 0 to 7,
			// the space goes at 7, and the next name starts at 8.
			start = e.toString().length();
			b.append(p.getFullName());
			end = e.toString().length();
			s = new GroupParticipantSpan(this.getRenteraFragmentActivity(), this.participants);
			b.setCurrentSpan(s, start, end, 0);
			if (s != null) {
				s.setProfile(p);
				// Re-sets the span at its own bounds after the profile is attached, and the
				// trailing space keeps the next name outside it.
				b.setSpan(s, e.getSpanStart(s), e.getSpanEnd(s), 0);
				b.append(" ");
				b.setCurrentSpan(null);
			}
		}
		this.participants.addTextChangedListener(groupParticipantsWatcher);
	}
	
	@Override
	public void setData(List<Profile> concattedData) {		
		// Hides the suggestion list whenever there is nothing to show and shows it otherwise,
		// before the superclass binds the data.
		participantList.setVisibility(concattedData==null || concattedData.isEmpty() ? View.GONE : View.VISIBLE);
		super.setData(concattedData);
	}
}
