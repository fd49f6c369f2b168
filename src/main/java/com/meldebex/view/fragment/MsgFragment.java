/*
 * Shows the signed-in user's notifications in a pull-to-refresh list, twenty per page, newest
 * first. onCreateView binds the views, wires the list and the taps on llkong and r, then runs a
 * first refresh. queryDatas asks the Bmob backend for PushMsg rows addressed to the current user,
 * and its callback fills goodsList, which the adapter displays. A refresh replaces the rows and
 * resets the page counter, while onLoadMore advances curPage and appends the next page. The isv
 * flag is true only between binding and onDestroyView, so a late callback leaves unbound views
 * alone.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.meldebex.R;
import com.meldebex.adapter.MsgAdapter;
import com.meldebex.model.PushMsg;
import com.meldebex.model.UserB;
import com.meldebex.utils.ToastUtils;
import com.meldebex.view.SmoothListView.SmoothListView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class MsgFragment extends Fragment implements
		SmoothListView.ISmoothListViewListener {

	// 分为刷新(0)和刷新更多(1)两种状态,刷新时数据从第一页开始加载，刷新更多从下一页开始加载，
	private static final int STATE_REFRESH = 0;
	private static final int STATE_MORE = 1;
	/**
	 * Serves both as the page size and as the skip step per page.
	 */
	private int count = 20;// 每页的数据是20条
	/**
	 * Zero-based index of the last page asked for. onLoadMore raises it before asking, and a
	 * failed load-more steps it back.
	 */
	private int curPage = 0;// 当前页的编号，从0开始
	private boolean isv = false;
	@Bind(R.id.llkong) LinearLayout llkong;
	@Bind(R.id.hot_listview)
	SmoothListView smoothListView;
	// 消息实体类集合
	private List<PushMsg> goodsList = new ArrayList<PushMsg>();
	/**
	 * Holds one load-more page before it is appended to goodsList, and is cleared each time.
	 */
	private List<PushMsg> goodsListnew = new ArrayList<PushMsg>();
	private MsgAdapter adapter;
	@Bind(R.id.r) ImageView r;
	View inflate;
	/**
	 * Updated on every scroll callback. oldfirstVisibleItem copies this value when a fling starts.
	 */
	private int firstVisibleItem;
	private int oldfirstVisibleItem;
	private int scrollState;
	@Bind(R.id.txt_title)TextView txt_title;
	@SuppressLint("ValidFragment")
	public MsgFragment() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		inflate = inflater.inflate(R.layout.fragment_fadan, container, false);
		ButterKnife.bind(this, inflate);
		// Set before initData so that the first query's callback may update the views.
		isv = true;
		initView();
		initData();
		return  inflate;
	}

	private void initView() {
		llkong= inflate.findViewById(R.id.llkong);
		llkong.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// A tap on llkong reloads from the first page, the same as the initial load.
				initData();
			}
		});
		txt_title.setText("通知");
// 设置是否可以下拉刷新
		smoothListView.setRefreshEnable(true);
		// 设置是否允许上滑加载
		smoothListView.setLoadMoreEnable(true);
		// 设置上接口回调
		smoothListView.setSmoothListViewListener(this);
		smoothListView.setOnScrollListener(new SmoothListView.OnSmoothScrollListener() {
			@Override
			public void onSmoothScrolling(View view) {

			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				MsgFragment.this.scrollState = scrollState;
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					if (oldfirstVisibleItem != firstVisibleItem) {
					}
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					oldfirstVisibleItem = firstVisibleItem;
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				MsgFragment.this.firstVisibleItem = firstVisibleItem;
			}
		});

		//刷新
		r.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The second argument 0 equals STATE_REFRESH, so this reloads page one and resets
				// curPage.
				queryDatas(0,0);



			}
		});

	}

	private void initData() {
		queryDatas(0, STATE_REFRESH);
	}
	/**
	 * The page argument is used only for STATE_MORE; any other action resets curPage to 0. A
	 * refresh rebuilds the adapter over the same goodsList; load-more keeps it, so the list stays
	 * where it is.
	 */
	public void queryDatas(int page, final int actionType ) {

		Animation loadingAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.loading_animation);

		if (actionType == STATE_REFRESH) {
			adapter  = new MsgAdapter(getActivity(),goodsList,"view");
			smoothListView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
		// The icon spins until the callback's clearAnimation, which runs on success, empty result
		// and error alike while the views are bound.
		r.startAnimation(loadingAnimation);

		BmobQuery<PushMsg> query = new BmobQuery<>();
		// Keeps only messages whose "to" column equals the signed-in user's object id.
		// "-createdAt" sorts them newest first.
		query.addWhereEqualTo("to", BmobUser.getCurrentUser(UserB.class).getObjectId());
		query.order("-createdAt");
		query.setLimit(count);
		if (actionType == STATE_MORE) {
			// Example: page 2 skips 40 rows and returns rows 41 to 60.
			query.setSkip(count * page);
		} else {
			curPage = 0;
		}
		//查询数据
		query.findObjects(new FindListener<PushMsg>() {
			@Override
			public void done(List<PushMsg> list, BmobException e) {
				if (MsgFragment.this.isv) {
				if (list != null) {
					if (list.size() > 0) {
						// On refresh the fetched page replaces every row, because goodsList is the
						// list the new adapter wraps.
						if (actionType == STATE_REFRESH) {
							goodsList.clear();
							goodsList.addAll(list);
							adapter.notifyDataSetChanged();
							smoothListView.stopRefresh();
							smoothListView.setRefreshTime("刚刚");
						} else {
							// Load-more appends, so the earlier pages stay above the new rows.
							goodsListnew.clear();
							for (PushMsg td : list) {
								goodsListnew.add(td);
							}
							goodsList.addAll(goodsListnew);
							adapter.notifyDataSetChanged();
						}
						smoothListView.setLoadMoreEnable(true);
						smoothListView.setVisibility(View.VISIBLE);
					} else if (actionType == STATE_MORE) {
						showToast("没有更多数据了");
						smoothListView.stopLoadMore();

					} else if (actionType == STATE_REFRESH) {
						showToast("没有数据");
						smoothListView.setVisibility(View.INVISIBLE);
						smoothListView.stopRefresh();
					}
				} else {
					// A network or server error keeps the rows shown; the page that failed is
					// asked for again by the next load-more.
					showToast("查询失败，请稍后重试！");
					if (actionType == STATE_MORE) {
						curPage--;
						smoothListView.stopLoadMore();
					} else {
						smoothListView.stopRefresh();
					}
				}

				r.clearAnimation();
			}}
		});
	}

	private void showToast(String s) {
		ToastUtils.showToast(s);
	}

	@Override
	public void onRefresh() {
		queryDatas(0, STATE_REFRESH);

		// This stops the header two seconds later whatever the answer is. onDestroyView removes
		// the pending runnable.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				smoothListView.stopRefresh();
				smoothListView.setRefreshTime("刚刚");
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		// The first load-more after a refresh asks for page 1, which skips 20 rows.
		curPage++;
		queryDatas(curPage, STATE_MORE);
	}

	/**
	 * Used only to post the delayed refresh stop. Its handleMessage just passes messages to the
	 * default handling.
	 */
	private Handler mHandler = new Handler() {
		@Override

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	@Override
	public void onDestroyView() {

		super.onDestroyView();
		// Cleared before unbinding so pending query callbacks and the delayed refresh stop leave
		// the views alone.
		isv = false;
		mHandler.removeCallbacksAndMessages(null);
		ButterKnife.unbind(this);

	}

	@Override
	public void onDestroy() {


		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

}
