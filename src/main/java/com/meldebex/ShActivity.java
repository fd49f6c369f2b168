/*
 * Lets a signed-in user fill in a verification record made of a name, an sfzno, a zfb value and
 * three photos, submit it through Bmob, and see the review state of any record already saved. The
 * string field from records which item the user opened in the shared lluplodepic panel: "1" to "3"
 * for the text items edited through etwz and save, and "4" to "6" for the sfz, xsz and sczj
 * photos. A photo goes from the camera or the gallery through a GalleryFinal crop step into
 * picpath. UploadUtil sends it when tv_ok is tapped, and onUploadDone stores the returned file
 * path in the URL field chosen by from. btn_post requires all six values before it saves the Auth
 * object with state "0" and copies name and zfb into the user's AccountMessage.
 */
package com.meldebex;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.bumptech.glide.Glide;
import com.meldebex.model.AccountMessage;
import com.meldebex.model.Auth;
import com.meldebex.model.FilePath;
import com.meldebex.model.UserB;
import com.meldebex.utils.LoinUtil;
import com.meldebex.utils.ToastUtils;
import com.meldebex.utils.UploadUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements UploadUtil's listener so that the upload started in toUploadFile reports back here;
 * onDestroy unregisters it.
 */
public class ShActivity extends AppCompatActivity implements UploadUtil.OnUploadProcessListener {
    private ImageView backiv;

    @Bind(R.id.etwz)
    EditText etwz;//文字添加框
    @Bind(R.id.et_zfb)
    EditText et_zfb;
    @Bind(R.id.et_sfz) EditText et_sfz;
    @Bind(R.id.iv_xsz)
    ImageView iv_xsz;//学生证照片
    @Bind(R.id.iv_sfz)
    ImageView iv_sfz;//身份证照片
    @Bind(R.id.iv_sczj) ImageView iv_sczj;
    @Bind(R.id.ivico) ImageView ivico;
    @Bind(R.id.iv_sfzpic) ImageView iv_sfzpic;
    @Bind(R.id.ivback) ImageView ivback;
    @Bind(R.id.ivzk)
    ImageView ivzk;
    @Bind(R.id.txt_title) TextView txt_title;//身份认证标题
    @Bind(R.id.btn_post) TextView btn_post;//提交
    @Bind(R.id.tv_ok)
    TextView tv_ok;
    @Bind(R.id.tv_ts1)
    TextView tv_ts1;//提示1
    @Bind(R.id.tv_ts11)
    TextView tv_ts11;
    @Bind(R.id.tv_ts12)
    TextView tv_ts12;
    @Bind(R.id.tv_ts2)
    TextView tv_ts2;
    @Bind(R.id.save)
    TextView save;//保存按钮
    @Bind(R.id.tv_xj)TextView tv_xj;//相机
    @Bind(R.id.tv_xc)TextView tv_xc;//相册
    @Bind(R.id.tv_qx) TextView tv_qx;//取消
    @Bind(R.id.tv_sczj)TextView tv_sczj;//手持证件
    @Bind(R.id.tv_xsz)TextView tv_xsz;//学生证
    @Bind(R.id.tv_sfz)TextView tv_sfz;//身份证
    @Bind(R.id.sfz)TextView sfz1;//身份证号码显示
    @Bind(R.id.zfb)TextView zfb1;//支付宝显示
    @Bind(R.id.name)TextView name1;//名字显示

    @Bind(R.id.llgmsfz)
    LinearLayout llgmsfz;//身份证认证布局
    @Bind(R.id.llxsz)
    LinearLayout llxsz;//学生证认证布局
    @Bind(R.id.llsczj)
    LinearLayout llsczj;//手持证件认证布局
    @Bind(R.id.llname)
    LinearLayout llname;//认证名字布局
    @Bind(R.id.llsfz)
    LinearLayout llsfz;//身份证号码
    @Bind(R.id.llzfb)
    LinearLayout llzfb;//支付宝号码
    @Bind(R.id.lljs)LinearLayout lljs;//示例描述布局
    @Bind(R.id.llwz)LinearLayout llwz;//显示的文字布局
    @Bind(R.id.llpz) LinearLayout llpz;//拍照选择布局
    @Bind(R.id.llts)LinearLayout llts;//图标提示布局
    @Bind(R.id.lluplodepic)
    LinearLayout lluplodepic;//整个面板最外层布局
    @Bind(R.id.lladd)
    LinearLayout lladd;//添加布局

