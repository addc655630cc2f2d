/*
 * Supplies PKCERepository objects through one shared factory instance, and each get() builds a new
 * repository with the no-argument constructor rather than reusing one.
 */
package com.amazonaws.services.chime.client.auth;

import dagger.internal.Factory;

@SuppressWarnings({
  "unchecked",
  "rawtypes"
})
public final class PKCERepository_Factory implements Factory<PKCERepository> {
  @Override
  public PKCERepository get() {
    return newInstance();
  }

  public static PKCERepository_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static PKCERepository newInstance() {
    return new PKCERepository();
  }

  // Holder class, so INSTANCE is created only when create() first touches it; the JVM's class
  // initialization makes that creation happen once.
  private static final class InstanceHolder {
    private static final PKCERepository_Factory INSTANCE = new PKCERepository_Factory();
  }
}
