/*
 * Lays out up to three adapter items as overlapping cards and turns drags on the top card into
 * swipe callbacks. Layout rebuilds the children only after the adapter is set or its data changes,
 * so the stack and topCard always match adapter positions 0 to 2. Touch handling records the down
 * point, moves and tilts topCard once the finger passes the touch slop, and on release either
 * reports an exit and asks the listener to drop item 0 or snaps the card back. When the adapter
 * reports a change, dataChanged is set and the next layout rebuilds the stack with the new first
 * item on top.
 */
package com.meldebex.view.CardView;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the adapter's first items as a stack of cards, the first item on top. The top card follows
 * the finger; let go further than a quarter of its width to the left or right and it leaves the
 * stack (onLeftCardExit / onRightCardExit, then removeFirstObjectInAdapter), otherwise it springs
 * back. A tap on the top card calls onItemClicked. Each change of the adapter's data tells
 * onAdapterAboutToEmpty how many cards are left.
 */
public class SwipeFlingAdapterView extends AdapterView<Adapter> {

    public interface onFlingListener {
        void removeFirstObjectInAdapter();

        void onLeftCardExit(Object dataObject);

        void onRightCardExit(Object dataObject);

        void onAdapterAboutToEmpty(int itemsInAdapter);

        /**
         * @param scrollProgressPercent drag from -1 (leaves to the left) to 1 (leaves to the right)
         * @param scrollXProgress horizontal drag in card widths
         */
        void onScroll(float scrollProgressPercent, float scrollXProgress);
    }

    public interface OnItemClickListener {
        void onItemClicked(MotionEvent event, View v, Object dataObject);
    }

    /**
     * Most cards bound at once; a 10-item adapter shows only positions 0, 1 and 2.
     */
    private static final int MAX_VISIBLE = 3;

    private Adapter adapter;
    private onFlingListener flingListener;
    private OnItemClickListener itemClickListener;
    /**
     * Set by setAdapter and by the observer; tells onLayout to rebuild the children instead of
     * only placing them again.
     */
    private boolean dataChanged;
    /**
     * The child for adapter position 0, added last so it is drawn on top; null while the adapter
     * is empty or unset.
     */
    private View topCard;
    /**
     * Vertical step between stacked cards, 8 dp in pixels, e.g. 16 px at density 2.
     */
    private final int stackOffset;
    /**
     * Finger travel in pixels before a press becomes a drag; a release below it counts as a tap.
     */
    private final int touchSlop;
    /**
     * downX and downY hold the down point of the current gesture; every move and the release are
     * measured from it.
     */
    private float downX;
    private float downY;
    /**
     * True once this gesture has passed touchSlop; on release it decides between swipe and tap.
     */
    private boolean dragging;

