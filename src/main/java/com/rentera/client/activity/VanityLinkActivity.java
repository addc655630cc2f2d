/*
 * Lets the user create, change or delete a personalized link name and returns the outcome to the
 * launching screen through setResult. onCreate reads the current name and URL prefix from the
 * launching intent, fills the input, and shows a disclaimer fragment. While that fragment is
 * visible, onPrepareOptionsMenu hides the save item, and onDisclaimerAcknowledged hides the
 * fragment and rebuilds the menu. Saving sends a create request through RenteraDAO. Deleting first
 * asks for confirmation, and the dialog results come back through onDialogResult, which also
 * finishes the screen after the success dialogs. The saveButton field is shared between the menu
 * callbacks and the text watcher.
 */
package com.rentera.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.amazon.chime.R;
import com.rentera.client.RenteraHelper;
import com.rentera.client.activity.fragment.VanityLinkDisclaimer;
import com.rentera.client.models.VanityName;
import com.rentera.client.models.RenteraDAO;
import com.rentera.client.module.app.SessionManager;
import com.rentera.client.xbridge.module.RestModule;
import com.rentera.idiom.XDict;
import com.rentera.client.models.Profile;

public class VanityLinkActivity extends RenteraFragmentActivity {
    public static final int RESULT_DELETED = RESULT_FIRST_USER + 1;  // Result code telling the caller that the link was deleted

    /**
     * Replaced by the input text on each save tap, and shown inside the "name already taken" error
     * message.
     */
    private String name = "Vanity Name";
    /**
     * Null or empty means add mode. This decides the title, the tip text, whether the delete
     * button shows, and whether a successful save finishes at once.
     */
    private String originalName;
    private String vanityUrlPrefix;
    private EditText vanityInput;
    private TextView vanityTip;
    private TextView vanityPrefix;
    private TextView vanityError;
    /**
     * Stays null until onCreateOptionsMenu runs, so code that touches it before then must check
     * for null.
     */
    private MenuItem saveButton;
    private Button vanityDeleteButton;

    /**
     * Also passed as the item's order when the menu item is added.
     */
    public static final int MENU_ITEM_SAVE = Menu.FIRST + 10;

