/*
 * Shows a pull-to-refresh, load-more list of Task records from Bmob whose jduserid matches the
 * current user, as one tab of a pager whose position picks a state filter. onCreateView binds the
 * views, wires the reload buttons and list listeners, then starts the first refresh. Refresh and
 * load-more both go through queryDatas, whose asynchronous callback fills goodsList and, on
 * refresh, builds a new TaskAdapter over it. curPage is shared between onLoadMore and that
 * callback. The bound views are used until onDestroyView drops pending handler work and unbinds
 * them.
 */
package com.meldebex.view.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.meldebex.R;
import com.meldebex.adapter.TaskAdapter;
import com.meldebex.model.Task;
import com.meldebex.model.UserB;
import com.meldebex.view.SmoothListView.SmoothListView;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class CommonindexFragment extends Fragment implements SmoothListView.ISmoothListViewListener {
    /**
     * Filled by the generated view binder from hot_listview and nulled again on unbind.
     */
    @Bind(R.id.hot_listview)
    SmoothListView smoothListView;
    /**
     * Reload button that also spins while a query runs; the query callback treats a null r as a
     * sign the view is gone.
     */
    @Bind(R.id.r)
    ImageView r;
    private int scrollState;
    //加载的数量
    private int count = 20;
    private int limit = 10;
    private int curPage = 1;
    /**
     * Action types for queryDatas: REFRESH replaces the rows and rebuilds the adapter, MORE
     * appends one page.
     */
    private static final int STATE_REFRESH = 0;
    private static final int STATE_MORE = 1;
    /**
     * Rows currently shown; each refresh result replaces its contents and each non-empty load-more
     * page is appended.
     */
    private List<Task> goodsList = new ArrayList<Task>();
    /**
     * Scratch list used only to copy one load-more page before appending it to goodsList.
     */
    private List<Task> goodsListnew = new ArrayList<Task>();
    private TaskAdapter adapter;
    /**
     * Latest first visible row, written by onScroll and copied into oldfirstVisibleItem when a
     * fling starts.
     */
    private int firstVisibleItem;
    private int oldfirstVisibleItem;
    /**
     * Tab title of the last query, handed to each new TaskAdapter.
     */
    private String from;
    /**
     * Titles and state keys are read at the same index, the pager position, so both arrays must
     * keep the same order and length; the first title is the one that skips the state filter.
     */
    private String STRATEGY[] = {"全部", "已接单", "待验收", "追问中", "已完成", "申诉中"};
    private String KEY[] = {"-1", "2", "3", "4", "5", "0"};
    /**
     * Empty-state view shown when a refresh finds no rows; tapping it runs a new refresh.
     */
    private LinearLayout llkong;

    public CommonindexFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_common_hot_fragment, container, false);
        // Binding must come before initView, which dereferences smoothListView and r.
        ButterKnife.bind(this, view);
        //创建并返回视图层次结构。
        llkong = view.findViewById(R.id.llkong);

        // initView needs llkong looked up just above; initData then starts the first query, which
        // also needs r for its animation.
        initView();
        initData();

        return view;
    }

    private void initView() {
        llkong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                queryDatas(0, STATE_REFRESH);
            }
        });

        smoothListView.setRefreshEnable(true);
        //加载更多
        smoothListView.setLoadMoreEnable(true);
        // The fragment itself receives pull-to-refresh and load-more events through onRefresh and
        // onLoadMore.
        smoothListView.setSmoothListViewListener(this);
        smoothListView.setOnScrollListener(new SmoothListView.OnSmoothScrollListener() {
            @Override
            public void onSmoothScrolling(View view) {

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                CommonindexFragment.this.scrollState = scrollState;
                switch (scrollState) {
                    //当不滚动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        if (oldfirstVisibleItem != firstVisibleItem) {
                        }
                        break;
                    //惯性滑动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        // Remembers the row where a fling began so the idle case can compare it
                        // with the row reached.
                        oldfirstVisibleItem = firstVisibleItem;
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                CommonindexFragment.this.firstVisibleItem = firstVisibleItem;
                //                visibleItemCount每屏显示的数量
                //                totalItemCount总数
            }
        });
        // Same full refresh as the empty-state view; the page argument 0 is ignored for a refresh.
        r.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                queryDatas(0, STATE_REFRESH);
            }
        });
    }


    private void initData() {
//        第一次启动刷新数据
        queryDatas(0, STATE_REFRESH);

    }

    /**
     * page is read only for STATE_MORE, where skip = count * (page - 1). For example, page 2 with
     * count 20 skips 20 rows. A refresh puts curPage back to 1.
     */
    public void queryDatas(final int page, final int actionType) {

        // The spin started on r below is stopped by clearAnimation at the end of the callback.
        final Animation loadingAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.loading_animation);
        UserB userB = BmobUser.getCurrentUser(UserB.class);

        r.startAnimation(loadingAnimation);
        BmobQuery<Task> query = new BmobQuery<Task>();
        //后台查询
        int position = FragmentPagerItem.getPosition(getArguments());
        Log.i("---->position", "" + position);
        // The pager position from the fragment arguments indexes both STRATEGY and KEY, so it must
        // be in 0 to 5.
        String title = STRATEGY[position];
        String objectId = userB.getObjectId();
        from = title;
        // The first tab filters only on jduserid; every other tab ANDs that with a state equal to
        // its KEY, so position 2 asks for state "3".
        if (title.equals("全部")) {
            query.addWhereEqualTo("jduserid", objectId);
        } else {
            BmobQuery<Task> q1 = new BmobQuery<Task>();
            q1.addWhereEqualTo("jduserid", objectId);
            BmobQuery<Task> q2 = new BmobQuery<Task>();
            q2.addWhereEqualTo("state", KEY[position]);
            List<BmobQuery<Task>> queries = new ArrayList<BmobQuery<Task>>();
            queries.add(q1);
            queries.add(q2);
            query.and(queries);
        }
        // Also loads the related userB object with each task.
        query.include("userB");
        // count caps each request at 20 rows and is the same stride used to compute skip.
        query.setLimit(count);
        if (actionType == STATE_MORE) {
            query.setSkip(count * (page - 1)); // 从第几条数据开始
        } else {
            curPage = 1;
        }
        // findObjects answers asynchronously, so the fields below are read and written when the
        // callback runs, not now.
        query.findObjects(new FindListener<Task>() {
            @Override
            public void done(final List<Task> list, BmobException e) {
                // The answer can arrive after onDestroyView has unbound the views.
                if (r == null) {
                    return;
                }
                if (list != null) {
                    /*如果有传过来的list数据*/
                    if (list.size() > 0) {
                        // On refresh the header is stopped here and again by the 2 s timer started
                        // in onRefresh.
                        if (actionType == STATE_REFRESH) {
                            goodsList.clear();
                            goodsList.addAll(list);
                            // 数据加载完成
                            smoothListView.stopRefresh();//将刷新停止
                            smoothListView.setRefreshTime("刚刚");//时间
                        } else {
                            goodsListnew.clear();
                            for (Task td : list) {
                                goodsListnew.add(td);
                            }
                            // The adapter from the last refresh was constructed with goodsList;
                            // this branch only notifies it, so it relies on a refresh result
                            // having arrived first.
                            goodsList.addAll(goodsListnew);
                            adapter.notifyDataSetChanged();
                        }
                        smoothListView.setLoadMoreEnable(true);
                        llkong.setVisibility(View.INVISIBLE);
                    } else if (actionType == STATE_MORE) {
                        showToast("没有更多数据了");
                        llkong.setVisibility(View.INVISIBLE);
                        smoothListView.stopLoadMore();
                    } else if (actionType == STATE_REFRESH) {
                        showToast("没有数据!");
                        goodsList.clear();
                        llkong.setVisibility(View.VISIBLE);
                        smoothListView.stopRefresh();
                    }
                    // Runs for every refresh result, including empty ones; load-more keeps the
                    // adapter, so the list stays where it is.
                    if (actionType == STATE_REFRESH) {
                        adapter = new TaskAdapter(getActivity(), goodsList, from);
                        smoothListView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // A network or server error keeps the rows shown; the page that failed is
                    // asked for again by the next load-more.
                    showToast("查询失败，请稍后重试！");
                    // Undoes the increment from onLoadMore: if curPage 2 fails it goes back to 1,
                    // and the next onLoadMore asks for 2 again with skip 20.
                    if (actionType == STATE_MORE) {
                        curPage--;
                        smoothListView.stopLoadMore();
                    } else {
                        smoothListView.stopRefresh();
                    }
                }
                // Reached on every callback while the view is there, errors included.
                r.clearAnimation();
            }
        });
    }

    private void showToast(String s) {
        Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRefresh() {
        // curPage is passed, but a refresh ignores it and queryDatas resets it to 1.
        queryDatas(curPage, STATE_REFRESH);
        // Closes the refresh header after 2 s, whether or not the query has answered.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                smoothListView.stopRefresh();//将刷新停止
                smoothListView.setRefreshTime("刚刚");//时间
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        // Advances first so queryDatas asks for the next page; the failure branch of the callback
        // takes it back.
        curPage++;
        queryDatas(curPage, STATE_MORE);
    }

    /**
     * Used only for the delayed refresh stop, removed again in onDestroyView.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The delayed refresh stop must not run on the views unbound below.
        mHandler.removeCallbacksAndMessages(null);
        // Nulls smoothListView and r through the binder, which makes a later query callback return
        // before touching them.
        ButterKnife.unbind(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
