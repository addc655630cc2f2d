/*
 * Hosts the OpenWTRoomFragment under an "opening room" title, adding the fragment only if one with
 * its class-name tag is not already present. It adds an always-visible Cancel action. Cancel and
 * Up both call dismiss, which returns to BibaActivity on the rooms tab and finishes this activity.
 */
package com.rentera.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.amazon.chime.R;
import com.rentera.client.activity.fragment.OpenWTRoomFragment;

public class OpenWTRoomActivity extends RenteraFragmentActivity
{

	/**
	 * Used as both the item ID and its order value when the Cancel item is added.
	 */
	public static final int MENU_ITEM_CANCEL = 11;

	// ==============================================================================================
	// Instance Variables
	// ==============================================================================================
	private OpenWTRoomFragment openRoomFragment;

	// ==============================================================================================
	// Overridden methods
	// ==============================================================================================
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		getSupportActionBar().setTitle(R.string.opening_room);
		setupActionBar(true, true);

		// init view
		//
		setContentView(R.layout.fragment_activity);

		FragmentManager fm = getSupportFragmentManager();
		// Reusing a fragment found by tag avoids adding a duplicate after the activity is
		// recreated.
		openRoomFragment = (OpenWTRoomFragment) fm.findFragmentByTag(OpenWTRoomFragment.class.getName());
		if (openRoomFragment == null)
		{
			Bundle args = new Bundle();
			openRoomFragment = new OpenWTRoomFragment();
			openRoomFragment.setArguments(args);
			FragmentTransaction ft = fm.beginTransaction();
			ft.add(R.id.content, openRoomFragment, OpenWTRoomFragment.class.getName());
			ft.commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuItem cancel =
				menu.add(Menu.NONE, MENU_ITEM_CANCEL, MENU_ITEM_CANCEL,
						R.string.cancel_menu_item);
		MenuItemCompat.setShowAsAction(cancel,
				MenuItemCompat.SHOW_AS_ACTION_ALWAYS);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			// Cancel and Up share one path, so both leave the same way.
			case MENU_ITEM_CANCEL:
			case android.R.id.home:
			{
				dismiss();
				return true;
			}

			default:
			{
				return super.onOptionsItemSelected(item);
			}
		}
	}

	/**
	 * Public, so any holder of this activity can trigger the same exit; the tab is chosen by
	 * passing the rooms_title string resource ID.
	 */
	public void dismiss()
	{
		Intent intent = new Intent(this, BibaActivity.class);
		intent.putExtra("selected_tab_name", R.string.rooms_title);
		// CLEAR_TOP returns to an existing BibaActivity instead of stacking another one; finish
		// then removes this activity as well.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
}
