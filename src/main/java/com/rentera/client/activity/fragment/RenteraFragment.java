/*
 * Base fragment that forwards common activity work to its host. helper() routes UI locking and
 * alerts to the host's RenteraActivityHelper, or to a static test helper when one is set, and thin
 * wrappers pass window, intent, service and system-service calls to getActivity(). It is also a
 * no-op DialogResultListener and pager-selection receiver for subclasses to override. The get*Arg
 * methods read a value from saved state under a class-qualified key first, and otherwise from the
 * arguments under the plain key.
 */
package com.rentera.client.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Window;

import androidx.fragment.app.Fragment;

import com.rentera.client.RenteraActivityHelper;
import com.rentera.client.RenteraConstants;
import com.rentera.client.activity.RenteraFragmentActivity;
import com.rentera.client.activity.RenteraPageContainer;
import com.rentera.idiom.XDict;

/**
 * Base fragment. Several helpers cast the host to RenteraFragmentActivity, so it must be hosted by
 * one.
 */
public class RenteraFragment extends Fragment implements RenteraConstants, RenteraBasicDialogFragment.DialogResultListener {
	/**
	 * Set in onAttach and cleared in onDetach, so it is null whenever the fragment is detached.
	 */
	protected Context thisContext;
	private boolean isKeyboardShowing;
    /**
     * Assigned in onCreate; null before then.
     */
    public RenteraFragment thisFragment;
    /**
     * Static, so a mock set here replaces helper() for every RenteraFragment until resetMockHelper
     * is called.
     */
    private static RenteraActivityHelper mockHelper; 
    
    /**
     * Returns null when detached and throws ClassCastException when the host is another activity
     * type.
     */
    public final RenteraFragmentActivity getRenteraFragmentActivity() {
    	return (RenteraFragmentActivity) getActivity();
    }

	public static void setMockHelper(final RenteraActivityHelper mock) {
		mockHelper = mock;
	}

	public static void resetMockHelper() {
		mockHelper = null;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		thisContext = activity;
	}
	
    @Override
    public void onDetach() {
    	thisContext = null;
    	super.onDetach();
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		thisFragment = this;
	}
	
    /**
     * Asks the host to refresh its error banner each time this fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        getRenteraFragmentActivity().errorBanner();
    }

	/**
	 * The mock is checked on every call, so setting or resetting it takes effect immediately.
	 */
	public RenteraActivityHelper helper() {
		if (mockHelper != null) return mockHelper;
    	return getRenteraFragmentActivity().helper();
	}

	public boolean isKeyboardShowing() {
		return isKeyboardShowing;
	}

	public void setKeyboardShowing(boolean isKeyboardShowing) {
		this.isKeyboardShowing = isKeyboardShowing;
	}

	protected void setUILockables(Object...objects) {
		this.helper().setUILockables(objects);
	}

	protected void addUILockables(Object...objects) {
		this.helper().addUILockables(objects);
	}

	protected void lockUI(){
		this.helper().lockUI();
	}

	protected void unlockUI(){
		this.helper().unlockUI();
	}
	
	protected void alert(String message){
		this.helper().alert(message);
	}
	
	protected void alert(String title, String message){
		this.helper().alert(title, message);
	}
	
	/**
	 * Drops the action without running it when the fragment has no activity.
	 */
	protected void runOnUiThread(Runnable action) {
		if (getActivity() != null) {
			getActivity().runOnUiThread(action);
		}
	}

	protected XDict unflatten(String value) {
		return getRenteraFragmentActivity().unflatten(value);
	}

	protected String flatten(XDict data) {
		return getRenteraFragmentActivity().flatten(data);
	}

	public void onFragmentSelectedInPager(RenteraPageContainer containerFragment) {
		//override for descendants
	}
	
	public void onFragmentUnselectedInPager(RenteraPageContainer containerFragment) {
		//override for descendants
	}

	@Override
	public void onDialogResult(int requestCode, int result, XDict data) {
		//override for descendants
	}

	/**
	 * Unlike runOnUiThread, this and the wrappers below call getActivity() without a check, so
	 * they need an attached activity.
	 */
	protected Window getWindow() {
		return getActivity().getWindow();
	}

	protected Intent getIntent() {
		return getActivity().getIntent();
	}

	protected boolean bindService(Intent service, ServiceConnection conn, int flags) {
		return getActivity().bindService(service, conn, flags);
	}

	protected void unbindService(ServiceConnection conn) {
		getActivity().unbindService(conn);
	}

	protected Object getSystemService(String name) {
		return getActivity().getSystemService(name);
	}
	
	/**
	 * Saved state wins, looked up under getArgKey(key), while the arguments are read with the bare
	 * key. A subclass must save under getArgKey(key) for the saved value to be found.
	 */
	protected String getStringArg(final String key, final Bundle savedInstanceState) {
		final String argKey = getArgKey(key);
		if (savedInstanceState != null && savedInstanceState.containsKey(argKey)) {
			return savedInstanceState.getString(argKey);
		} else {
			return getArguments().getString(key);
		}
	}

	/**
	 * A key missing from both sources gives 0, since Bundle.getInt defaults to 0; the arguments
	 * must be set whenever saved state lacks the key.
	 */
	protected Integer getIntArg(final String key, final Bundle savedInstanceState) {
		final String argKey = getArgKey(key);
		if (savedInstanceState != null && savedInstanceState.containsKey(argKey)) {
			return savedInstanceState.getInt(argKey);
		} else {
			return getArguments().getInt(key);
		}
	}

	/**
	 * Unlike the int version, returns null when the key is absent from both sources, so an unset
	 * value can be told apart from 0.
	 */
	protected Long getLongArg(final String key, final Bundle savedInstanceState) {
		final String argKey = getArgKey(key);
		final Long value;
		if (savedInstanceState != null && savedInstanceState.containsKey(argKey)) {
			value = savedInstanceState.getLong(argKey);
		} else {
			value = getArguments().containsKey(key) ? Long.valueOf(getArguments().getLong(key)) : null;
		}
		return value;
	}

	/**
	 * A key missing from both sources gives false.
	 */
	protected boolean getBooleanArg(final String key, final Bundle savedInstanceState) {
		final String argKey = getArgKey(key);
		if (savedInstanceState != null && savedInstanceState.containsKey(argKey)) {
			return savedInstanceState.getBoolean(argKey);
		} else {
			return getArguments().getBoolean(key);
		}
	}

	protected Parcelable getParcelableArg(final String key, final Bundle savedInstanceState) {
		final String argKey = getArgKey(key);
		if (savedInstanceState != null && savedInstanceState.containsKey(argKey)) {
			return savedInstanceState.getParcelable(argKey);
		} else {
			return getArguments().getParcelable(key);
		}
	}

	/**
	 * Built from the runtime class: for key "id" in class p.Foo it is "p.Foo.id". Two subclasses
	 * using the same key therefore do not collide, but a value saved by one class is not found by
	 * another.
	 */
	protected String getArgKey(final String key) {
		return String.format("%s.%s", this.getClass().getName(), key);
	}
}
