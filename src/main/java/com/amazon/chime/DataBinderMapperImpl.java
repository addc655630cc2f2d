/*
 * Maps this module's layout resource ids to binding classes, so a data-binding runtime can bind an
 * inflated root view. A layout id is first turned into a small private code through
 * INTERNAL_LAYOUT_ID_LOOKUP. A switch on that code then checks the root view's tag string and
 * constructs the matching BindingImpl. getLayoutId goes the other way, from a tag string to a
 * layout id, through InnerLayoutIdLookup, and convertBrIdToString turns binding variable ids into
 * names through InnerBrLookup. The code constants, the lookup table, the switch and the tag map
 * each list the same 47 layouts and must be kept in step.
 */
package com.amazon.chime;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.amazon.chime.databinding.ActivityDeleteAccountBindingImpl;
import com.amazon.chime.databinding.AddAttendeesFragmentBindingImpl;
import com.amazon.chime.databinding.AnswerFragmentBindingImpl;
import com.amazon.chime.databinding.BottomSheetFeedbackBindingImpl;
import com.amazon.chime.databinding.BottomSheetInfoBindingImpl;
import com.amazon.chime.databinding.BottomSheetInputBindingImpl;
import com.amazon.chime.databinding.BottomSheetMenuBindingImpl;
import com.amazon.chime.databinding.BottomSheetRadioGroupMenuBindingImpl;
import com.amazon.chime.databinding.BottomSheetSettingsBindingImpl;
import com.amazon.chime.databinding.CallMeFragmentBindingImpl;
import com.amazon.chime.databinding.ContactItemBindingImpl;
import com.amazon.chime.databinding.DialInFragmentBindingImpl;
import com.amazon.chime.databinding.FeaturedFragmentBindingImpl;
import com.amazon.chime.databinding.ForceUpdateActivityBindingImpl;
import com.amazon.chime.databinding.FragmentChooseMeetingIdBindingImpl;
import com.amazon.chime.databinding.FragmentEnterModeratorCodeBindingImpl;
import com.amazon.chime.databinding.FragmentPinEntryBindingImpl;
import com.amazon.chime.databinding.FragmentWaitingRoomAnswerBindingImpl;
import com.amazon.chime.databinding.FragmentWaitingRoomBindingImpl;
import com.amazon.chime.databinding.FragmentWaitingRoomLeaveConfirmationBindingImpl;
import com.amazon.chime.databinding.FragmentWaitingRoomRequestsBindingImpl;
import com.amazon.chime.databinding.InMeetingFragmentBindingImpl;
import com.amazon.chime.databinding.LayoutSectionFooterBindingImpl;
import com.amazon.chime.databinding.MeetingBridgeInfoFragmentBindingImpl;
import com.amazon.chime.databinding.MeetingHostActivityBindingImpl;
import com.amazon.chime.databinding.MeetingLauncherFragmentBindingImpl;
import com.amazon.chime.databinding.MeetingLoadingStateBindingImpl;
import com.amazon.chime.databinding.MeetingParkedFragmentBindingImpl;
import com.amazon.chime.databinding.ProfileSheetFragmentBindingImpl;
import com.amazon.chime.databinding.RosterAttendeeBindingImpl;
import com.amazon.chime.databinding.RosterFragmentBindingImpl;
import com.amazon.chime.databinding.RosterGridEmbeddedStatusAttendeeBindingImpl;
import com.amazon.chime.databinding.RosterGridNonPresentAttendeeBindingImpl;
import com.amazon.chime.databinding.RosterGridPresentAttendeeBindingImpl;
import com.amazon.chime.databinding.RosterGridSectionDividerBindingImpl;
import com.amazon.chime.databinding.RosterGridSectionHeaderBindingImpl;
import com.amazon.chime.databinding.RosterListAttendeeBindingImpl;
import com.amazon.chime.databinding.RosterListSectionDividerBindingImpl;
import com.amazon.chime.databinding.RosterListSectionHeaderBindingImpl;
import com.amazon.chime.databinding.RosterListWaitingRoomAttendeeBindingImpl;
import com.amazon.chime.databinding.ScreenShareFragmentBindingImpl;
import com.amazon.chime.databinding.SwitchToDialInFragmentBindingImpl;
import com.amazon.chime.databinding.ToolbarLayoutBindingImpl;
import com.amazon.chime.databinding.UsePhoneAudioFragmentBindingImpl;
import com.amazon.chime.databinding.VideoGridFragmentBindingImpl;
import com.amazon.chime.databinding.VideoItemBindingImpl;
import com.amazon.chime.databinding.VideoPoorConnectionBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no instance fields: every table is static and filled when its class is initialized, so any
 * two instances of this mapper behave identically.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Private codes 1 to 47, one per layout, used only as switch labels in getDataBinder. They start
   * at 1 because SparseIntArray.get returns 0 for a missing key, and 0 is read as "not a layout of
   * this mapper". A new code must be positive and must differ from every other code, or two
   * layouts would share a case.
   */
  private static final int LAYOUT_ACTIVITYDELETEACCOUNT = 1;

  private static final int LAYOUT_ACTIVITYFORCEUPDATE = 2;

  private static final int LAYOUT_ACTIVITYMEETINGHOST = 3;

  private static final int LAYOUT_BOTTOMSHEETFEEDBACK = 4;

  private static final int LAYOUT_BOTTOMSHEETINFO = 5;

  private static final int LAYOUT_BOTTOMSHEETINPUT = 6;

  private static final int LAYOUT_BOTTOMSHEETMENU = 7;

  private static final int LAYOUT_BOTTOMSHEETRADIOGROUPMENU = 8;

  private static final int LAYOUT_BOTTOMSHEETSETTINGS = 9;

  private static final int LAYOUT_FRAGMENTADDATTENDEES = 10;

  private static final int LAYOUT_FRAGMENTANSWER = 11;

  private static final int LAYOUT_FRAGMENTCALLME = 12;

  private static final int LAYOUT_FRAGMENTCHOOSEMEETINGID = 13;

  private static final int LAYOUT_FRAGMENTDIALINNEW = 14;

  private static final int LAYOUT_FRAGMENTENTERMODERATORCODE = 15;

  private static final int LAYOUT_FRAGMENTFEATURED = 16;

  private static final int LAYOUT_FRAGMENTINMEETING = 17;

  private static final int LAYOUT_FRAGMENTINMEETINGROSTER = 18;

  private static final int LAYOUT_FRAGMENTMEETINGBRIDGEINFO = 19;

  private static final int LAYOUT_FRAGMENTMEETINGLAUNCHER = 20;

  private static final int LAYOUT_FRAGMENTMEETINGPARKED = 21;

  private static final int LAYOUT_FRAGMENTPINENTRY = 22;

  private static final int LAYOUT_FRAGMENTPROFILESHEET = 23;

  private static final int LAYOUT_FRAGMENTSCREENSHARE = 24;

  private static final int LAYOUT_FRAGMENTSWITCHDIALIN = 25;

  private static final int LAYOUT_FRAGMENTUSEPHONEAUDIO = 26;

  private static final int LAYOUT_FRAGMENTVIDEOGRID = 27;

  private static final int LAYOUT_FRAGMENTWAITINGROOM = 28;

  private static final int LAYOUT_FRAGMENTWAITINGROOMANSWER = 29;

  private static final int LAYOUT_FRAGMENTWAITINGROOMLEAVECONFIRMATION = 30;

  private static final int LAYOUT_FRAGMENTWAITINGROOMREQUESTS = 31;

  private static final int LAYOUT_ITEMCONTACT = 32;

  private static final int LAYOUT_ITEMVIDEO = 33;

  private static final int LAYOUT_LAYOUTSECTIONFOOTER = 34;

  private static final int LAYOUT_MEETINGLOADINGSTATE = 35;

  private static final int LAYOUT_ROSTERGRIDSECTIONDIVIDER = 36;

  private static final int LAYOUT_ROSTERGRIDSECTIONHEADER = 37;

  private static final int LAYOUT_ROSTERLISTATTENDEE = 38;

  private static final int LAYOUT_ROSTERLISTSECTIONDIVIDER = 39;

  private static final int LAYOUT_ROSTERLISTSECTIONHEADER = 40;

  private static final int LAYOUT_ROSTERLISTWAITINGROOMATTENDEE = 41;

  /**
   * roster_row is paired in the switch with RosterAttendeeBindingImpl, not with a class named
   * after the layout, so trace this entry by its layout name.
   */
  private static final int LAYOUT_ROSTERROW = 42;

  /**
   * The three thumbnail codes lead to RosterGrid...AttendeeBindingImpl classes in the switch, not
   * to classes named after thumbnail.
   */
  private static final int LAYOUT_THUMBNAILEMBEDDEDSTATUS = 43;

  private static final int LAYOUT_THUMBNAILNONPRESENT = 44;

  private static final int LAYOUT_THUMBNAILPRESENT = 45;

  private static final int LAYOUT_TOOLBARLAYOUT = 46;

  private static final int LAYOUT_VIDEOPOORCONNECTION = 47;

  /**
   * Turns an R.layout id into one of the codes above. The initial capacity of 47 equals the number
   * of entries put below. SparseIntArray keeps its keys sorted, finds them by binary search and
   * stores the values as primitives without boxing.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(47);

  static {
    // Runs once at class load, before any getDataBinder call can read the table, so every caller
    // sees all 47 entries. Each R.layout id appears once; a second put with the same id would
    // silently replace the earlier code.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.amazon.chime.R.layout.activity_delete_account, LAYOUT_ACTIVITYDELETEACCOUNT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.amazon.chime.R.layout.activity_force_update, LAYOUT_ACTIVITYFORCEUPDATE);
    // Activity layouts come first; their codes, like all the others, follow the alphabetical order
    // of the layout names, but the lookup only relies on each code being unique.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.amazon.chime.R.layout.activity_meeting_host, LAYOUT_ACTIVITYMEETINGHOST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.amazon.chime.R.layout.bottom_sheet_feedback, LAYOUT_BOTTOMSHEETFEEDBACK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.amazon.chime.R.layout.bottom_sheet_info, LAYOUT_BOTTOMSHEETINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.amazon.chime.R.layout.bottom_sheet_input, LAYOUT_BOTTOMSHEETINPUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.amazon.chime.R.layout.bottom_sheet_menu, LAYOUT_BOTTOMSHEETMENU);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.amazon.chime.R.layout.bottom_sheet_radio_group_menu, LAYOUT_BOTTOMSHEETRADIOGROUPMENU);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.amazon.chime.R.layout.bottom_sheet_settings, LAYOUT_BOTTOMSHEETSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.amazon.chime.R.layout.fragment_add_attendees, LAYOUT_FRAGMENTADDATTENDEES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.amazon.chime.R.layout.fragment_answer, LAYOUT_FRAGMENTANSWER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.amazon.chime.R.layout.fragment_call_me, LAYOUT_FRAGMENTCALLME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.amazon.chime.R.layout.fragment_choose_meeting_id, LAYOUT_FRAGMENTCHOOSEMEETINGID);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.amazon.chime.R.layout.fragment_dial_in_new, LAYOUT_FRAGMENTDIALINNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.amazon.chime.R.layout.fragment_enter_moderator_code, LAYOUT_FRAGMENTENTERMODERATORCODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.amazon.chime.R.layout.fragment_featured, LAYOUT_FRAGMENTFEATURED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.amazon.chime.R.layout.fragment_in_meeting, LAYOUT_FRAGMENTINMEETING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.amazon.chime.R.layout.fragment_in_meeting_roster, LAYOUT_FRAGMENTINMEETINGROSTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.amazon.chime.R.layout.fragment_meeting_bridge_info, LAYOUT_FRAGMENTMEETINGBRIDGEINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.amazon.chime.R.layout.fragment_meeting_launcher, LAYOUT_FRAGMENTMEETINGLAUNCHER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.amazon.chime.R.layout.fragment_meeting_parked, LAYOUT_FRAGMENTMEETINGPARKED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.amazon.chime.R.layout.fragment_pin_entry, LAYOUT_FRAGMENTPINENTRY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.amazon.chime.R.layout.fragment_profile_sheet, LAYOUT_FRAGMENTPROFILESHEET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.amazon.chime.R.layout.fragment_screen_share, LAYOUT_FRAGMENTSCREENSHARE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.amazon.chime.R.layout.fragment_switch_dial_in, LAYOUT_FRAGMENTSWITCHDIALIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.amazon.chime.R.layout.fragment_use_phone_audio, LAYOUT_FRAGMENTUSEPHONEAUDIO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.amazon.chime.R.layout.fragment_video_grid, LAYOUT_FRAGMENTVIDEOGRID);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.amazon.chime.R.layout.fragment_waiting_room, LAYOUT_FRAGMENTWAITINGROOM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.amazon.chime.R.layout.fragment_waiting_room_answer, LAYOUT_FRAGMENTWAITINGROOMANSWER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.amazon.chime.R.layout.fragment_waiting_room_leave_confirmation, LAYOUT_FRAGMENTWAITINGROOMLEAVECONFIRMATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.amazon.chime.R.layout.fragment_waiting_room_requests, LAYOUT_FRAGMENTWAITINGROOMREQUESTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.amazon.chime.R.layout.item_contact, LAYOUT_ITEMCONTACT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.amazon.chime.R.layout.item_video, LAYOUT_ITEMVIDEO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.amazon.chime.R.layout.layout_section_footer, LAYOUT_LAYOUTSECTIONFOOTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.amazon.chime.R.layout.meeting_loading_state, LAYOUT_MEETINGLOADINGSTATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.amazon.chime.R.layout.roster_grid_section_divider, LAYOUT_ROSTERGRIDSECTIONDIVIDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.amazon.chime.R.layout.roster_grid_section_header, LAYOUT_ROSTERGRIDSECTIONHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.amazon.chime.R.layout.roster_list_attendee, LAYOUT_ROSTERLISTATTENDEE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.amazon.chime.R.layout.roster_list_section_divider, LAYOUT_ROSTERLISTSECTIONDIVIDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.amazon.chime.R.layout.roster_list_section_header, LAYOUT_ROSTERLISTSECTIONHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.amazon.chime.R.layout.roster_list_waiting_room_attendee, LAYOUT_ROSTERLISTWAITINGROOMATTENDEE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.amazon.chime.R.layout.roster_row, LAYOUT_ROSTERROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.amazon.chime.R.layout.thumbnail_embedded_status, LAYOUT_THUMBNAILEMBEDDEDSTATUS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.amazon.chime.R.layout.thumbnail_non_present, LAYOUT_THUMBNAILNONPRESENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.amazon.chime.R.layout.thumbnail_present, LAYOUT_THUMBNAILPRESENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.amazon.chime.R.layout.toolbar_layout, LAYOUT_TOOLBARLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.amazon.chime.R.layout.video_poor_connection, LAYOUT_VIDEOPOORCONNECTION);
  }

  /**
   * Binds a single root view for layoutId. Returns null when layoutId is not in
   * INTERNAL_LAYOUT_ID_LOOKUP, so a caller can try another mapper, such as the one returned by
   * collectDependencies. Throws when the layout is known but the view's tag is missing or names
   * another layout. Example: R.layout.fragment_answer gives code 11, the tag
   * "layout/fragment_answer_0" matches, and a new AnswerFragmentBindingImpl is built over the
   * view.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown layoutId comes back as 0, the SparseIntArray default, which is never a valid
    // code.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // The known-layout check comes before the tag is read. A view from a layout outside this
    // mapper therefore falls through to null even when it has no tag, instead of throwing.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // For a known layout a null tag is a hard error: without a tag there is nothing to tell
      // which layout the view came from.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case compares the tag with one exact string. Calling equals on the literal accepts
      // any tag type without a cast, so a tag that is not a String fails the match and reaches the
      // IllegalArgumentException, whose message shows the tag's toString.
      switch(localizedLayoutId) {
        // Rule shared by every case: the tag must equal "layout/" plus the layout name plus "_0",
        // the same strings InnerLayoutIdLookup uses as keys. A view inflated from a different
        // layout but passed with this id is rejected rather than bound to fields it does not have.
        case  LAYOUT_ACTIVITYDELETEACCOUNT: {
          if ("layout/activity_delete_account_0".equals(tag)) {
            return new ActivityDeleteAccountBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_delete_account is invalid. Received: " + tag);
        }
        // The binding class need not follow the layout name: activity_force_update builds
        // ForceUpdateActivityBindingImpl. When renaming a layout, keep its tag string, its class
        // and its entries in all four tables together.
        case  LAYOUT_ACTIVITYFORCEUPDATE: {
          if ("layout/activity_force_update_0".equals(tag)) {
            return new ForceUpdateActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_force_update is invalid. Received: " + tag);
        }
        // activity_meeting_host likewise builds MeetingHostActivityBindingImpl, with the words in
        // a different order from the layout name.
        case  LAYOUT_ACTIVITYMEETINGHOST: {
          if ("layout/activity_meeting_host_0".equals(tag)) {
            return new MeetingHostActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_meeting_host is invalid. Received: " + tag);
        }
        case  LAYOUT_BOTTOMSHEETFEEDBACK: {
          if ("layout/bottom_sheet_feedback_0".equals(tag)) {
            return new BottomSheetFeedbackBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bottom_sheet_feedback is invalid. Received: " + tag);
        }
        // The bottom-sheet cases from here to bottom_sheet_settings each need the exact tag of
        // their own layout; a tag from a sibling bottom sheet throws even though the layouts share
        // a prefix.
        case  LAYOUT_BOTTOMSHEETINFO: {
          if ("layout/bottom_sheet_info_0".equals(tag)) {
            return new BottomSheetInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bottom_sheet_info is invalid. Received: " + tag);
        }
        case  LAYOUT_BOTTOMSHEETINPUT: {
          if ("layout/bottom_sheet_input_0".equals(tag)) {
            return new BottomSheetInputBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bottom_sheet_input is invalid. Received: " + tag);
        }
        case  LAYOUT_BOTTOMSHEETMENU: {
          if ("layout/bottom_sheet_menu_0".equals(tag)) {
            return new BottomSheetMenuBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bottom_sheet_menu is invalid. Received: " + tag);
        }
        case  LAYOUT_BOTTOMSHEETRADIOGROUPMENU: {
          if ("layout/bottom_sheet_radio_group_menu_0".equals(tag)) {
            return new BottomSheetRadioGroupMenuBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bottom_sheet_radio_group_menu is invalid. Received: " + tag);
        }
        case  LAYOUT_BOTTOMSHEETSETTINGS: {
          if ("layout/bottom_sheet_settings_0".equals(tag)) {
            return new BottomSheetSettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bottom_sheet_settings is invalid. Received: " + tag);
        }
        // fragment_add_attendees is bound by AddAttendeesFragmentBindingImpl. The fragment cases
        // below follow the same tag check, each with its own string.
        case  LAYOUT_FRAGMENTADDATTENDEES: {
          if ("layout/fragment_add_attendees_0".equals(tag)) {
            return new AddAttendeesFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_add_attendees is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTANSWER: {
          if ("layout/fragment_answer_0".equals(tag)) {
            return new AnswerFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_answer is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCALLME: {
          if ("layout/fragment_call_me_0".equals(tag)) {
            return new CallMeFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_call_me is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCHOOSEMEETINGID: {
          if ("layout/fragment_choose_meeting_id_0".equals(tag)) {
            return new FragmentChooseMeetingIdBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_choose_meeting_id is invalid. Received: " + tag);
        }
        // The layout is fragment_dial_in_new while the class is DialInFragmentBindingImpl. The tag
        // must still spell the full layout name, "dial_in_new" included.
        case  LAYOUT_FRAGMENTDIALINNEW: {
          if ("layout/fragment_dial_in_new_0".equals(tag)) {
            return new DialInFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_dial_in_new is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTENTERMODERATORCODE: {
          if ("layout/fragment_enter_moderator_code_0".equals(tag)) {
            return new FragmentEnterModeratorCodeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_enter_moderator_code is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFEATURED: {
          if ("layout/fragment_featured_0".equals(tag)) {
            return new FeaturedFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_featured is invalid. Received: " + tag);
        }
        // fragment_in_meeting and fragment_in_meeting_roster are separate layouts with separate
        // tags. Because the comparison is exact, a prefix match is not enough and the roster tag
        // fails here.
        case  LAYOUT_FRAGMENTINMEETING: {
          if ("layout/fragment_in_meeting_0".equals(tag)) {
            return new InMeetingFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_in_meeting is invalid. Received: " + tag);
        }
        // fragment_in_meeting_roster is bound by RosterFragmentBindingImpl, which differs from the
        // roster_* item layouts further down.
        case  LAYOUT_FRAGMENTINMEETINGROSTER: {
          if ("layout/fragment_in_meeting_roster_0".equals(tag)) {
            return new RosterFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_in_meeting_roster is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMEETINGBRIDGEINFO: {
          if ("layout/fragment_meeting_bridge_info_0".equals(tag)) {
            return new MeetingBridgeInfoFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_meeting_bridge_info is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMEETINGLAUNCHER: {
          if ("layout/fragment_meeting_launcher_0".equals(tag)) {
            return new MeetingLauncherFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_meeting_launcher is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMEETINGPARKED: {
          if ("layout/fragment_meeting_parked_0".equals(tag)) {
            return new MeetingParkedFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_meeting_parked is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPINENTRY: {
          if ("layout/fragment_pin_entry_0".equals(tag)) {
            return new FragmentPinEntryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_pin_entry is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPROFILESHEET: {
          if ("layout/fragment_profile_sheet_0".equals(tag)) {
            return new ProfileSheetFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_profile_sheet is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSCREENSHARE: {
          if ("layout/fragment_screen_share_0".equals(tag)) {
            return new ScreenShareFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_screen_share is invalid. Received: " + tag);
        }
        // fragment_switch_dial_in maps to SwitchToDialInFragmentBindingImpl.
        case  LAYOUT_FRAGMENTSWITCHDIALIN: {
          if ("layout/fragment_switch_dial_in_0".equals(tag)) {
            return new SwitchToDialInFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_switch_dial_in is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTUSEPHONEAUDIO: {
          if ("layout/fragment_use_phone_audio_0".equals(tag)) {
            return new UsePhoneAudioFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_use_phone_audio is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTVIDEOGRID: {
          if ("layout/fragment_video_grid_0".equals(tag)) {
            return new VideoGridFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_video_grid is invalid. Received: " + tag);
        }
        // The four waiting-room fragments have tags that share the prefix
        // "layout/fragment_waiting_room"; only the full string, suffix included, selects the right
        // case.
        case  LAYOUT_FRAGMENTWAITINGROOM: {
          if ("layout/fragment_waiting_room_0".equals(tag)) {
            return new FragmentWaitingRoomBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_waiting_room is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTWAITINGROOMANSWER: {
          if ("layout/fragment_waiting_room_answer_0".equals(tag)) {
            return new FragmentWaitingRoomAnswerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_waiting_room_answer is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTWAITINGROOMLEAVECONFIRMATION: {
          if ("layout/fragment_waiting_room_leave_confirmation_0".equals(tag)) {
            return new FragmentWaitingRoomLeaveConfirmationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_waiting_room_leave_confirmation is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTWAITINGROOMREQUESTS: {
          if ("layout/fragment_waiting_room_requests_0".equals(tag)) {
            return new FragmentWaitingRoomRequestsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_waiting_room_requests is invalid. Received: " + tag);
        }
        // The item layouts start here: item_contact builds ContactItemBindingImpl and item_video
        // builds VideoItemBindingImpl, the reverse of the word order in the layout names.
        case  LAYOUT_ITEMCONTACT: {
          if ("layout/item_contact_0".equals(tag)) {
            return new ContactItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_contact is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMVIDEO: {
          if ("layout/item_video_0".equals(tag)) {
            return new VideoItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_video is invalid. Received: " + tag);
        }
        // layout_section_footer and meeting_loading_state keep binding class names that follow the
        // layout names directly.
        case  LAYOUT_LAYOUTSECTIONFOOTER: {
          if ("layout/layout_section_footer_0".equals(tag)) {
            return new LayoutSectionFooterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_section_footer is invalid. Received: " + tag);
        }
        case  LAYOUT_MEETINGLOADINGSTATE: {
          if ("layout/meeting_loading_state_0".equals(tag)) {
            return new MeetingLoadingStateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for meeting_loading_state is invalid. Received: " + tag);
        }
        // The roster grid and roster list pieces each have their own layout and tag. A grid
        // divider view passed with the list divider id, or the reverse, throws.
        case  LAYOUT_ROSTERGRIDSECTIONDIVIDER: {
          if ("layout/roster_grid_section_divider_0".equals(tag)) {
            return new RosterGridSectionDividerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for roster_grid_section_divider is invalid. Received: " + tag);
        }
        case  LAYOUT_ROSTERGRIDSECTIONHEADER: {
          if ("layout/roster_grid_section_header_0".equals(tag)) {
            return new RosterGridSectionHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for roster_grid_section_header is invalid. Received: " + tag);
        }
        case  LAYOUT_ROSTERLISTATTENDEE: {
          if ("layout/roster_list_attendee_0".equals(tag)) {
            return new RosterListAttendeeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for roster_list_attendee is invalid. Received: " + tag);
        }
        case  LAYOUT_ROSTERLISTSECTIONDIVIDER: {
          if ("layout/roster_list_section_divider_0".equals(tag)) {
            return new RosterListSectionDividerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for roster_list_section_divider is invalid. Received: " + tag);
        }
        case  LAYOUT_ROSTERLISTSECTIONHEADER: {
          if ("layout/roster_list_section_header_0".equals(tag)) {
            return new RosterListSectionHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for roster_list_section_header is invalid. Received: " + tag);
        }
        case  LAYOUT_ROSTERLISTWAITINGROOMATTENDEE: {
          if ("layout/roster_list_waiting_room_attendee_0".equals(tag)) {
            return new RosterListWaitingRoomAttendeeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for roster_list_waiting_room_attendee is invalid. Received: " + tag);
        }
        // roster_row builds RosterAttendeeBindingImpl, which is a different class from
        // RosterListAttendeeBindingImpl used for roster_list_attendee above.
        case  LAYOUT_ROSTERROW: {
          if ("layout/roster_row_0".equals(tag)) {
            return new RosterAttendeeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for roster_row is invalid. Received: " + tag);
        }
        // The three thumbnail_* layouts build RosterGrid...AttendeeBindingImpl classes for the
        // embedded-status, non-present and present attendee layouts, each needing its own tag.
        case  LAYOUT_THUMBNAILEMBEDDEDSTATUS: {
          if ("layout/thumbnail_embedded_status_0".equals(tag)) {
            return new RosterGridEmbeddedStatusAttendeeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for thumbnail_embedded_status is invalid. Received: " + tag);
        }
        case  LAYOUT_THUMBNAILNONPRESENT: {
          if ("layout/thumbnail_non_present_0".equals(tag)) {
            return new RosterGridNonPresentAttendeeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for thumbnail_non_present is invalid. Received: " + tag);
        }
        case  LAYOUT_THUMBNAILPRESENT: {
          if ("layout/thumbnail_present_0".equals(tag)) {
            return new RosterGridPresentAttendeeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for thumbnail_present is invalid. Received: " + tag);
        }
        case  LAYOUT_TOOLBARLAYOUT: {
          if ("layout/toolbar_layout_0".equals(tag)) {
            return new ToolbarLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for toolbar_layout is invalid. Received: " + tag);
        }
        // Last case. A code that is added to the constants and to INTERNAL_LAYOUT_ID_LOOKUP
        // without a case here would skip the switch and return null, even with a correct tag.
        case  LAYOUT_VIDEOPOORCONNECTION: {
          if ("layout/video_poor_connection_0".equals(tag)) {
            return new VideoPoorConnectionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for video_poor_connection is invalid. Received: " + tag);
        }
      }
    }
    // Reached for layout ids that are not in INTERNAL_LAYOUT_ID_LOOKUP, and for any known code
    // that has no case in the switch.
    return null;
  }

  /**
   * Overload for a layout bound from several root views. A null or empty array returns null before
   * any lookup. For a known layoutId only views[0] is checked, and a missing tag there throws;
   * every other path returns null, so none of the 47 layouts listed here is built through this
   * overload.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    // Same lookup as in the single-view overload; 0 means the layout is not listed.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first element is read; the later views in the array are not examined at all.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Reverse of the tag check in getDataBinder: a root view's tag string gives back its R.layout
   * id. Returns 0 for a null tag or one that is not a key, for example "layout/item_video" without
   * the suffix. Example: "layout/item_video_0" returns R.layout.item_video, which getDataBinder
   * then maps to code 33.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 before InnerLayoutIdLookup is touched, so that holder class is not
    // initialized for it.
    if (tag == null) {
      return 0;
    }
    // The first read of InnerLayoutIdLookup.sKeys runs that class's static block. The 47-entry map
    // is therefore built on the first tag lookup, not when this mapper is loaded.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // A missing key gives null, which is turned into 0 here; unboxing the null directly would
    // throw NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Turns a binding variable id into its name through InnerBrLookup. Ids 0 to 10 are defined; any
   * other id, negative ones included, returns null because SparseArray.get returns null for an
   * absent key. Example: 5 returns "coreMeetingViewModel".
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Lists the mappers that this module's bindings rely on, here the single base-adapters mapper of
   * the data-binding library. A caller that merges mappers then also gets that mapper's layouts
   * and variable ids.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 matches the single dependency added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // A new instance is created on every call; nothing is cached in this class.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Maps binding variable ids to their names. Because it is a nested class, its static block runs
   * on the first access to sKeys, which happens in convertBrIdToString.
   */
  private static class InnerBrLookup {
    /**
     * Capacity 11 covers ids 0 to 10.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(11);

    static {
      // Id 0 is "_all"; ids 1 to 10 are consecutive and their names are in alphabetical order.
      // Each id must be unique, since a repeated put would replace the earlier name.
      sKeys.put(0, "_all");
      sKeys.put(1, "accessibility");
      sKeys.put(2, "activity");
      sKeys.put(3, "addAttendeesViewModel");
      sKeys.put(4, "answerViewModel");
      sKeys.put(5, "coreMeetingViewModel");
      sKeys.put(6, "featuredViewModel");
      sKeys.put(7, "feedbackViewModel");
      sKeys.put(8, "fragment");
      sKeys.put(9, "inMeetingViewModel");
      sKeys.put(10, "uiStateViewModel");
    }
  }

  /**
   * Maps each root-view tag string to its R.layout id for getLayoutId. Its static block runs on
   * the first read of sKeys.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Capacity 47 equals the number of entries below, which fit in the table that capacity gives
     * without a resize.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(47);

    static {
      // The keys are exactly the strings that getDataBinder compares tags with, so a tag accepted
      // there resolves here to the same layout id. Editing one side alone breaks that round trip,
      // and getLayoutId would then return 0 for a view getDataBinder accepts.
      sKeys.put("layout/activity_delete_account_0", com.amazon.chime.R.layout.activity_delete_account);
      sKeys.put("layout/activity_force_update_0", com.amazon.chime.R.layout.activity_force_update);
      sKeys.put("layout/activity_meeting_host_0", com.amazon.chime.R.layout.activity_meeting_host);
      sKeys.put("layout/bottom_sheet_feedback_0", com.amazon.chime.R.layout.bottom_sheet_feedback);
      sKeys.put("layout/bottom_sheet_info_0", com.amazon.chime.R.layout.bottom_sheet_info);
      sKeys.put("layout/bottom_sheet_input_0", com.amazon.chime.R.layout.bottom_sheet_input);
      sKeys.put("layout/bottom_sheet_menu_0", com.amazon.chime.R.layout.bottom_sheet_menu);
      sKeys.put("layout/bottom_sheet_radio_group_menu_0", com.amazon.chime.R.layout.bottom_sheet_radio_group_menu);
      sKeys.put("layout/bottom_sheet_settings_0", com.amazon.chime.R.layout.bottom_sheet_settings);
      sKeys.put("layout/fragment_add_attendees_0", com.amazon.chime.R.layout.fragment_add_attendees);
      sKeys.put("layout/fragment_answer_0", com.amazon.chime.R.layout.fragment_answer);
      sKeys.put("layout/fragment_call_me_0", com.amazon.chime.R.layout.fragment_call_me);
      sKeys.put("layout/fragment_choose_meeting_id_0", com.amazon.chime.R.layout.fragment_choose_meeting_id);
      sKeys.put("layout/fragment_dial_in_new_0", com.amazon.chime.R.layout.fragment_dial_in_new);
      sKeys.put("layout/fragment_enter_moderator_code_0", com.amazon.chime.R.layout.fragment_enter_moderator_code);
      sKeys.put("layout/fragment_featured_0", com.amazon.chime.R.layout.fragment_featured);
      sKeys.put("layout/fragment_in_meeting_0", com.amazon.chime.R.layout.fragment_in_meeting);
      sKeys.put("layout/fragment_in_meeting_roster_0", com.amazon.chime.R.layout.fragment_in_meeting_roster);
      sKeys.put("layout/fragment_meeting_bridge_info_0", com.amazon.chime.R.layout.fragment_meeting_bridge_info);
      sKeys.put("layout/fragment_meeting_launcher_0", com.amazon.chime.R.layout.fragment_meeting_launcher);
      sKeys.put("layout/fragment_meeting_parked_0", com.amazon.chime.R.layout.fragment_meeting_parked);
      sKeys.put("layout/fragment_pin_entry_0", com.amazon.chime.R.layout.fragment_pin_entry);
      sKeys.put("layout/fragment_profile_sheet_0", com.amazon.chime.R.layout.fragment_profile_sheet);
      sKeys.put("layout/fragment_screen_share_0", com.amazon.chime.R.layout.fragment_screen_share);
      sKeys.put("layout/fragment_switch_dial_in_0", com.amazon.chime.R.layout.fragment_switch_dial_in);
      sKeys.put("layout/fragment_use_phone_audio_0", com.amazon.chime.R.layout.fragment_use_phone_audio);
      sKeys.put("layout/fragment_video_grid_0", com.amazon.chime.R.layout.fragment_video_grid);
      sKeys.put("layout/fragment_waiting_room_0", com.amazon.chime.R.layout.fragment_waiting_room);
      sKeys.put("layout/fragment_waiting_room_answer_0", com.amazon.chime.R.layout.fragment_waiting_room_answer);
      sKeys.put("layout/fragment_waiting_room_leave_confirmation_0", com.amazon.chime.R.layout.fragment_waiting_room_leave_confirmation);
      sKeys.put("layout/fragment_waiting_room_requests_0", com.amazon.chime.R.layout.fragment_waiting_room_requests);
      sKeys.put("layout/item_contact_0", com.amazon.chime.R.layout.item_contact);
      sKeys.put("layout/item_video_0", com.amazon.chime.R.layout.item_video);
      sKeys.put("layout/layout_section_footer_0", com.amazon.chime.R.layout.layout_section_footer);
      sKeys.put("layout/meeting_loading_state_0", com.amazon.chime.R.layout.meeting_loading_state);
      sKeys.put("layout/roster_grid_section_divider_0", com.amazon.chime.R.layout.roster_grid_section_divider);
      sKeys.put("layout/roster_grid_section_header_0", com.amazon.chime.R.layout.roster_grid_section_header);
      sKeys.put("layout/roster_list_attendee_0", com.amazon.chime.R.layout.roster_list_attendee);
      sKeys.put("layout/roster_list_section_divider_0", com.amazon.chime.R.layout.roster_list_section_divider);
      sKeys.put("layout/roster_list_section_header_0", com.amazon.chime.R.layout.roster_list_section_header);
      sKeys.put("layout/roster_list_waiting_room_attendee_0", com.amazon.chime.R.layout.roster_list_waiting_room_attendee);
      sKeys.put("layout/roster_row_0", com.amazon.chime.R.layout.roster_row);
      sKeys.put("layout/thumbnail_embedded_status_0", com.amazon.chime.R.layout.thumbnail_embedded_status);
      sKeys.put("layout/thumbnail_non_present_0", com.amazon.chime.R.layout.thumbnail_non_present);
      sKeys.put("layout/thumbnail_present_0", com.amazon.chime.R.layout.thumbnail_present);
      sKeys.put("layout/toolbar_layout_0", com.amazon.chime.R.layout.toolbar_layout);
      // Last of the 47 entries; the set of layouts here must match INTERNAL_LAYOUT_ID_LOOKUP and
      // the switch cases exactly.
      sKeys.put("layout/video_poor_connection_0", com.amazon.chime.R.layout.video_poor_connection);
    }
  }
}
