/*
 * Hands a preference screen's lifecycle calls and dialog creation to a RenteraActivityHelper
 * assigned in onCreate; until then, helper() returns null.
 */
package com.rentera.client.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.rentera.client.RenteraActivityHelper;
import com.rentera.client.RenteraConstants;

/**
 * Preference-screen variant of RenteraActivity. It routes lifecycle calls to the helper but
 * registers no network receiver and shows no error banner.
 */
public class RenteraPreferenceActivity
  extends PreferenceActivity
  implements RenteraConstants
{
  public RenteraPreferenceActivity() {}
  
  private RenteraActivityHelper helper;
  /**
   * Holds the same object as this, typed as an Activity.
   */
  protected Activity thisActivity;
  
  protected RenteraActivityHelper initHelper()
  {
    return RenteraActivityHelper.getAuthenticatedInstance(this);
  }
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    
    // This is set after super.onCreate, so anything called back during super.onCreate finds no
    // helper.
    this.helper = initHelper();
    this.thisActivity = this;
  }
  
  protected void onNewIntent(Intent intent)
  {
    super.onNewIntent(intent);
    
    helper().onNewIntent();
  }
  
  protected void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    this.helper.onSaveInstanceState(outState);
  }
  
  public Dialog onCreateDialog(int id, Bundle args)
  {
    return this.helper.onCreateDialog(id, args);
  }
  
  public RenteraActivityHelper helper()
  {
    return this.helper;
  }
  
  protected void onResume()
  {
    super.onResume();
    
    helper().onResume();
    
    // onResumeComplete follows onResume straight away, as in RenteraActivity.
    helper().onResumeComplete();
  }
  
  protected void onPause()
  {
    super.onPause();
    helper().onPause();
  }
  
  protected void onStop()
  {
    super.onStop();
    this.helper.onStop();
  }
  
  protected void onDestroy()
  {
    super.onDestroy();
    this.helper.onDestroy();
  }
  
  public void finish()
  {
    super.finish();
    // Guards a finish that runs before onCreate has assigned the helper.
    if (this.helper != null) {
      this.helper.activityFinished();
    }
  }
}
