/*
 * Gives activities a common base that hands lifecycle events, action bar, progress, UI locking,
 * alerts, dialogs and the network error banner to a RenteraActivityHelper. The helper comes from
 * initHelper in onCreate, right after super.onCreate. It is then asked to show any pending alert
 * before the network receiver is registered through it, and onDestroy unregisters that receiver.
 * Until onCreate or setHelper assigns it, the helper is null, so the delegating methods need one
 * of those first. Dialog results go to the helper first and fall back to the airplane mode
 * handling only when the helper does not consume them.
 */
package com.rentera.client.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.amazon.chime.R;
import com.rentera.client.RenteraActivityHelper;
import com.rentera.client.RenteraConstants;
import com.rentera.client.RenteraHelper;
import com.rentera.client.RenteraPreferences;
import com.rentera.idiom.XDict;
import com.rentera.util.Debug;

/**
 * Base activity that routes its lifecycle calls to an RenteraActivityHelper. Subclasses can supply a
 * different helper through initHelper or setHelper.
 */
public class RenteraActivity
  extends AppCompatActivity
  implements RenteraConstants
{
  public RenteraActivity() {}
  
  private RenteraActivityHelper helper;
  protected RenteraActivity thisActivity;
  
  protected RenteraActivityHelper initHelper()
  {
    return RenteraActivityHelper.getAuthenticatedInstance(this);
  }
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    
    // This must come before checkPendingAlert and setUpNetworkReceiver, because both of them reach
    // the helper.
    this.helper = initHelper();
    this.helper.checkPendingAlert();
    this.thisActivity = this;
    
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
    
    // Here onResumeComplete follows onResume directly, and the error banner is refreshed after
    // both on every resume.
    helper().onResume();
    helper().onResumeComplete();

    errorBanner();
  }
  
  protected void onPause()
  {
    super.onPause();
    helper().onPause();
  }
  
  protected void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    this.helper.onSaveInstanceState(outState);
  }
  
  protected void onStop()
  {
    super.onStop();
    this.helper.onStop();
  }
  
  protected void onDestroy()
  {
    super.onDestroy();
    // The receiver is unregistered through the helper after its onDestroy, pairing with the
    // registration made in onCreate.
    this.helper.onDestroy();
    unsetNetworkBroadcastReceiver();
  }
  
  public Dialog onCreateDialog(int id, Bundle args)
  {
    return this.helper.onCreateDialog(id, args);
  }
  
  /**
   * Later calls go to the new helper; this class makes no onDestroy or unregister call on the one
   * it replaces.
   */
  protected void setHelper(RenteraActivityHelper helper)
  {
    this.helper = helper;
  }
  
  public RenteraActivityHelper helper()
  {
    return this.helper;
  }
  
  protected String flatten(XDict dict)
  {
    return RenteraHelper.flatten(dict);
  }
  
  protected XDict unflatten(String dictStr)
  {
    return RenteraHelper.unflatten(dictStr);
  }
  
  protected boolean isEmpty(String str)
  {
    return RenteraHelper.isEmpty(str);
  }
  
  protected void setUILockables(View... lockables)
  {
    helper().setUILockables(lockables);
  }
  
  protected void addUILockables(View... lockables)
  {
    helper().addUILockables(lockables);
  }
  
  protected void lockUI()
  {
    helper().lockUI();
  }
  
  protected void unlockUI()
  {
    helper().unlockUI();
  }
  
  protected void alert(String message)
  {
    helper().alert(message);
  }
  
  public void onDialogResult(int whichDialog, int result, XDict params)
  {
    // A true return means the helper consumed the result, and nothing below runs.
    if (this.helper.onDialogResult(whichDialog, result, params)) {
      return;
    }
    if (whichDialog == R.id.airplane_mode_dialog)
    {
      RenteraPreferences prefs = RenteraPreferences.getInstance();
      // The preference is written as the string false whatever the result; result 3 also opens the
      // system airplane mode settings.
      prefs.setPreferences(this, "airplane_mode_alert", Boolean.FALSE.toString());
      if (result == 3) {
        startActivity(new Intent("android.settings.AIRPLANE_MODE_SETTINGS"));
      }
    }
  }
  
  public void finish()
  {
    super.finish();
    // Guards the case where finish runs before any helper has been assigned.
    if (this.helper != null) {
      this.helper.activityFinished();
    }
  }
  
  public void errorBanner()
  {
    helper().errorBanner();
  }

  public void removeErrorBanner()
  {
    helper().removeErrorBanner();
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
}