    /**
     * Save is enabled only for non-empty text that differs from the original. For example, with
     * original "alice", the input "alice" gives false, "alice2" gives true and "" gives false.
     */
    private boolean saveable() {
        return vanityInput != null && !RenteraHelper.isEmpty(vanityInput.getText().toString()) &&
                !vanityInput.getText().toString().equals(originalName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vanity_link);
        setupActionBar(true, true);

        Intent intent = getIntent();
        this.originalName = intent.getStringExtra("vanity_name");
        this.vanityUrlPrefix = intent.getStringExtra("vanity_url_prefix");

        // The same title choice is applied again in onDisclaimerAcknowledged.
        getSupportActionBar().setTitle(RenteraHelper.isEmpty(originalName) ? R.string.add_personalized_link_title : R.string.edit_personalized_link_title);
        this.vanityInput = (EditText) findViewById(R.id.vanity_link_input);
        this.vanityTip = (TextView) findViewById(R.id.vanity_link_tip);
        vanityTip.setText(getString(RenteraHelper.isEmpty(originalName) ? R.string.create_personalized_link : R.string.edit_personalized_link));
        this.vanityPrefix = (TextView) findViewById(R.id.vanity_url_prefix);
        this.vanityPrefix.setText(this.vanityUrlPrefix);
        this.vanityError = (TextView) findViewById(R.id.vanity_link_error_message);
        this.vanityDeleteButton = (Button) findViewById(R.id.vanity_link_delete);

        // The text is filled before the watcher is attached, so filling the starting value does
        // not run the watcher.
        vanityInput.setText(this.originalName);
        vanityInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
                // The watcher can fire before the options menu exists, when saveButton is still
                // null.
                if (VanityLinkActivity.this.saveButton != null) {
                    VanityLinkActivity.this.saveButton.setEnabled(saveable());
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                // no implementation
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // no implementation
            }
        });
        helper().addUILockables(vanityDeleteButton);
        // Deleting only makes sense when a name already exists, so the button is hidden in add
        // mode.
        vanityDeleteButton.setVisibility(RenteraHelper.isEmpty(originalName) ? View.GONE : View.VISIBLE);
        vanityDeleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The user's choice comes back in onDialogResult under the id
                // vanity_name_delete_warning_dialog.
                helper().alert(getString(R.string.delete),
                        getString(R.string.personalized_link_delete_warning),
                        getString(R.string.delete),
                        getString(R.string.cancel),
                        null,
                        R.id.vanity_name_delete_warning_dialog,
                        "vanity_name_delete_warning_dialog");
            }
        });
        helper().addUILockables(vanityInput);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Looking the fragment up by tag reuses one the FragmentManager restored after recreation,
        // instead of adding a second copy to R.id.content.
        VanityLinkDisclaimer disclaimerFragment = (VanityLinkDisclaimer)fragmentManager.findFragmentByTag("VanityLinkDisclaimer");
        if (disclaimerFragment == null) {
            Bundle args = new Bundle();

            disclaimerFragment = (VanityLinkDisclaimer) Fragment.instantiate(this,
                    VanityLinkDisclaimer.class.getName(), args);
            transaction.add(R.id.content, disclaimerFragment, "VanityLinkDisclaimer");
        }
        // show runs for both a new and a restored fragment, so a restored disclaimer that had been
        // hidden is shown again.
        transaction.show(disclaimerFragment);
        transaction.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        saveButton = menu.add(Menu.NONE, MENU_ITEM_SAVE, MENU_ITEM_SAVE, R.string.save_menu);
        MenuItemCompat.setShowAsAction(saveButton, MenuItem.SHOW_AS_ACTION_ALWAYS);
        helper().addUILockables(saveButton);
        saveButton.setEnabled(saveable());
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        VanityLinkDisclaimer disclaimerFragment = (VanityLinkDisclaimer)fragmentManager.findFragmentByTag("VanityLinkDisclaimer");
        // Save is visible only when there is no disclaimer or it is hidden. invalidateOptionsMenu
        // in onDisclaimerAcknowledged re-runs this method after the disclaimer is dismissed.
        saveButton.setVisible(disclaimerFragment == null || !disclaimerFragment.isVisible());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                this.finish();
                return true;
            }
            case MENU_ITEM_SAVE: {
                this.name = vanityInput.getText().toString();
                // Empty input sends no request, but the tap is still reported as handled.
                if (TextUtils.isEmpty(this.name)) {
                    return true;
                }
                // Clears any error left by the previous attempt before the new request.
                this.vanityError.setText("");
                RenteraDAO dao = RenteraDAO.getInstance().forClass(VanityName.class);
                // The create request is used in both add and edit mode, with params built from the
                // entered name only.
                dao.create(this, VanityName.getCreateParams(name), new XAsyncUICallback<VanityName>(this) {
                    @Override
                    public void onOk(VanityName result) {
                        Intent intent = new Intent();
                        intent.putExtra("vanity_url", result.getMeetingJoinUrl());
                        intent.putExtra("vanity_name", result.getDisplayVanityUrl());
                        VanityLinkActivity.this.setResult(RESULT_OK, intent);
                        // In add mode the screen closes right away. In edit mode the success
                        // dialog is shown, and onDialogResult finishes the screen when that dialog
                        // returns.
                        if (RenteraHelper.isEmpty(VanityLinkActivity.this.originalName)) {
                            VanityLinkActivity.this.finish();
                        } else {
                            helper().alert(getString(R.string.personalized_link_changed_title),
                                    getString(R.string.personalized_link_changed_warning),
                                    getString(R.string.alert_dialog_confirm),
                                    null,
                                    R.id.vanity_name_update_success_dialog,
                                    true,
                                    "vanity_name_update_success_dialog");
                        }
                    }

                    @Override
                    public void onError(int statusCode, String statusText, XDict error) {
                        // A null result means the error is not specific to the name, so it goes to
                        // the default handling in super.onError.
                        Integer vError = RestModule.vanityNameErrorCheck(statusCode, statusText, error);
                        if (vError != null) {
                            // Length and syntax codes share one "invalid" message. A taken name is
                            // reported with the entered name. Any other name code gets a generic
                            // "not available" message.
                            VanityLinkActivity.this.vanityError.setText(
                                    RestModule.VC_VANITY_LENGTH_REQ == vError || RestModule.VC_VANITY_INVALID_SYNTAX == vError
                                            ? getString(R.string.personalized_link_error_invalid)
                                            : RestModule.VC_VANITY_NAME_ALREADY_TAKEN == vError
                                            ? getString(R.string.personalized_link_error_name_not_available, VanityLinkActivity.this.name)
                                            :  getString(R.string.personalized_link_error_not_available)
                            );
                            return;
                        }
                        super.onError(statusCode, statusText, error);
                    }
                });
                // No further 'finish' here.  This will happen asynchronously after the server request completes.
            }

        }
        // The save case also reaches here after starting its request, because it has no return of
        // its own.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDialogResult(int id, int which, XDict originalParams) {
        if (id == R.id.vanity_name_update_success_dialog) {
            this.finish();
        } else if (id == R.id.vanity_name_delete_warning_dialog && which == 1) {
            // The delete params are built from the stored session profile, not from the name in
            // the input.
            Profile session = SessionManager.getInstance(this.thisActivity).getStoredSession();
            XDict params = VanityName.getDeleteParams(session);
            RenteraDAO dao = RenteraDAO.initWithMap(params, VanityName.class);
            dao.deleteSingleton(this, new XAsyncUICallback<VanityName>(this) {
                @Override
                protected void onOk(VanityName object) {
                    Intent intent = new Intent();
                    // The url extra is set to null and the result is RESULT_DELETED, so the caller
                    // can tell a removal apart from RESULT_OK. Finishing waits for the deleted
                    // dialog to return.
                    intent.putExtra("vanity_url", (String)null);
                    VanityLinkActivity.this.setResult(RESULT_DELETED, intent);
                    helper().alert(getString(R.string.personalized_link_deleted_title),
                            getString(R.string.personalized_link_deleted_warning),
                            getString(R.string.alert_dialog_confirm),
                            null,
                            R.id.vanity_name_deleted_dialog,
                            true,
                            "vanity_name_deleted_dialog");
                }
            });
        } else if (id == R.id.vanity_name_deleted_dialog) {
            // Closes the screen once the user dismisses the deleted notice.
            this.finish();
        }
        // The base class sees every dialog result, including the ones handled above.
        super.onDialogResult(id, which, originalParams);
    }

    public void onDisclaimerAcknowledged() {
        // Hides the disclaimer if one is present, then restores the title and rebuilds the menu so
        // save becomes visible. It then focuses the input and shows the keyboard so the user can
        // type at once.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        VanityLinkDisclaimer disclaimerFragment = (VanityLinkDisclaimer)fragmentManager.findFragmentByTag("VanityLinkDisclaimer");

        if (disclaimerFragment != null) {
            transaction.hide(disclaimerFragment);
            transaction.commit();
        }

        getSupportActionBar().setTitle(RenteraHelper.isEmpty(originalName) ? R.string.add_personalized_link_title : R.string.edit_personalized_link_title);
        invalidateOptionsMenu();
        vanityInput.requestFocus();
        helper().showKeyboard();
    }
}
