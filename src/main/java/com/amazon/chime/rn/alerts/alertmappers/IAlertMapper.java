/*
 * Declares the lookups an alert needs for one error tag: title, message, two button labels and
 * which buttons appear.
 */
package com.amazon.chime.rn.alerts.alertmappers;

import com.amazon.chime.rn.alerts.EAlertDialogButtons;

public interface IAlertMapper {
  String getAlertTitle(String errorTag);

  String getAlertMessage(String errorTag);

  String getAlertPositiveButtonText(String errorTag);

  String getAlertNegativeButtonText(String errorTag);

  EAlertDialogButtons getAlertDialogButtons(String errorTag);
}
