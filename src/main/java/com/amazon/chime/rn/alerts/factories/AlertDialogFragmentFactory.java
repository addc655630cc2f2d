/*
 * Turns an error key into an alert dialog fragment, filling its title, message, button texts and
 * buttons from the injected mapper.
 */
package com.amazon.chime.rn.alerts.factories;

import com.amazon.chime.rn.alerts.AlertDialogFragment;
import com.amazon.chime.rn.alerts.alertmappers.IAlertMapper;

public class AlertDialogFragmentFactory {
    private IAlertMapper alertMapper;

    public AlertDialogFragmentFactory(IAlertMapper alertMapper) {
        this.alertMapper = alertMapper;
    }

    /**
     * Each call creates a new fragment, and the same key goes unchanged to all five mapper
     * lookups.
     */
    public AlertDialogFragment create(String alertErrorKey) {
        return new AlertDialogFragment()
                .title(alertMapper.getAlertTitle(alertErrorKey))
                .message(alertMapper.getAlertMessage(alertErrorKey))
                .positiveButtonText(alertMapper.getAlertPositiveButtonText(alertErrorKey))
                .negativeButtonText(alertMapper.getAlertNegativeButtonText(alertErrorKey))
                .alertButtons(alertMapper.getAlertDialogButtons(alertErrorKey));
    }
}
