/*
 * Tracks the device's active network and tells registered listeners when it changes, through one
 * shared module built from the application context. Each ConnectivityInfo snapshot reads the
 * active NetworkInfo from ConnectivityManager, sorts its subtype into 2G, 3G or 4G, and moves the
 * module's last type and subtype forward, so every snapshot taken by any caller affects the next
 * one's switched flag. handleConnectivityChange builds a snapshot and hands it to a throttler,
 * whose task delivers EVENT_CONNECTIVITY_CHANGED to each listener with the snapshot under the
 * "info" key. The listener list and the throttler are guarded by separate locks.
 */
package com.rentera.client.module.sys;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.rentera.client.XLog;
import com.rentera.client.RenteraHelper;
import com.rentera.idiom.TaggableXEventListener;
import com.rentera.idiom.XDict;
import com.rentera.idiom.XEventListener;

import java.util.ArrayList;
import java.util.List;

public class XConnectivityModule {
    /**
     * Shared module: getInstance creates it lazily, setInstance replaces it, reset clears it, and
     * handleConnectivityChange and its throttled task lock on it.
     */
    static private XConnectivityModule instance;
    /**
     * Type and subtype of the last snapshot that had an active network; starting at -1 makes the
     * first such snapshot differ from both.
     */
    private int lastType = -1;
    private int lastSubType = -1;
    private ConnectivityManager connectivityManager;
    private final static String TAG = "XConnectivityModule";
    /**
     * Non-null only while a throttled notification is pending; it is created and cleared only
     * under the instance lock.
     */
    public RenteraHelper.Throttler throttler;
    public static int EVENT_CONNECTIVITY_CHANGED = 1;
    public static String EVENT_CONNECTIVITY_CHANGED_INFO = "info";

    /**
     * Guarded by its own monitor in every add, remove, clear and notify call.
     */
    List<XEventListener> listeners = new ArrayList<XEventListener>();

    /**
     * Keeps the application context rather than the caller's, so the long-lived module does not
     * hold on to an activity or service.
     */
    public static XConnectivityModule getInstance(Context context) {
        if (instance == null) {
            instance = new XConnectivityModule(context.getApplicationContext());
        }
        return instance;
    }

