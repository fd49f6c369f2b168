/*
 * Lets a logged-in user edit avatar, nickname, sex, city and intro, and save them through Bmob. On
 * create it shows the current UserB's values, or opens the login screen and closes if nobody is
 * logged in. Dialog edits change both the shown text and the in-memory userB, and nothing is
 * stored until the submit view is tapped. The avatar goes from a gallery pick (request 1) to a
 * square crop (request 2), and its local path waits in icourl. On submit, a set path is uploaded
 * first and onUploadDone writes the returned file path into userB before updating; otherwise userB
 * is updated at once.
 */
package com.meldebex;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.UpdateListener;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.bumptech.glide.Glide;
import com.meldebex.model.FilePath;
import com.meldebex.model.UserB;
import com.meldebex.utils.HttpUtil;
import com.meldebex.utils.LoinUtil;
import com.meldebex.utils.ToastUtils;
import com.meldebex.utils.UploadUtil;
import com.meldebex.view.RoundImageView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BianjiActivity extends AppCompatActivity implements UploadUtil.OnUploadProcessListener{
	
	/**
	 * These fields are filled by ButterKnife.bind in onCreate, so they are null before that call.
	 */
	@Bind(R.id.iv_avatar)RoundImageView iv_avatar;
	@Bind(R.id.mysex)LinearLayout mysex;//性别
	@Bind(R.id.llcity)LinearLayout llcity;//城市
	@Bind(R.id.btn_tuichu)TextView btn_tuichu;//退出按钮
	@Bind(R.id.tv_icon)TextView btn_post;//提交按钮
	@Bind(R.id.tv_sex)TextView tv_sex;//性别
	@Bind(R.id.tv_city)TextView tv_city;//城市
	@Bind(R.id.llnick)LinearLayout llnick ;//昵称
	@Bind(R.id.tv_nick) TextView tv_nick;//昵称
	@Bind(R.id.lljianjie)LinearLayout lljianjie;
	@Bind(R.id.tv_jianjie)TextView tv_jianjie;
	String from;
	/******上传图片********/
	protected static final int UPLOAD_FILE_DONE = 2;
	private static final int UPLOAD_INIT_PROCESS = 4;
	private static final int UPLOAD_IN_PROCESS = 5;
	private ImageView backiv;
    private TextView tv;
	private ProgressDialog pd;
	private static final int PHOTO_REQUEST = 1;// 相册
	private static final int CAMERA_REQUEST = 2;// 相机
	private static final int PHOTO_CLIP = 3;// 裁剪
	/**
	 * Local path of the newly chosen avatar. It stays empty until a pick succeeds, and the submit
	 * handler uses emptiness to decide whether to upload first.
	 */
	private String icourl="";
	/**
	 * Current Bmob user, set in onCreate only when logged in. Every edit dialog and the submit
	 * handler write to this one object.
	 */
	private UserB userB=null;
	/**
	 * The same callback is handed to both the gallery and the crop screen, and the request code
	 * tells the two steps apart.
	 */
	private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
		@Override
		public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
			if (resultList != null) {
				// Request 1 is the gallery pick from openpic. The path is kept and the crop screen
				// is opened on it with request 2, so this callback runs again with the cropped
				// result.
				if(reqeustCode==1){
					icourl=resultList.get(0).getPhotoPath();
					// 裁剪
					 FunctionConfig config = new FunctionConfig.Builder()
						.setEnableEdit(false).setEnableCrop(false).setForceCrop(true).setForceCropEdit(false)
						.setEnablePreview(false).setEnableCrop(false).setCropSquare(true).build();
					GalleryFinal.openCrop(2, config, icourl, mOnHanlderResultCallback);
				}else if(reqeustCode==2){
					icourl=resultList.get(0).getPhotoPath();
				Glide.with(BianjiActivity.this).load(new File(icourl)).into(iv_avatar);
				}
			}
		}
		@Override
		public void onHanlderFailure(int requestCode, String errorMsg) {
			// A failure at either step only shows the library's message, and icourl keeps its
			// earlier value.
			Toast.makeText(BianjiActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
		}
	};



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bianji);
		// Must run before initview, which sets listeners on the bound fields.
		ButterKnife.bind(this);
		initview();
		// FLAG_TRANSLUCENT_STATUS exists only from API 19, which is why setTranslucentStatus is
		// marked @TargetApi(Build.VERSION_CODES.KITKAT).
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			setTranslucentStatus(true);
		}
		// When not logged in, userB stays null, and the activity hands over to the login screen
		// and closes.
		if(LoinUtil.islogin()){
			userB= BmobUser.getCurrentUser(UserB.class);
			Updateview();
		}else{
			   startActivity(new Intent(this,LoginActivity.class));
			   finish();
		   }
		

	}
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			// OR sets the translucent-status bit and AND with its complement clears it. The change
			// takes effect only once setAttributes writes the params back.
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
	/**
	 * The null checks leave a view's layout text in place when the user has not set that field.
	 */
	private void Updateview() {
	   if(userB.getIcourl()!=null){
		   HttpUtil.setPicBitmap(this, iv_avatar, userB.getIcourl());
	   }
	   if(userB.getNickName()!=null){
		   tv_nick.setText(userB.getNickName());
	   }
	   if(userB.getSex()!=null){
		   tv_sex.setText(userB.getSex());
	   }
	   if(userB.getCity()!=null){
		   tv_city.setText(userB.getCity());
	   }
	   if(userB.getProfiles()!=null){
		   tv_jianjie.setText(userB.getProfiles());
	   }
	}

	/**
	 * Shows the submit view and looks up the title text and back arrow directly by id, not through
	 * ButterKnife, then wires each editable row.
	 */
	private void initview() {
		btn_post.setVisibility(View.VISIBLE);
        tv= findViewById(R.id.txt_title);
		tv.setText("编辑资料");
		backiv= findViewById(R.id.img_fanhui);
		backiv.setVisibility(View.VISIBLE);
		backiv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	mysex.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			final ArrayList<String> list = new ArrayList<String>();
			list.add("男");
			list.add("女");
			AlertDialog.Builder builder = new AlertDialog.Builder(BianjiActivity.this);
			builder.setTitle("性别");
			builder.setNegativeButton("取消", null);
			builder.setPositiveButton("确定", null);
			// Tapping an item picks by index into list, so 0 gives "男" and 1 gives "女". The two
			// buttons have no listeners and only close the dialog.
			builder.setItems(new String[] {"男","女"},new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					tv_sex.setText(list.get(which));
					userB.setSex(list.get(which));
				}
			});
			builder.show();
		}
	});
	tv_jianjie.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			openjianjie();
		}
	});
	lljianjie.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
		openjianjie();
		}
	});
	llnick.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			final EditText ettext =new EditText(BianjiActivity.this);
			AlertDialog.Builder builder = new AlertDialog.Builder(BianjiActivity.this);
			builder.setTitle("请设置昵称");
			builder.setNegativeButton("取消", null);
			// Only the confirm button copies the typed text into both the shown view and userB,
			// and cancel leaves both unchanged. An empty input is stored as an empty string.
			builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					tv_nick.setText(ettext.getText());
					userB.setNickName(ettext.getText().toString());
				}
			});
			// Adds 20 pixels of spacing on each side of the input.
			builder.setView(ettext, 20, 20, 20, 20);
			builder.show();
		}
	});
	llcity.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			final EditText ettext =new EditText(BianjiActivity.this);
			AlertDialog.Builder builder = new AlertDialog.Builder(BianjiActivity.this);
			builder.setTitle("城市");
			builder.setNegativeButton("取消", null);
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					tv_city.setText(ettext.getText());
					userB.setCity(ettext.getText().toString());
				}
			});
			builder.setView(ettext, 20, 20, 20, 20);
			builder.show();
		}
	});
    iv_avatar.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// openpic does not read its argument, so every pick starts with request code 1.
			openpic(1);
		}
	});
    btn_post.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// With a chosen avatar, the file is uploaded first and the user is updated from
			// onUploadDone. Without one, the edited fields are saved at once.
			if(!icourl.equals("")){
				toUploadFile(icourl);
			}else{
				// update saves userB under its object id, and the outcome is reported only as a
				// toast.
				userB.update(userB.getObjectId(), new UpdateListener() {
					
					@Override
					public void done(BmobException e) {
						if (e == null) {
							ToastUtils.showToast("更新资料成功!");
						} else {
							ToastUtils.showToast("更新资料失败!" + e.toString());
						}
					}
				});
			}
		}
	});
    btn_tuichu.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
            // Clears Bmob's cached current user, then closes the screen.
            UserB.logOut();
            finish();
		}
	});

	}
	private void toUploadFile(String filepath)
	{
		// The progress dialog stays up until onUploadDone dismisses it.
		pd=ProgressDialog.show(this, "", "正在上传文件...");
		pd.show();
		String fileKey = "file";
		UploadUtil uploadUtil = UploadUtil.getInstance();
		// UploadUtil is a shared instance, so registering here replaces any earlier listener, and
		// onDestroy clears it again.
		uploadUtil.setOnUploadProcessListener(this);  //设置监听器监听上传状态

		// No extra form fields are sent; the file goes under the part name in fileKey.
		Map<String, String> params = new HashMap<String, String>();

		String   requestURL = "http://api.upload.example/api/upload";
		uploadUtil.uploadFile( filepath,fileKey, requestURL,params);
	}
	/**
	 * Follows the same confirm-only pattern as the nickname and city rows, writing profiles. It is
	 * reached from both the intro row and its text view.
	 */
	private void openjianjie(){
		final EditText ettext =new EditText(BianjiActivity.this);
		AlertDialog.Builder builder = new AlertDialog.Builder(BianjiActivity.this);
		builder.setTitle("请简要介绍自己");
		builder.setNegativeButton("取消", null);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				tv_jianjie.setText(ettext.getText());
				userB.setProfiles(ettext.getText().toString());
			}
		});
		builder.setView(ettext, 20, 20, 20, 20);
		builder.show();
	}

	/**
	 * 图片选择框
	 */
	public void openpic(int i) {
        	FunctionConfig config = new FunctionConfig.Builder()
		.setEnableEdit(false).setEnableCrop(false).setForceCrop(true).setForceCropEdit(false)
		.setEnablePreview(false).setCropSquare(true).build();
        	GalleryFinal.openGallerySingle(1, config, mOnHanlderResultCallback);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with the call in onPause, this lets Umeng analytics record time spent on this
		// page.
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		
	}
	private void toast(String S){
		ToastUtils.showToast(S);
	}

	@Override
	public void onDestroy() {
		// Removes this activity from the shared uploader so later upload callbacks no longer reach
		// it.
		UploadUtil.getInstance().setOnUploadProcessListener(null);
		super.onDestroy();
	}
	@Override
	public void onUploadDone(int responseCode, String message)
	{
		// Dismissing first closes the progress dialog whatever the response holds.
		pd.dismiss();
		Message msg = Message.obtain();
		msg.what = UPLOAD_FILE_DONE;
		msg.arg1 = responseCode;
		msg.obj = message;
		Gson gson = new Gson();
		Type type = new TypeToken<FilePath>(){}.getType();
		// The response body is parsed as a FilePath. A null result, such as Gson gives for an
		// empty body, skips everything below without a toast.
		FilePath jsonBean = gson.fromJson(message, type);
		if (jsonBean!=null) {
			// Only the description "成功" counts as success. The first entry of the success list
			// supplies the stored path, so a list of two entries uses index 0 only, and an empty
			// list ends silently.
			if(jsonBean.description.equals("成功")){
				if(jsonBean.getData().getSuccess().size()>0){
					String filepath=jsonBean.getData().getSuccess().get(0).file_path;
					// The avatar URL is set only after a successful upload, and the whole user is
					// then saved, including any text edits made in the dialogs.
					userB.setIcourl(filepath);
					userB.update(userB.getObjectId(), new UpdateListener() {
						
						@Override
						public void done(BmobException e) {
							if (e == null) {
								ToastUtils.showToast("更新资料成功!");
							} else {
								ToastUtils.showToast("更新资料失败!" + e.toString());
							}
						}
					});
				}
			}else{
				ToastUtils.showToast("上传文件失败!");
			}
		}
	}

	/**
	 * This progress callback is required by OnUploadProcessListener, along with initUpload and
	 * onUploadDone.
	 */
	@Override
	public void onUploadProcess(int uploadSize)
	{
		Message msg = Message.obtain();
		msg.what = UPLOAD_IN_PROCESS;
		msg.arg1 = uploadSize;
	}

	@Override
	public void initUpload(int fileSize) 
	{
		Message msg = Message.obtain();
		msg.what = UPLOAD_INIT_PROCESS;
		msg.arg1 = fileSize;
	}
}
