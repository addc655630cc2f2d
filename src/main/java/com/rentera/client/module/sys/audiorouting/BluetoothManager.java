/*
 * Tracks Bluetooth headset connectivity and routes audio to or from the Bluetooth SCO link through
 * AudioManager. The constructor picks one of three adapter wrappers by Android API level, and
 * every package-level method delegates to it. Registration installs two broadcast receivers. One
 * follows SCO audio state, records isActive and reapplies targetActive. The other follows device
 * connections, keeps a set of connected addresses and, on a new connection, schedules a delayed
 * enable(true) through ReconnectHandler. enable records targetActive and starts or stops SCO only
 * when that differs from the last reported state, and changes reach the listener through onEvent
 * with numeric codes.
 */
package com.rentera.client.module.sys.audiorouting;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;

import androidx.core.content.ContextCompat;

import com.rentera.client.XLog;
import com.rentera.client.RenteraHelper;
import com.rentera.idiom.XEventListener;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * State shared by all wrappers (targetActive, isActive, audioManager, eventListener) lives in
 * outer fields, so the wrapper classes are non-static inner classes that read and write them
 * directly.
 */
class BluetoothManager {
	/**
	 * A Message.what code, not a duration; the delay itself is DEVICE_RECONNECT_TIMEOUT_MS below.
	 */
	private static final int DEVICE_RECONNECT_TIMEOUT = 1;
	private static final int DEVICE_RECONNECT_TIMEOUT_MS = 5000;
	private static final String TAG = "AudioRouting.BluetoothManager";

	/**
	 * Common base of both receivers so unregisterBluetoothReceivers can cancel a pending delayed
	 * enable through unregister(), whichever receiver scheduled it.
	 */
	private abstract static class Receiver extends BroadcastReceiver{
		ReconnectHandler reconnectHandler;
		private void unregister(){
			if(reconnectHandler!=null){
				reconnectHandler.removeMessages(DEVICE_RECONNECT_TIMEOUT);
				reconnectHandler = null;
			}
		}
	}

	/**
	 * Holds the manager weakly, so a pending delayed message does not keep it reachable; the
	 * no-argument Handler constructor binds to the Looper of the thread that creates it, here the
	 * receiver's onReceive thread.
	 */
	private static class ReconnectHandler extends Handler{
		WeakReference<BluetoothManager> mgrRef;

		private ReconnectHandler(BluetoothManager manager) {
			mgrRef = new WeakReference<BluetoothManager>(manager);
		}

		@Override
		public void handleMessage(Message msg) {
			BluetoothManager manager = mgrRef.get();
			// A null connection receiver means unregister already ran, so a message that fires
			// late does nothing.
			if(manager!=null && manager.btWrapper.bluetoothConnectionReceiver != null){
				switch (msg.what) {
					case DEVICE_RECONNECT_TIMEOUT:
						// Five seconds after a connection, SCO is requested on, then the listener
						// gets event code 3.
						manager.btWrapper.enable(true);
						if(manager.eventListener!=null)
							manager.eventListener.onEvent(manager, 3, null);
						break;
				}
			}
		}
	}

	/**
	 * Class to wrap a specific version device bluetooth implementation.
	 */
	private class AdapterWrapper {
		protected BluetoothAdapter adapter;
		protected BroadcastReceiver audioStateReceiver;
		protected Receiver bluetoothConnectionReceiver;

		/**
		 * buildConnectedDevicesList tries HANDSFREE_UUID first and falls back to HSP_UUID only
		 * when that fails.
		 */
		private final UUID HSP_UUID = UUID.fromString("00001108-0000-1000-8000-00805F9B34FB");
		private final UUID HANDSFREE_UUID = UUID.fromString("0000111E-0000-1000-8000-00805F9B34FB");

		private Context aContext;

		/**
		 * Addresses of devices counted as connected; guarded by locking on the set itself, because
		 * the background probe thread and the receivers both modify it.
		 */
		private HashSet<String> deviceList = new HashSet<String>();

		private AdapterWrapper(Context context) {
			this.aContext = context.getApplicationContext();
			adapter = BluetoothAdapter.getDefaultAdapter();
		}

