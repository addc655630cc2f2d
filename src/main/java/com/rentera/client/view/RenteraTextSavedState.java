/*
 * Carries the profile spans of a text view across instance-state saving. On the saving side,
 * setText supplies the text whose ProfileSpan objects writeToParcel serializes. The Parcel
 * constructor rebuilds each span by looking up its type id in SPAN_MAP and calling that class's
 * Parcel constructor. Rebuilt spans wait in savedSpans until setContext gives each one the context
 * and view and attaches it to the view's current text at its saved offsets.
 */
package com.rentera.client.view;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.AbsSavedState;
import android.view.View;
import android.widget.TextView;

import com.amazon.chime.R;
import com.rentera.client.XLog;

import java.lang.reflect.Constructor;

public class RenteraTextSavedState extends View.BaseSavedState {

	private static final String TAG = RenteraTextSavedState.class.getSimpleName();

	/**
	 * Maps the type ids written by writeToParcel to span classes; an id with no entry gives a null
	 * class, so the constructor lookup throws and that span is left out.
	 */
	private static final SparseArray<Class<? extends ProfileSpan>> SPAN_MAP;
	static {
		SPAN_MAP = new SparseArray<Class<? extends ProfileSpan>>();
		SPAN_MAP.put(R.id.inbound_mention_span_id, MentionSpan.InboundMentionSpan.class);
		SPAN_MAP.put(R.id.outbound_mention_span_id, MentionSpan.OutboundMentionSpan.class);
		SPAN_MAP.put(R.id.group_participant_span_id, GroupParticipantSpan.class);
	}

	public static final Creator<AbsSavedState> CREATOR = new Creator<AbsSavedState>() {
		@Override
		public RenteraTextSavedState createFromParcel(Parcel in) {
			return new RenteraTextSavedState(in);
		}

		@Override
		public RenteraTextSavedState[] newArray(int size) {
			return new RenteraTextSavedState[size];
		}
	};

	private static class SpanData {
		private ProfileSpan span;
		private int start;
		private int end;
		private int flags;
	}

	private Editable text;
	/**
	 * Filled only by the Parcel constructor; stays null when zero spans were written.
	 */
	private SpanData[] savedSpans;

	public RenteraTextSavedState(Parcelable superState) {
		super(superState);
	}

	public void setText(Editable editable) {
		this.text = editable;
	}

	/**
	 * Spans that failed to rebuild are null and skipped. It reads the view's text as it is at call
	 * time, so it must run after that text is restored, and the saved offsets must fit it.
	 */
	@SuppressWarnings("unchecked")
	public void setContext(Context context, TextView textView) {
		if (savedSpans != null) {
			Spannable spannable = (Spannable) textView.getText();
			for (SpanData spanData : savedSpans) {
				if (spanData.span != null) {
					spanData.span.setContext(context, textView);
					spannable.setSpan(spanData.span, spanData.start, spanData.end, spanData.flags);
				}
			}
		}
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		// Parcel layout is the span count, then for each span its type id, the size of its own
		// data, that data, start, end and flags. The Parcel constructor reads in exactly this
		// order, and skips by the size the data of a span it cannot rebuild.
		if (text != null && !TextUtils.isEmpty(text)) {
			ProfileSpan[] spans = text.getSpans(0, text.length(), ProfileSpan.class);
			out.writeInt(spans.length);
			for (ProfileSpan span : spans) {
				out.writeInt(span.getSpanTypeId());
				// Reserve a 4-byte placeholder, write the span's own data, then go back and store
				// the distance from the placeholder to the data's end; 12 data bytes give 16,
				// since the count includes the placeholder itself.
				int sizePosition = out.dataPosition();
				out.writeInt(0);
				span.writeToParcel(out, flags);
				int dataEnd = out.dataPosition();
				out.setDataPosition(sizePosition);
				out.writeInt(dataEnd - sizePosition);
				out.setDataPosition(dataEnd);
				out.writeInt(text.getSpanStart(span));
				out.writeInt(text.getSpanEnd(span));
				out.writeInt(text.getSpanFlags(span));
			}
		} else {
			out.writeInt(0);
		}
	}

	public RenteraTextSavedState(Parcel in) {
		super(in);
		int spanCount = in.readInt();
		if (spanCount != 0) {
			savedSpans = new SpanData[spanCount];
			for (int i = 0; i < spanCount; i++) {
				int id = in.readInt();
				// dataEnd starts at the size field, and the stored size counts that field, so the
				// sum lands just past the span's data, e.g. P + 16 for 12 data bytes.
				int dataEnd = in.dataPosition();
				dataEnd += in.readInt();
				SpanData spanData = new SpanData();
				Class<? extends ProfileSpan> spanClass = SPAN_MAP.get(id);
				// An unknown id, a missing Parcel constructor or a constructor that throws all
				// land in the catch.
				try {
					Constructor<? extends ProfileSpan> spanConstructor = spanClass.getDeclaredConstructor(Parcel.class);
					spanData.span = spanConstructor.newInstance(in);
				} catch (Exception ex) {
					spanData.span = null;
					XLog.e(TAG, "Error inflating span from parcel.", ex);
				}
				// Whether or not the span was rebuilt, its offsets follow its data.
				in.setDataPosition(dataEnd);
				spanData.start = in.readInt();
				spanData.end = in.readInt();
				spanData.flags = in.readInt();
				savedSpans[i] = spanData;
			}
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
