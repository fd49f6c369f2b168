/*
 * Shows the logged-in user's messages in a SmoothListView, loaded from Bmob a page at a time.
 * onCreate registers with EventBus. onCreateView binds the views, sets up the list listeners and,
 * if someone is logged in, runs a first refresh. queryDatas asks for records whose zt equals key
 * and whose to is the current user. Its asynchronous reply replaces goodsList on refresh or
 * appends to it on load-more. The list's refresh and load-more callbacks drive curPage, and
 * MSGdata events remove entries from goodsList by object id.
 */
package com.meldebex.view.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.meldebex.R;
import com.meldebex.model.MSGdata;
import com.meldebex.model.UserB;
import com.meldebex.model.Xiaoxi;
import com.meldebex.utils.LoinUtil;
import com.meldebex.utils.ToastUtils;
import com.meldebex.view.RoundImageView;
import com.meldebex.view.SmoothListView.SmoothListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Registered as the list's own listener in initView, so SmoothListView calls onRefresh and
 * onLoadMore below.
 */
@SuppressLint("ValidFragment")
public class XiaoXiFragment extends Fragment implements SmoothListView.ISmoothListViewListener {
    /**
     * These fields are filled by the generated ViewBinder during ButterKnife.bind and are null
     * again after onDestroyView.
     */
    @Bind(R.id.iv_avatar_alpha)
    RoundImageView iv_avatar_alpha; //头像
	@Bind(R.id.hot_listview)
   SmoothListView smoothListView;
	@Bind(R.id.r)
    ImageView r;//正在加载图片
	@Bind(R.id.jd)
    TextView jd;
    /**
     * count is both the query limit and the page size behind the load-more skip.
     */
    private int count = 20;//每页的数据条数
    private int limit = 10;
    /**
     * curPage starts at 1. onLoadMore raises it before querying, a refresh sets it back to 1, and
     * a failed load-more lowers it again.
     */
    private int curPage = 1; //当前页的编号
    /**
     * Compared with the zt column of each record in queryDatas.
     */
    private String key ="\u65b0\u6d88\u606f";
	/**
	 * goodsList holds every loaded message, while goodsListnew only buffers one load-more batch
	 * before it is appended.
	 */
	private List<Xiaoxi> goodsList = new ArrayList<Xiaoxi>();
    private List<Xiaoxi> goodsListnew = new ArrayList<Xiaoxi>();
    private static final int STATE_REFRESH = 0;// 下拉刷新
    private static final int STATE_MORE = 1;// 加载更多
    /**
     * These are set by the scroll listener in initView, and oldfirstVisibleItem keeps the first
     * visible position from when a fling began.
     */
    private int scrollState;// 标记当前滚动状态
    private int firstVisibleItem;// 当前第一个可见的item的位置
    private int oldfirstVisibleItem;//滑动前第一个可见的item的位置
    /**
     * Only used to post the delayed refresh stop from onRefresh, and handleMessage adds nothing to
     * the default.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }

    };
    @SuppressLint("ValidFragment")
    public XiaoXiFragment() {

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays registered until onDestroy, so onEvent can still arrive after the view is gone. It
        // only touches goodsList, never the bound views.
        EventBus.getDefault().register(this);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_fadan, container, false);
        // Must come before initView and initData, which both use smoothListView and r.
        ButterKnife.bind(this, layout);
        initView();
        initData();
        ufdate();
        return layout;
    }
    /**
     * The click on r reloads from the first record, like a pull-to-refresh.
     */
    private void initView() {
        smoothListView.setRefreshEnable(true);
        smoothListView.setLoadMoreEnable(true);
        //设置SmoothListView的监听
        smoothListView.setSmoothListViewListener(this);
        //设置滚动监听事件
        smoothListView.setOnScrollListener(new SmoothListView.OnSmoothScrollListener() {
            @Override
            public void onSmoothScrolling(View view) {

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Stored so the IDLE and FLING branches can compare positions before and after a
                // fling.
                XiaoXiFragment.this.scrollState = scrollState;
                switch (XiaoXiFragment.this.scrollState) {
                    case SCROLL_STATE_IDLE:
                        if (oldfirstVisibleItem != firstVisibleItem) {
                        }
                        break;
                    case SCROLL_STATE_FLING:
                        oldfirstVisibleItem = firstVisibleItem;
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                //得到当前第一个可见的item
                XiaoXiFragment.this.firstVisibleItem = firstVisibleItem;
            }
        });
        r.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // queryDatas builds its filter from the current user's objectId, so it is only
                // started after LoinUtil reports a login.
                if (LoinUtil.islogin()) {
                    queryDatas(0, STATE_REFRESH);
                }

            }
        });

    }



    private void initData() {
        if (LoinUtil.islogin()) {
            queryDatas(0, STATE_REFRESH);
        }
    }

    private void ufdate() {


    }

    /**
     * 接收EventBus消息，移除已更新的消息条目
     *
     * @param msg
     */
    @Subscribe
    public void onEvent(MSGdata msg) {
        // Only this kind of message carries an object id in getData. Every matching entry is
        // removed through the iterator, which allows deleting while walking the list.
        if (msg.getMsg().equals("\u66f4\u65b0\u6d88\u606f")) {
            String objectId = msg.getData();
            for (Iterator<Xiaoxi> iterator = goodsList.iterator(); iterator.hasNext(); ) {
                Xiaoxi xiao = iterator.next();
                if (xiao.getObjectId().equals(objectId)) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * find请求
     *
     * @param page
     * @param actionType
     */
    public void queryDatas(final int page, final int actionType) {
        // The spin on r is stopped by clearAnimation at the end of the callback, on success and on
        // failure alike.
        Animation loadingAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.loading_animation);
        UserB b = UserB.getCurrentUser(UserB.class);
        r.startAnimation(loadingAnimation);
        // The outer query ANDs the two equality queries, so only rows matching both zt and the
        // current user in to come back, at most count of them.
        BmobQuery<Xiaoxi> query = new BmobQuery<Xiaoxi>();
        BmobQuery<Xiaoxi> eq1 = new BmobQuery<Xiaoxi>();
        eq1.addWhereEqualTo("zt",key);
        BmobQuery<Xiaoxi> eq2 = new BmobQuery<Xiaoxi>();
        eq2.addWhereEqualTo("to",b.getObjectId());
        List<BmobQuery<Xiaoxi>> lisQuery = new ArrayList<BmobQuery<Xiaoxi>>();
        lisQuery.add(eq1);
        lisQuery.add(eq2);
        query.and(lisQuery);
        query.setLimit(count);         //设置每页多少条数据
        if (actionType == STATE_MORE) {
            // Only load-more skips records, e.g. page 2 gives 20 * (2 - 1) = 20; a refresh always
            // starts from the first record whatever page is passed, and puts curPage back to 1.
            query.setSkip(count * (page - 1));//从第几条数据开始
        } else {
            curPage = 1;
        }
        // findObjects answers later, possibly after the view has been destroyed.
        query.findObjects(new FindListener<Xiaoxi>() {
            @Override
            public void done(List<Xiaoxi> list, BmobException e) {
                // r is nulled by ButterKnife.unbind in onDestroyView, so a reply arriving after
                // that is dropped.
                if (r == null) {
                    return;
                }
                if (list != null) {
                    if (list.size() > 0) {
                        // A refresh replaces the list and a load-more appends to it; a first page
                        // of 20 followed by a second of 20 leaves 40 entries.
                        if (actionType == STATE_REFRESH) {
                            goodsList.clear();//刷新请求到的数据显示在下面，清除掉原先的
                            goodsList.addAll(list);
                            smoothListView.stopRefresh();
                            smoothListView.setRefreshTime("\u521a\u521a");
                        } else {
                            goodsListnew.clear();
                            for (Xiaoxi td : list) {
                                goodsListnew.add(td);
                            }
                            goodsList.addAll(goodsListnew);//直接把加载的数据更新到原有的集合中去
                        }
                        smoothListView.setLoadMoreEnable(true);
                    } else if (actionType == STATE_MORE) {
                        smoothListView.stopLoadMore();
                    } else if (actionType == STATE_REFRESH) {
                        goodsList.clear();
                        smoothListView.stopRefresh();
                    }
                } else {
                    // A network or server error keeps goodsList; the page that failed is asked for
                    // again by the next load-more.
                    showToast("查询失败，请稍后重试！");
                    if (actionType == STATE_MORE) {
                        // This undoes onLoadMore's increment: a failed page 3 puts curPage back to
                        // 2, so the next load-more raises it to 3 again.
                        curPage--;
                        smoothListView.stopLoadMore();
                    } else {
                        smoothListView.stopRefresh();
                    }
                }
                r.clearAnimation();



            }
        });

    }
    private void showToast(String content) {
        ToastUtils.showToast(content);
    }
    @Override
    public void onRefresh() {
        // A refresh ignores the page it is given and starts from the first record. The posted
        // runnable stops the refresh indicator after 2000 ms even if no reply has come yet.
        queryDatas(curPage, STATE_REFRESH);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                smoothListView.stopRefresh();
                smoothListView.setRefreshTime("\u521a\u521a");
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        // Raised before the query, so the first load-more after a refresh asks for page 2 and
        // skips 20 records.
        curPage++;
        queryDatas(curPage, STATE_MORE);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The delayed refresh stop must not run on the views unbound below.
        mHandler.removeCallbacksAndMessages(null);
        // After this the bound fields are null, which the query callback detects through r.
        ButterKnife.unbind(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so no events reach a destroyed fragment.
        EventBus.getDefault().unregister(this);

    }




    @Override
    public void onPause() {
        super.onPause();

    }


}
