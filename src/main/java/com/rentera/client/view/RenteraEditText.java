package com.rentera.client.view;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * EditText whose text is a ProfileSpannableStringBuilder (profile and mention spans), kept with
 * its spans across state saves. It reports key events before the IME and selection changes.
 */
public class RenteraEditText extends EditText {

    public interface onKeyEventPreImeListener {
        void onKeyEventPreIme(KeyEvent event);
    }

    public interface OnSelectionChangedListener {
        void onSelectionChanged(int selStart, int selEnd);
    }

    private onKeyEventPreImeListener keyEventPreImeListener;
    private OnSelectionChangedListener selectionChangedListener;

    public RenteraEditText(Context context) {
        super(context);
        init();
    }

    public RenteraEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RenteraEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setEditableFactory(ProfileSpannableStringBuilder.Factory.getInstance());
        // Re-set the text so any text from the layout goes through the factory.
        setText(getText());
    }

    public void setOnKeyEventPreImeListener(onKeyEventPreImeListener listener) {
        keyEventPreImeListener = listener;
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        selectionChangedListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyEventPreImeListener != null) {
            keyEventPreImeListener.onKeyEventPreIme(event);
        }
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (selectionChangedListener != null) {
            selectionChangedListener.onSelectionChanged(selStart, selEnd);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        RenteraTextSavedState savedState = new RenteraTextSavedState(super.onSaveInstanceState());
        savedState.setText(getText());
        return savedState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof RenteraTextSavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        RenteraTextSavedState savedState = (RenteraTextSavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        savedState.setContext(getContext(), this);
    }
}
