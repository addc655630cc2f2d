/*
 * Applies each push notification in full to the stored session's profile through applySettings.
 */
package com.rentera.client.models;

import android.content.Context;

import com.rentera.idiom.XDict;

public class ProfileSettingsUpdate extends ProfileSettings
{

  @Override
  protected void handlePush(Context context, Object target, String xpath, XDict fullNotif)
  {
    applySettings(context, fullNotif);
  }
}
