/*
 * Lets the logged-in user pick which primary and middle-school subjects they answer questions in,
 * shown as twelve toggle text views. onCreate sends users who are not logged in to LoginActivity.
 * For logged-in users it highlights the subjects already stored on the user. Each tap adds or
 * removes a subject string in listSubject, and updateview then deduplicates that list in place and
 * recolors the view. The post button saves newlistSubject to the user record. If the account's
 * auth flag is true, it then registers those same strings as push tags.
 */
package com.meldebex;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.UpdateListener;

import com.meldebex.model.UserB;
import com.meldebex.utils.LoinUtil;
import com.meldebex.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.common.inter.ITagManager;
import com.umeng.message.tag.TagManager;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class DtActivity extends AppCompatActivity implements View.OnClickListener{

	@Bind(R.id.btn_post)
		TextView btn_post;
		@Bind(R.id.sChi)
		TextView sChi;
		@Bind(R.id.sEng)
		TextView sEng;
		@Bind(R.id.sMaths)
		TextView sMaths;
		@Bind(R.id.mChi)
		TextView mChi;
		@Bind(R.id.mEng)
		TextView mEng;
		@Bind(R.id.mMaths)
		TextView mMaths;
		@Bind(R.id.txt_title)
		TextView txt_title;
		@Bind(R.id.mBiology)
		TextView mBiology;
		@Bind(R.id.mGeography)
		TextView mGeography;
		@Bind(R.id.mHistory)
		TextView mHistory;
		@Bind(R.id.mPhysics)
		TextView mPhysics;
		@Bind(R.id.mChem)
		TextView mChem;
		@Bind(R.id.mPolitics)
		TextView mPolitics;
		String from = "";
		private TextView tv;
		private UserB userB;
		/**
		 * Working selection that onClick toggles. updateview makes newlistSubject refer to this
		 * same list.
		 */
		private ArrayList<String> listSubject = new ArrayList<>();
		private ArrayList<String> newlistSubject = new ArrayList<>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dt);
		ButterKnife.bind(this);
		userB= BmobUser.getCurrentUser(UserB.class);


		initview();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)

		{
			setTranslucentStatus(true);
		}
		txt_title.setText("我的答题科目");
        /*
        根据用户已保存的科目设置选中状态
         */
