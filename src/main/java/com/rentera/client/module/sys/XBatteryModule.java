/*
 * Takes a one-time battery snapshot from the system's sticky battery-changed broadcast, through a
 * lazily created singleton that holds the application context; setInstance and reset let callers
 * swap or drop that instance.
 */
package com.rentera.client.module.sys;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import androidx.core.content.ContextCompat;

public class XBatteryModule {
    private static final String TAG = "XBatteryModule";
    private static XBatteryModule instance;
    private Context context;


    public static XBatteryModule getInstance(Context context) {
        if(instance == null)
            instance = new XBatteryModule(context.getApplicationContext());

        return instance;
    }

    private XBatteryModule(Context context) {
        this.context = context;
    }

    public BatteryInfo getBatteryInfo() {
        // Each call takes a fresh snapshot; nothing is cached.
        return new BatteryInfo();
    }



    /**
     * BatteryInfo
     */
    public class BatteryInfo {
        public boolean isCharging;
        public boolean usbCharge;
        public boolean acCharge;
        public float charge;

        public BatteryInfo() {
            // Registering a null receiver returns the last sticky ACTION_BATTERY_CHANGED intent
            // without subscribing to later ones.
            Intent intent = ContextCompat.registerReceiver(context, null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED),
                    ContextCompat.RECEIVER_NOT_EXPORTED);
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            // FULL counts as charging, so a device at 100% on power reports true.
            isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;

            int chargePlug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            // A missing extra gives -1, which leaves both plug flags false; other plug types also
            // leave both false.
            usbCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_USB;
            acCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;

            // A fraction, not a percent: level 57 with scale 100 gives 0.57, and if both extras
            // are missing, -1/-1 gives 1.0.
            charge = (float)intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) / (float)intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        }

        public String toString() {
            return "BatterInfo isCharging: " + this.isCharging + " usbCharge: " + this.usbCharge + " acCharge: " + this.acCharge + " charge: " + this.charge;
        }
    }



    public static void setInstance(XBatteryModule battery) {
        instance = battery;
    }

    public static void reset() {
        instance = null;
    }
}
