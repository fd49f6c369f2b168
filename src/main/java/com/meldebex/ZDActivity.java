/*
 * Shows the current user's Bmob orders, newest first, in a pull-to-refresh list that loads 20 rows
 * per page. onCreate binds the views, then initView wires the listeners, and initData runs the
 * first refresh query. queryDatas is the one entry point for both a refresh (STATE_REFRESH) and a
 * load-more (STATE_MORE). Its results arrive later in the FindListener callback, which replaces or
 * appends to goodsList, the list the adapter displays. curPage is shared state: onLoadMore raises
 * it, a refresh resets it, and a failed load-more lowers it.
 */
package com.meldebex;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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

import com.meldebex.adapter.OrderAdapter;
import com.meldebex.model.Order;
import com.meldebex.model.UserB;
import com.meldebex.utils.ToastUtils;
import com.meldebex.view.SmoothListView.SmoothListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ZDActivity extends AppCompatActivity implements SmoothListView.ISmoothListViewListener{
	private static final int STATE_REFRESH = 0;
	private static final int STATE_MORE = 1;
	private long mExitTime = 0;
	/**
	 * Page size and query limit; a load-more of page n skips count*(n-1) rows.
	 */
	private int count = 20;
	/**
	 * The last page a load-more asked for; it starts at 1 because a refresh fills the first page.
	 */
	private int curPage = 1;
	private OrderAdapter adapter;
	private boolean isv =false;
	@Bind(R.id.hot_listview)SmoothListView smoothListView;
	@Bind(R.id.r)ImageView r;
	@Bind(R.id.img_fanhui)ImageView img_fanhui;
    @Bind(R.id.txt_title)TextView txt_title;
	@Bind(R.id.llkong)LinearLayout llkong;
	/**
	 * The adapter holds this list, and it is only changed in place so the adapter sees every
	 * change after notifyDataSetChanged.
	 */
	private List<Order> goodsList = new ArrayList<>();
	/**
	 * Holds one load-more batch before it is appended to goodsList.
	 */
	private List<Order> goodsListnew = new ArrayList<>();

	/**
	 * Snapshot of firstVisibleItem taken when a fling starts.
	 */
	private int oldfirstVisibleItem;
	private int scrollState ;
	private int firstVisibleItem;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_fadan);
		ButterKnife.bind(this);
		// FLAG_TRANSLUCENT_STATUS exists only from API 19, so it is set only on those versions and
		// the method is marked @TargetApi(Build.VERSION_CODES.KITKAT).
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}
		initView();
		initData();
	}
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
	private void initView() {
		img_fanhui.setVisibility(View.VISIBLE);
		//返回
		img_fanhui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		llkong = findViewById(R.id.llkong);
		// A tap on llkong reruns initData, which is the same refresh query as the first load.
		llkong.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initData();
			}
		});
		txt_title.setText("账单详情");

		smoothListView.setRefreshEnable(true);
		smoothListView.setLoadMoreEnable(true);
		// Pull-down and pull-up gestures on the list call this activity's onRefresh and
		// onLoadMore.
		smoothListView.setSmoothListViewListener(this);
		smoothListView.setOnScrollListener(new SmoothListView.OnSmoothScrollListener() {
			@Override
			public void onSmoothScrolling(View view) {

			}
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				ZDActivity.this.scrollState = scrollState;
				switch (ZDActivity.this.scrollState ) {
					case SCROLL_STATE_IDLE:// 空闲状态
						if(oldfirstVisibleItem!=firstVisibleItem){
						}
						break;
					case SCROLL_STATE_TOUCH_SCROLL:// 滚动状态

						break;
					case SCROLL_STATE_FLING://  滑动状态
						// Remembers where the list stood as a fling begins, so it can be compared
						// with firstVisibleItem once scrolling goes idle.
						oldfirstVisibleItem = firstVisibleItem;

						break;

					default:
						break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				ZDActivity.this.firstVisibleItem = firstVisibleItem;
			}
		});
		// r acts both as a reload button and as the spinner that queryDatas animates while a query
		// runs.
		r.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				queryDatas(0, STATE_REFRESH);
			}
		});
	}
	private void initData() {
		queryDatas(0, STATE_REFRESH);
	}

	/**
	 * The first call wraps goodsList in the adapter and later calls keep it, so rows already loaded
	 * stay on screen, at their scroll position, until a refresh result clears them. page only
	 * affects load-more queries.
	 */
	public void queryDatas(int page,final int actionType) {
		// The animation is loaded on every call; it starts on r below and is cleared in the
		// callback whatever the outcome.
		Animation loadingAnimation = AnimationUtils.loadAnimation(ZDActivity.this, R.anim.loading_animation);
		if (adapter == null) {
			adapter = new OrderAdapter(this,goodsList,"view");
			smoothListView.setAdapter(adapter);
		}
		adapter.notifyDataSetChanged();
		r.startAnimation(loadingAnimation);
		BmobQuery<Order> query = new BmobQuery<>();
		// Assumes a user is logged in; only orders whose userid equals that user's objectId are
		// fetched.
		query.addWhereEqualTo("userid", BmobUser.getCurrentUser(UserB.class).getObjectId());
		// The leading minus sorts by createdAt in descending order, so the newest orders come
		// first.
		query.order("-createdAt");
		query.setLimit(count);
		if(actionType == STATE_MORE){
			// Example: page 3 skips 40 rows and returns rows 41 to 60.
			query.setSkip(count*(page-1));
		} else {
			// A refresh sets curPage back to 1, so the next load-more asks for page 2.
			curPage = 1;
		}
		query.findObjects(new FindListener<Order>() {
			@Override
			public void done(List<Order> list, BmobException e) {
				// A null list leaves the rows unchanged; the error is shown, the refresh and
				// load-more indicators stop, and a failed load-more gives its page back.
				if (list != null) {
					if(list.size()>0){
						// A non-empty refresh replaces every row; a non-empty load-more appends
						// its rows after the existing ones.
						if(actionType == STATE_REFRESH){
							goodsList.clear();
							goodsList.addAll(list);
							adapter.notifyDataSetChanged();
							smoothListView.stopRefresh();
							smoothListView.setRefreshTime("刚刚");
						}else{
							goodsListnew.clear();
							for (Order td:list){
								goodsListnew.add(td);
							}
							goodsList.addAll(goodsListnew);
							adapter.notifyDataSetChanged();
						}
						smoothListView.setLoadMoreEnable(true);
						smoothListView.setVisibility(View.VISIBLE);
					}else if(actionType == STATE_MORE){
						showToast("没有更多数据了");
						smoothListView.stopLoadMore();
					} else if (actionType == STATE_REFRESH) {
						showToast("没有数据");
						// INVISIBLE hides the list but keeps the space it takes up in the layout.
						smoothListView.setVisibility(View.INVISIBLE);
						smoothListView.stopLoadMore();
					}
				} else {
					showToast("查询失败：" + e.getMessage());
					smoothListView.stopRefresh();
					smoothListView.stopLoadMore();
					if (actionType == STATE_MORE) {
						// Example: if a load-more of page 3 fails, curPage drops back to 2, so the
						// next pull asks for page 3 again.
						curPage--;
					}
				}
				// Runs on every path, so the spinner on r stops once each query answers.
				r.clearAnimation();
			}
		});
	}
	private void showToast(String s) {
		ToastUtils.showToast(s);
	}



	@Override
	public void onRefresh() {
		queryDatas(0,STATE_REFRESH);
		// Stops the refresh indicator 2000 ms later, whether or not the query has answered by
		// then.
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
		// The page number goes up before the query, so the first load-more after a refresh asks
		// for page 2.
		curPage++;
		queryDatas(curPage, STATE_MORE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			// The first back press only shows a toast and records the time; a second press within
			// 2000 ms finishes the activity. Returning true consumes the key either way.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				ToastUtils.showToast("再按一次退出程序");
				mExitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Umeng analytics session tracking, paired with MobclickAgent.onResume below.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Used only for the delayed runnable in onRefresh. It is created during construction on the
	 * main thread, so it posts to the main looper.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}

	};

}
