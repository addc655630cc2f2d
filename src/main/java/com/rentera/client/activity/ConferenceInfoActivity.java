/*
 * Shows the dial-in and meeting details for the stored session's personal PIN, and lets the user
 * share or copy them as one block of text. onCreate hides the details container and starts an
 * async load of PersonalPinInfo; only a successful result (onOk) reveals the container and calls
 * initData. initData fills each row, hides rows with no value, and builds mShareInfo piece by
 * piece through addShareString. The share item and copy item both read mShareInfo, and they can be
 * created before or after the load finishes, so initData refreshes the share intent if the menu
 * already exists.
 */
package com.rentera.client.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.ShareActionProvider;
import androidx.core.view.MenuItemCompat;

import com.amazon.chime.R;
import com.rentera.client.RenteraHelper;
import com.rentera.client.models.PersonalPinInfo;
import com.rentera.client.models.SSOSession;
import com.rentera.client.models.RenteraDAO;
import com.rentera.client.module.app.SessionManager;
import com.rentera.client.module.sys.ClipboardModule;

public class ConferenceInfoActivity extends RenteraFragmentActivity {
  
  public static final String TAG = "ConferenceInfoActivity";
  
  /**
   * Offsets from Menu.FIRST give the two action items their own ids; the order values 11 and 12
   * passed to menu.add place share before copy.
   */
  public static final int MENU_SHARE = Menu.FIRST + 10;
  public static final int MENU_COPY = Menu.FIRST + 11;
  
  private TextView mTollDialinInfo;
  private TextView mTollDialin;
  
  private TextView mConferencePinInfo;
  private TextView mConferencePin;
  
  private TextView mTollFreeDialin;
  private TextView mTollFreeDialinInfo;
  
  private TextView mInternationalDialin;
  private TextView mInternationalDialinInfo;
  
  private TextView mPersonalMeetingLinkInfo;
  private TextView mPersonalMeetingLink;
  
  private TextView mPersonalMeetingId;
  private TextView mPersonalMeetingIdInfo;
  
  private MenuItem shareMenuItem;
  /**
   * Starts empty and is rebuilt on every addShareString call; the copy listener reads it at click
   * time, so copying before the load completes copies an empty string.
   */
  private String mShareInfo = "";
  
  private MenuItem copyMenuItem;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getSupportActionBar().setTitle(R.string.info_title);
    setupActionBar(true,true);
    setContentView(R.layout.conference_info_body);
    initView();
    // The container stays hidden unless onOk runs, so an empty or partly filled layout is never
    // shown.
    findViewById(R.id.conference_info).setVisibility(View.INVISIBLE);
    
