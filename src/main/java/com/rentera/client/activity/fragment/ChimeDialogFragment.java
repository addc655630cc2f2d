/*
 * Builds a dialog from bundle arguments: an optional title and message and a vertical list of
 * rows, each row an optional text button and an optional image. The Builder collects Item objects
 * into the arguments under ARG_ITEM, newInstance stores the target fragment and result listener,
 * and onCreateDialog reads the same keys back to fill the layout. Tapping either part of a row
 * reports that row's tag as the dialog result and closes the dialog.
 */
package com.rentera.client.activity.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amazon.chime.R;
import com.rentera.client.RenteraActivityHelper;
import com.rentera.idiom.XDict;

import java.util.ArrayList;
import java.util.List;

public class ChimeDialogFragment extends RenteraBasicDialogFragment {
    private DialogListAdapter mAdapter;
    private TextView mTitleView;
    private TextView mMessageView;
    private RecyclerView mListView;
    /**
     * Bundle key for the item list; onCreateDialog reads the same literal key.
     */
    public static final String ARG_ITEM= "item";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        String title = args.getString("title");
        String message= args.getString("mess");
        ArrayList<ChimeDialogFragment.Item> arrayItems = args.getParcelableArrayList("item");
        int requestCode = args.getInt("requestCode");

        // Re-applies the current target fragment with the request code taken from the arguments.
        this.setTargetFragment(this.getTargetFragment(), requestCode);

        //Inflate the chime view to the dialog based on custom chime_dialog.xml layout
        LayoutInflater li = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View built_layout = li.inflate(R.layout.chime_dialog, null);

        mTitleView = (TextView) built_layout.findViewById(R.id.dialogtitle);
        mMessageView = (TextView) built_layout.findViewById(R.id.dialogmessage);
        mListView = (RecyclerView) built_layout.findViewById(R.id.contentlist);

        // A null or empty title or message leaves the layout's own text in place.
        if (!TextUtils.isEmpty(title)) mTitleView.setText(title);

        if (!TextUtils.isEmpty(message)) mMessageView.setText(message);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mListView.setLayoutManager(layoutManager);

        // specify an adapter
        mAdapter = new DialogListAdapter(arrayItems);
        mListView.setAdapter(mAdapter);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(built_layout);

        return builder.create();
    }

    public static ChimeDialogFragment newInstance(Bundle args, Fragment target,
                                                  RenteraBasicDialogFragment.DialogResultListener action) {
        ChimeDialogFragment newFragment = new ChimeDialogFragment();
        // The request code is read from the same bundle, so it must be stored there before this
        // call; a missing key yields 0.
        newFragment.setTargetFragment(target, args.getInt("requestCode"));
        newFragment.setArguments(args);

        //store the result listener
        newFragment.listener = action;

        // The listener lives only in this instance's field, while the other inputs travel in the
        // arguments bundle.
        return newFragment;
    }

    /**
     * Describes one row: -1 in textId, imageId or imageDescriptionId marks that part as absent,
     * and tag is the value reported when the row is tapped.
     */
    static public class Item implements Parcelable {
        private int textId;
        private int imageId;
        private int tag;
        private int imageDescriptionId;

        public Item(int textId, int imageId, int tag) {
            this.textId = textId;
            this.imageId = imageId;
            this.tag = tag;
            // No description, so a shown image gets its content description cleared.
            this.imageDescriptionId = -1;
        }

        public Item(int textId, int imageId, int tag, int imageDescriptionId) {
            this.textId = textId;
            this.imageId = imageId;
            this.tag = tag;
            this.imageDescriptionId = imageDescriptionId;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Field order here must match the read order in createFromParcel.
            dest.writeInt(textId);
            dest.writeInt(imageId);
            dest.writeInt(tag);
            dest.writeInt(imageDescriptionId);
        }

        public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
            @Override
            public Item createFromParcel(Parcel source) {
                // Java evaluates the arguments left to right, so the four reads land in textId,
                // imageId, tag and imageDescriptionId, matching writeToParcel.
                return new Item(source.readInt(), source.readInt(), source.readInt(), source.readInt());
            }
            @Override
            public Item[] newArray(int size) {
                return new Item[size];
            }
        };
    }

    public static class Builder extends RenteraBasicDialogFragment.Builder {
        @Override
        public void build(RenteraActivityHelper helper) {
            // Hands the collected arguments, the target and both listeners to helper.chimeAlert.
            helper.chimeAlert(args, target, dialogListener, renteraDialogResultListener);
        }

        /**
         * Appends to any list already stored, so rows follow call order; for example, two addItem
         * calls give a two-row dialog with the first item on top.
         */
        public Builder addItem(Item item) {
            String key = ARG_ITEM;
            ArrayList<Item> chimeItem = args.getParcelableArrayList(key);
            if (chimeItem == null)  {
                chimeItem = new ArrayList<>();
            }
            chimeItem.add(item);
            args.putParcelableArrayList(key, chimeItem);
            return this;
        }
    }

    /**
     * An inner rather than static class, so row clicks can call the enclosing fragment's
     * dispatchDialogResult and dismiss.
     */
    public class DialogListAdapter extends RecyclerView.Adapter<DialogListAdapter.ViewHolder>{
        public class ViewHolder extends RecyclerView.ViewHolder {
            private View layout;
            private Button button;
            private ImageView imgView;

            public ViewHolder(View v) {
                super(v);
                layout = v;
                button = v.findViewById(R.id.row_button);
                imgView = v.findViewById(R.id.row_image);
            }
        }

        private List<Item> mList;
        private XDict mData;

        public DialogListAdapter(List<Item> mList) {
            this.mList = mList;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_row_layout, parent, false);
            ViewHolder vh = new ViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final Item item = mList.get(position);
            // Visibility is set in both branches because a recycled holder may still show the
            // parts of an earlier row.
            if (item.textId != -1) {
                holder.button.setVisibility(View.VISIBLE);
                holder.button.setText(holder.layout.getContext().getString(item.textId));
                holder.button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports the row's tag together with the fragment's data, then closes the
                        // dialog.
                        dispatchDialogResult(item.tag, data);
                        dismiss();
                    }
                });
            } else {
                holder.button.setVisibility(View.GONE);
            }

            if (item.imageId != -1) {
                if (item.imageDescriptionId != -1) {
                    holder.imgView.setContentDescription(getString(item.imageDescriptionId));
                } else {
                    // Cleared explicitly so a recycled image view does not keep an earlier row's
                    // description.
                    holder.imgView.setContentDescription(null);
                }
                holder.imgView.setVisibility(View.VISIBLE);
                holder.imgView.setImageDrawable(ContextCompat.getDrawable(holder.layout.getContext(), item.imageId));
                holder.imgView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dispatchDialogResult(item.tag, data);
                        dismiss();
                    }
                });
            } else {
                holder.imgView.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }
    }
}
