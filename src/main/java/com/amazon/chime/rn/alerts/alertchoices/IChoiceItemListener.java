package com.amazon.chime.rn.alerts.alertchoices;

import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * Receives the tag of the pressed choice and optional extras.
 */
public interface IChoiceItemListener {
  String KEY_CHOICE_ITEM = "KEY_CHOICE_ITEM";

  /**
   * Callback to listen when an item in the alert choice list is pressed.
   */
  void onAlertChoiceItem(final int itemTag, @Nullable Bundle extras);
}
