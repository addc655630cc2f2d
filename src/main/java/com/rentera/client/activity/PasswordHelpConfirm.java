/*
 * Confirms that a password help request was sent, showing a message formatted with the address
 * stored in the "user_email" preference through the unauthenticated helper. Done and Back both
 * start Login with NEW_TASK and CLEAR_TOP. Up instead returns to PasswordHelpActivity, which
 * refills its field from that same preference.
 */
package com.rentera.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.core.view.MenuItemCompat;

import com.amazon.chime.R;
import com.rentera.client.XLog;
import com.rentera.client.RenteraActivityHelper;

public class PasswordHelpConfirm extends RenteraActivity
{

	private static final String TAG = "PasswordHelpConfirm";

	/**
	 * Used as both the item ID and its order value when the Done item is added.
	 */
	public static final int MENU_ITEM_DONE = 11;

	private TextView emailConfirm;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		XLog.d(TAG, "STATE -> onCreate");
		super.onCreate(savedInstanceState);

		setContentView(R.layout.password_help_confirm);
		setupActionBar(true, true);
		getSupportActionBar()
				.setTitle(getString(R.string.password_help_title));

		init();
	}

	@Override
	protected RenteraActivityHelper initHelper()
	{
		return RenteraActivityHelper.getUnauthenticatedInstance(this);
	}

	protected void init()
	{
		emailConfirm =
				(TextView) findViewById(R.id.email_confirm);

		// Reads the value that PasswordHelpActivity stored after a successful request.
		String emailAddress = helper().getPref("user_email");
		emailConfirm.setText(getString(R.string.reg_new_user_email_confirm_text_1, emailAddress));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuItem next = menu.add(Menu.NONE, MENU_ITEM_DONE, MENU_ITEM_DONE,
				R.string.done);
		MenuItemCompat.setShowAsAction(
				next.setTitle(R.string.done),
				MenuItemCompat.SHOW_AS_ACTION_ALWAYS
						| MenuItemCompat.SHOW_AS_ACTION_WITH_TEXT);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case MENU_ITEM_DONE:
			{
				Intent intent = new Intent(this, Login.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				return true;
			}

			case android.R.id.home:
			{
				// No email extra is passed, so PasswordHelpActivity falls back to the "user_email"
				// preference, which holds the address just submitted.
				Intent intent = new Intent(this, PasswordHelpActivity.class);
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

	@Override
	public void onBackPressed()
	{
		// Back opens Login like Done, then the default back handling finishes this activity.
		Intent intent = new Intent(this, Login.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		super.onBackPressed();
	}
}
