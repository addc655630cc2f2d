/*
 * Member injection hook that fills a DeleteAccountActivity's injected fields.
 */
package com.amazonaws.services.chime.client.web.deleteaccount;

public interface DeleteAccountActivity_GeneratedInjector {
  void injectDeleteAccountActivity(DeleteAccountActivity deleteAccountActivity);
}
