/*
 * Text view that keeps its ProfileSpan objects across state saving: it wraps the superclass state
 * and its text in a RenteraTextSavedState, and on restore reattaches the rebuilt spans once the
 * superclass state is applied.
 */
package com.rentera.client.view;

import android.content.Context;
import android.os.Parcelable;
import android.text.Editable;
import android.util.AttributeSet;

public class RenteraTextView extends RenteraCodeTextView {
    public RenteraTextView(Context context) {
        super(context);
    }

    public RenteraTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RenteraTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        RenteraTextSavedState savedState = new RenteraTextSavedState(superState);
        savedState.setText((Editable) this.getText());
        return savedState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        RenteraTextSavedState savedState = (RenteraTextSavedState) state;
        // The superclass state goes first, because setContext attaches spans to whatever text the
        // view holds afterward.
        super.onRestoreInstanceState(savedState.getSuperState());
        savedState.setContext(this.getContext(), this);
    }
}
