/*
 * Answers telephony questions from one shared module built from the application context: whether
 * the device has telephony, the country ISO of the current network, and a number with its leading
 * "+" removed when its country matches that network. getLocalNumber relies on
 * getCurrentNetworkIso, which reads TelephonyManager directly on non-CDMA phones and, on CDMA
 * phones, derives the country from an operator system property through reflection on hidden
 * platform classes.
 */
package com.rentera.client.module.sys;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.rentera.client.XLog;

import java.lang.reflect.Method;

public class XTelephonyModule {
    static private XTelephonyModule instance;
    private Context context;
    private final static String TAG = "XTelephonyModule";
    private static final String INTERNATIONAL_ACCESS = "+";
    /**
     * Home operator numeric code; its first three characters are taken as the MCC.
     */
    private static final String SYSTEM_PROPERTY_MCC_MNC = "ro.cdma.home.operator.numeric";

    public static XTelephonyModule getInstance(Context context) {
        if (instance == null) {
            instance = new XTelephonyModule(context.getApplicationContext());
        }
        return instance;
    }

    private XTelephonyModule(Context context) {
        this.context = context;
    }

    public boolean hasTelephony() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    /**
     * Returns null when the device has no telephony or the CDMA lookup fails.
     */
    public String getCurrentNetworkIso() {
        String out = null;

        if (hasTelephony()) {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            // 2 is the CDMA phone type
            if (manager.getPhoneType() != 2/*Phone.PHONE_TYPE_CDMA*/) {
                // Pull Iso from network iso - This works great for Non-CDMA phones.
                out = manager.getNetworkCountryIso();
                XLog.d(TAG, "Non-CDMA phone detected. Pulling iso from telephony network API: " + out);
            }
            else {
                // CDMA Phones do not report Iso, so it is derived from the MCC in the system properties.
                XLog.d(TAG, "CDMA phone detected. Pulling MCC from sytem properties.");
                // Any failure here, such as missing hidden classes or methods, a property shorter
                // than three characters or non-digit characters, is caught below and leaves out
                // null; for example "310004" gives MCC "310", passed as the int 310.
                try {

                    Class c = Class.forName("android.os.SystemProperties");
                    Method get = c.getMethod("get", String.class);
                    String strOut = (String) get.invoke(c, SYSTEM_PROPERTY_MCC_MNC);
                    String mcc = strOut.substring(0,3);

                    XLog.d(TAG,"Found operator: " + strOut);

                    c = Class.forName("com.android.internal.telephony.MccTable");
                    get = c.getMethod("countryCodeForMcc", Integer.TYPE);
                    strOut = (String) get.invoke(c, Integer.parseInt(mcc));

                    XLog.d(TAG, "Found iso: " + strOut);

                    out = strOut;

                }
                catch(Exception e) {
                    XLog.e(TAG, "Error retrieving iso country code.", e);
                }

            }
        }

        return out;
    }

    /**
     * countryISO must be non-null; the comparison is case-sensitive and a null current ISO never
     * matches. Only the "+" is dropped: with matching ISOs "+123456" becomes "123456", while
     * "00123456" or a different country returns the input unchanged.
     */
    public String getLocalNumber(String localNumber, String countryISO) {
        String currentISO = getCurrentNetworkIso();

        if (!countryISO.equals(currentISO)) {
            return localNumber;
        }

        if (!localNumber.startsWith(INTERNATIONAL_ACCESS)) {
            return localNumber;
        }

        return localNumber.substring(1);
    }
}