    /**
     * Request code for the camera intent, and also for the crop step that every picture passes
     * through, whether it came from the camera or the gallery.
     */
    private static final int PHOTO_REQUEST = 1;// 相机
    /**
     * Request code for the single-picture gallery pick; its result is not final, because the
     * callback reopens the crop with PHOTO_REQUEST.
     */
    private static final int CAMERA_REQUEST = 2;// 相册
    private static final int PHOTO_CLIP = 3;// 拍照后图片的截取
    protected static final int UPLOAD_FILE_DONE = 2;
    private static final int UPLOAD_INIT_PROCESS = 4;
    private static final int UPLOAD_IN_PROCESS = 5;
    /**
     * Values collected for submission. They start empty so the checks in btn_post can call equals
     * on them. queryDatas copies them directly from a saved Auth, which is why the three URLs are
     * also tested for null.
     */
    private String icourl="", xszurl="",sfzurl="",sczjurl="",name = "",zfb = "",sfzno = "";
    /**
     * Local path of the most recently captured or cropped picture. tv_ok uploads only while it is
     * non-empty.
     */
    private String picpath = "";
    /**
     * Current panel mode: "1" to "6" as set by the item listeners, or "" after ivback. save and
     * onUploadDone both branch on it, so it must be set before the panel is used.
     */
    String from = "";
    private ProgressDialog pd;
    /**
     * Starts as a new record and is replaced by the first record queryDatas finds. The submit step
     * fills in this same instance, so a loaded record has its fields overwritten before the save.
     */
    private Auth auth = new Auth();

