/*
 * Binds a dialog layout whose LinearLayout root contains a title row, a scrolling message area and
 * an EditText response. bind looks up seven children by ID in a fixed order and stops at the first
 * missing one, throwing with its resource name. parentPanel is not looked up but is the root
 * itself. inflate builds the layout detached, adds it to the parent only when asked, and then
 * binds.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.amazon.chime.R;

public final class DialogContentBinding implements ViewBinding
{
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView alertTitle;

  @NonNull
  public final LinearLayout contentPanel;

  @NonNull
  public final TextView message;

  /**
   * This is the same object as rootView, and it is taken from the root rather than found by ID.
   */
  @NonNull
  public final LinearLayout parentPanel;

  @NonNull
  public final EditText response;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final LinearLayout titleTemplate;

  @NonNull
  public final LinearLayout topPanel;

  private DialogContentBinding(@NonNull LinearLayout rootView, @NonNull TextView alertTitle,
      @NonNull LinearLayout contentPanel, @NonNull TextView message,
      @NonNull LinearLayout parentPanel, @NonNull EditText response,
      @NonNull ScrollView scrollView, @NonNull LinearLayout titleTemplate,
      @NonNull LinearLayout topPanel)
  {
    this.rootView = rootView;
    this.alertTitle = alertTitle;
    this.contentPanel = contentPanel;
    this.message = message;
    this.parentPanel = parentPanel;
    this.response = response;
    this.scrollView = scrollView;
    this.titleTemplate = titleTemplate;
    this.topPanel = topPanel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot()
  {
    return rootView;
  }

  @NonNull
  public static DialogContentBinding inflate(@NonNull LayoutInflater inflater)
  {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent)
  {
    // When attachToParent is true, parent must be non-null because addView is called on it. With
    // attach false, bind receives the dialog root rather than the parent.
    View root = inflater.inflate(R.layout.dialog_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogContentBinding bind(@NonNull View rootView)
  {
    // id tracks the lookup in progress for the error message. If both message and response are
    // absent, the error names message, because it is checked first and the block exits there.
    int id;
    missingId: {
      id = R.id.alertTitle;
      TextView alertTitle = ViewBindings.findChildViewById(rootView, id);
      if (alertTitle == null) {
        break missingId;
      }

      id = R.id.contentPanel;
      LinearLayout contentPanel = ViewBindings.findChildViewById(rootView, id);
      if (contentPanel == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      // The root is cast here, so a root that is not a LinearLayout throws ClassCastException
      // before response and the later views are looked up.
      LinearLayout parentPanel = (LinearLayout) rootView;

      id = R.id.response;
      EditText response = ViewBindings.findChildViewById(rootView, id);
      if (response == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.title_template;
      LinearLayout titleTemplate = ViewBindings.findChildViewById(rootView, id);
      if (titleTemplate == null) {
        break missingId;
      }

      id = R.id.topPanel;
      LinearLayout topPanel = ViewBindings.findChildViewById(rootView, id);
      if (topPanel == null) {
        break missingId;
      }

      // This is reached only after all seven lookups succeeded. parentPanel and rootView refer to
      // the same view.
      return new DialogContentBinding((LinearLayout) rootView, alertTitle, contentPanel, message,
          parentPanel, response, scrollView, titleTemplate, topPanel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
