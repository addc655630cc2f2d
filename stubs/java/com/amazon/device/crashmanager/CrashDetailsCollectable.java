// Stand-in for the vendor-internal crash manager's CrashDetailsCollectable (not available outside its maker).
package com.amazon.device.crashmanager;

import java.util.Map;

/** Adds the app's own details to a crash report. */
public interface CrashDetailsCollectable {
    Map<String, String> collect(Throwable throwable);
}