if(LoinUtil.islogin()) {
	// A user with no stored list keeps the two empty lists created at field initialization, so
	// every view starts unselected.
	if (userB.getListSubject() != null) {
		newlistSubject = userB.getListSubject();
		listSubject = userB.getListSubject();
		// Each stored subject gets the selected color pair, the same pair updateview applies, so
		// initial and toggled states look alike.
		if (newlistSubject.contains("小学语文"))
		{
			sChi.setBackgroundColor(0xfff2d37e);
			sChi.setTextColor(0xffffffff);
		}
		if (newlistSubject.contains("小学英语")) {
			sEng.setBackgroundColor(0xfff2d37e);
			sEng.setTextColor(0xffffffff);
		}
		if (newlistSubject.contains("小学数学")) {
			sMaths.setBackgroundColor(0xfff2d37e);
			sMaths.setTextColor(0Xffffffff);
		}
		if (newlistSubject.contains("初中语文")) {
			mChi.setBackgroundColor(0xfff2d37e);
			mChi.setTextColor(0Xffffffff);
		}
		if (newlistSubject.contains("初中英语")) {
			mEng.setBackgroundColor(0xfff2d37e);
			mEng.setTextColor(0Xffffffff);
		}
		if (newlistSubject.contains("初中数学")) {
			mMaths.setBackgroundColor(0xfff2d37e);
			mMaths.setTextColor(0Xffffffff);
		}
		if (newlistSubject.contains("初中生物")) {
			mBiology.setBackgroundColor(0xfff2d37e);
			mBiology.setTextColor(0Xffffffff);
		}
		if (newlistSubject.contains("初中地理")) {
			mGeography.setBackgroundColor(0xfff2d37e);
			mGeography.setTextColor(0Xffffffff);
		}
		if (newlistSubject.contains("初中历史")) {
			mHistory.setBackgroundColor(0xfff2d37e);
			mHistory.setTextColor(0Xffffffff);
		}
		if (newlistSubject.contains("初中化学")) {
			mChem.setBackgroundColor(0xfff2d37e);
			mChem.setTextColor(0Xffffffff);
		}
		if (newlistSubject.contains("初中物理")) {
			mPhysics.setBackgroundColor(0xfff2d37e);
			mPhysics.setTextColor(0Xffffffff);
		}
		if (newlistSubject.contains("初中政治")) {
			mPolitics.setBackgroundColor(0xfff2d37e);
			mPolitics.setTextColor(0Xffffffff);
		}
	}
}else {
	// Finishing after starting the login screen keeps this screen out of the back stack, so
	// pressing back from login does not return here.
	startActivity(new Intent(DtActivity.this, LoginActivity.class));
	this.finish();
}
	}


	/**
	 * Only the translucent-status bit changes. For example, on sets it with OR, off clears it by
	 * ANDing with its complement, and all other window flags are kept.
	 */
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


	/**
	 * 去掉ArrayList中重复元素，保持顺序
	 */
	public static ArrayList<String> removeDuplicate(ArrayList<String> arlList) {
		// LinkedHashSet keeps the first occurrence of each string in insertion order. For example,
		// [a, b, a] becomes [a, b].
		Set<String> set = new LinkedHashSet<String>();
		set.addAll(arlList);
		// The list passed in is cleared and refilled, and the same instance is returned, so anyone
		// holding a reference to it sees the deduplicated contents.
		arlList.clear();
		arlList.addAll(set);
		return arlList;
	}

	private ImageView backiv;
	private void initview(){
		tv= findViewById(R.id.txt_title);
		backiv= findViewById(R.id.img_fanhui);
		backiv.setVisibility(View.VISIBLE);
		backiv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		// All twelve subject views share this activity's onClick, which tells them apart by id.
		sChi.setOnClickListener(this);
		sEng.setOnClickListener(this);
		sMaths.setOnClickListener(this);
		mChi.setOnClickListener(this);
		mEng.setOnClickListener(this);
		mMaths.setOnClickListener(this);
		mBiology.setOnClickListener(this);
		mGeography.setOnClickListener(this);
		mHistory.setOnClickListener(this);
		mPhysics.setOnClickListener(this);
		mChem.setOnClickListener(this);
		mPolitics.setOnClickListener(this);


		btn_post.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The selection reaches the server only through this button. Toggles alone change
				// just the local lists.
				userB.setListSubject(newlistSubject);
				userB.update(userB.getObjectId(), new UpdateListener() {
					@Override
					public void done(BmobException e) {
						// A null exception means the save succeeded. On failure the error is shown
						// and no tags change.
						if (e==null){
							ToastUtils.showToast("更新成功！");
							// The Boolean is null-checked before unboxing, so an unset auth flag
							// counts as not authenticated instead of throwing.
							if (userB.getAccountMessage().getAuth() != null && userB.getAccountMessage().getAuth()) {
                                  /*
                                   已认证的用户按所选科目订阅推送标签
                                     */
								int size = userB.getListSubject().size();
								// The subjects are copied into an array because the tag update
								// takes the tags as trailing arguments.
								String[] arr = userB.getListSubject().toArray(new String[size]);
								PushAgent mPushAgent = PushAgent.getInstance(getApplicationContext());
								mPushAgent.getTagManager().update(new TagManager.TCallBack() {
									@Override
									public void onMessage(boolean isSuccess, ITagManager.Result result) {
										// Only a successful subscription shows a message, and a
										// failed one is silent.
										if(isSuccess){
											ToastUtils.showToast("订阅作业成功！");
										}
									}
								}, arr);
							}
						} else {
							ToastUtils.showToast("更新失败！" + e.getMessage());
						}

					}
				});
			}
		});

	}


	private void updateview(TextView textView,String subject){

		// Because removeDuplicate returns listSubject itself, newlistSubject afterwards refers to
		// the toggled list, which is what the post button saves.
		newlistSubject =removeDuplicate(listSubject);
		// Membership after deduplication decides the colors: highlighted if the subject is
		// present, gray if not.
		if (newlistSubject.contains(subject)){
			textView.setBackgroundColor(0xfff2d37e);
			textView.setTextColor(0Xffffffff);
		}else {
			textView.setBackgroundColor(0xfff6f6f6);
			textView.setTextColor(0Xff919191);
		}


	}
	@Override
	public void onResume() {
		super.onResume();
		// Analytics session tracking is started here and closed in onPause, so the two calls stay
		// paired with the activity's visibility.
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}



	private void toast(String s){
		ToastUtils.showToast(s);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onClick(View view) {
		// Each case flips one subject: if present it is removed, otherwise it is appended at the
		// end. ArrayList.remove drops only the first match, so a subject stored twice keeps one
		// copy after the first tap and its view stays highlighted. Ids not listed here fall
		// through and do nothing.
		switch (view.getId()){
			case R.id.sChi:
				if (listSubject.contains("小学语文")){
					listSubject.remove("小学语文");
				}else {
					listSubject.add("小学语文");
				}
				updateview(sChi,"小学语文");
				break;
			case R.id.sMaths:
				if (listSubject.contains("小学数学")){
					listSubject.remove("小学数学");
				}else {
					listSubject.add("小学数学");
				}
				updateview(sMaths,"小学数学");
				break;
			case R.id.sEng:
				if (listSubject.contains("小学英语")){
					listSubject.remove("小学英语");
				}else {
					listSubject.add("小学英语");
				}
				updateview(sEng,"小学英语");
				break;
			case R.id.mChi:
				if (listSubject.contains("初中语文")){
					listSubject.remove("初中语文");
				}else {
					listSubject.add("初中语文");
				}
				updateview(mChi,"初中语文");
				break;
			case R.id.mMaths:
				if (listSubject.contains("初中数学")){
					listSubject.remove("初中数学");
				}else {
					listSubject.add("初中数学");
				}
				updateview(mMaths,"初中数学");
				break;
			case R.id.mEng:
				if (listSubject.contains("初中英语")){
					listSubject.remove("初中英语");
				}else {
					listSubject.add("初中英语");
				}
				updateview(mEng,"初中英语");
				break;
			case R.id.mHistory:
				if (listSubject.contains("初中历史")){
					listSubject.remove("初中历史");
				}else {
					listSubject.add("初中历史");
				}
				updateview(mHistory,"初中历史");
				break;
			case R.id.mGeography:
				if (listSubject.contains("初中地理")){
					listSubject.remove("初中地理");
				}else {
					listSubject.add("初中地理");
				}
				updateview(mGeography,"初中地理");
				break;
			case R.id.mPolitics:
				if (listSubject.contains("初中政治")){
					listSubject.remove("初中政治");
				}else {
					listSubject.add("初中政治");
				}
				updateview(mPolitics,"初中政治");
				break;
			case R.id.mBiology:
				if (listSubject.contains("初中生物")){
					listSubject.remove("初中生物");
				}else {
					listSubject.add("初中生物");
				}
				updateview(mBiology,"初中生物");
				break;
			case R.id.mPhysics:
				if (listSubject.contains("初中物理")){
					listSubject.remove("初中物理");
				}else {
					listSubject.add("初中物理");
				}
				updateview(mPhysics,"初中物理");
				break;
			case R.id.mChem:
				if (listSubject.contains("初中化学")){
					listSubject.remove("初中化学");
				}else {
					listSubject.add("初中化学");
				}
				updateview(mChem,"初中化学");
				break;

		}
	}
}
