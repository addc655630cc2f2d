/*
 * Shows the About fragment in the shared fragment container under an action bar titled from
 * resources. The home button goes back to BibaActivity, passing the settings string's resource id
 * under the selected_tab_name extra, instead of simply finishing.
 */
package com.rentera.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.amazon.chime.R;
import com.rentera.client.activity.fragment.About;

public class AboutActivity extends RenteraFragmentActivity {
	About aboutFragment;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.fragment_activity);
    getSupportActionBar().setTitle(R.string.about_activity_name);
    setupActionBar(true, true);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Look up the fragment by tag first, because after recreation (such as rotation) the
		// fragment manager has already restored it, and adding a new one would stack a second copy
		// in the container.
		aboutFragment = (About) fm.findFragmentByTag("About");
		if (aboutFragment == null) {
			aboutFragment = new About();
			ft.add(R.id.content, aboutFragment, "About");
		}
		ft.show(aboutFragment);
		ft.commit();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
    case android.R.id.home:
    	Intent intent = new Intent(this, BibaActivity.class);
    	// The extra carries the integer resource id, not the resolved text, so the receiver has to
    	// compare ids.
    	intent.putExtra("selected_tab_name", R.string.settings);
    	// CLEAR_TOP brings an existing BibaActivity forward and finishes any activities above it,
    	// and finish() then removes this screen as well.
    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
    	startActivity(intent);
    	finish();
    	return true;
    default:
    	return super.onOptionsItemSelected(item);
    }
  }

	@Override
	protected void onResume() {
		super.onResume();
	}
}
