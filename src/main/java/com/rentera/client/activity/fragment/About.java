/*
 * Builds the about screen. It fills the version label and the HTML legal text, loads a bundled
 * third-party notices text file into a WebView, and switches between the about panel and the
 * notices panel using noticesShowing. Once the activity exists, onActivityCreated reads the stored
 * session and shows the device id only when the device login restriction feature is on, loading
 * the profile settings first if no id is cached yet. Tapping the shown id opens a context menu
 * that can copy the id to the clipboard. The WebView is stopped when the fragment pauses and
 * destroyed with the fragment.
 */
package com.rentera.client.activity.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.amazon.chime.R;
import com.rentera.client.activity.XAsyncUICallback;
import com.rentera.client.models.ProfileSettings;
import com.rentera.client.models.Session;
import com.rentera.client.module.app.SessionManager;
import com.rentera.client.module.sys.ClipboardModule;

public class About extends RenteraFragment {
  final public static String TAG = "Fragment:About";
  private TextView    aboutLegal;
  private TextView    deviceId;
  private TextView    noticesButton;
  private TextView    version;
  private WebView     noticesWebView;
  private ViewGroup   aboutContainer;
  private ViewGroup   legalContainer;
  private ViewGroup   copyrightContainer;
  private ViewGroup   noticesContainer;
  private Button      noticesDone;
  /**
   * Records which panel is up. The instance is retained, so the value outlives the view, and
   * onCreateView rebuilds the matching panel from it.
   */
  private boolean     noticesShowing  = false;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
    final View rootView = inflater.inflate(R.layout.fragment_about, parent, false);

    noticesButton = (TextView) rootView.findViewById(R.id.about_button_notices);
    version = (TextView) rootView.findViewById(R.id.about_version);
    version.setText(getString(R.string.version, helper().getManifestVersionName()));
    aboutContainer = (ViewGroup) rootView.findViewById(R.id.about_about);
    legalContainer = (ViewGroup) rootView.findViewById(R.id.about_legal);
    copyrightContainer = (ViewGroup) rootView.findViewById(R.id.about_copyright);
    // legalContainer has to be looked up before this call, because buildlegalLanguageField adds
    // its inflated row into it.
    aboutLegal = buildlegalLanguageField(inflater, Html.fromHtml(getString(R.string.about_legal)), rootView);
    // LinkMovementMethod makes the links in the HTML legal text respond to taps.
    aboutLegal.setMovementMethod(LinkMovementMethod.getInstance());
    noticesContainer = (ViewGroup) rootView.findViewById(R.id.about_notices);
    noticesWebView = (WebView) rootView.findViewById(R.id.about_notices_webview);
    noticesDone = (Button) rootView.findViewById(R.id.about_notices_button_done);
    // Restores the panel after the view is rebuilt. For example, if the screen rotates while the
    // notices are open, the notices stay open.
    if (noticesShowing) {
      showNotices();
    } else {
      hideNotices();
    }
    deviceId = (TextView) rootView.findViewById(R.id.device_id);
    // load local file
    noticesWebView.loadUrl("file:///android_asset/third-party-notices.txt");
    // A wide viewport combined with overview mode fits the text page to the screen width, and the
    // text size is raised one step to LARGER.
    WebSettings wvSetting = noticesWebView.getSettings();
    wvSetting.setTextSize(android.webkit.WebSettings.TextSize.LARGER);
    wvSetting.setLoadWithOverviewMode(true);
    wvSetting.setUseWideViewPort(true);
    // Runs after every view it uses (noticesButton, noticesDone, deviceId) has been looked up.
    initEventHandlers();
    // Retaining the instance is what keeps noticesShowing across configuration changes.
    setRetainInstance(true);

