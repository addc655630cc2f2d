/*
 * Gives typed access to an upload test form under a LinearLayout root: two text views, two edit
 * texts, a button and a progress bar. Both inflate overloads inflate R.layout.upload_test and pass
 * the root to bind, which resolves the six children by id in field order and builds the binding
 * only when every one exists; the first absent id ends the search and is reported in a
 * NullPointerException.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.amazon.chime.R;

public final class UploadTestBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Named exactly as the view id R.id.Status, which bind looks up first.
   */
  @NonNull
  public final TextView Status;

  @NonNull
  public final EditText dummyEditTextFocus;

  @NonNull
  public final Button execute;

  @NonNull
  public final EditText numBytes;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView stats;

  private UploadTestBinding(@NonNull LinearLayout rootView, @NonNull TextView Status,
      @NonNull EditText dummyEditTextFocus, @NonNull Button execute, @NonNull EditText numBytes,
      @NonNull ProgressBar progress, @NonNull TextView stats) {
    this.rootView = rootView;
    this.Status = Status;
    this.dummyEditTextFocus = dummyEditTextFocus;
    this.execute = execute;
    this.numBytes = numBytes;
    this.progress = progress;
    this.stats = stats;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UploadTestBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the form detached with no parent, so the caller must place getRoot() in a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UploadTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false applies its layout parameters while leaving attachment
    // to the addView call below.
    View root = inflater.inflate(R.layout.upload_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UploadTestBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported.
    int id;
    // Lookups run in a fixed order and id holds the last one tried, so when Status,
    // dummyEditTextFocus and execute are found but numBytes is missing, the error names
    // R.id.numBytes.
    missingId: {
      id = R.id.Status;
      TextView Status = ViewBindings.findChildViewById(rootView, id);
      if (Status == null) {
        break missingId;
      }

      id = R.id.dummyEditTextFocus;
      EditText dummyEditTextFocus = ViewBindings.findChildViewById(rootView, id);
      if (dummyEditTextFocus == null) {
        break missingId;
      }

      id = R.id.execute;
      Button execute = ViewBindings.findChildViewById(rootView, id);
      if (execute == null) {
        break missingId;
      }

      id = R.id.numBytes;
      EditText numBytes = ViewBindings.findChildViewById(rootView, id);
      if (numBytes == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.stats;
      TextView stats = ViewBindings.findChildViewById(rootView, id);
      if (stats == null) {
        break missingId;
      }

      return new UploadTestBinding((LinearLayout) rootView, Status, dummyEditTextFocus, execute,
          numBytes, progress, stats);
    }
    // getResourceName gives the full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
