// Stand-in for the MultipleOrientationSlidingDrawer widget (no served artifact): a drawer whose handle shows and hides its content.
package thirdparty.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Its children with the ids "handle" and "content" are the handle and the content; they are laid
 * out along the layout's android:orientation. A click on the handle opens or closes the drawer
 * (the content shows or hides), and the listener hears where the handle went: at the closed
 * offset 0 or at the open offset, the content's size along the orientation.
 */
public class MultipleOrientationSlidingDrawer extends LinearLayout {
    public interface DrawerExpansionListener {
        void onHandleMoved(int closedHandleOffset, int openHandleOffset, int actualHandleOffset);
    }

    private View mContent;
    private boolean mOpened;
    private DrawerExpansionListener mExpansionListener;

    public MultipleOrientationSlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View handle = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            String name = child.getId() != NO_ID ? getResources().getResourceEntryName(child.getId()) : "";
            if (name.equals("handle")) {
                handle = child;
            } else if (name.equals("content")) {
                mContent = child;
            }
        }
        if (handle == null || mContent == null) {
            throw new IllegalStateException("The drawer needs children with the ids handle and content");
        }
        mContent.setVisibility(GONE);
        handle.setOnClickListener(v -> toggle());
    }

    public void setExpansionListener(DrawerExpansionListener listener) {
        mExpansionListener = listener;
    }

    private void toggle() {
        mOpened = !mOpened;
        mContent.setVisibility(mOpened ? VISIBLE : GONE);
        if (mExpansionListener != null) {
            int openOffset = Math.max(1, contentSize());
            mExpansionListener.onHandleMoved(0, openOffset, mOpened ? openOffset : 0);
        }
    }

    private int contentSize() {
        boolean vertical = getOrientation() == VERTICAL;
        int along = vertical ? mContent.getHeight() : mContent.getWidth();
        if (along > 0) {
            return along;
        }
        int across = MeasureSpec.makeMeasureSpec(vertical ? getWidth() : getHeight(), MeasureSpec.EXACTLY);
        int free = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mContent.measure(vertical ? across : free, vertical ? free : across);
        return vertical ? mContent.getMeasuredHeight() : mContent.getMeasuredWidth();
    }
}
