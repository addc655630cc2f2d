package com.amazon.chime.rn.utils;

/**
 * These values must match the asset bundle, the JS entry file and the registered component name.
 */
public interface RNConstants {
    // The bundle name to expect in the assets folder
    String BUNDLE_NAME = "index.android.bundle";
    // The path to the main js react module
    String RN_MAIN_MODULE_PATH = "index.android";
    // The module name used by the contacts component
    String MODULE_CONTACTS_NAME = "ChimeNative";
}
