/*
 * Declares a single method that takes a PINEntryFragment so its dependencies can be injected into
 * it.
 */
package com.rentera.client.activity.fragment;

public interface PINEntryFragment_GeneratedInjector {
  void injectPINEntryFragment(PINEntryFragment pINEntryFragment);
}
