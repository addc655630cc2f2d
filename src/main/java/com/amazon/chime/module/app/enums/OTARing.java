package com.amazon.chime.module.app.enums;

/**
 * Channels that over-the-air React Native bundles are taken from.
 */
public enum OTARing {
    DEV
}
