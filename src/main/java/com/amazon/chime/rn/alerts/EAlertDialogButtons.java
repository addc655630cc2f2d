/*
 * Which AlertDialogFragment buttons appear; BOTH shows positive and negative.
 */
package com.amazon.chime.rn.alerts;

/**
 * AlertDialog buttons.
 */
public enum EAlertDialogButtons {
    POSITIVE,
    NEGATIVE,
    BOTH,
}