    SSOSession session = SessionManager.getInstance(this).getStoredSession();
    RenteraDAO.getInstance().forClass(PersonalPinInfo.class).
      loadSingleton(this, PersonalPinInfo.getQueryParams(session), new XAsyncUICallback<PersonalPinInfo>(this) {
          @Override
          protected void onOk(PersonalPinInfo pin) {
              findViewById(R.id.conference_info).setVisibility(View.VISIBLE);
                initData(pin);
            }
      });
  }
  
  /**
   * Each row is a pair of views: the "Info" view receives the value (except mConferencePin, which
   * is the PIN row's value view, paired with mConferencePinInfo), and initData hides both views of
   * a pair together when the value is empty.
   */
  private void initView(){
    mTollDialin = (TextView) findViewById(R.id.conference_dialin);
    mTollDialinInfo = (TextView) findViewById(R.id.conference_dial_num);
    
    mConferencePin = (TextView) findViewById(R.id.conference_pin);
    mConferencePinInfo = (TextView) findViewById (R.id.conference_pin_num);
    
    mTollFreeDialin = (TextView) findViewById(R.id.conference_toll_dialin);
    mTollFreeDialinInfo = (TextView) findViewById (R.id.conference_toll_dialin_info);
    
    mInternationalDialin = (TextView) findViewById(R.id.conference_int_dialin);
    mInternationalDialinInfo = (TextView) findViewById (R.id.conference_int_dialin_info);
    
    mPersonalMeetingLink = (TextView) findViewById (R.id.conference_personal_meeting_link);
    mPersonalMeetingLinkInfo = (TextView) findViewById (R.id.conference_personal_meeting_link_info);
    
    mPersonalMeetingId = (TextView) findViewById (R.id.conference_personal_meeting_id);
    mPersonalMeetingIdInfo = (TextView) findViewById (R.id.conference_personal_meeting_id_info);
    
  }
  
  /**
   * The share pieces are appended in a fixed order: join heading, meeting link, meeting ID, call
   * heading, toll number, PIN, one-click dial line, toll-free number, international URL, help
   * footer.
   */
  private void initData(final PersonalPinInfo result){
    addShareString(getString(R.string.click_join_meeting_copy));
    // The vanity URL is preferred; the join URL is the fallback when the vanity URL is null or
    // empty.
    String url = result.getDisplayVanityUrl();
    if(TextUtils.isEmpty(url)) {
        url = result.getMeetingJoinUrl();
    }
    
    if (!RenteraHelper.isEmpty(url)) {
        addShareString(getString(R.string.info_share_string, url));
        mPersonalMeetingLinkInfo.setText(url);
    }
    else {
        mPersonalMeetingLink.setVisibility(View.GONE);
        mPersonalMeetingLinkInfo.setVisibility(View.GONE);
    }
    
    String vanity = result.getVanityName();
    final String regularMeetingId = result.getBridgePasscode();
    // When there is no vanity name, the formatted bridge passcode fills the ID row, so the same
    // formatted value can appear as both meeting ID and PIN.
    String passcode = RenteraHelper.formatPasscode(regularMeetingId);
    if (TextUtils.isEmpty(vanity)) {
        vanity = passcode;
    }
    if (!RenteraHelper.isEmpty(vanity)) {
        addShareString(getString(R.string.info_next_line_model, getString(R.string.info_id_copy), vanity));
        mPersonalMeetingIdInfo.setText(vanity);
    }
    else {
        mPersonalMeetingId.setVisibility(View.GONE);
        mPersonalMeetingIdInfo.setVisibility(View.GONE);
    }
    
    // The call heading is appended unconditionally, even when no number follows it.
    addShareString(getString(R.string.info_call));
    if (!TextUtils.isEmpty(result.getTollDialin())) {
      mTollDialinInfo.setText(result.getTollDialin());
      addShareString(getString(R.string.info_share_model, getString(R.string.info_us_toll_dialin_copy), result.getTollDialin()));
    }else{
      mTollDialinInfo.setVisibility(View.GONE);
      mTollDialin.setVisibility(View.GONE);
    }
    
    // The PIN row and its share line use the formatted passcode, unlike the one-click line below.
    if (!TextUtils.isEmpty(passcode)) {
      mConferencePinInfo.setText(passcode);
      addShareString(getString(R.string.info_next_line_model, getString(R.string.info_pin_copy), passcode));
    }else{
      mConferencePinInfo.setVisibility(View.GONE);
      mConferencePin.setVisibility(View.GONE);
    }
    
    // Uses the raw bridge passcode rather than the formatted one. Requires a non-empty toll number
    // and a non-empty passcode.
    if(!TextUtils.isEmpty(result.getTollDialin()) && !RenteraHelper.isEmpty(regularMeetingId)){
        addShareString(getString(R.string.info_click_dialin_model, getString(R.string.one_click_dialin),
            result.getTollDialin(), regularMeetingId));
      }
    
    if(!TextUtils.isEmpty(result.getTollFreeDialin())){

      mTollFreeDialinInfo.setText(result.getTollFreeDialin());
      addShareString(getString(R.string.info_share_model, getString(R.string.info_us_toll_copy), result.getTollFreeDialin()));
    }else{
      mTollFreeDialin.setVisibility(View.GONE);
      mTollFreeDialinInfo.setVisibility(View.GONE);
    }
    
    // The URL becomes both a share line and a clickable link covering the whole text, from 0 to
    // its length.
    if(!TextUtils.isEmpty(result.getDialinInfoUrl())){
      addShareString(getString(R.string.info_next_line_model, getString(R.string.info_int_dialin_copy), result.getDialinInfoUrl()));
      
      String content = result.getDialinInfoUrl();
      SpannableString UrlSpan = new SpannableString(content);
      UrlSpan.setSpan(new ClickableSpan() {
        @Override
        public void onClick(View widget) {       
        // Clicking opens the URL with a generic VIEW intent, parsed again from result rather than
        // from the span text.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(result.getDialinInfoUrl());
        intent.setData(content_url);
        startActivity(intent);
      } 
      @Override
      public void updateDrawState(TextPaint ds) {
        // Only the color is set, without calling super, so the default underline that
        // ClickableSpan applies is not drawn.
        ds.setColor(getResources().getColor(R.color.message_content_highlight));
      }
    
    }, 0, UrlSpan.length(), 0);
     
      mInternationalDialinInfo.setText(UrlSpan);
      // LinkMovementMethod is what routes touches to the ClickableSpan; without it the text would
      // not react to taps.
      mInternationalDialinInfo.setMovementMethod(LinkMovementMethod.getInstance());
      mInternationalDialinInfo.setTextColor(getResources().getColor(R.color.alternate_message_content_highlight));
        
    }else{
      mInternationalDialin.setVisibility(View.GONE);
      mInternationalDialinInfo.setVisibility(View.GONE);
    }
    
    addShareString(getString(R.string.info_need_help));
    
    // If the menu was created before the load finished, its provider still holds an intent built
    // from the earlier, shorter text. The extra is captured when the intent is built, so a new
    // intent is needed. If the menu does not exist yet, onCreateOptionsMenu will build the intent
    // from the finished text.
    if (shareMenuItem != null) {
      ShareActionProvider shareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(shareMenuItem);
      if(shareActionProvider != null) {
        shareActionProvider.setShareIntent(getDefaultShareIntent());
      }
    }
  }
  
  /**
   * The share item gets a ShareActionProvider seeded with whatever mShareInfo holds now. The copy
   * item handles its own click and returns true, so onOptionsItemSelected is not called for it.
   */
  public boolean onCreateOptionsMenu(Menu menu) {
    shareMenuItem = menu.add(Menu.NONE, MENU_SHARE, 11, R.string.share)
          .setIcon(android.R.drawable.ic_menu_share);
      ShareActionProvider shareActionProvider = new ShareActionProvider(thisActivity);
      MenuItemCompat.setActionProvider(shareMenuItem, shareActionProvider);
      MenuItemCompat.setShowAsAction(shareMenuItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
      shareActionProvider.setShareIntent(getDefaultShareIntent());
      
      copyMenuItem = menu.add(Menu.NONE, MENU_COPY, 12, R.string.copy)
          .setIcon(R.drawable.copy_to_clipboard).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
              ClipboardModule.getInstance(getApplication()).copyToClipboard(mShareInfo);
                  Toast.makeText(ConferenceInfoActivity.this, R.string.copy_success, Toast.LENGTH_LONG).show();
                  return true;
            }});
      MenuItemCompat.setShowAsAction(copyMenuItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
      return super.onCreateOptionsMenu(menu);
  }
  
  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    
    return super.onPrepareOptionsMenu(menu);
  }
  
  /**
   * Builds a plain-text SEND intent carrying a snapshot of mShareInfo, with FLAG_ACTIVITY_NEW_TASK
   * set.
   */
  private Intent getDefaultShareIntent(){
    Intent intent=new Intent(Intent.ACTION_SEND);
      intent.setType("text/plain");
      intent.putExtra(Intent.EXTRA_TEXT, mShareInfo);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      return intent;
  }
  
  private void addShareString(String appendInfo){
    // The whole accumulated text, not just the new piece, goes through info_share_string on every
    // call. So that format is applied once per append (it only ends the line), and the order of
    // calls in initData is the order of the shared text.
    mShareInfo = getString(R.string.info_share_string, mShareInfo + appendInfo);
  }
  
  /**
   * The action-bar home button closes this screen; every other id is passed to the parent class.
   */
  public boolean onOptionsItemSelected(MenuItem item) {
    int itemId = item.getItemId();
    if (itemId == android.R.id.home) {
      finish();
      return true;
    }else{
      return super.onOptionsItemSelected(item);
    }
  }
}
