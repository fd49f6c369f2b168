/*
 * Builds the profile page from the header layout. When a user is signed in, it fills name, city,
 * ID, verification label and avatar from the locally cached BmobUser, and starts a server query
 * that totals that user's Order money. Five entry rows open their screens for signed-in users and
 * the login screen otherwise. The avatar, the edit icon and the arrow get listeners only in the
 * signed-in branch. The money total arrives asynchronously and is written to tv_favorites only
 * while the views are still bound.
 */
package com.meldebex.view.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.QueryListener;

import com.meldebex.Activitylist;
import com.meldebex.BianjiActivity;
import com.meldebex.DtActivity;
import com.meldebex.JinkuActivity;
import com.meldebex.LoginActivity;
import com.meldebex.R;
import com.meldebex.ShActivity;
import com.meldebex.model.Order;
import com.meldebex.model.UserB;
import com.meldebex.utils.HttpUtil;
import com.meldebex.utils.LoinUtil;
import com.meldebex.utils.ToastUtils;
import com.meldebex.view.RoundImageView;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;

@SuppressLint("ValidFragment")
public class UserFragment extends Fragment {


	@Bind(R.id.tv_name) TextView tv_name;
	@Bind(R.id.img_icon)  ImageView img_icon;
	@Bind(R.id.iv_avatar_alpha) RoundImageView iv_avatar_alpha;
	@Bind(R.id.iv_arrow)	 ImageView iv_arrow;
	@Bind(R.id.mypost)LinearLayout mypost;
	@Bind(R.id.myss) LinearLayout myss;
	@Bind(R.id.myjd) LinearLayout myjd;
	@Bind(R.id.mypyq)LinearLayout mypyq;
	@Bind(R.id.myjk)LinearLayout myjk;
	@Bind(R.id.tv_favorites)TextView tv_favorites;
	@Bind(R.id.tv_code)TextView tv_code;
	@Bind(R.id.tv_city)TextView tv_city;
	@Bind(R.id.mypyqtv)TextView mypyqtv;

