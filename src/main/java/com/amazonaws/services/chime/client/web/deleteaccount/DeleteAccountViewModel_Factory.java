/*
 * Dagger factory for DeleteAccountViewModel, which takes no dependencies: each get call builds a
 * new view model, while create returns one shared factory.
 */
package com.amazonaws.services.chime.client.web.deleteaccount;

import dagger.internal.Factory;

public final class DeleteAccountViewModel_Factory implements Factory<DeleteAccountViewModel> {
  @Override
  public DeleteAccountViewModel get() {
    return newInstance();
  }

  public static DeleteAccountViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static DeleteAccountViewModel newInstance() {
    return new DeleteAccountViewModel();
  }

  /**
   * The JVM initializes this holder class, and so INSTANCE, only on the first create call, which
   * makes the singleton lazy and thread-safe.
   */
  private static final class InstanceHolder {
    private static final DeleteAccountViewModel_Factory INSTANCE = new DeleteAccountViewModel_Factory();
  }
}
