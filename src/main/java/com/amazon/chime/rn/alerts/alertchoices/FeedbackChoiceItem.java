/*
 * Carries one selectable feedback choice as three ints: a text resource id, an image resource id
 * and a tag. It can travel through a Parcel. The list adapter reads the two ids to decide what
 * each row shows, and reports the tag when the choice is pressed.
 */
package com.amazon.chime.rn.alerts.alertchoices;

import android.os.Parcel;
import android.os.Parcelable;

public class FeedbackChoiceItem implements Parcelable {

  private int textId;
  private int imageId;
  private int tag;

  public FeedbackChoiceItem(int textId, int imageId, int tag) {
    this.textId = textId;
    this.imageId = imageId;
    this.tag = tag;
  }

  public static final Creator<FeedbackChoiceItem> CREATOR =
      new Creator<FeedbackChoiceItem>() {
        @Override
        public FeedbackChoiceItem createFromParcel(final Parcel in) {
          // Reads the three ints in the same order writeToParcel writes them. Reordering either
          // side would swap text id, image id and tag.
          return new FeedbackChoiceItem(in.readInt(), in.readInt(), in.readInt());
        }

        @Override
        public FeedbackChoiceItem[] newArray(final int size) {
          return new FeedbackChoiceItem[size];
        }
      };

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.textId);
    dest.writeInt(this.imageId);
    dest.writeInt(this.tag);
  }

  public int getTextId() {
    return textId;
  }

  public int getImageId() {
    return imageId;
  }

  public int getTag() {
    return tag;
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