    private Context context;
    private XConnectivityModule(Context context) {
        this.context = context;
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Each call queries the system and also moves the shared last type and subtype forward, which
     * changes the switched result of later snapshots.
     */
    public ConnectivityInfo getConnectivityInfo() {
        return new ConnectivityInfo();
    }

    // The detailed type is only valid for mobile networks.
    public String connectionTypeAsString(ConnectivityInfo info) {
        int type = info.type;
        int subType = info.subType;

        // WiFi or any other non-Mobile networks we dont care about the subtypes.
        switch(type) {
            case (ConnectivityManager.TYPE_WIFI):
                return "WiFi";
            case (ConnectivityManager.TYPE_WIMAX):
                return "WiMax";
            case (ConnectivityManager.TYPE_ETHERNET):
                return "Ethernet";
            // Both mobile types fall through to the subtype switch; for example TYPE_MOBILE with
            // NETWORK_TYPE_LTE gives "LTE", while a snapshot taken with no active network keeps
            // type 0 (TYPE_MOBILE) and subtype 0 and so reads as an unknown mobile type.
            case (ConnectivityManager.TYPE_MOBILE):
            case (ConnectivityManager.TYPE_MOBILE_HIPRI):
                break;
            default:
                return "Unknown Connection Type";
        }

        // Let's find out what kind of mobile network we have
        switch(subType) {
            case (TelephonyManager.NETWORK_TYPE_GPRS):
                return "GPRS";
            case (TelephonyManager.NETWORK_TYPE_EDGE):
                return "EDGE";
            case (TelephonyManager.NETWORK_TYPE_UMTS):
                return "UMTS";
            case (TelephonyManager.NETWORK_TYPE_CDMA):
                return "CDMA";
            case (TelephonyManager.NETWORK_TYPE_EVDO_0):
                return "CDMA - EvDo rev. 0";
            case (TelephonyManager.NETWORK_TYPE_EVDO_A):
                return "CDMA - EvDo rev. A";
            case (TelephonyManager.NETWORK_TYPE_EVDO_B):
                return "CDMA - EvDo rev. B";
            case (TelephonyManager.NETWORK_TYPE_1xRTT):
                return "CDMA - 1xRTT";
            case (TelephonyManager.NETWORK_TYPE_IDEN):
                return "iDEN";
            case (TelephonyManager.NETWORK_TYPE_LTE):
                return "LTE";
            case (TelephonyManager.NETWORK_TYPE_HSDPA):
                return "HSDPA";
            case (TelephonyManager.NETWORK_TYPE_HSPA):
                return "HSPA";
            case (TelephonyManager.NETWORK_TYPE_HSUPA):
                return "HSUPA";
            case (TelephonyManager.NETWORK_TYPE_HSPAP):
                return "HSPA+";
            case (TelephonyManager.NETWORK_TYPE_EHRPD):
                return "CDMA - eHRPD";
            // Any subtype not listed above, including NETWORK_TYPE_UNKNOWN, lands here.
            default:
                return "Unknown Mobile Connection Type" ;
        }
    }

    public void handleConnectivityChange() {
        XLog.i(TAG, "NetworkConnectivityChange");

        // Built before taking the lock, so it reflects the network at this call; building it
        // updates lastType and lastSubType even when the throttler only gets reset.
        final XDict dict = new XDict(EVENT_CONNECTIVITY_CHANGED_INFO, new ConnectivityInfo());

        // Uses the same monitor as the throttled task, so a change that arrives while the task is
        // delivering waits, then finds throttler null and starts a new one instead of resetting
        // the finished one.
        synchronized (instance) {
            if (throttler == null) {
                // The task delivers throttler.arg rather than the captured dict, so listeners get
                // whatever the throttler holds when the task runs.
                throttler = new RenteraHelper.Throttler(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (instance) {
                            notifyListeners(EVENT_CONNECTIVITY_CHANGED, (XDict) throttler.arg);
                            // Clearing it makes the next change create and start a fresh
                            // throttler.
                            throttler = null;
                        }
                    }
                }, dict, 2000L);
                throttler.start();
            }
            else throttler.reset(dict);
        }
    }

    /**
     * Removes every equal entry before appending, so a listener is registered at most once and
     * re-adding it moves it to the end of the delivery order.
     */
    public void addListener(TaggableXEventListener listener) {
        synchronized (listeners) {
            while (listeners.contains(listener)) {
                listeners.remove(listener);
            }
            listeners.add(listener);
        }
    }

    /**
     * Removes every equal entry; removing a listener that is not registered does nothing.
     */
    public void removeListener(TaggableXEventListener listener) {
        synchronized (listeners) {
            while (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    public void removeAllListeners() {
        synchronized (listeners) {
            listeners.clear();
        }
    }

    /**
     * Calls onEvent on the caller's thread, in registration order, while holding the list lock; an
     * onEvent must not add or remove listeners on that same thread, since the list is being
     * iterated.
     */
    public void notifyListeners(int eventType, XDict dict) {
        synchronized (listeners) {
            for (XEventListener listener: listeners) {
                listener.onEvent(this, eventType, dict);
            }
        }
    }

    public static void setInstance(XConnectivityModule i){
        instance = i;
    }

    public static void reset(){
        instance = null;
    }

    /**
     * Inner class so its constructor can reach the module's ConnectivityManager and last-seen
     * fields; with no active network every field stays at its default of false or 0.
     */
    public class ConnectivityInfo {
        public int type;
        public boolean isWifi;
        public int subType;
        public boolean isConnected;
        public boolean is2G;
        public boolean is3G;
        public boolean is4G;
        public boolean isConnectedOrConnecting;
        public boolean switched;

        /**
         * True only when the subtype maps to the 2G, 3G or 4G class.
         */
        public boolean isMobile() {
            return is2G || is3G || is4G;
        }

        public String networkType() {
            return connectionTypeAsString(this);
        }

        public ConnectivityInfo() {
            NetworkInfo network = connectivityManager.getActiveNetworkInfo();
            if (network != null) {
                isConnected = (network.getState() == NetworkInfo.State.CONNECTED);
                type = network.getType();
                subType = network.getSubtype();
                is2G = getNetworkClass(subType) == NETWORK_CLASS_2_G;
                is3G = getNetworkClass(subType) == NETWORK_CLASS_3_G;
                is4G = getNetworkClass(subType) == NETWORK_CLASS_4_G;
                // Derived from the subtype class alone, not from type, so it is true for any
                // network whose subtype is unclassified.
                isWifi = !isMobile();
                isConnectedOrConnecting = network.isConnectedOrConnecting();

                // Set only when both type and subtype differ from the previous snapshot; for
                // example mobile LTE followed by mobile HSPA keeps the type, so switched stays
                // false.
                if (lastType != type && lastSubType != subType) {
                    switched = true;
                }
                // Updated only when a network is active, so a snapshot without one leaves the
                // previous values for the next comparison.
                lastType = type;
                lastSubType = subType;
            }
        }

        public boolean isConnected() {
            return isConnected;
        }

        /**
         * One-line summary for logs; the type text comes from connectionTypeAsString.
         */
        @Override
        public String toString() {
            String out = "";
            out += "ConnectivityInfo ";
            out += "isConnected: " + isConnected() + " ";
            out += "is2G: " + is2G + " ";
            out += "is3G: " + is3G + " ";
            out += "is4G: " + is4G + " ";
            out += "isWifi: " + isWifi + " ";
            out += "type: " + networkType();
            return out;
        }
    }

    /**
     * Results of getNetworkClass, matched against the snapshot's is2G, is3G and is4G fields.
     */
    public static final int NETWORK_CLASS_UNKNOWN = 0;
    public static final int NETWORK_CLASS_2_G = 1;
    public static final int NETWORK_CLASS_3_G = 2;
    public static final int NETWORK_CLASS_4_G = 3;

    /**
     * Sorts telephony subtypes by generation: EvDo, eHRPD, HSPA and HSPA+ count as 3G, only LTE
     * counts as 4G, and anything not listed returns NETWORK_CLASS_UNKNOWN.
     */
    protected int getNetworkClass(int networkType) {
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_CLASS_2_G;

            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NETWORK_CLASS_3_G;

            case TelephonyManager.NETWORK_TYPE_LTE:
                return NETWORK_CLASS_4_G;
            default:
                return NETWORK_CLASS_UNKNOWN;
        }
    }
}
