/*
 * Marker interface exposing SessionManager.SessionManagerEntryPoint under this package's name.
 */
package com.rentera.client.module.app;

public interface HiltWrapper_SessionManager_SessionManagerEntryPoint extends SessionManager.SessionManagerEntryPoint {
}