    /**
     * ButterKnife.bind must run before initview, which attaches listeners to the bound fields and
     * would find them null otherwise. Without a logged-in user, the activity opens LoginActivity
     * and finishes instead of querying.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sh);
        ButterKnife.bind(this);
        initview();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        txt_title.setText("认证");
        if (LoinUtil.islogin()) {
            queryDatas();
        } else {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    /**
     * Sets or clears only FLAG_TRANSLUCENT_STATUS and leaves the other window flags as they were:
     * OR adds the bit, and AND with its complement removes it. For example, flags 0x1 with on
     * become 0x1 plus the status bit, and off masks that bit out again. It is marked KITKAT-only,
     * which matches the version check in onCreate.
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
        // The changed flags take effect only when the params are passed back through
        // setAttributes.
        win.setAttributes(winParams);
    }
    /**
     * 查询认证信息
     */
    public void queryDatas(){
        // Looks up the Auth whose userB pointer equals the current user, with include so the
        // pointed-to user is fetched as well. Only the first match is used. On a match, the form
        // values, labels and three previews are filled from it. An error or an empty result leaves
        // the form at its empty defaults and auth as a new record.
        BmobQuery<Auth> query = new BmobQuery<>();
        UserB userB = BmobUser.getCurrentUser(UserB.class);
        query.addWhereEqualTo("userB",userB);
        query.include("userB");
        query.findObjects(new FindListener<Auth>() {
            @Override
            public void done(List<Auth> list, BmobException e) {
                if (list!=null&&list.size() > 0) {
                    auth = list.get(0);
                    sfz1.setText(auth.getCardsNo());
                    zfb1.setText(auth.getZfb());
                    name1.setText(auth.getName());
                    name = auth.getName();
                    sfzno = auth.getCardsNo();
                    zfb = auth.getZfb();
                    sfzurl = auth.getIdCardurl();
                    xszurl = auth.getStuCardUrl();
                    sczjurl = auth.getHandCardUrl();
                    tv_sfz.setText("已上传");
                    tv_xsz.setText("已上传");
                    tv_sczj.setText("已上传");
                    Glide.with(ShActivity.this).load(auth.getIdCardurl()).into(iv_sfz);
                    Glide.with(ShActivity.this).load(auth.getHandCardUrl()).into(iv_sczj);
                    Glide.with(ShActivity.this).load(auth.getStuCardUrl()).into(iv_xsz);
                    //判断状态并发表状态
                    if(auth.getState().equals("0")){
                        // State "0" is a pending submission: the button is disabled and
                        // relabelled, so the same record cannot be sent again while it waits.
                        btn_post.setClickable(false);
                        btn_post.setText("审核中");
                    }
                    if(auth.getState().equals("-1")){
                        // State "-1" only changes the label and leaves the button clickable, so a
                        // rejected user can upload again and resubmit.
                        btn_post.setText("未通过(请重新传)");
                    }
                    if(auth.getState().equals("1")){
                        // State "1" locks the button. It then marks the current user's
                        // AccountMessage as authenticated, copies the stored zfb and name into it,
                        // and writes it with update. The toast reports either outcome, but the
                        // button stays locked in both cases.
                        btn_post.setClickable(false);
                        btn_post.setText("审核通过");
                        UserB userB = BmobUser.getCurrentUser(UserB.class);
                        AccountMessage accountMessage = userB.getAccountMessage();
                        accountMessage.setAuth(true);
                        accountMessage.setZfb(zfb);
                        accountMessage.setZfbName(name);
                        userB.setAccountMessage(accountMessage);
                        userB.update(userB.getObjectId(), new UpdateListener() {
                            @Override
                            public void done(BmobException e) {
                                if (e == null) {
                                    ToastUtils.showToast("审核通过,请重新登录接单");
                                } else {
                                    ToastUtils.showToast("审核通过,账户更新失败：" + e.getMessage());
                                }
                            }
                        });
                    }
                }
            }
        });
    }
    /**
     * 初始化
     */
    private void initview() {
        // backiv comes from findViewById rather than @Bind, and is made visible here before its
        // listener is attached.
        backiv = findViewById(R.id.img_fanhui);
        backiv.setVisibility(View.VISIBLE);
        // Registering an empty listener makes the panel clickable, so taps on its background are
        // consumed instead of reaching the views underneath.
        lluplodepic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        backiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            finish();
            }
        });
        //点击姓名后修改
        llname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three text items share one editor. Each loads its current value into etwz,
                // shows the text row and save, and hides lladd and lljs. Only the value of from
                // tells save which field to write.
                from = "1";
                etwz.setHint("请输入名字");
                etwz.setText(name);
                lluplodepic.setVisibility(View.VISIBLE);
                llwz.setVisibility(View.VISIBLE);
                lladd.setVisibility(View.GONE);
                lljs.setVisibility(View.GONE);
                save.setVisibility(View.VISIBLE);
            }
        });
        //点击身份证后修改
        llsfz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                from = "2";
                etwz.setHint("请输入身份证号");
                etwz.setText(sfzno);
                lluplodepic.setVisibility(View.VISIBLE);
                llwz.setVisibility(View.VISIBLE);
                lladd.setVisibility(View.GONE);
                lljs.setVisibility(View.GONE);
                save.setVisibility(View.VISIBLE);
            }
        });
        //点击支付宝修改
        llzfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                from = "3";
                etwz.setHint("请输入支付宝账号");
                etwz.setText(zfb);
                lluplodepic.setVisibility(View.VISIBLE);
                llwz.setVisibility(View.VISIBLE);
                lladd.setVisibility(View.GONE);
                lljs.setVisibility(View.GONE);
                save.setVisibility(View.VISIBLE);
            }
        });
        //点击公民身份证
        llgmsfz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three photo items reset the panel to an empty state: the preview is hidden,
                // and tv_ok is greyed out and unclickable until a new picture passes the crop
                // step. They differ only in ivico, the tip texts and the from value.
                from = "4";
                llwz.setVisibility(View.GONE);
                // INVISIBLE keeps save's space in the layout while it receives no taps in photo
                // mode.
                save.setVisibility(View.INVISIBLE);
                lluplodepic.setVisibility(View.VISIBLE);
                llpz.setVisibility(View.GONE);
                lljs.setVisibility(View.VISIBLE);
                lladd.setVisibility(View.VISIBLE);
                ivico.setImageResource(R.drawable.img_sfz);
                tv_ts1.setText("上传公民身份证正面");
                tv_ts2.setText("认证通过方可接单答题, 认证学霸才能与我们一起并肩作战");
                tv_ts11.setText("请确保照片中身份证上所有信息 (照片、姓名、地址、身份证号码等) 真实有效且清晰可见");
                tv_ts12.setText("实名认证信息仅供审核使用, 不会外泄");
                tv_ok.setTextColor(0xffbfbfbf);
                tv_ok.setBackgroundColor(0xffe7e7e7);
                tv_ok.setClickable(false);
                iv_sfzpic.setVisibility(View.GONE);
            }
        });
        //点击学生证
        llxsz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                from = "5";
                llwz.setVisibility(View.GONE);
                save.setVisibility(View.INVISIBLE);
                lluplodepic.setVisibility(View.VISIBLE);
                llpz.setVisibility(View.GONE);
                lljs.setVisibility(View.VISIBLE);
                lladd.setVisibility(View.VISIBLE);
                ivico.setImageResource(R.drawable.img_xsz);
                tv_ts1.setText("上传学生证");
                tv_ts2.setText("认证通过方可接单答题, 认证学霸才能与我们一起并肩作战");
                tv_ts11.setText("请确保照片中学生证所有信息 (照片、姓名、学校、注册信息等) 真实有效且清晰可见");
                tv_ts12.setText("实名认证信息仅供审核使用, 不会外泄");
                tv_ok.setTextColor(0xffbfbfbf);
                tv_ok.setBackgroundColor(0xffe7e7e7);
                tv_ok.setClickable(false);
                iv_sfzpic.setVisibility(View.GONE);
            }
        });
        //点击手持证件
        llsczj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                from = "6";
                llwz.setVisibility(View.GONE);
                save.setVisibility(View.INVISIBLE);
                lluplodepic.setVisibility(View.VISIBLE);
                llpz.setVisibility(View.GONE);
                lljs.setVisibility(View.VISIBLE);
                lladd.setVisibility(View.VISIBLE);
                ivico.setImageResource(R.drawable.img_sczj);
                tv_ts1.setText("上传手持身份证学生证照片");
                tv_ts2.setText("认证通过方可接单答题, 认证学霸才能与我们一起并肩作战");
                tv_ts11.setText("1. 照片中包含学生证照片、注册信息\n2. 身份证没有遮挡清晰可见\n3. 本人免冠，五官清晰可见");
                tv_ts12.setText("实名认证信息仅供审核使用, 不会外泄");
                tv_ok.setTextColor(0xffbfbfbf);
                tv_ok.setBackgroundColor(0xffe7e7e7);
                tv_ok.setClickable(false);
                iv_sfzpic.setVisibility(View.GONE);
            }
        });
        //点击保存
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty etwz is refused and the panel stays open. Otherwise the text replaces
                // name, sfzno or zfb according to from. For example, from "2" with the text "1234"
                // sets both sfzno and sfz1 to "1234". Any other from value stores nothing but
                // still closes the panel.
                if(etwz.getText().toString().equals("")){
                    ToastUtils.showToast("文字不能为空！");
                }else {
                    if (from.equals("1")) {
                        name = etwz.getText().toString();
                        name1.setText(name);
                    }
                    if (from.equals("2")) {
                        sfzno = etwz.getText().toString();
                        sfz1.setText(sfzno);
                    }
                    if (from.equals("3")) {
                        zfb = etwz.getText().toString();
                        zfb1.setText(zfb);
                    }
                    lluplodepic.setVisibility(View.GONE);
                    llpz.setVisibility(View.GONE);
                    // getSystemService may return null, so the keyboard is hidden only when the
                    // manager exists.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                    }
                }
            }
        });
        //点击添加按钮
        lladd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Modes "4" and "5" hide the hint row llts while showing the picker llpz; mode "6"
                // keeps llts visible beside it. In modes "1" to "3", lladd is GONE, so this
                // listener cannot fire from them.
                if (from.equals("4")) {
                    llpz.setVisibility(View.VISIBLE);
                    llts.setVisibility(View.INVISIBLE);
                }
                if (from.equals("5")) {
                    llts.setVisibility(View.INVISIBLE);
                    llpz.setVisibility(View.VISIBLE);
                }
                if (from.equals("6")) {
                    llts.setVisibility(View.VISIBLE);
                    llpz.setVisibility(View.VISIBLE);
                }
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
            }
        });
        //点击相机
        tv_xj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera is launched first and the picker hidden afterwards; the picture comes
                // back through onActivityResult.
                getImageFromCamera();
                llpz.setVisibility(View.GONE);
            }
        });
        //点击相册
        tv_xc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llpz.setVisibility(View.GONE);
                // The gallery result arrives in mOnHanlderResultCallback under CAMERA_REQUEST, not
                // in onActivityResult.
                openpic();
            }
        });
        //点击取消
        tv_qx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llpz.setVisibility(View.GONE);
            }
        });
        //点击确定上传
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tv_ok is unclickable until a crop succeeds; this check also stops an upload when
                // no picture has been chosen yet.
                if (!picpath.equals("")) {
                    toUploadFile(picpath);
                }
            }
        });
        //点击返回
        ivback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With from cleared, an upload that finishes afterwards updates none of the URL
                // fields.
                from = "";
                lluplodepic.setVisibility(View.GONE);
                llpz.setVisibility(View.GONE);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
            }
        });
        //隐藏拍照
        llpz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llpz.setVisibility(View.GONE);
            }
        });
        //点叉号清除输入
        ivzk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears only the input box; the stored value changes only when save is tapped.
                etwz.setText("");
            }
        });

        btn_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in a fixed order, and only the first missing value is reported:
                // the xsz, sfz and sczj photos, then name, zfb and sfzno. For example, with all
                // photos present but zfb empty, the user sees the zfb prompt.
                if (xszurl==null||xszurl.equals("")){
                    ToastUtils.showToast("请选择学生证照片");
                }else if (sfzurl==null||sfzurl.equals("")){
                    ToastUtils.showToast("请选择身份证照片");
                }else if (sczjurl==null||sczjurl.equals("")){
                    ToastUtils.showToast("请选择手持证件照片");
                }else if (name.equals("")){
                    ToastUtils.showToast("请填写姓名");
                }else if (zfb.equals("")){
                    ToastUtils.showToast("请填写支付宝");
                }else if (sfzno.equals("")){
                    ToastUtils.showToast("请填写身份证号");
                }else {
                    final UserB userB = BmobUser.getCurrentUser(UserB.class);
                    if (userB==null){
                        ToastUtils.showToast("请先登录");
                    }else {
                        // The button is disabled before the save starts, so repeated taps cannot
                        // submit twice; either failure path enables it again. Setting the state to
                        // "0" puts the record back into review.
                        btn_post.setClickable(false);
                        auth.setCardsNo(sfzno);
                        auth.setUserB(userB);
                        auth.setName(name);
                        auth.setZfb(zfb);
                        auth.setState("0");
                        auth.setStuCardUrl(xszurl);
                        auth.setHandCardUrl(sczjurl);
                        auth.setIdCardurl(sfzurl);
                        auth.save(new SaveListener<String>() {
                            @Override
                            public void done(String s, BmobException e) {
                                if (e==null){
                                    // The user's AccountMessage is updated only after the Auth
                                    // save succeeds, and the activity finishes only after both
                                    // succeed. If the save works but the update fails, the button
                                    // comes back, and a retry runs the Auth save again.
                                    AccountMessage accountMessage = userB.getAccountMessage();
                                    accountMessage.setZfbName(name);
                                    accountMessage.setZfb(zfb);
                                    userB.setAccountMessage(accountMessage);
                                    userB.update(userB.getObjectId(), new UpdateListener() {
                                        @Override
                                        public void done(BmobException e) {
                                            if (e==null){
                                                ToastUtils.showToast("提交成功，请耐心等待审核！");
                                                finish();
                                            }else {
                                                btn_post.setClickable(true);
                                                ToastUtils.showToast("提交失败，请稍后重试！");
                                            }
                                        }
                                    });
                                }else {
                                   btn_post.setClickable(true);
                                   ToastUtils.showToast("提交失败，请稍后重试！");
                                }
                            }
                        });
                    }
                }
            }
        });


    }

    /**
     * 从照相机获取图片
     */
    protected void getImageFromCamera() {
        // Needs mounted external storage. The camera writes to the fixed file meldebex/fntmp.jpg,
        // which each capture overwrites and which onActivityResult reads back by the same path, so
        // both paths must change together. The catch handles the case where no app accepts the
        // capture intent.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            try {
                File outDir = new File(Environment.getExternalStorageDirectory()
                        + "/meldebex");
                if (!outDir.exists()) {
                    outDir.mkdirs();
                }
                Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File file = new File(outDir, "fntmp.jpg");
                Uri u = Uri.fromFile(file);
                getImageByCamera.putExtra("orientation", 0);
                getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, u);
                // 启动相机程序
                this.startActivityForResult(getImageByCamera, PHOTO_REQUEST);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(ShActivity.this, "没有找到储存目录", Toast.LENGTH_LONG)
                        .show();
            }
        } else {
            Toast.makeText(ShActivity.this, "没有储存卡", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 接收返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Only successful results are handled, and super is called in every case.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PHOTO_REQUEST:
                    // 相机拍摄方式
                    File f = new File(Environment.getExternalStorageDirectory()
                            + "/meldebex/fntmp.jpg");
                    try {
                        // insertImage copies the file into the system gallery and throws
                        // FileNotFoundException if the file is absent. In that case, picpath keeps
                        // its old value and no crop opens.
                        Uri.parse(MediaStore.Images.Media.insertImage(
                                getContentResolver(), f.getAbsolutePath(), null,
                                null));
                        picpath = f.getAbsolutePath();
                        FunctionConfig config = new FunctionConfig.Builder()
                                .setEnableEdit(false)
                                .setEnableCrop(false)
                                .setForceCrop(true)
                                .setForceCropEdit(false)
                                .setEnablePreview(false)
                                .setEnableCrop(false)
                                .build();
                        // Cropping under PHOTO_REQUEST sends the result to the final branch of the
                        // callback, which shows the preview.
                        GalleryFinal.openCrop(PHOTO_REQUEST, config , picpath, mOnHanlderResultCallback);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    break;
                case CAMERA_REQUEST:
                    String answerid = data.getStringExtra("rightanswerid");
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Camera and gallery both end in the PHOTO_REQUEST branch. A CAMERA_REQUEST result (a gallery
     * pick) is stored in picpath and cropped again under PHOTO_REQUEST with a square crop. A
     * PHOTO_REQUEST result is final: it hides lladd and llts, previews the file and enables tv_ok.
     * A null list is ignored, and only the first entry is used.
     */
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            if (resultList != null) {
                if (reqeustCode == PHOTO_REQUEST){
                    lladd.setVisibility(View.GONE);
                    picpath = resultList.get(0).getPhotoPath();
                    llts.setVisibility(View.GONE);
                    iv_sfzpic.setVisibility(View.VISIBLE);
                    Glide.with(ShActivity.this).load(new File(picpath)).into(iv_sfzpic);
                    tv_ok.setTextColor(0xffffffff);
                    tv_ok.setBackgroundColor(0xffe23c57);
                    tv_ok.setClickable(true);
                } else if (reqeustCode == CAMERA_REQUEST){
                    FunctionConfig config = new FunctionConfig.Builder()
                            .setEnableEdit(false)
                            .setEnableCrop(false)
                            .setForceCrop(true)
                            .setForceCropEdit(false)
                            .setEnablePreview(false)
                            .setEnableCrop(false)
                            .setCropSquare(true)//宽高相等，方形裁剪
                            .build();
                    picpath = resultList.get(0).getPhotoPath();
                    GalleryFinal.openCrop(PHOTO_REQUEST, config , picpath, mOnHanlderResultCallback);
                }
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            // On failure only a toast appears; the panel stays as it was, and tv_ok stays disabled
            // unless an earlier picture enabled it.
            ToastUtils.showToast("裁剪图片失败");
        }
    };


    /**
     * 打开相册
     */
    public void openpic() {
        // Opens a single-picture gallery pick under CAMERA_REQUEST; the picked file is cropped
        // afterwards by the callback.
        FunctionConfig config = new FunctionConfig.Builder()
                .setEnableEdit(false)
                .setEnableCrop(false)
                .setForceCrop(true)
                .setForceCropEdit(false)
                .setEnablePreview(false)
                .setCropSquare(true)//宽高相等，方形裁剪
                .build();
        GalleryFinal.openGallerySingle(CAMERA_REQUEST, config , mOnHanlderResultCallback);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void  onResume() {
        super.onResume();
        // Umeng session tracking starts here and is paired with the onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // Back closes the innermost layer first: the picker llpz, then the lluplodepic panel, and
        // only then the activity. It always returns true for Back, while other keys get the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (llpz.getVisibility() == View.VISIBLE) {
                llpz.setVisibility(View.GONE);
                ret = true;
            } else {
                if (lluplodepic.getVisibility() == View.VISIBLE) {
                    lluplodepic.setVisibility(View.GONE);
                    ret = true;
                } else {
                    finish();
                    ret = true;
                }
            }
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    private void toast(String text) {
        ToastUtils.showToast(text);
    }

    @Override
    public void onDestroy() {
        // Removes this activity from the listener slot that toUploadFile registered it in, so
        // later upload callbacks no longer reach a destroyed activity.
        UploadUtil.getInstance().setOnUploadProcessListener(null);
        super.onDestroy();
    }


    /**
     * 上传证件照片
     */
    private void toUploadFile(String path) {
        // The progress dialog is closed only in onUploadDone. The instance returned by getInstance
        // gets this activity as its listener and an empty parameter map before the upload starts.
        pd = ProgressDialog.show(this, "", "正在上传文件...");
        pd.show();

        String fileKey = "file";
        UploadUtil uploadUtil = UploadUtil.getInstance();
        uploadUtil.setOnUploadProcessListener(this);
        Map<String, String> params = new HashMap<String, String>();

        uploadUtil.uploadFile(path, fileKey, "http://api.uploads.example/api/upload", params);
    }

    @Override
    public void onUploadDone(int responseCode, String message) {
        // The dialog is dismissed first, so it closes even when the response cannot be used.
        pd.dismiss();

        Message msg = Message.obtain();
        msg.what = UPLOAD_FILE_DONE;
        msg.arg1 = responseCode;
        msg.obj = message;
        String filepath = null;
        Gson gson = new Gson();
        Type type = new TypeToken<FilePath>() {
        }.getType();
        // The reply is parsed into FilePath. A null result does nothing further. A description of
        // "成功" takes the file_path of the first success entry. Any other description shows a
        // failure toast and leaves the panel open.
        FilePath jsonBean = gson.fromJson(message, type);
        if (jsonBean != null){
        if (jsonBean.description.equals("成功")) {
            if (jsonBean.getData().getSuccess().size() > 0) {
                filepath = jsonBean.getData().getSuccess().get(0).file_path;
                lluplodepic.setVisibility(View.GONE);
                // The URL field is chosen by from as it stands when the upload finishes. For
                // example, with from "4", the path goes to sfzurl and tv_sfz reads "已上传". If the
                // success list is empty, nothing changes and the panel stays open.
                if (from.equals("5")){
                    xszurl = filepath;
                    tv_xsz.setText("已上传");
                }
                if (from.equals("4")){
                    sfzurl = filepath;
                    tv_sfz.setText("已上传");
                }
                if (from.equals("6")){
                    sczjurl = filepath;
                    tv_sczj.setText("已上传");
                }
            }
        } else {
            ToastUtils.showToast("上传文件失败!");
        }
        }
    }

    @Override
    public void onUploadProcess(int uploadSize) {
        Message msg = Message.obtain();
        msg.what = UPLOAD_IN_PROCESS;
        msg.arg1 = uploadSize;
    }

    @Override
    public void initUpload(int fileSize) {
        Message msg = Message.obtain();
        msg.what = UPLOAD_INIT_PROCESS;
        msg.arg1 = fileSize;
    }

}
