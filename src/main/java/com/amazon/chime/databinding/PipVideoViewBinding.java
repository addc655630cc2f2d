/*
 * Binds the pip_video_view layout: a FrameLayout root with two VideoTile views, each with a
 * FrameLayout container. inflate hands the inflated root to bind, which looks up all four children
 * in a fixed order and fails on the first one it cannot find. Callers then reach primaryTile,
 * subTile and their containers through the public final fields.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.amazon.chime.R;
import com.rentera.client.view.VideoTile;

public final class PipVideoViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final VideoTile primaryTile;

  @NonNull
  public final FrameLayout primaryTileContainer;

  @NonNull
  public final VideoTile subTile;

  @NonNull
  public final FrameLayout subTileContainer;

  private PipVideoViewBinding(@NonNull FrameLayout rootView, @NonNull VideoTile primaryTile,
      @NonNull FrameLayout primaryTileContainer, @NonNull VideoTile subTile,
      @NonNull FrameLayout subTileContainer) {
    this.rootView = rootView;
    this.primaryTile = primaryTile;
    this.primaryTileContainer = primaryTileContainer;
    this.subTile = subTile;
    this.subTileContainer = subTileContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PipVideoViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PipVideoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by hand after inflating, so attachToParent true with a null parent fails
    // at addView rather than inside the inflater.
    View root = inflater.inflate(R.layout.pip_video_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PipVideoViewBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be named in the exception.
    int id;
    // The order is primary_tile, primary_tile_container, sub_tile, sub_tile_container; if for
    // example primary_tile exists but its container does not, id holds the container id when the
    // break exits, and only that name appears in the exception.
    missingId: {
      id = R.id.primary_tile;
      VideoTile primaryTile = ViewBindings.findChildViewById(rootView, id);
      if (primaryTile == null) {
        break missingId;
      }

      id = R.id.primary_tile_container;
      FrameLayout primaryTileContainer = ViewBindings.findChildViewById(rootView, id);
      if (primaryTileContainer == null) {
        break missingId;
      }

      id = R.id.sub_tile;
      VideoTile subTile = ViewBindings.findChildViewById(rootView, id);
      if (subTile == null) {
        break missingId;
      }

      id = R.id.sub_tile_container;
      FrameLayout subTileContainer = ViewBindings.findChildViewById(rootView, id);
      if (subTileContainer == null) {
        break missingId;
      }

      // Reached only after all four lookups returned non-null; the root is cast to FrameLayout, so
      // another root type throws ClassCastException.
      return new PipVideoViewBinding((FrameLayout) rootView, primaryTile, primaryTileContainer,
          subTile, subTileContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