	@SuppressLint("ValidFragment")
	public UserFragment() {
		super();
	}
	//查询订单金额总和
	public void queryDatas(final UserB userB) {
		BmobQuery<Order> query = new BmobQuery<Order>();
		query.addWhereEqualTo("userid",userB.getObjectId());
		query.sum(new String[]{"money"});
		query.findStatistics(Order.class, new QueryListener<JSONArray>() {
			@Override
			public void done(JSONArray ary, BmobException e) {
				// The answer can arrive after onDestroyView has unbound the views.
				if (tv_favorites == null) {
					return;
				}
				// When e is set, nothing is shown and the label keeps its layout text.
				if(e==null){
					if(ary!=null){
						try{
							//获取sum结果
							int sum = ary.getJSONObject(0).getInt("_sumMoney");
							// The total is divided by 100 before display. A sum of 12345 shows as
							// 123.45元, and a sum of 5 shows as 0.05元, because the pattern keeps at
							// least one integer digit and two decimals.
							Double sumd= Double.valueOf(sum)/100;
							DecimalFormat df = new DecimalFormat("######0.00");
							tv_favorites.setText(df.format(sumd)+"元");
						}catch (JSONException e1){
							e1.printStackTrace();
						}
					}else{
						ToastUtils.showToast("查询成功，无数据");
					}
				}
			}
		});
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

		View inflate = inflater.inflate(R.layout.userinfo_header, container, false);
		ButterKnife.bind(this, inflate);

		// When no user is signed in, the header keeps its layout defaults, and only the entry rows
		// and the name get listeners.
		if (LoinUtil.islogin()) {
			UserB userinf= BmobUser.getCurrentUser(UserB.class);
			if (userinf.getNickName()==null) {
				// When no nickname is set, the name is a fixed prefix followed by the user's uid.
				tv_name.setText("蜂鸟"+userinf.getUid());
			} else {
				tv_name.setText(userinf.getNickName());
			}
			if (userinf.getCity()==null) {

				tv_city.setText("未知");
			} else {

				tv_city.setText(userinf.getCity());
			}
			iv_avatar_alpha.setVisibility(View.VISIBLE);
			tv_code.setText("ID:"+userinf.getUid());
			// getAuth gives a Boolean that may be null, and this check avoids unboxing null. Only
			// true changes the label.
			if(userinf.getAccountMessage().getAuth()!=null){
				if(userinf.getAccountMessage().getAuth()){
					mypyqtv.setText("已认证");
				}

			}
           if (userinf.getIcourl()!=null){

			   // The avatar is loaded only when an icon URL is stored.
			   HttpUtil.setPicBitmap(getActivity(), iv_avatar_alpha,userinf.getIcourl());


           }
			queryDatas(userinf);
			img_icon.setVisibility(View.VISIBLE);
			img_icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (LoinUtil.islogin()) {
						startActivity(new Intent(getActivity(),
								BianjiActivity.class));
					}
				}
			});

			iv_arrow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (LoinUtil.islogin()) {
						startActivity(new Intent(getActivity(),
								BianjiActivity.class));
					}
				}
			});

			iv_avatar_alpha.setVisibility(View.VISIBLE);
			iv_avatar_alpha.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The state is checked again at tap time, since signing in or out can happen
					// while this view exists.
					if (LoinUtil.islogin()) {
						startActivity(new Intent(getActivity(),
								BianjiActivity.class));
					} else {
						startActivity(new Intent(getActivity(),
								LoginActivity.class));
					}
				}
			});

		}

        //点击认证

		mypyq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each entry row checks the login state at tap time, not when the view was built.
				if (!LoinUtil.islogin()) {
					startActivity(new Intent(getActivity(),
							LoginActivity.class));
				}else{
					Intent intent = new Intent(getActivity(), ShActivity.class);
					startActivity(intent);
				}

			}
		});
		//点击代收人

		myjd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!LoinUtil.islogin()) {
					startActivity(new Intent(getActivity(),
							LoginActivity.class));
				}else{
					Intent intent = new Intent(getActivity(), DtActivity.class);
					startActivity(intent);
				}

			}
		});

		//点击积库
		myjk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!LoinUtil.islogin()) {
					startActivity(new Intent(getActivity(),
							LoginActivity.class));
				}else{
					Intent intent = new Intent(getActivity(), JinkuActivity.class);
					startActivity(intent);
				}

			}
		});

		//点击申诉
		myss.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!LoinUtil.islogin()) {
					startActivity(new Intent(getActivity(),
							LoginActivity.class));
				}else{
					Intent intent = new Intent(getActivity(), Activitylist.class);
					// The "from" extra tells Activitylist which list to show. The job-sheet row
					// below sends a different value to the same screen.
					intent.putExtra("from", "我申诉的信息");
					startActivity(intent);
				}

			}
		});
		//点击作业单
		mypost.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!LoinUtil.islogin()) {
					startActivity(new Intent(getActivity(),
							LoginActivity.class));
				}else{
					Intent intent = new Intent(getActivity(), Activitylist.class);
					intent.putExtra("from", "我的作业单");
					startActivity(intent);
				}

			}
		});


		tv_name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Acts only while the name reads the login label and no user is signed in. For a
				// signed-in user the name was replaced above, so the tap does nothing.
				if (tv_name.getText().toString().equals("登录")) {
					if (!LoinUtil.islogin()) {
                          startActivity(new Intent(getActivity(),
								LoginActivity.class));
					}
				}
			}
		});

		return inflate;
	}
	private void showToast(String s) {
		Toast.makeText(getActivity(),s, Toast.LENGTH_SHORT).show();
	}
	@Override
	public void onDestroyView() {

		super.onDestroyView();
		// Nulls tv_favorites and the other views, which is what the pending sum callback tests
		// before writing.
		ButterKnife.unbind(this);

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

}
