/*
 * Contract for an app mode: its tab definitions, startup hook, and home and roster activity
 * classes.
 */
package com.amazon.chime.module.app;

import com.rentera.idiom.XDict;

public interface ChimeModeModule {
    XDict[] getMasterTabDefs();

    void initializeModule();

    Class getHomeActivity();

    Class getRosterActivity();
}
