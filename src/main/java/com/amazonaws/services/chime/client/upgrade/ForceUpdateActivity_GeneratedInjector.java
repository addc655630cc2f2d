/*
 * Declares the hook that injects dependencies into a ForceUpdateActivity instance.
 */
package com.amazonaws.services.chime.client.upgrade;

public interface ForceUpdateActivity_GeneratedInjector {
  void injectForceUpdateActivity(ForceUpdateActivity forceUpdateActivity);
}