		protected void registerBluetoothReceivers(Context context) {
			if(audioStateReceiver==null){
				audioStateReceiver = new AudioStateReceiver();
				IntentFilter stateFilter = new IntentFilter(getSCOAudioStateUpdateAction());
				ContextCompat.registerReceiver(context, audioStateReceiver, stateFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
			}
			if(bluetoothConnectionReceiver==null){
				bluetoothConnectionReceiver = new BluetoothConnectionReceiver();
				IntentFilter intentFilter = new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED);
				intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
				ContextCompat.registerReceiver(context, bluetoothConnectionReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
			}
			// Socket connects block, so the bonded-device probe runs off the calling thread, and
			// event code 1 is then raised from that background thread.
			new Thread(){
				public void run() {
					AdapterWrapper.this.buildConnectedDevicesList();
					if(eventListener!=null)
						eventListener.onEvent(BluetoothManager.this, 1, null);
				}
			}.start();
		}

		protected void unregisterBluetoothReceivers(Context context) {
			if(audioStateReceiver!=null){
				context.unregisterReceiver(audioStateReceiver);
				audioStateReceiver = null;
			}
			if(bluetoothConnectionReceiver!=null){
				context.unregisterReceiver(bluetoothConnectionReceiver);
				bluetoothConnectionReceiver.unregister();
				bluetoothConnectionReceiver = null;
			}
			// Cleared after the receiver field is nulled; the probe thread checks that field under
			// the same lock before adding, so a probe still running does not refill the set.
			synchronized (deviceList) { deviceList.clear(); }
		}

		/**
		 * Any device offering the RENDER service passes; otherwise only the handsfree, car-audio
		 * and wearable-headset device classes do.
		 */
		protected boolean isBluetoothClassAcceptable(BluetoothClass bc) {
			 if (bc.hasService(BluetoothClass.Service.RENDER)) return true;
			 // otherwise check the device class
			 int deviceClass = bc.getDeviceClass();
			 return deviceClass == BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE ||
					 deviceClass == BluetoothClass.Device.AUDIO_VIDEO_CAR_AUDIO ||
					 deviceClass == BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET;
		}

		/**
		 * Returns false when Bluetooth is missing or off; devices that report no class are
		 * skipped.
		 */
		protected boolean hasPairedDevices(){
			if (adapter == null || !adapter.isEnabled()) {
				return false;
			}
			Set<BluetoothDevice> devices = adapter.getBondedDevices();
			for (BluetoothDevice device : devices) {
				BluetoothClass bc = device.getBluetoothClass();
				if(bc==null) continue;
				if (isBluetoothClassAcceptable(bc)) return true;
			}
			return false;
		}

		/**
		 * A bonded, acceptable device counts as connected when an RFCOMM socket to either UUID
		 * opens; the socket is closed at once. Discovery is cancelled first because it slows
		 * socket connections.
		 */
		protected void buildConnectedDevicesList() {
			if (adapter == null || !adapter.isEnabled()) {
				return;
			}
			adapter.cancelDiscovery();
			for (BluetoothDevice device : adapter.getBondedDevices()) {
				BluetoothClass bc = device.getBluetoothClass();
				if(bc==null) continue;
				if (!isBluetoothClassAcceptable(bc)) continue;
				if(tryConnectDevice(device, HANDSFREE_UUID)){
					synchronized (deviceList) { if(bluetoothConnectionReceiver != null) deviceList.add(device.getAddress()); }
					continue;
				}
				if(tryConnectDevice(device, HSP_UUID)){
					synchronized (deviceList) { if(bluetoothConnectionReceiver != null) deviceList.add(device.getAddress()); }
					continue;
				}
			}
		}

		/**
		 * True only when connect() returns normally; any exception, including one from socket
		 * creation, yields false. The socket is closed on both paths, and a failing close is only
		 * printed.
		 */
		private boolean tryConnectDevice(BluetoothDevice device, UUID uuid){
			BluetoothSocket socket = null;
			try {
				socket = device.createRfcommSocketToServiceRecord(uuid);
				socket.connect();
			} catch (Exception e) {
				return false;
			} finally {
				if(socket != null){
					try {
						socket.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return true;
		}

		protected boolean canConnect(){
			// Needs both receivers registered and AudioManager reporting SCO available outside
			// calls.
			return bluetoothConnectionReceiver!=null && audioStateReceiver != null && audioManager.isBluetoothScoAvailableOffCall();
		}

		/**
		 * Used by the base and API 11 wrappers; API 14 replaces it with a profile query.
		 */
		protected boolean isConnected() {
			synchronized (deviceList) {
				return canConnect() && !deviceList.isEmpty();
			}
		}

		/**
		 * targetActive is stored before any change so AudioStateReceiver can apply it when the
		 * broadcast arrives. Example: active=true, isActive=false leads to startBluetoothSco, and
		 * the later CONNECTED broadcast sets isActive and calls setBluetoothScoOn(true). Example:
		 * active=true, isActive=true, isBluetoothScoOn false only calls setBluetoothScoOn(true).
		 */
		protected void enable(boolean active){
			final boolean isHardwareConnected = audioManager.isBluetoothScoOn();

			XLog.i(TAG, "Request to change the bluetooth state to: " + active + " with current hardware set to: " + isHardwareConnected + " and the current target state at: " + isActive);
			targetActive = active;

			if(isActive != active){
				if(active){
					XLog.i(TAG, "Start the SCO.");
					audioManager.startBluetoothSco();
				} else {
					XLog.i(TAG, "Stop the SCO.");
					// Routing is switched off before the SCO link is stopped.
					audioManager.setBluetoothScoOn(false);
					audioManager.stopBluetoothSco();
				}
			} else if(active != isHardwareConnected){
				audioManager.setBluetoothScoOn(active);
			}
		}

		private class BluetoothConnectionReceiver extends Receiver {
			@SuppressLint("MissingPermission")
			@Override
			public void onReceive(Context context, Intent intent) {
				// Ignores broadcasts that arrive after unregister nulled the field.
				if(bluetoothConnectionReceiver == null) return;

				String intentAction = intent.getAction();
				boolean isConnect = BluetoothDevice.ACTION_ACL_CONNECTED.equals(intentAction);
				boolean isDisconnect = BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(intentAction);

				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				BluetoothClass bc = device.getBluetoothClass();
				if(bc==null || !isBluetoothClassAcceptable(bc)) return;
				XLog.i(TAG, "Bluetooth Adapter connection state changed: " +
						"[connected :" + isConnect + ", disconnected: " + isDisconnect + "] on device " +
						device.getName() + " " + bc);

				// Comparing before and after means the timer and the listener fire only when
				// isConnected flips; a second headset joining a non-empty set changes nothing
				// visible.
				boolean preConnectedState  = isConnected();
				if(isConnect){
					synchronized (deviceList) { deviceList.add(device.getAddress()); }
				} else if(isDisconnect){
					synchronized (deviceList) { deviceList.remove(device.getAddress()); }
				}

				boolean connectedState = isConnected();
				if(connectedState != preConnectedState){
					XLog.i(TAG, "Connection state changed, was: " + preConnectedState + " now: " + connectedState);
					if(connectedState){
						// A fresh handler per transition to connected; the receiver's unregister
						// cancels only the latest one.
						reconnectHandler = new ReconnectHandler(BluetoothManager.this);
						reconnectHandler.sendEmptyMessageDelayed(DEVICE_RECONNECT_TIMEOUT, DEVICE_RECONNECT_TIMEOUT_MS);
					}
					if(eventListener!=null)
						eventListener.onEvent(BluetoothManager.this, 1, null);
				}
			}
		}

		protected class AudioStateReceiver extends Receiver {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Only the action chosen by getSCOAudioStateUpdateAction is handled, and the API
				// 14 wrapper swaps it.
				if(!intent.getAction().equals(getSCOAudioStateUpdateAction())) return;
				// -1 when the extra is missing; no switch case matches, so isActive stays
				// unchanged but the listener is still notified.
				int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);

				XLog.i(TAG, "Recieved state change broadcast, new status is: " + state + " with the target state at: " + targetActive);

				if(!filterSCOAudioStateUpdateIntent(intent)){
					XLog.i(TAG, "Intent filtered.");
					return;
				}

				// With no enable call yet, targetActive adopts the reported state, so an SCO
				// change made elsewhere is followed rather than reversed. Every accepted update
				// then reapplies the routing flag.
				if(targetActive == null)
					targetActive = state == AudioManager.SCO_AUDIO_STATE_CONNECTED;
				audioManager.setBluetoothScoOn(targetActive);

				switch(state){
					case AudioManager.SCO_AUDIO_STATE_CONNECTED:
						XLog.i(TAG, "Recevied SCO audio connected");
						isActive = true;
						break;
					case AudioManager.SCO_AUDIO_STATE_DISCONNECTED:
						XLog.i(TAG, "Recevied SCO audio disconnected");
						isActive = false;
						break;
				}
				if(eventListener!=null)
					eventListener.onEvent(BluetoothManager.this, 1, null);
			}
		}

		/**
		 * The base wrapper accepts every update; API 14 overrides this.
		 */
		protected boolean filterSCOAudioStateUpdateIntent(Intent intent){
			return true;
		}

		protected String getSCOAudioStateUpdateAction(){
			return AudioManager.ACTION_SCO_AUDIO_STATE_CHANGED;
		}

	}

	/**
	 * Follows the adapter connection-state broadcast instead of the ACL ones. It starts no
	 * background probe, so the address set fills only from broadcasts.
	 */
	private class API11AdapterWrapper extends AdapterWrapper{

		private static final int DEVICE_CONNECTION_STATE_MISSING = -1;

		private API11AdapterWrapper(Context context) {
			super(context);
		}

		@Override
		protected void registerBluetoothReceivers(Context context) {
			if(audioStateReceiver==null){
				audioStateReceiver = new AudioStateReceiver();
				IntentFilter stateFilter = new IntentFilter(getSCOAudioStateUpdateAction());
				ContextCompat.registerReceiver(context, audioStateReceiver, stateFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
			}
			if(bluetoothConnectionReceiver==null){
				bluetoothConnectionReceiver = new API11BluetoothConnectionReceiver();
				IntentFilter intentFilter = new IntentFilter("android.bluetooth.adapter.action.CONNECTION_STATE_CHANGED");
				ContextCompat.registerReceiver(context, bluetoothConnectionReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
			}
		}

		private class API11BluetoothConnectionReceiver extends Receiver {
			@SuppressLint("MissingPermission")
			@Override
			public void onReceive(Context context, Intent intent) {
				// Connecting or disconnecting states and a missing extra match neither flag and
				// are ignored.
				int state = intent.getIntExtra("android.bluetooth.adapter.extra.CONNECTION_STATE", DEVICE_CONNECTION_STATE_MISSING);

				boolean isConnect = (state == BluetoothAdapter.STATE_CONNECTED);
				boolean isDisconnect = (state == BluetoothAdapter.STATE_DISCONNECTED);
				if(isConnect || isDisconnect){
					BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
					XLog.i(TAG, "Bluetooth Adapter connection state changed: " +
							"[connected :" + isConnect + ", disconnected: " + isDisconnect + "] on device " +
							device.getName() + " " + device.getBluetoothClass());
					// Unlike the base receiver, each acceptable connect schedules the delayed
					// enable, not only a first one, and the listener hears every connect or
					// disconnect, whatever the device class.
					if(isConnect && device.getBluetoothClass() != null && isBluetoothClassAcceptable(device.getBluetoothClass())){
						synchronized (API11AdapterWrapper.super.deviceList) { API11AdapterWrapper.super.deviceList.add(device.getAddress()); }
						reconnectHandler = new ReconnectHandler(BluetoothManager.this);
						reconnectHandler.sendEmptyMessageDelayed(DEVICE_RECONNECT_TIMEOUT, DEVICE_RECONNECT_TIMEOUT_MS);
					}
					if(isDisconnect){
						synchronized (API11AdapterWrapper.super.deviceList) { API11AdapterWrapper.super.deviceList.remove(device.getAddress()); }
					}
					if(eventListener!=null)
						eventListener.onEvent(BluetoothManager.this, 1, null);
				}
			}
		}
	}

	/**
	 * Connection is read from the adapter's HEADSET profile state, so the address set no longer
	 * decides isConnected.
	 */
	private class API14AdapterWrapper extends API11AdapterWrapper{
		private API14AdapterWrapper(Context context) {
			super(context);
		}

		@Override
		protected boolean isConnected() {
			if (adapter == null) return false;
			return (canConnect() && adapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED);
		}

		@Override
		protected String getSCOAudioStateUpdateAction() {
			return AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED;
		}

		@Override
		protected boolean filterSCOAudioStateUpdateIntent(Intent intent) {
			// CONNECTING updates are dropped, so isActive and the routing flag react only to
			// settled states.
			return intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1) != AudioManager.SCO_AUDIO_STATE_CONNECTING;
		}
	}

	private XEventListener eventListener;
	private AdapterWrapper btWrapper;
	/**
	 * Null means enable has not been called yet; see AudioStateReceiver for how null is resolved.
	 */
	private Boolean targetActive = null;
	private AudioManager audioManager;
	/**
	 * Written only by AudioStateReceiver, from reported SCO states.
	 */
	private boolean isActive;

	BluetoothManager(Context context, final XEventListener eventListener) {
		this.audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		this.eventListener = eventListener;
		// Example: API 12 gets API11AdapterWrapper, API 10 the base wrapper, and 14 or higher
		// API14AdapterWrapper.
		int api = RenteraHelper.getAndroidApiVersion();
		btWrapper = api < 11 ? new AdapterWrapper(context) :
				(api < 14 ? new API11AdapterWrapper(context) :
						new API14AdapterWrapper(context));
	}

	void register(Context context) {
		btWrapper.registerBluetoothReceivers(context);
	}

	void unregister(Context context) {
		btWrapper.unregisterBluetoothReceivers(context);
	}

	boolean canConnect(){
		return btWrapper.canConnect();
	}

	boolean hasPairedDevices(){
		return btWrapper.hasPairedDevices();
	}
	
	boolean isConnected() {
		return btWrapper.isConnected();
	}

	boolean isActive(){
		return isActive;
	}

	void enable(boolean enable) {
		btWrapper.enable(enable);
	}

}
