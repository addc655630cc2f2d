/*
 * Serves as the base for fragment-hosting activities, handing lifecycle, UI, dialog and banner
 * calls to a RenteraActivityHelper much as RenteraActivity does. onResumeComplete is sent from
 * onResumeFragments instead of onResume. onDestroy raises isDestroyed, after which pending
 * fragment transactions are no longer run. The three createMeeting overloads funnel into one that
 * checks the meeting permission; when it is missing, the arguments wait in meetingParams while
 * PermissionsModule requests it, and onRequestPermissionsResult later either resumes creation or
 * fails the waiting callback. The class also picks a soft input mode from the display height and
 * can pin and restore the screen orientation.
 */
package com.rentera.client.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;

import androidx.appcompat.app.AppCompatActivity;

import com.amazon.chime.R;
import com.rentera.client.RenteraActivityHelper;
import com.rentera.client.RenteraConstants;
import com.rentera.client.RenteraHelper;
import com.rentera.client.RenteraPreferences;
import com.rentera.client.activity.fragment.RenteraBasicDialogFragment;
import com.rentera.client.models.Profile;
import com.rentera.client.module.app.PermissionsModule;
import com.rentera.client.xbridge.module.RestModule;
import com.rentera.idiom.XDict;
import com.rentera.idiom.XEventListener;
import com.rentera.util.Debug;

import java.util.List;

/**
 * Fragment-based counterpart of RenteraActivity. It also holds back meeting creation until the
 * meeting permission is granted.
 */
