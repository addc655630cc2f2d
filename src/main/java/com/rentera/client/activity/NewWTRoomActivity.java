/*
 * Hosts the NewWTRoom fragment together with an always-visible Done action for creating a room.
 * The fragment reports back through onEvent. Events 258 and 259 enable or disable Done by flipping
 * doneButtonEnabled and invalidating the menu. Event 257 carries the entered name and starts a
 * chain: build an ephemeral WTRoom, create it with that instance's create params, then open it
 * through WorkTalkMessaging. The chain ends by returning to BibaActivity on the rooms tab with the
 * new room's ID, whether or not opening succeeded. Pressing Done only calls the fragment's done();
 * the events drive everything else.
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
import com.rentera.client.RenteraHelper;
import com.rentera.client.activity.fragment.NewWTRoom;
import com.rentera.client.models.RenteraDAO;
import com.rentera.client.models.worktalkmessaging.WTRoom;
import com.rentera.client.module.app.WorkTalkMessaging;
import com.rentera.client.xbridge.module.RestModule;
import com.rentera.idiom.XDict;

public class NewWTRoomActivity extends RenteraFragmentActivity
{

	/**
	 * Logging tag
	 */
	private static final String TAG = "NewWTRoomActivity";

	/**
	 * Used as both the item ID and its order value when the menu item is added.
	 */
	public static final int MENU_ITEM_DONE = 12;

	// ==============================================================================================
	// Instance Variables
	// ==============================================================================================
	private boolean doneButtonEnabled;
	/**
	 * Found by tag or created in onCreate; the Done item delegates to its done().
	 */
	private NewWTRoom newRoomFragment;

	// ==============================================================================================
	// Overridden methods
	// ==============================================================================================
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		getSupportActionBar().setTitle(R.string.create_room);
		setupActionBar(true, true);

		// init view
		//
		setContentView(R.layout.fragment_activity);

		FragmentManager fm = getSupportFragmentManager();
		// Looking up by the class-name tag reuses a fragment that the fragment manager restored
		// after recreation, instead of adding a second copy.
		newRoomFragment = (NewWTRoom) fm.findFragmentByTag(NewWTRoom.class.getName());
		if (newRoomFragment == null)
		{
			Bundle args = new Bundle();
			newRoomFragment = new NewWTRoom();
			newRoomFragment.setArguments(args);
			FragmentTransaction ft = fm.beginTransaction();
			ft.add(R.id.content, newRoomFragment, NewWTRoom.class.getName());
			ft.commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuItem done =
				menu.add(Menu.NONE, MENU_ITEM_DONE, MENU_ITEM_DONE,
						R.string.done);
		MenuItemCompat.setShowAsAction(done,
				MenuItemCompat.SHOW_AS_ACTION_ALWAYS);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		MenuItem done = menu.findItem(MENU_ITEM_DONE);
		done.setVisible(true);
		// The enabled state comes from doneButtonEnabled, so events 258 and 259 take effect when
		// supportInvalidateOptionsMenu makes this method run again.
		done.setEnabled(doneButtonEnabled);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case MENU_ITEM_DONE:
			{
				newRoomFragment.done();
				return true;
			}

			case android.R.id.home: 
			{
				// Up passes the rooms tab string resource ID as "selected_tab_name"; CLEAR_TOP
				// drops activities above an existing BibaActivity instead of stacking a new one on
				// top.
				Intent intent = new Intent(this, BibaActivity.class);
				intent.putExtra("selected_tab_name", R.string.rooms_title);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				return true;
			}

			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onEvent(Object eventSource, int eventType, XDict eventData)
	{
		switch (eventType)
		{
			// room name submitted
			case 257:
			{
				String summary = eventData.getString("name");
				// A null or empty name ends handling without any request being made.
				if (RenteraHelper.isEmpty(summary))
				{
					break;
				}

				WTRoom model =
						(WTRoom) RenteraDAO.getInstance().forClass(WTRoom.class);
				// The ephemeral instance only supplies the create params; the WTRoom returned by
				// the create call is the one whose ID is opened and passed on.
				model.createEphemeralInstance(this, summary,
						new XAsyncUICallback<WTRoom>(this)
						{
					@Override
					protected void onOk(final WTRoom result)
					{
						result.create(NewWTRoomActivity.this, result
								.getCreateParams(),
								new XAsyncUICallback<WTRoom>(
										NewWTRoomActivity.this)
								{
							@Override
							public void onOk(final WTRoom result)
							{
								getSupportActionBar().setTitle(
										R.string.create_room);
								// Both the success and the error callback of openRoom call
								// proceed, so navigation happens even when opening fails.
								WorkTalkMessaging.getInstance(
										NewWTRoomActivity.this).openRoom(
												result.getId(),
												new XAsyncUICallback<WTRoom>(
														NewWTRoomActivity.this)
												{
													
													@Override
													protected void onError(int errorCode, String errorMsg)
													{
														proceed();
													};
													@Override
													protected void onOk(
															WTRoom result)
													{
														proceed();
													}

													private void proceed()
													{
														Intent intent = new Intent(NewWTRoomActivity.this, BibaActivity.class);
														intent.putExtra("selected_tab_name", R.string.rooms_title);
														// This result is the created room from the enclosing
														// onOk, not the parameter of the openRoom callback,
														// so its ID is available on the error path too.
														intent.putExtra("newly_created_room", result.getId());
														intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
																| Intent.FLAG_ACTIVITY_CLEAR_TOP);
														startActivity(intent);
														finish();
													}
												});
							}

							@Override
							public void onError(int code,
									int errorSubCode, String message)
							{
								// Puts the create_room title back before showing the server
								// message.
								getSupportActionBar().setTitle(
										R.string.create_room);
								helper().alert(message);
							}

							@Override
							public void onError(int code, String errorMessage,
									XDict response)
							{
								// A non-null value marks a permission-restricted error, which gets
								// a dedicated message; every other error falls through to the
								// default handling.
								Integer restricted =
										RestModule.permissionRestricted(
												code, errorMessage, response);
								if (restricted != null)
								{
									getSupportActionBar().setTitle(
											R.string.create_room);
									helper().alert(
											getString(R.string.chat_rooms_send_p_err));
								}
								else
								{
									super.onError(code, errorMessage, response);
								}
							};
						});
					}
				});

				break;
			}

			// enable the done button
			case 258:
			{
				// Enabling only changes the flag; the menu reflects it after
				// supportInvalidateOptionsMenu triggers onPrepareOptionsMenu.
				doneButtonEnabled = true;
				supportInvalidateOptionsMenu();
				break;
			}
			// disable the done button
			case 259:
			{
				doneButtonEnabled = false;
				supportInvalidateOptionsMenu();
				break;
			}
		}
	}
}
