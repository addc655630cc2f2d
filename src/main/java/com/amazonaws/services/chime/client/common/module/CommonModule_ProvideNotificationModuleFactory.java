/*
 * Adapts CommonModule.provideNotificationModule to the Factory contract. The module method takes
 * no arguments, so the factory stores only the module, and get() forwards to it.
 */
package com.amazonaws.services.chime.client.common.module;

import com.rentera.client.module.app.notifications.RenteraNotificationsModule;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings("unchecked")
public final class CommonModule_ProvideNotificationModuleFactory implements Factory<RenteraNotificationsModule> {
  private final CommonModule module;

  public CommonModule_ProvideNotificationModuleFactory(CommonModule module) {
    this.module = module;
  }

  /**
   * No caching happens here, so repeated calls return whatever the module produces each time.
   */
  @Override
  public RenteraNotificationsModule get() {
    return provideNotificationModule(module);
  }

  public static CommonModule_ProvideNotificationModuleFactory create(CommonModule module) {
    return new CommonModule_ProvideNotificationModuleFactory(module);
  }

  public static RenteraNotificationsModule provideNotificationModule(CommonModule module) {
    // A null notifications module leads to a NullPointerException rather than a null result.
    return Preconditions.checkNotNullFromProvides(module.provideNotificationModule());
  }
}
