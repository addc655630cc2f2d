/*
 * Collects an email address and submits a PasswordHelp create request through the unauthenticated
 * helper. The field is prefilled from saved state first, then the intent extra, then the
 * "user_email" preference. The Next item is enabled only while the field has text. A text watcher
 * keeps it in sync and is registered only between onResume and onPause. Next, IME Done and
 * hardware Enter all call resetPassword. On success it stores the email in "user_email", which
 * PasswordHelpConfirm then reads, and moves there.
 */
package com.rentera.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.MenuItemCompat;

import com.amazon.chime.R;
import com.rentera.client.RenteraActivityHelper;
import com.rentera.client.models.PasswordHelp;
import com.rentera.client.models.Profile;
import com.rentera.client.models.RenteraDAO;
import com.rentera.client.xbridge.module.RestModule;

public class PasswordHelpActivity extends RenteraActivity
{
	/**
	 * Serves as both the saved-state key and the intent extra name, so callers can pass an email
	 * in with the same key.
	 */
	public static final String SAVED_STATE_EMAIL = "email_address";
	private static final String TAG = "PasswordHelpActivity";
	public static final int MENU_ITEM_NEXT = 11;

	private EditText inputEmail;
	private MenuItem nextItem;

	/**
	 * Each text change enables Next only when the field is non-empty, mirroring the check in
	 * onCreateOptionsMenu.
	 */
	private RenteraActivityHelper.InputWatcherForActivity
			inputEmailAndPasswordTextWatcher =
			new RenteraActivityHelper.InputWatcherForActivity(
					new RenteraActivityHelper.TextWatcherOnChangedForActivity()
					{
						@Override
						public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
						{
							nextItem.setEnabled(!TextUtils.isEmpty(inputEmail.getText()));
						}
					}, true);

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.password_help);
		setupActionBar(true, true);

		getSupportActionBar().setTitle(R.string.password_help_title);
		init(savedInstanceState);
	}

	@Override
	protected RenteraActivityHelper initHelper()
	{
		return RenteraActivityHelper.getUnauthenticatedInstance(this);
	}

	protected void init(Bundle savedInstanceState)
	{
		inputEmail = (EditText) findViewById(R.id.EditTextEmail);
		setUILockables(inputEmail);
		String lastEmail = null;
		// Priority example: after rotation the saved text wins even if an extra was passed; with
		// neither, the last address stored in "user_email" is used.
		if(savedInstanceState != null && savedInstanceState.containsKey(SAVED_STATE_EMAIL))
		{
			lastEmail = savedInstanceState.getString(SAVED_STATE_EMAIL);
		}
		else if(getIntent().hasExtra(SAVED_STATE_EMAIL))
		{
			lastEmail = getIntent().getStringExtra(SAVED_STATE_EMAIL);
		} else
		{
			lastEmail = helper().getPref("user_email");
		}

		if(lastEmail != null)
			inputEmail.setText(lastEmail);
		initEventListeners();
		inputEmail.requestFocus();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		// Saving the typed text makes a recreated activity show it rather than the stored
		// preference.
		savedInstanceState.putString(SAVED_STATE_EMAIL, inputEmail.getText().toString());
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume()
	{
		// Adding here and removing in onPause keeps exactly one registration of the watcher across
		// pause and resume cycles.
		inputEmail.addTextChangedListener(inputEmailAndPasswordTextWatcher);
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		inputEmail.removeTextChangedListener(inputEmailAndPasswordTextWatcher);
		super.onPause();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		nextItem = menu.add(Menu.NONE, MENU_ITEM_NEXT, MENU_ITEM_NEXT, R.string.button_next);
		helper().addUILockables(nextItem);
		// The watcher only reacts to later changes, so the initial enabled state is set from the
		// current text here.
		nextItem.setEnabled(!TextUtils.isEmpty(inputEmail.getText()));
		MenuItemCompat.setShowAsAction(nextItem.setIcon(R.drawable.button_navigation_forward)
				.setTitle(R.string.button_next), MenuItemCompat.SHOW_AS_ACTION_ALWAYS |
				MenuItemCompat.SHOW_AS_ACTION_WITH_TEXT);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case MENU_ITEM_NEXT:
			{
				resetPassword();
				return true;
			}
			case android.R.id.home:
			{
				Intent intent = new Intent(this, Login.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				return true;
			}
			default:
			{
				// Other items return false without calling super.
				return false;
			}
		}
	}

	protected void initEventListeners()
	{
		inputEmail.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// Fires on the IME Done action, or on an Enter key event from this field; a null
				// event, which some IME actions send, skips the Enter test.
				if (actionId == EditorInfo.IME_ACTION_DONE ||
						(v.equals(inputEmail)
								&& (event != null)
								&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
				{
					// The return value tells the editor whether the action was consumed: true only
					// when the email was empty and focus stays in the field, false once the
					// request is sent.
					return resetPassword();
				}

				return false;
			}
		});
	}

	protected boolean resetPassword()
	{
		final String email = inputEmail.getText().toString();
		if (isEmpty(email))
		{
			helper().alert(getString(R.string.password_help_empty_email_message), getString(R.string
					.password_help_empty_email_title));
			inputEmail.requestFocus();
			return true;
		}

		RenteraDAO.getInstance().forClass(PasswordHelp.class)
				.create(this, PasswordHelp.getCreateParams(email),
						new XAsyncUICallback<Profile>(this)
						{
							@Override
							public void onOk(Profile result)
							{
								// The address is saved only after the server accepts it, so
								// PasswordHelpConfirm shows what was actually submitted.
								helper().setPrefs("user_email", email);
								Intent intent = new Intent(PasswordHelpActivity.this, PasswordHelpConfirm.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								finish();
							}

							@Override
							public void onError(int code, String errorMessage)
							{
								final int errorSubCode = RestModule.getErrorSubCode(code, errorMessage);
								// Code -400 with sub-code 422 or 400 is reported as an invalid
								// email; every other failure uses the default error handling.
								if (code == -400 && (errorSubCode == 422 || errorSubCode == 400))
								{
									helper().alert(getString(R.string.enter_a_valid_email_address),
											getString(R.string.err_invalid_email));
								}
								else
								{
									super.onError(code, errorMessage);
								}

							}
						});

		return false;
	}

	@Override
	public void onBackPressed()
	{
		// Login is started before the default back handling finishes this activity.
		startActivity(new Intent(this, Login.class));
		super.onBackPressed();
	}
}
