/*
 * Adds a pull-to-refresh header and a load-more footer to a ListView and drives both from its own
 * touch and scroll handling. The header is a container whose height the gesture changes. A pull
 * starts only with the list at its top, and on release it either starts a refresh, holding the
 * header open until stopRefresh, or collapses. Load-more runs through startLoadMore from a footer
 * tap, an upward swipe at the bottom or a user scroll that reaches the end, guarded by the loading
 * flag until stopLoadMore. The view listens to its own scroll events and forwards them to the
 * listener given to setOnScrollListener.
 */
package com.meldebex.view.SmoothListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with a pull-down refresh header and a load-more footer.
 * Pulling the header down past its full height and letting go starts a refresh; flinging or
 * dragging up to the footer, or tapping it, loads more. Both end through stopRefresh / stopLoadMore.
 */
public class SmoothListView extends ListView implements AbsListView.OnScrollListener {

    public interface ISmoothListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public interface OnSmoothScrollListener extends AbsListView.OnScrollListener {
        /** Called while the header is being pulled. */
        void onSmoothScrolling(View view);
    }

    /**
     * Full header size, 60 dp in pixels; pulling to at least this arms a refresh, and a refresh
     * holds the header at it.
     */
    private final int headerHeight;
    /**
     * Footer row height, 50 dp; also the least upward finger travel for a swipe at the bottom to
     * load more.
     */
    private final int footerHeight;
    private final int touchSlop;
    private final FrameLayout headerContainer;
    private final TextView headerState;
    private final TextView headerTime;
    private final TextView footer;

    private ISmoothListViewListener listener;
    /**
     * The outside scroll listener; the list's own listener slot stays with this view.
     */
    private OnScrollListener scrollListener;
    private boolean refreshEnable;
    private boolean loadMoreEnable;
    /**
     * True from the start of onRefresh until stopRefresh; keeps the header open and its text at
     * 正在刷新.
     */
    private boolean refreshing;
    /**
     * Guards startLoadMore so that overlapping triggers start one load; cleared by stopLoadMore or
     * setLoadMoreEnable.
     */
    private boolean loading;
    /**
     * True while the current gesture moves the header instead of the list.
     */
    private boolean pulling;
    /**
     * Last state from onScrollStateChanged; onScroll uses it to tell user scrolls from layouts.
     */
    private int scrollState = SCROLL_STATE_IDLE;
    /**
     * downY is where the gesture began and lastY the previous move, used for deltas between moves.
     */
    private float downY;
    private float lastY;

    public SmoothListView(Context context) {
        this(context, null);
    }

    public SmoothListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        headerHeight = (int) (60 * density);
        footerHeight = (int) (50 * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        headerState = new TextView(context);
        headerState.setText("下拉刷新");
        headerTime = new TextView(context);
        headerTime.setTextSize(12);
        content.addView(headerState);
        content.addView(headerTime);
        // The container's height is the visible part of the header; the content sits at its bottom.
        headerContainer = new FrameLayout(context);
        headerContainer.addView(content, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, headerHeight, Gravity.BOTTOM));
        LinearLayout header = new LinearLayout(context);
        // Starts at zero height, so the header row stays hidden until a pull grows the container.
        header.addView(headerContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addHeaderView(header, null, false);

        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setText("加载更多");
        // Hidden until setLoadMoreEnable(true).
        footer.setVisibility(GONE);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        LinearLayout footerWrap = new LinearLayout(context);
        footerWrap.addView(footer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, footerHeight));
        addFooterView(footerWrap, null, false);

        // The list listens to itself to notice reaching the end; the outside listener is called
        // from these handlers.
        super.setOnScrollListener(this);
    }

    public void setRefreshEnable(boolean enable) {
        refreshEnable = enable;
    }

    /** Shows or hides the footer; either way it is back to 加载更多. */
    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
        loading = false;
        footer.setText("加载更多");
        footer.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setSmoothListViewListener(ISmoothListViewListener listener) {
        this.listener = listener;
    }

    /**
     * Does not replace the internal listener; the given one gets every event after this view has
     * handled it.
     */
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        scrollListener = l;
    }

    public void stopRefresh() {
        refreshing = false;
        // Collapses the header fully; since refreshing is already false, the text goes back to
        // 下拉刷新.
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        loading = false;
        footer.setText("加载更多");
    }

    public void setRefreshTime(String time) {
        headerTime.setText("上次刷新：" + time);
    }

    private int getHeaderHeight() {
        return headerContainer.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        // Negative heights become zero, so pushing back past the start just keeps the header
        // closed.
        height = Math.max(height, 0);
        headerContainer.getLayoutParams().height = height;
        headerContainer.requestLayout();
        // During a refresh the label stays at 正在刷新; otherwise it shows whether a release now would
        // refresh, with 松开刷新 from headerHeight on.
        if (!refreshing) {
            headerState.setText(height >= headerHeight ? "松开刷新" : "下拉刷新");
        }
    }

    private void startLoadMore() {
        // A missing listener, a disabled footer or a running load makes this do nothing, so
        // repeated triggers start at most one load.
        if (loadMoreEnable && !loading && listener != null) {
            loading = true;
            footer.setText("正在加载");
            listener.onLoadMore();
        }
    }

    private boolean atBottom() {
        // Positions include the header and footer rows, so this holds once the footer row is at
        // least partly on screen.
        return getLastVisiblePosition() >= getCount() - 1;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // dispatchTouchEvent sees every down event, even one that does not reach this list's
            // onTouchEvent.
            downY = lastY = ev.getY();
            pulling = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The delta is from the previous event, while the start check below uses total
                // travel from downY.
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                // A pull starts only on a downward move past the slop, with the header row first
                // and the first child not above the top padding.
                if (!pulling && refreshEnable && ev.getY() - downY > touchSlop && getFirstVisiblePosition() == 0
                        && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop())) {
                    // From here on the gesture moves the header only; the list drops its press and scroll.
                    pulling = true;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                // The header grows by half of each move, e.g. a 40 px move adds 20 px, and moving
                // up shrinks it toward zero.
                if (pulling) {
                    // The header follows half the finger's travel.
                    setHeaderHeight(getHeaderHeight() + (int) (dy / 2));
                    if (scrollListener instanceof OnSmoothScrollListener) {
                        ((OnSmoothScrollListener) scrollListener).onSmoothScrolling(this);
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    // A refresh needs the header at full height on release: with headerHeight 120
                    // px, a pull to 130 px starts one and a pull to 100 px collapses.
                    if (!refreshing && getHeaderHeight() >= headerHeight && listener != null) {
                        refreshing = true;
                        headerState.setText("正在刷新");
                        setHeaderHeight(headerHeight);
                        listener.onRefresh();
                    } else {
                        // If a refresh is already running, the header stays open at full height
                        // instead of collapsing.
                        setHeaderHeight(refreshing ? headerHeight : 0);
                    }
                    return true;
                }
                // An upward swipe longer than the footer height that ends with the footer in view
                // loads more even if the list did not scroll.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && downY - ev.getY() > footerHeight && atBottom()) {
                    startLoadMore();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only a scroll by the user reaching the footer loads more, not a layout of a short list.
        if (scrollState != SCROLL_STATE_IDLE && atBottom()) {
            startLoadMore();
        }
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
