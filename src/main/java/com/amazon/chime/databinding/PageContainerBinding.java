/*
 * Holds typed references to the views of the page_container layout: a RelativeLayout root, a
 * ConfigurableViewPager and a FrameLayout. Both inflate overloads end in bind, which finds each
 * child by id and either builds the holder or throws naming the view it could not find. The
 * references are set once in the private constructor and never change.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.amazon.chime.R;
import com.rentera.client.view.ConfigurableViewPager;

public final class PageContainerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ConfigurableViewPager fragmentPager;

  @NonNull
  public final FrameLayout fragmentPagerPager;

  private PageContainerBinding(@NonNull RelativeLayout rootView,
      @NonNull ConfigurableViewPager fragmentPager, @NonNull FrameLayout fragmentPagerPager) {
    this.rootView = rootView;
    this.fragmentPager = fragmentPager;
    this.fragmentPagerPager = fragmentPagerPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root gets layout params from it, but attaching is done
    // separately below, so a true attachToParent needs a non-null parent or addView fails.
    View root = inflater.inflate(R.layout.page_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageContainerBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be named in the exception.
    int id;
    // Lookups run in field order, and the first null result breaks out of the block with id still
    // set to that view, so only the first missing view is reported; the return is reached only
    // when both were found.
    missingId: {
      id = R.id.fragment_pager;
      ConfigurableViewPager fragmentPager = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPager == null) {
        break missingId;
      }

      id = R.id.fragment_pager_pager;
      FrameLayout fragmentPagerPager = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPagerPager == null) {
        break missingId;
      }

      // The cast means bind expects a RelativeLayout root and throws ClassCastException for any
      // other root type.
      return new PageContainerBinding((RelativeLayout) rootView, fragmentPager, fragmentPagerPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
