package com.amazon.chime.rn.ui.activity;

/**
 * A wrapper to make the Hilt dependency available.
 */
public interface HiltWrapper_RNActivity_HiltEntryPoint extends RNActivity.HiltEntryPoint { }