    /**
     * Registered on the current adapter by setAdapter; each change flags a rebuild, schedules a
     * layout and reports the adapter's new count to the fling listener.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
            if (flingListener != null) {
                flingListener.onAdapterAboutToEmpty(adapter.getCount());
            }
        }

        @Override
        public void onInvalidated() {
            // Invalidation is handled like a change, so the stack is rebuilt from whatever the
            // adapter now reports.
            onChanged();
        }
    };

    public SwipeFlingAdapterView(Context context) {
        this(context, null);
    }

    public SwipeFlingAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        stackOffset = (int) (8 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setFlingListener(onFlingListener listener) {
        flingListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Unregistering first stops a replaced adapter from flagging rebuilds of this view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // Forces a rebuild even if the new adapter never notifies; a null adapter empties the
        // stack.
        dataChanged = true;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return topCard;
    }

    @Override
    public void setSelection(int position) {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Children are measured against this view's own specs here; onLayout measures new cards
        // again with exact sizes.
        for (int i = 0; i < getChildCount(); i++) {
            measureChild(getChildAt(i), widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (dataChanged) {
            // Rebinds the stack, handing the old cards back to the adapter for reuse.
            dataChanged = false;
            // Old children are collected from last to first, and the last child is the former top
            // card, so old.get(i) is the view that held position i before; position 1 gets back
            // the former second card.
            List<View> old = new ArrayList<>();
            for (int i = getChildCount() - 1; i >= 0; i--) {
                old.add(getChildAt(i));
            }
            removeAllViewsInLayout();
            // Cleared so that it stays null when the adapter has no items.
            topCard = null;
            int count = adapter == null ? 0 : Math.min(adapter.getCount(), MAX_VISIBLE);
            // Binding runs from the deepest card up, so position 0 is added last, drawn on top and
            // left in topCard.
            for (int i = count - 1; i >= 0; i--) {
                View card = adapter.getView(i, i < old.size() ? old.get(i) : null, this);
                // A reused view may still carry the offset and tilt of a swipe or the hidden state
                // of an exit, so both are cleared.
                resetCard(card);
                card.setVisibility(VISIBLE);
                LayoutParams lp = card.getLayoutParams();
                // The last argument stops the add from requesting another layout while this one is
                // running.
                addViewInLayout(card, -1, lp != null ? lp : generateDefaultLayoutParams(), true);
                // measureChild takes this view's padding off these exact sizes, so each card fills
                // the space inside the padding.
                measureChild(card, MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
                topCard = card;
            }
        }
        // Cards are centred horizontally, each lower card a little further down.
        int n = getChildCount();
        for (int i = 0; i < n; i++) {
            View card = getChildAt(i);
            int l = (getWidth() - card.getMeasuredWidth()) / 2;
            // Child i sits (n-1-i) steps down: with three cards the top card (i = 2) is at the top
            // padding and the bottom card (i = 0) is 2 * stackOffset lower.
            int t = getPaddingTop() + (n - 1 - i) * stackOffset;
            card.layout(l, t, l + card.getMeasuredWidth(), t + card.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every gesture that starts on the top card is handled here, not by the card's children.
        return ev.getActionMasked() == MotionEvent.ACTION_DOWN && hitsTopCard(ev);
    }

    /**
     * Uses the card's laid-out bounds, which ignore translation, so a dragged card is hit at its
     * resting place.
     */
    private boolean hitsTopCard(MotionEvent ev) {
        return topCard != null && ev.getX() >= topCard.getLeft() && ev.getX() < topCard.getRight()
                && ev.getY() >= topCard.getTop() && ev.getY() < topCard.getBottom();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Declining the down event means the rest of this gesture is not delivered here.
                if (!hitsTopCard(ev)) {
                    return false;
                }
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Offsets come from the down point, not the previous move, so the card follows the
                // finger's total travel.
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                    dragging = true;
                    // Keeps a scrolling parent from taking the gesture once the card is being
                    // dragged.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    topCard.setTranslationX(dx);
                    topCard.setTranslationY(dy);
                    // Tilt is 15 degrees per full card width of drag; half the width gives 7.5
                    // degrees.
                    topCard.setRotation(15f * dx / topCard.getWidth());
                    if (flingListener != null) {
                        // The first value is dx over the exit distance, clamped to [-1, 1]: on a
                        // 400 px card the exit distance is 100 px, so dx = 50 gives 0.5 and dx =
                        // -300 gives -1. The second is dx over the width, not clamped: 50 gives
                        // 0.125.
                        flingListener.onScroll(Math.max(-1f, Math.min(1f, dx / exitDistance())), dx / topCard.getWidth());
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                float x = ev.getX() - downX;
                // Only a drag past a quarter of the card width exits; a tap or a short drag falls
                // through to the snap-back.
                if (dragging && Math.abs(x) > exitDistance()) {
                    exitTopCard(x < 0);
                } else {
                    resetCard(topCard);
                    // A release with no drag is a tap; the click reports adapter item 0, the data
                    // behind topCard.
                    if (!dragging && itemClickListener != null) {
                        itemClickListener.onItemClicked(ev, topCard, adapter.getItem(0));
                    }
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture always snaps back and never exits or clicks.
                resetCard(topCard);
                dragging = false;
                return true;
        }
        return false;
    }

    private static void resetCard(View card) {
        card.setTranslationX(0);
        card.setTranslationY(0);
        card.setRotation(0);
    }

    /**
     * A quarter of the top card's current width, e.g. 100 px for a 400 px card.
     */
    private float exitDistance() {
        return topCard.getWidth() / 4f;
    }

    private void exitTopCard(boolean left) {
        // Read before any callback runs, so the exit callback gets the item that was on top.
        Object item = adapter.getItem(0);
        // Hidden at once without animation; the next rebuild makes reused views visible again.
        topCard.setVisibility(INVISIBLE);
        if (flingListener != null) {
            if (left) {
                flingListener.onLeftCardExit(item);
            } else {
                flingListener.onRightCardExit(item);
            }
            // Called after the exit callback on either side; the stack itself changes only when
            // the adapter later reports a data change.
            flingListener.removeFirstObjectInAdapter();
        }
    }
}