public class RenteraFragmentActivity
  extends AppCompatActivity
  implements RenteraConstants, RenteraBasicDialogFragment.DialogResultListener, XEventListener
{
  public RenteraFragmentActivity() {}
  
  private static final float RESIZE_LIMIT = 3.5F;
  private RenteraActivityHelper helper;
  protected RenteraFragmentActivity thisActivity;
  /**
   * Raised in onDestroy before the helper is torn down, and checked by
   * executeFragmentManagerPendingTransactions.
   */
  protected boolean isDestroyed = false;
  
  protected RenteraActivityHelper initHelper()
  {
    return RenteraActivityHelper.getAuthenticatedInstance(this);
  }
  
  protected void onCreate(Bundle savedInstanceState)
  {
    // Unlike RenteraActivity, the helper is assigned before super.onCreate. Anything called back
    // while fragments are restored there already finds helper().
    this.helper = initHelper();
    this.thisActivity = this;
    super.onCreate(savedInstanceState);
    setUpNetworkReceiver();
  }
  
  public void setupActionBar(boolean showBack, boolean removeSpinner)
  {
    helper().setupActionBar(showBack, removeSpinner);
  }
  
  public boolean onCreateOptionsMenu(Menu menu)
  {
    helper().setupProgressIndicator(menu);
    
    return super.onCreateOptionsMenu(menu);
  }
  
  public void showProgressIndicator(boolean show)
  {
    helper().showProgressIndicator(show);
  }
  
  protected void onNewIntent(Intent intent)
  {
    super.onNewIntent(intent);
    
    helper().onNewIntent();
  }
  
  protected void onResume()
  {
    super.onResume();
    
    Debug.startLoggingIfStopped(this);
    
    helper().onResume();
    
    errorBanner();
  }
  
  protected void onResumeFragments()
  {
    super.onResumeFragments();
    
    // Sent here so the helper learns of completion once the fragments have resumed, not at the end
    // of onResume.
    helper().onResumeComplete();
  }
  
  protected void onPause()
  {
    super.onPause();
    helper().onPause();
  }
  
  protected void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    
    helper().onSaveInstanceState(outState);
  }
  
  protected void onStop()
  {
    super.onStop();
    this.helper.onStop();
  }
  
  protected void onDestroy()
  {
    super.onDestroy();
    this.isDestroyed = true;
    this.helper.onDestroy();
    unsetNetworkBroadcastReceiver();
  }
  
  public boolean executeFragmentManagerPendingTransactions()
  {
    // Returns whether the pending transactions were executed; after onDestroy it does nothing and
    // returns false.
    if (!this.isDestroyed)
    {
      getSupportFragmentManager().executePendingTransactions();
      return true;
    }
    return false;
  }
  
  public Dialog onCreateDialog(int id, Bundle args)
  {
    return this.helper.onCreateDialog(id, args);
  }
  
  public RenteraActivityHelper helper()
  {
    return this.helper;
  }
  
  public void setHelper(RenteraActivityHelper helper)
  {
    this.helper = helper;
  }
  
  public String flatten(XDict dict)
  {
    return RenteraHelper.flatten(dict);
  }
  
  public XDict unflatten(String dictStr)
  {
    return RenteraHelper.unflatten(dictStr);
  }
  
  public void addUILockables(Object... lockables)
  {
    helper().addUILockables(lockables);
  }
  
  public void setUILockables(Object... lockables)
  {
    helper().setUILockables(lockables);
  }
  
  public void lockUI()
  {
    helper().lockUI();
  }
  
  public void unlockUI()
  {
    helper().unlockUI();
  }
  
  protected void alert(String message)
  {
    helper().alert(message);
  }
  
  protected final void adjustSoftInputMode(int flags)
  {
    // Small displays pan the window, larger ones resize it.
    flags = (helper().getDisplayHeight() < 3.5F ? 0x20 : 0x10) | flags;
    // The caller's flags keep their bits and gain either 0x20 (adjust pan) or 0x10 (adjust
    // resize). For example, a display height of 3.0 with flags 0x4 gives 0x24, while 4.0 gives
    // 0x14; a height of exactly 3.5 counts as large.
    getWindow().setSoftInputMode(flags);
  }
  
  /**
   * Handled as in RenteraActivity. In addition, result 1 on the permission dialog opens this app's
   * system details page.
   */
  public void onDialogResult(int whichDialog, int result, XDict params)
  {
    if (this.helper.onDialogResult(whichDialog, result, params)) {
      return;
    }
    if (whichDialog == R.id.airplane_mode_dialog)
    {
      RenteraPreferences prefs = RenteraPreferences.getInstance();
      prefs.setPreferences(this, "airplane_mode_alert", Boolean.FALSE.toString());
      if (result == 3) {
        startActivity(new Intent("android.settings.AIRPLANE_MODE_SETTINGS"));
      }
    }
    if ((whichDialog == R.id.permission_enable_dialog) && (result == 1))
    {
      Intent intent = new Intent();
      intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
      // The package scheme with this app's own package name makes the details settings intent
      // target this app.
      Uri uri = Uri.fromParts("package", getPackageName(), null);
      intent.setData(uri);
      startActivity(intent);
    }
  }
  
  public void finish()
  {
    super.finish();
    if (this.helper != null) {
      this.helper.activityFinished();
    }
  }
  
  /**
   * Saved by lockOrientation and restored by unlockOrientation, so calls need to pair a lock with
   * a later unlock.
   */
  int prevOrientation;
  
  protected void lockOrientation()
  {
    this.prevOrientation = getRequestedOrientation();
    int currOrientation = getResources().getConfiguration().orientation;
    // Configuration orientation 2 is landscape and 1 is portrait. Each is pinned with requested
    // orientation 0 (landscape) or 1 (portrait); anything else gets 5, which ignores the sensor.
    if (currOrientation == 2) {
      setRequestedOrientation(0);
    } else if (currOrientation == 1) {
      setRequestedOrientation(1);
    } else {
      setRequestedOrientation(5);
    }
  }
  
  protected void unlockOrientation()
  {
    setRequestedOrientation(this.prevOrientation);
  }
  
  public void createMeeting(List<? extends Profile> contacts, XAsyncUIVoidCallback doneCallback)
  {
    // isP2P defaults to false.
    createMeeting(contacts, false, doneCallback);
  }
  
  public void createMeeting(List<? extends Profile> contacts, boolean isP2P, XAsyncUIVoidCallback doneCallback)
  {
    // defaultLock and createBridgePasscode both default to true.
    createMeeting(contacts, true, true, isP2P, doneCallback);
  }
  
  public void createMeeting(List<? extends Profile> contacts, boolean defaultLock, boolean createBridgePasscode, boolean isP2P, XAsyncUIVoidCallback doneCallback)
  {
    if (!PermissionsModule.hasMeetingsPermission(this))
    {
      // Only one request waits at a time: a second call before the permission result replaces the
      // stored arguments and callback.
      this.meetingParams = new MeetingParams(contacts, defaultLock, createBridgePasscode, isP2P, doneCallback);
      PermissionsModule.requestMeetingPermission(this);
      return;
    }
    createMeetingAfterPermissionCheck(contacts, defaultLock, createBridgePasscode, isP2P, doneCallback);
  }
  
  private void createMeetingAfterPermissionCheck(List<? extends Profile> contacts, boolean defaultLock, boolean createBridgePasscode, boolean isP2P, final XAsyncUIVoidCallback doneCallback)
  {
    // The title shows creating_meeting while the helper works and is blanked in both outcomes
    // before the caller's callback runs.
    getSupportActionBar().setTitle(R.string.creating_meeting);
    
    helper().createMeeting(contacts, defaultLock, createBridgePasscode, isP2P, new XAsyncUIVoidCallback(this)
    {
      protected void onOk()
      {
        RenteraFragmentActivity.this.getSupportActionBar().setTitle("");
        if (doneCallback != null) {
          doneCallback.ok();
        }
      }
      
      protected void onError(int code, String message)
      {
        RenteraFragmentActivity.this.getSupportActionBar().setTitle("");
        if (doneCallback != null) {
          doneCallback.error(code, message);
        } else {
          // With no caller callback, the error falls to XAsyncUICallback's own onError handling.
          super.onError(code, message);
        }
      }
    });
  }
  
  /**
   * This XEventListener handler does nothing; subclasses override it to react to events.
   */
  public void onEvent(Object context, int eventType, XDict data) {}
  
  public void errorBanner()
  {
    helper().errorBanner();
  }

  public void removeErrorBanner()
  {
    helper().removeErrorBanner();
  }

  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // Only request code 102 is handled; results for any other code are ignored here.
    switch (requestCode) {
      case 102: {
        // An empty grantResults or any non-zero (denied) result shows the go-to-settings dialog
        // and fails the parked createMeeting's callback without creating the meeting. That
        // dialog's result is handled in onDialogResult. The error is UNKNOWN_ERROR with sub code
        // 1, which the default error handling only logs, so the dialog is the one message shown.
        if (grantResults.length > 0) {
          int count = grantResults.length;
          // The loop stops at the first non-zero entry, since 0 is
          // PackageManager.PERMISSION_GRANTED. For example, {0, -1} shows the dialog on the second
          // entry and returns.
          for (int i = 0; i < count; i++) {
            int result = grantResults[i];
            if (result != 0) {
              helper().alert(getString(R.string.permission_popup_title), getString(R.string.permission_popup_text), getString(R.string.permission_goto_settings), getString(R.string.permission_ok), null, R.id.permission_enable_dialog, "permissionEnableDialog");
              if (this.meetingParams != null && this.meetingParams.callback != null) {
                this.meetingParams.callback.error(RestModule.UNKNOWN_ERROR, "1::Meeting permission denied");
              }
              return;
            }
          }
          // All permissions granted: resume the meeting creation that was put on hold.
          if (this.meetingParams != null) {
            // A grant with nothing waiting (meetingParams null) does nothing; otherwise the stored
            // arguments and callback are passed on unchanged.
            createMeetingAfterPermissionCheck(this.meetingParams.contacts,this.meetingParams.defaultLock,this.meetingParams.createBridgePasscode,this.meetingParams.isP2P, this.meetingParams.callback);
          }
        } else {
          helper().alert(getString(R.string.permission_popup_title), getString(R.string.permission_popup_text), getString(R.string.permission_goto_settings), getString(R.string.permission_ok), null, R.id.permission_enable_dialog, "permissionEnableDialog");
          if (this.meetingParams != null && this.meetingParams.callback != null) {
            this.meetingParams.callback.error(RestModule.UNKNOWN_ERROR, "1::Meeting permission denied");
          }
        }
      }
    }
  }

  private void setUpNetworkReceiver()
  {
    helper().setUpNetworkReceiver();
  }

  private void unsetNetworkBroadcastReceiver()
  {
    helper().unsetNetworkBroadcastReceiver();
  }

  public void setConnectionErrorBanner(Context context, boolean exists)
  {
    helper().setConnectionErrorBanner(context, exists);
  }

  /**
   * Holds the five createMeeting arguments from the permission request until its result arrives.
   */
  private static class MeetingParams
  {
    public MeetingParams(List<? extends Profile> contacts, boolean defaultLock, boolean createBridgePasscode, boolean isP2P, XAsyncUIVoidCallback callback)
    {
      this.contacts = contacts;
      this.defaultLock = defaultLock;
      this.createBridgePasscode = createBridgePasscode;
      this.isP2P = isP2P;
      this.callback = callback;
    }
    
    boolean isP2P;
    
    boolean createBridgePasscode;
    
    boolean defaultLock;
    
    List<? extends Profile> contacts;
    
    XAsyncUIVoidCallback callback;
  }
  
  /**
   * Set only when createMeeting has to wait for permission, and read in
   * onRequestPermissionsResult.
   */
  private MeetingParams meetingParams;
}
