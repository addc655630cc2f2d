/*
 * Declares a single method that supplies dependencies to a RenteraApplication instance.
 */
package com.rentera.client;

public interface RenteraApplication_GeneratedInjector {
  void injectRenteraApplication(RenteraApplication application);
}
