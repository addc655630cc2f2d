package com.amazon.chime.rn.nativemodule;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amazon.chime.rn.ui.activity.RNActivity;
import com.amazonaws.services.chime.client.meeting.data.PhoneToolProfile;
import com.amazonaws.services.chime.client.meeting.data.ProfileSheetData;
import com.amazonaws.services.chime.client.meeting.repository.ChatProfileRepository;
import com.amazonaws.services.chime.client.meeting.util.AttendeeUtil;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.rentera.client.XLog;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.EntryPointAccessors;
import dagger.hilt.components.SingletonComponent;

/**
 * Bridges chat initials, profile, profile image and profile-sheet requests from React Native.
 */
public class NativeChatModule extends ReactContextBaseJavaModule {

  private static final String TAG = "NativeChatModule";
  private static final String MODULE_NAME = TAG;
  private final ChatProfileRepository chatProfileRepository;

  public NativeChatModule(@Nullable final ReactApplicationContext reactContext) {
    super(reactContext);
    // The repository comes from the Hilt singleton component through the application context, so
    // Hilt must be ready before this module is built.
    this.chatProfileRepository = getChatProfileRepository(this.getReactApplicationContext());
  }

  @NonNull
  @Override
  public String getName() {
    return MODULE_NAME;
  }

  /**
   * Function to get initials for conversation(channelName/channelContactName), channel image and chat contacts.
   */
  @ReactMethod
  public void getInitials(final String name, final Promise promise) {
    XLog.i(TAG, String.format("Received getInitials call from React Native"));
    try {
      // Only the name is used for initials; the second argument is null. Any exception rejects the
      // promise instead of escaping the bridge call.
      promise.resolve(AttendeeUtil.INSTANCE.getNameInitials(name, null).getNameInitials());
    } catch (Exception e) {
      XLog.e(TAG, "Failed to get and resolve initials", e);
      promise.reject("NativeChatModule.getInitials failed", e);
    }
  }

  /**
   * Used to get chat profile from the cache. Over the RN bridge, the profile is returned stringified JSON.
   * It's the responsibility of the callee (RN code) to parse it for use.
   */
  @ReactMethod
  public void getProfile(final String accountId, final Promise promise) {
    XLog.i(TAG, String.format("Received getProfile call from React Native for profileId: %s", accountId));
    // A null accountId or promise skips the lookup entirely.
    if (accountId != null && promise != null) {
      try {
        // The repository settles the promise itself. This catch only sees exceptions thrown before
        // it returns.
        this.chatProfileRepository.fetchProfileJSON(accountId, promise);
      } catch (Exception e) {
        XLog.e(TAG, "Failed to get and resolve profile", e);
        promise.reject("NativeChatModule.getProfile failed", e);
      }
    }
  }

  /**
   * Function returns the phone tool image, renders profile image(phone tool user) or computes initials and renders image for name.
   * @param accountId
   * @param promise
   */
  @ReactMethod
  public void getProfileImage(final String accountId, final Promise promise) {
    XLog.i(TAG, "Received getPhoneToolImage call from React Native");
    // Same contract as getProfile: null inputs skip the lookup, and the repository settles the
    // promise.
    if (accountId != null && promise != null) {
      try {
        this.chatProfileRepository.fetchProfileImageForChat(accountId, promise);
      } catch (Exception e) {
        XLog.e(TAG, "Failed to get and resolve image", e);
        promise.reject("NativeChatModule.getProfileImage failed", e);
      }
    }
  }

  /**
   * Used to display the conversation chat profile sheet.
   * Over the RN bridge, the profile is sent in stringified JSON format.
   * It's the responsibility of the caller (RN code) to stringify it.
   */
  @ReactMethod
  public void presentProfileSheet(final String profileJson, final String fullName,
                                                    final String email, final boolean isConversationMuted,
                                                    final String presenceStatus, final String customStatusMessage) {
    XLog.i(TAG, "Received presentConversationChatProfileSheet call from React Native");
    final RNActivity activity = (RNActivity) this.getCurrentActivity();
    // profileJson is parsed only when non-empty; otherwise the profile is null. A null fullName
    // or email becomes an empty string, while presenceStatus and customStatusMessage pass through
    // unchanged.
    if (activity != null && !activity.isFinishing()) {
      final PhoneToolProfile profile = (profileJson != null && !profileJson.isEmpty()) ?
              this.chatProfileRepository.getProfileFromJson(profileJson) : null;
      final ProfileSheetData profileSheetData = new ProfileSheetData(profile,
              (fullName != null) ? fullName : "",
              (email != null) ? email : "", isConversationMuted,
              presenceStatus, customStatusMessage);
      try {
        // Bridge calls arrive off the UI thread, so the sheet is opened through runOnUiThread.
        activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            activity.openProfileSheet(profileSheetData);
          }
        });
      } catch (Exception e) {
        XLog.e(TAG, "Failed to present profile sheet", e);
      }
    }
  }

  /**
   * Lets this module, which Hilt does not construct, fetch the repository from the singleton
   * component.
   */
  @EntryPoint
  @InstallIn(SingletonComponent.class)
  interface HiltEntryPoint {
    ChatProfileRepository chatProfileRepository();
  }

  private static ChatProfileRepository getChatProfileRepository(Context application) {
     return EntryPointAccessors.fromApplication(application, HiltEntryPoint.class).chatProfileRepository();
  }
}
