/*
 * Registry and dispatcher for bridge modules. It creates a module instance per Module constant by
 * reflection and points it at a base URL, taken from RenteraPreferences or an SSO service config.
 * bootstrapModule stores the instance in modules and its message list in messages under the
 * constant's name. Callers then run a message by name: dispatchSync turns a non-OK return code
 * into a RenteraException, while dispatchAsync reports lookup and invocation failures to the
 * callback. A lazily built process-wide instance is held in a static field.
 */
package com.rentera.client.xbridge;

import android.content.Context;
import android.net.Uri;

import com.rentera.RenteraException;
import com.rentera.client.XLog;
import com.rentera.client.RenteraPreferences;
import com.rentera.client.models.SSOSession;
import com.rentera.client.models.ServiceConfig;
import com.rentera.client.xbridge.module.RestModule;
import com.rentera.idiom.XAsyncCallback;
import com.rentera.idiom.XDict;
import com.rentera.idiom.XList;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class XBridge {
    private static final String TAG = XBridge.class.getSimpleName();

    /**
     * Shared bridge; getInstance builds it on first use, setInstance replaces it and reset clears
     * it.
     */
    private static XBridge instance;

    private Map<Module, XBridgeModule> modules = new HashMap<Module, XBridgeModule>();

    /*
       Keys are the module names.
       Values are XLists containing all the messages within the module.
       See XBridgeModule.init()
     */
    private XDict messages = new XDict();

    private static final String MODULE_PACKAGE = "com.rentera.client.xbridge.module";
    /**
     * Parameter types that sync handlers (params, result) and async handlers (params, callback)
     * must declare; lookupMethod picks between them.
     */
    private static Class<?>[] ARG_TYPES_SYNC = {XDict.class, XDict.class};
    private static Class<?>[] ARG_TYPES_ASYNC = {XDict.class,
            XAsyncCallback.class};
    private Context context;

    /**
     * Builds and initializes the bridge on the first call; later calls ignore their context. A
     * RenteraException from init becomes a RuntimeException, and because instance stays null, the
     * next call tries again.
     */
    public static XBridge getInstance(Context context) {
        if (instance == null) {
            try {
                instance = XBridge.getDefaultInstance(context);
            } catch (RenteraException e) {
                e.printStackTrace();
                throw new RuntimeException(
                        "Unable to initialize XBridge. See log. msg:" + e.getMessage());
            }
        }
        return instance;
    }

    public static void setInstance(XBridge i) {
        instance = i;
    }

    /**
     * The next getInstance call rebuilds the bridge from scratch.
     */
    static void reset() {
        instance = null;
    }

    /**
     * Dispatch finds only modules registered by init or another bootstrap call, so the bridge is
     * initialized before it is returned.
     */
    protected static XBridge getDefaultInstance(Context context) throws RenteraException {
        XBridge b = new XBridge(context);
        b.init();
        return b;
    }

    public XBridge(Context context) {
        // Only the application context is kept, so the long-lived bridge holds no Activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Registers the sign-in, conference, REST and messaging modules in that order, each from its
     * own stored server preference. A failed instantiation is logged and rethrown as
     * RenteraException; modules bootstrapped before it stay registered.
     */
    public void init() throws RenteraException {

        Uri uri = Uri.parse(
                RenteraPreferences.getInstance()
                        .getPreference(context, "server_signin"));
        XBridgeModule serviceModule;
        try {
            serviceModule = (XBridgeModule) Module.SIGNIN_MODULE.getModuleClass().newInstance();
        } catch (Exception e) {
            XLog.e(TAG, "Unable to instantiate Signin Bridge Module", e);
            throw new RenteraException(e.getMessage());
        }
        bootstrapModule(Module.SIGNIN_MODULE, serviceModule, uri);



        uri = Uri.parse(
                RenteraPreferences.getInstance()
                        .getPreference(context, "server_ccp"));
        XBridgeModule ccpModule;
        try {
            ccpModule = (XBridgeModule) Module.CONFERENCE_MODULE.getModuleClass().newInstance();
        } catch (Exception e) {
            XLog.e(TAG, "Unable to instantiate CCP Bridge Module", e);
            throw new RenteraException(e.getMessage());
        }
        bootstrapModule(Module.CONFERENCE_MODULE, ccpModule, uri);

        uri = Uri.parse(
                RenteraPreferences.getInstance()
                        .getPreference(context, "server_relay"));
        XBridgeModule relayModule;
        try {
            relayModule = (XBridgeModule) Module.REST_MODULE.getModuleClass().newInstance();
        } catch (Exception e) {
            XLog.e(TAG, "Unable to instantiate Relay Bridge Module", e);
            throw new RenteraException(e.getMessage());
        }
        bootstrapModule(Module.REST_MODULE, relayModule, uri);

        uri = Uri.parse(
                RenteraPreferences.getInstance()
                        .getPreference(context, "server_messaging"));
        XBridgeModule messagingModule;
        try {
            messagingModule = (XBridgeModule) Module.MESSAGING_MODULE.getModuleClass().newInstance();
        } catch (Exception e) {
            XLog.e(TAG, "Unable to instantiate Messaging Bridge Module", e);
            throw new RenteraException(e.getMessage());
        }
        bootstrapModule(Module.MESSAGING_MODULE, messagingModule, uri);
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * module.init is expected to put a MESSAGES list into info, and that list is what
     * lookupMessage searches. Bootstrapping a constant again replaces its instance in modules.
     */
    protected void bootstrapModule(Module name, XBridgeModule module, Uri uri) {
        XDict info = new XDict();
        module.init(this, uri, info);
        modules.put(name, module);
        messages.put(name.name(), info.getXList(XBridgeModule.MESSAGES));
    }

    /**
     * Points an existing module at a new base URL, or creates the module if it is missing.
     */
    public void reInit(Module module, Uri baseUrl) {

        // An existing module keeps its registered message list. Only a missing one is
        // bootstrapped, and a failed instantiation is thrown unchecked rather than as
        // RenteraException.
        XBridgeModule bridgeModule = modules.get(module);
        if (bridgeModule == null) {
            try {
                bridgeModule = (XBridgeModule) module.getModuleClass().newInstance();
            } catch (Exception e) {
                XLog.e(TAG, "Unable to instantiate Bridge Module", e);
                throw new RuntimeException(e.getMessage());
            }
            bootstrapModule(module, bridgeModule, baseUrl);
            return;
        }
        bridgeModule.reInit(baseUrl);
    }

    /**
     * Re-initializes the sign-in and conference modules from the stored preferences
     */
    public void reInitBase() {
        // Unlike init, this leaves the REST and messaging modules as they are.
        Uri uri = Uri.parse(
                RenteraPreferences.getInstance()
                        .getPreference(context, "server_signin"));
        reInit(Module.SIGNIN_MODULE, uri);

        uri = Uri.parse(
                RenteraPreferences.getInstance()
                        .getPreference(context, "server_ccp"));
        reInit(Module.CONFERENCE_MODULE, uri);
    }

    /**
     * Initialize the service modules for an SSO session
     */
    public void initSSOSessionModules(SSOSession ssoSession) {
        // Bootstraps five modules at the URLs from the session's service config, replacing any
        // conference or messaging module registered earlier. Any exception in this sequence is
        // rethrown as RuntimeException, and the modules bootstrapped before it stay registered.
        ServiceConfig cfg = ssoSession.getServiceConfig();
        XBridgeModule bridgeModule = null;
        Uri baseUrl = null;
        try {
            // ccp
            baseUrl = Uri.parse(cfg.getConferenceUrl());
            bridgeModule = (XBridgeModule) Module.CONFERENCE_MODULE.getModuleClass().newInstance();
            bootstrapModule(Module.CONFERENCE_MODULE, bridgeModule, baseUrl);
            // contacts
            baseUrl = Uri.parse(cfg.getContactsUrl());
            bridgeModule = (XBridgeModule) Module.CONTACTS_MODULE.getModuleClass().newInstance();
            bootstrapModule(Module.CONTACTS_MODULE, bridgeModule, baseUrl);
            // profile
            baseUrl = Uri.parse(cfg.getProfileUrl());
            bridgeModule = (XBridgeModule) Module.PROFILE_MODULE.getModuleClass().newInstance();
            bootstrapModule(Module.PROFILE_MODULE, bridgeModule, baseUrl);
            // presence
            baseUrl = Uri.parse(cfg.getPresenceUrl());
            bridgeModule = (XBridgeModule) Module.PRESENCE_MODULE.getModuleClass().newInstance();
            bootstrapModule(Module.PRESENCE_MODULE, bridgeModule, baseUrl);
            // messaging
            baseUrl = Uri.parse(cfg.getMessagingUrl());
            bridgeModule = (XBridgeModule) Module.MESSAGING_MODULE.getModuleClass().newInstance();
            bootstrapModule(Module.MESSAGING_MODULE, bridgeModule, baseUrl);
        } catch (Exception e) {
            XLog.e(TAG, "Unable to instantiate Bridge Module", e);
            throw new RuntimeException(e.getMessage());
        }
    }

    public void dispatchSync(Module module_name, String msg_name, XDict params, XDict result)
            throws RenteraException {
        // Lookup failures are rethrown as RenteraException, so callers handle a single checked
        // type.
        Method method = null;
        XBridgeModule module;
        try {
            method = lookupMessage(module_name, msg_name, XBridgeModule.MESSAGE_TYPE_SYNC);
            module = lookupModule(module_name);

        } catch (RuntimeException e) {
            e.printStackTrace();
            throw new RenteraException(e.getMessage());
        }

        // A fresh XDict gives the handler somewhere to write, but its output then stays local to
        // this call.
        if (result == null) {
            result = new XDict();
        }

        int ret = -1;
        try {
            // An exception thrown by the handler, or a null return failing to unbox, is caught and
            // rethrown as RenteraException naming the message and module.
            ret = (Integer) method.invoke(module, params, result);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RenteraException("Problem invoking " + msg_name + " on module " + module_name +
                    ". See logs. " + e.getMessage());
        }

        // Any status but OK throws with that code and the ERROR_MESSAGE the handler put in result;
        // a return of ERR with "timeout" there gives RenteraException(1, "timeout").
        if (ret != XBridgeModule.OK) {
            throw new RenteraException(ret, result.getString(XBridgeModule.ERROR_MESSAGE));
        }
    }

    /**
     * Lookup and invocation failures are not thrown: both go to cb.error with code -1, and the
     * method returns null. Otherwise it returns whatever the handler returns.
     */
    public Object dispatchAsync(Module module_name, String msg_name, XDict params,
                                XAsyncCallback<?> cb) {
        Method method;
        XBridgeModule module;

        try {
            method = lookupMessage(module_name, msg_name, XBridgeModule.MESSAGE_TYPE_ASYNC);
            module = lookupModule(module_name);
        } catch (RuntimeException e) {
            e.printStackTrace();
            cb.error(-1, e.getMessage());
            return null;
        }
        try {
            return method.invoke(module, params, cb);
        } catch (Exception e) {
            e.printStackTrace();
            cb.error(-1, e.getMessage());
            return null;
        }
    }

    /**
     * Throws unchecked when the constant was never bootstrapped.
     */
    public XBridgeModule lookupModule(Module module) throws RuntimeException {

        XBridgeModule m = modules.get(module);
        if (m == null) {
            throw new RuntimeException("Module " + module + " does not exist");
        }
        return m;
    }

    /**
     * Scans the module's message list in order and returns the handler of the first entry matching
     * both name and type, so a message registered only as async is not found by a sync lookup. If
     * nothing matches, or the module has no list, it throws RuntimeException.
     */
    protected Method lookupMessage(Module module, String messageName, String type)
            throws RuntimeException {
        XList msgs = messages.getXList(module.name());
        if (msgs != null) {
            for (int i = 0; i < msgs.size(); i++) {
                XDict m = msgs.getDict(i);
                if (m.getString(XBridgeModule.MESSAGE_NAME).equals(messageName)) {
                    if (m.getString(XBridgeModule.MESSAGE_TYPE).equals(type)) {
                        return (Method) m.get(XBridgeModule.MESSAGE_HANDLER);
                    }
                }
            }
        }
        throw new RuntimeException("Message " + messageName + " does not exist in module " + module
                + " with type " + type);
    }

    /**
     * Every constant maps to RestModule, so each bootstrapped constant gets its own RestModule
     * instance, set up with its own base URL.
     */
    public enum Module {
        REST_MODULE(RestModule.class),
        SIGNIN_MODULE(RestModule.class),
        CONFERENCE_MODULE(
                RestModule.class),
        CONTACTS_MODULE(RestModule.class),
        PROFILE_MODULE(RestModule.class),
        PRESENCE_MODULE(RestModule.class),
        MESSAGING_MODULE(RestModule.class),
        DYNAMIC_URL_MODULE(RestModule.class);

        private final Class<? extends XBridgeModule> moduleClass;

        private Module(Class<? extends XBridgeModule> moduleClass) {
            this.moduleClass = moduleClass;
        }

        public Class<? extends XBridgeModule> getModuleClass() {
            return moduleClass;
        }

    }

    /**
     * Only MESSAGE_TYPE_SYNC selects the (XDict, XDict) signature; any other type string selects
     * (XDict, XAsyncCallback).
     */
    public static Method lookupMethod(Object on, String name, String type) {
        if (type.equals(
                XBridgeModule.MESSAGE_TYPE_SYNC)) {
            return com.rentera.client.RenteraHelper.lookupMethod(on, name, ARG_TYPES_SYNC);
        } else {
            return com.rentera.client.RenteraHelper.lookupMethod(on, name, ARG_TYPES_ASYNC);
        }
    }

    /**
     * Puts glue between elements, e.g. {"a","b","c"} with "/" gives "a/b/c"; an empty array
     * returns null rather than "".
     */
    public static String join(String[] s, String glue) {
        int k = s.length;
        if (k == 0) {
            return null;
        }
        StringBuilder out = new StringBuilder();
        out.append(s[0]);
        for (int x = 1; x < k; ++x) {
            out.append(glue).append(s[x]);
        }
        return out.toString();
    }
}
