/*
 * Collects device facts (build fields, /proc/cpuinfo, native audio rate and buffer sizes, two
 * stored preferences and the OpenGL ES version) into a SysInfo snapshot held by one shared module
 * built from the application context. getSysInfo caches the snapshot but rebuilds it while its
 * audio sample rate is zero, so a failed audio query is retried on the next call.
 * glESVersionMeetsRequirements compares the snapshot's GLES version with the version the app's
 * manifest requires and caches that boolean separately, so the answer stays fixed after the first
 * call even if the snapshot is rebuilt. Two helpers measure the full display and the navigation
 * bar of a given Display.
 */
package com.rentera.client.module.sys;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.os.Build;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Display;

import com.rentera.client.XLog;
import com.rentera.client.RenteraPreferences;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class XSysInfoModule {
    static private XSysInfoModule instance;
    private final static String TAG = "XSysInfoModule";

    static private String GET_RAW_WIDTH_METHODNAME = "getRawWidth";
    static private String GET_RAW_HEIGHT_METHODNAME = "getRawHeight";
    private final Context context;
    /**
     * Replaced by getSysInfo whenever its nativeSamplingRate is 0.
     */
    private SysInfo cachedSysInfo;
    /**
     * Boxed so that null means the check has not run yet.
     */
    private Boolean cachedGLESMeetsRequirements;

    public static XSysInfoModule getInstance(Context context) {
        if (instance == null) {
            instance = new XSysInfoModule(context.getApplicationContext());
        }
        return instance;
    }

    private XSysInfoModule(Context context) {
        this.context = context;
    }

    /**
     * Appends each trimmed, non-blank line followed by "; ", e.g. lines "processor : 0", "" and
     * "BogoMIPS : 38.40" become "processor : 0; BogoMIPS : 38.40; ". Gives an empty string when
     * the file is missing, and keeps whatever was read before a read error.
     */
    private String getCPUInfo() {
        StringBuilder builder = new StringBuilder();

        if (new File("/proc/cpuinfo").exists()) {
            BufferedReader br = null;
            String line;

            try {
                br = new BufferedReader(new FileReader(new File("/proc/cpuinfo")));

                while ((line = br.readLine()) != null) {
                    line = line.trim();
                    if (line.length() == 0) continue;
                    builder.append(line + "; ");
                }

                br.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (br != null) {
                        br.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return builder.toString();
    }

    /**
     * Same encoding as reqGlEsVersion, major version in the high 16 bits and minor in the low 16,
     * so this is 1.0 and 0x00020000 would be 2.0.
     */
    private static final int ANDROID_MINIMUM_GLES_VERSION = 0x00010000;

    /**
     * Cached after the first call. The minimum comes from the manifest's unnamed uses-feature
     * entry, which the manifest must declare (reqFeatures is null without any uses-feature), and
     * falls back to 1.0 when that entry gives no version or the package lookup fails.
     */
    public boolean glESVersionMeetsRequirements() {
        if (cachedGLESMeetsRequirements == null) {
            SysInfo sysInfo = getSysInfo();

            // Starts at the 1.0 floor so a failed package lookup still leaves a version to compare
            // against.
            int minimumVersion = ANDROID_MINIMUM_GLES_VERSION;

            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                        context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
                FeatureInfo[] features = packageInfo.reqFeatures;

                // The feature without a name carries the required GLES version
                for (FeatureInfo feature : features) {
                    // The first unnamed entry decides the minimum; named entries describe other
                    // features and are skipped.
                    if (feature.name == null) {
                        minimumVersion = (feature.reqGlEsVersion != FeatureInfo.GL_ES_VERSION_UNDEFINED)
                                ? feature.reqGlEsVersion : ANDROID_MINIMUM_GLES_VERSION;
                        break;
                    }
                }
            }
            catch(PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // Both sides use the same encoding; for example a device reporting 0x00030000 (3.0)
            // meets a 0x00020000 (2.0) requirement, while 0x00020000 fails a 0x00030000 one.
            cachedGLESMeetsRequirements = (sysInfo.glESVersion >= minimumVersion);
        }

        return cachedGLESMeetsRequirements;
    }

    /**
     * getRealMetrics includes system decorations such as the navigation bar, unlike
     * Display.getSize.
     */
    public Point getFullscreenDimensions(Display display) {
        DisplayMetrics metrics = new DisplayMetrics();
        display.getRealMetrics(metrics);
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * Subtracts the app-usable size from the full size, checking width first, so a side bar gives
     * (width, 0) and a bottom bar gives (0, height); e.g. full 1080x1920 with usable 1080x1794
     * gives (0, 126), and equal sizes give (0, 0).
     */
    public Point getNavigationBarSize(Display display) {
        Point usable = new Point();
        display.getSize(usable);

        Point absolute = getFullscreenDimensions(display);

        if (usable.x < absolute.x) {
            return new Point(absolute.x - usable.x, 0);
        }

        if (usable.y < absolute.y) {
            return new Point(0, absolute.y - usable.y);
        }

        return new Point();
    }

    /**
     * A zero sample rate marks a failed audio query, so such a snapshot is replaced on every call
     * until the query succeeds; each rebuild rereads every field, cpuinfo included.
     */
    public SysInfo getSysInfo() {
        if (cachedSysInfo == null || cachedSysInfo.nativeSamplingRate == 0)  {
            cachedSysInfo = new SysInfo();
        }

        return cachedSysInfo;
    }

    /**
     * Inner class so its field initializers and constructor can use the module's context and
     * getCPUInfo; the initializers, including the cpuinfo read, run before the constructor body.
     */
    public class SysInfo {
        public String manufacturer = Build.MANUFACTURER;
        public String brand = Build.BRAND;
        public String model = Build.MODEL;
        public String cpu = Build.CPU_ABI;
        public String cpuInfo = getCPUInfo();
        public String osVersion = Build.VERSION.RELEASE;
        public int sdkVersion = Build.VERSION.SDK_INT;
        public String display = Build.DISPLAY;
        public int nativeSamplingRate;
        public int nativeBufferSizeSpk;
        public int nativeBufferSizeMic;
        public String spkPhoneConfig;
        public String callModeConfig;
        public String glESVersionStr;
        public int glESVersion;

        public SysInfo() {
            try {
                // The output sample rate also drives both buffer-size queries, mono 16-bit PCM for
                // speaker output and for microphone input.
                nativeSamplingRate = AudioTrack.getNativeOutputSampleRate(AudioManager.STREAM_SYSTEM);
                nativeBufferSizeSpk = AudioTrack.getMinBufferSize(nativeSamplingRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
                nativeBufferSizeMic = AudioRecord.getMinBufferSize(nativeSamplingRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            }
            catch (IllegalArgumentException e) {
                // Zeroing all three also makes getSysInfo rebuild the snapshot on its next call.
                XLog.e(TAG, "Invalid value retrieved from getNativeOutputSampleRate, uptime:" + SystemClock.uptimeMillis());
                nativeSamplingRate = 0;
                nativeBufferSizeSpk = 0;
                nativeBufferSizeMic = 0;
            }

            // Read from RenteraPreferences under these keys and stored as returned.
            spkPhoneConfig = RenteraPreferences.getInstance().getPreference(context, "speakerphone_config");
            callModeConfig = RenteraPreferences.getInstance().getPreference(context, "call_mode_config");

            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // reqGlEsVersion here is the device's supported version, in the same 16.16 form that
            // glESVersionMeetsRequirements compares against the manifest's requirement.
            ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
            glESVersionStr = configurationInfo.getGlEsVersion();
            glESVersion = configurationInfo.reqGlEsVersion;
        }

        /**
         * Starts with a space and prints GLES in its string form, not the packed int.
         */
        @Override
        public String toString() {
            String out = " ";
            out += "SysInfo ";
            out += "manufacturer=" + manufacturer + " ";
            out += "model=" + model + " ";
            out += "brand=" + brand + " ";
            out += "cpu=" + cpu + " ";
            out += "osVersion=" + osVersion + " ";
            out += "display=" + display + " ";
            out += "sdkVersion=" + sdkVersion + " ";
            out += "display=" + display + " ";
            out += "native sample rate=" + nativeSamplingRate + " ";
            out += "native buffer size mic=" + nativeBufferSizeMic + " ";
            out += "native buffer size spk=" + nativeBufferSizeSpk + " ";
            out += "spk phone config=" + spkPhoneConfig + " ";
            out += "call mode config=" + callModeConfig + " ";
            out += "cpuInfo=" + cpuInfo + " ";
            out += "glESVersion=" + glESVersionStr;
            return out;
        }
    }

    /**
     * Replaces the shared module; after reset the next getInstance builds a new one with empty
     * caches.
     */
    public static void setInstance(XSysInfoModule i) {
        instance = i;
    }

    public static void reset() {
        instance = null;
    }
}