    return rootView;
  }

  /**
   * Inflates the legal row with no parent, puts the given text in its TextView, and appends the
   * row to legalContainer. It also assigns aboutLegal itself before returning that same view.
   */
  private TextView buildlegalLanguageField(LayoutInflater inflater, Spanned lang, View rootView) {
    View view = inflater.inflate(R.layout._fragment_about_legal_lang, null);
    aboutLegal = (TextView) view.findViewById(R.id.about_button_legal);
    aboutLegal.setText(lang);
    legalContainer.addView(view);
    return aboutLegal;
  }

  private void initEventHandlers() {
    noticesButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        showNotices();
      }
    });
    noticesDone.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        hideNotices();
      }
    });
    addUILockables(deviceId);
  }

  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    final Session session = SessionManager.getInstance(getActivity()).getStoredSession();
    final ProfileSettings s = session.getSettings();
    // The device id row is filled only when the session has this feature. Otherwise deviceId keeps
    // its layout text and gets no click handler.
    if (session.hasFeature(Session.Feature.device_login_restriction_feature)) {
      final String id = s.getDeviceId();
      // When no id is cached, the settings are loaded asynchronously. On success the returned data
      // is applied and the id is read again from s. The id is shown only if it is now non-empty,
      // so an empty result leaves the row untouched.
      if (TextUtils.isEmpty(id)) {
        s.loadWithClientId(getActivity(), new XAsyncUICallback<ProfileSettings>(getRenteraFragmentActivity()) {

          @Override
          protected void onOk(ProfileSettings data) {
            ProfileSettings.applySettings(About.this.getActivity(), data.getData());
            final String id = s.getDeviceId();
            if (!TextUtils.isEmpty(id)) {
              displayDeviceId(id);
            }
          }

          @Override
          protected void onError(int code, String errMsg) {
            super.onError(code, errMsg, false);
          }
        });
      } else {
        displayDeviceId(id);
      }
    }
  }

  /**
   * Sets the formatted label. A click handler is attached only for a non-empty id; for an empty id
   * the listener is cleared.
   */
  private void displayDeviceId(final String id) {
    deviceId.setText(getString(R.string.restricted_device_menu_label, id));
    deviceId.setOnClickListener(TextUtils.isEmpty(id) ? null : new View.OnClickListener() {
      private static final int MENU_COPY_DEVICE_ID = 1;
      private static final int MENU_CANCEL_ID = 2;

      @Override
      public void onClick(final View v) {
        // The context menu listener is installed on each tap and removed again once an item is
        // chosen, so the menu is built only for this tap.
        v.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
          @Override
          public void onCreateContextMenu(final ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            // Pop a context menu to allow copying device id
            MenuItem.OnMenuItemClickListener listener = new MenuItem.OnMenuItemClickListener() {
              @Override
              public boolean onMenuItemClick(final MenuItem item) {
                v.setOnCreateContextMenuListener(null);
                switch (item.getItemId()) {
                case MENU_COPY_DEVICE_ID:
                  ClipboardModule clipboardModule = ClipboardModule.getInstance(getActivity());
                  // Copies the raw id, not the formatted label that is shown.
                  clipboardModule.copyToClipboard(id);
                  return true;
                case MENU_CANCEL_ID:
                  return true;
                default:
                  return false;
                }
              }
            };
            menu.setHeaderTitle(getString(R.string.restricted_device_menu_label, id));
            menu.add(0, MENU_COPY_DEVICE_ID, 1, R.string.restricted_device_copy_device_id_label).setOnMenuItemClickListener(listener);
            menu.add(0, MENU_CANCEL_ID, 2, R.string.cancel).setOnMenuItemClickListener(listener);
          }
        });
        v.showContextMenu();
      }
    });
  }

  private void showNotices() {
    noticesShowing = true;
    noticesContainer.setVisibility(View.VISIBLE);
    // INVISIBLE rather than GONE keeps the about panel's space in the layout, while the notices
    // panel is fully removed from the layout when hidden.
    aboutContainer.setVisibility(View.INVISIBLE);
  }

  private void hideNotices() {
    noticesShowing = false;
    aboutContainer.setVisibility(View.VISIBLE);
    noticesContainer.setVisibility(View.GONE);
  }

  @Override
  public void onPause() {
    super.onPause();
    // Stops any notices page load that is still in progress once the fragment leaves the
    // foreground.
    noticesWebView.stopLoading();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // The WebView is still null if onCreateView never ran.
    if (null != noticesWebView) {
      noticesWebView.destroy();
    }
  }

}
