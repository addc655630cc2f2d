/*
 * Binds fragment_activity_with_pager: a LinearLayout root with a nested page container. bind finds
 * the view with id paged_content and wraps it in its own PageContainerBinding. The nested layout's
 * views are therefore reached through pagedContent rather than through fields here.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.amazon.chime.R;

public final class FragmentActivityWithPagerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A nested binding built from the paged_content view, not a view itself.
   */
  @NonNull
  public final PageContainerBinding pagedContent;

  private FragmentActivityWithPagerBinding(@NonNull LinearLayout rootView,
      @NonNull PageContainerBinding pagedContent) {
    this.rootView = rootView;
    this.pagedContent = pagedContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentActivityWithPagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentActivityWithPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching; it is added to parent only when attachToParent is true, which
    // then requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_activity_with_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentActivityWithPagerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.paged_content;
      View pagedContent = ViewBindings.findChildViewById(rootView, id);
      if (pagedContent == null) {
        break missingId;
      }
      // Any exception thrown by PageContainerBinding.bind propagates from here and bypasses the
      // missing-id message below.
      PageContainerBinding binding_pagedContent = PageContainerBinding.bind(pagedContent);

      return new FragmentActivityWithPagerBinding((LinearLayout) rootView, binding_pagedContent);
    }
    // Reached only when the paged_content view itself is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
