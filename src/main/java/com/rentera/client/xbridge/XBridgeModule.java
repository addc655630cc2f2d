package com.rentera.client.xbridge;

import android.net.Uri;

import com.rentera.idiom.XDict;

/**
 * Contract for modules registered in XBridge. Without a MESSAGES list in info, every message
 * lookup for that module fails.
 */
public interface XBridgeModule {
    /**
     * Sets up the module for the given base URL.
     * The XDict info parameter receives the module's message metadata.
     */
    public void init(XBridge bridge, Uri baseUrl, XDict info);

    /**
     * Reconfigure the module with a new base URL
     */
    public void reInit(Uri baseUrl);

    /*
     * Message metadata is exposed from modules via the init() method.
     * MESSAGES: An XList of messages supported through the bridge. Values in XList are XDict.
     *
     * The XDict fields read by XBridge are:
     * MESSAGE_HANDLER: The method implementing the message.
     * MESSAGE_NAME: The message name used for dispatching.
     * MESSAGE_TYPE: The async form for callbacks (MESSAGE_TYPE_ASYNC) or the sync form (MESSAGE_TYPE_SYNC)
     */
    public static final String MESSAGES = "messages";
    public static final String MESSAGE_HANDLER = "handler";
    public static final String MESSAGE_NAME = "name";
    public static final String MESSAGE_TYPE = "type";
    /**
     * MESSAGE_TYPE values are compared with equals against these two strings.
     */
    public static final String MESSAGE_TYPE_ASYNC = "async";
    public static final String MESSAGE_TYPE_SYNC = "sync";
    public static final String MESSAGE_REQUIRED_PARAMS = "required_params";
    public static final String CONFIG_KEY_MODULE_CLASS = "clazz";


    /**
     * Result keys
     */
    public static final String RETURN_VALUE = "value";
    /**
     * Read from the result dict when a sync handler returns a code other than OK.
     */
    public static final String ERROR_MESSAGE = "error_message";

    /**
     * dispatchSync treats any return value other than OK as an error.
     */
    public static final int OK = 0;
    public static final int ERR = 1;
}
