/*
 * Shows a list of FeedbackChoiceItem rows in a RecyclerView, inflating one row layout per holder
 * and filling its text and image from each item's resource ids. An id of -1 hides that view
 * instead of loading a resource. When a listener is given, pressing either the text or the image
 * calls onAlertChoiceItem with the item's tag and null extras, so the caller learns the picked
 * choice by tag rather than by position.
 */
package com.amazon.chime.rn.alerts.alertchoices;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.amazon.chime.R;

import java.util.List;

public class FeedbackChoiceItemListAdapter
    extends RecyclerView.Adapter<FeedbackChoiceItemListAdapter.FeedbackChoiceItemViewHolder> {

  /**
   * The list passed in, not a copy; each position given to onBindViewHolder indexes straight into
   * it.
   */
  private List<FeedbackChoiceItem> alertChoiceList;
  /**
   * May be null, in which case no click listeners are attached and rows only display.
   */
  private IChoiceItemListener itemListener;

  public FeedbackChoiceItemListAdapter(
      List<FeedbackChoiceItem> alertChoiceList, IChoiceItemListener itemListener) {
    this.alertChoiceList = alertChoiceList;
    this.itemListener = itemListener;
  }

  @NonNull
  @Override
  public FeedbackChoiceItemViewHolder onCreateViewHolder(
      @NonNull final ViewGroup parent, final int viewType) {
    View view =
        LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_row_layout, parent, false);
    return new FeedbackChoiceItemViewHolder(view);
  }

  @Override
  public void onBindViewHolder(@NonNull final FeedbackChoiceItemViewHolder holder, final int pos) {
    final FeedbackChoiceItem choiceItem = alertChoiceList.get(pos);
    bindTextView(holder, choiceItem.getTextId(), choiceItem.getTag());
    bindImageView(holder, choiceItem.getImageId(), choiceItem.getTag());
  }

  @Override
  public int getItemCount() {
    return alertChoiceList.size();
  }

  static class FeedbackChoiceItemViewHolder extends RecyclerView.ViewHolder {
    private View layout;
    private TextView textview;
    private ImageView imageView;

    FeedbackChoiceItemViewHolder(View layout) {
      super(layout);
      this.layout = layout;
      textview = layout.findViewById(R.id.row_text);
      imageView = layout.findViewById(R.id.row_image);
    }
  }

  private void bindTextView(
      final FeedbackChoiceItemViewHolder holder, int resId, final int itemTag) {
    if (resId != -1) {
      holder.textview.setVisibility(View.VISIBLE);
      holder.textview.setText(holder.layout.getContext().getString(resId));
      if (itemListener != null) {
        holder
            .textview
            .setOnClickListener(
                new View.OnClickListener() {
                  @Override
                  public void onClick(final View v) {
                    if (itemListener != null) {
                      itemListener.onAlertChoiceItem(itemTag, null);
                    }
                  }
                });
      }

    } else {
      holder.textview.setVisibility(View.GONE);
    }
  }

  private void bindImageView(
      final FeedbackChoiceItemViewHolder holder, int resId, final int itemTag) {
    if (resId != -1) {
      holder.imageView.setVisibility(View.VISIBLE);
      holder.imageView.setImageDrawable(
          ContextCompat.getDrawable(holder.layout.getContext(), resId));
      if (itemListener != null) {
        holder
            .imageView
            .setOnClickListener(
                new View.OnClickListener() {
                  @Override
                  public void onClick(final View v) {
                    itemListener.onAlertChoiceItem(itemTag, null);
                  }
                });
      }

    } else {
      holder.imageView.setVisibility(View.GONE);
    }
  }
}
