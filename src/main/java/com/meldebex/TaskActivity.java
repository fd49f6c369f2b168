/*
 * Shows a task's pages one at a time as a bitmap under a SeatTable grid, where the user either
 * grades cells (from equal to "ed") or only views saved marks. onCreate needs both the from and
 * task extras; initdata then builds a fresh Answer from the task's page list or queries the saved
 * one, and each page bitmap arrives in mHandler, which sets up the grid and its SeatChecker
 * callbacks. Those callbacks store the tapped cell in x and y and place popup panels by screen
 * quadrant. The next button gathers each page's marks into rightAnswers and, after the last page,
 * saves the Answer and updates the Task.
 */
package com.meldebex;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.audiorecoder.AudioRecoderDialog;
import com.audiorecoder.AudioRecoderUtils;
import com.meldebex.model.Answer;
import com.meldebex.model.PageInfo;
import com.meldebex.model.PointInfo;
import com.meldebex.model.RightAnswer;
import com.meldebex.model.Task;
import com.meldebex.model.UserB;
import com.meldebex.utils.HttpUtil;
import com.meldebex.utils.LodingUtil;
import com.meldebex.utils.ToastUtils;
import com.meldebex.view.SeatTable;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class TaskActivity extends AppCompatActivity implements View.OnTouchListener,AudioRecoderUtils.OnAudioStatusUpdateListener  {

    /**
     * Popup panels: piz with cd and yuandianleft/right belongs to the marking popup, piz1 with cd1
     * and yuandianleft1/right1 to the edit popup; llpz is the photo-source chooser, and llok is
     * made visible again whenever a chooser or photo step ends.
     */
    private LinearLayout llpz,cd,piz,llok,piz01,cd1,piz1,yuandianright,yuandianleft,yuandianright1,yuandianleft1;
    /**
     * Grid drawn over the current page bitmap; it holds the page's marks, which id_next reads
     * through getpointlist before moving on.
     */
    public SeatTable seatTableView;
    /**
     * loadAnimation slides llyc in when a wrong mark is started; loadAnimation1 slides it out when
     * llyc is tapped.
     */
    private Animation loadAnimation,loadAnimation1;
    private TextView lytv,ly,zq1,cw1,yy1,tp1,wz1,bj,sc;
    private TextView id_next,id_up,txt_title;
    /**
     * Level-and-time dialog shown only while the ly button is held down.
     */
    private AudioRecoderDialog recoderDialog;
    private LinearLayout llyc,llwz;
    private ImageView img1,img2,img3,img4,img11,img21,img31,img41;
    private TextView tv_xj,tv_qx,tv_xc;

    /**
     * Moment the current recording began; onUpdate subtracts it from the clock to show elapsed
     * milliseconds.
     */
    private long downT;
    private AudioRecoderUtils recoderUtils;

    /**
     * i only ever increases; i-1 indexes the page lists, and i equals j on the last page, which is
     * when id_next changes its label.
     */
    private int i = 1;//当前页（从1开始）
    /**
     * Set from the task's page list in edit mode, or from the saved answer's record count in view
     * mode.
     */
    private int j = 1;//总数
    /**
     * Row and column of the last tapped cell, shared by the popup buttons (bj, sc, zq1) and by
     * addwrong in onActivityResult.
     */
    private int x = 0,y = 0;

    /**
     * Path of the photo being attached as a correction; set from the camera file or a gallery or
     * crop result, and cleared by addwrid.
     */
    public String picpath;

    /**
     * Set to the fixed recording file when a press on ly ends; cleared by addwrid.
     */
    public String yypath;

    /**
     * Re-read on every popup so taps can be split into four screen quadrants.
     */
    private float mScreenWidth;
    private float mScreenHeight;

    /**
     * Last page bitmap delivered to mHandler.
     */
    public Bitmap okBitmap;

    /**
     * Touch event of the last tap, kept so the bj button can reopen the marking popup at the same
     * spot.
     */
    private MotionEvent mevent;
    private Task task;
    private Answer answer;
    /**
     * Per-page grading records; created only in initdata's edit branch, so view mode leaves it
     * null.
     */
    private ArrayList<RightAnswer> rightAnswers;

    /**
     * Overwritten in onCreate by the from intent extra.
     */
    private String from = "ed";//ed为编辑模式，view 为浏览模式

    /**
     * Time of the last exit press; id_up and onKeyDown share it, so the second press within 2000
     * ms may come from either.
     */
    private  long mExitTime = 0;

    //开启更改批改标记
    private void openico1(int form){
        // Clears and hides all four edit-popup corner icons, then shows and animates only the one
        // for quadrant form (1 top-left, 2 top-right, 3 bottom-left, 4 bottom-right, as chosen in
        // showxg); any other value leaves all four hidden.
        Animation scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.bw);
        img11.clearAnimation();
        img21.clearAnimation();
        img31.clearAnimation();
        img41.clearAnimation();
        img11.setVisibility(View.INVISIBLE);
        img21.setVisibility(View.INVISIBLE);
        img31.setVisibility(View.INVISIBLE);
        img41.setVisibility(View.INVISIBLE);
        if(form==1){
            img11.setVisibility(View.VISIBLE);
            img11.startAnimation(scaleAnimation);
        }
        if(form==2){
            img21.setVisibility(View.VISIBLE);
            img21.startAnimation(scaleAnimation);
        }
        if(form==3){
            img31.setVisibility(View.VISIBLE);
            img31.startAnimation(scaleAnimation);
        }
        if(form==4){
            img41.setVisibility(View.VISIBLE);
            img41.startAnimation(scaleAnimation);
        }

    }

    //开启批改标记
    private void openico(int form){
        // Same scheme as openico1 but for the marking popup's icons, with form chosen by quadrant
        // in pshowbj.
        Animation scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.bw);
        img1.clearAnimation();
        img2.clearAnimation();
        img3.clearAnimation();
        img4.clearAnimation();
        img1.setVisibility(View.INVISIBLE);
        img2.setVisibility(View.INVISIBLE);
        img3.setVisibility(View.INVISIBLE);
        img4.setVisibility(View.INVISIBLE);
        if(form==1){
            img1.setVisibility(View.VISIBLE);
            img1.startAnimation(scaleAnimation);
        }
        if(form==2){
            img2.setVisibility(View.VISIBLE);
            img2.startAnimation(scaleAnimation);
        }
        if(form==3){
            img3.setVisibility(View.VISIBLE);
            img3.startAnimation(scaleAnimation);
        }
        if(form==4){
            img4.setVisibility(View.VISIBLE);
            img4.startAnimation( scaleAnimation);
        }
    }

    /**
     * Multiplies by screen density and adds 0.5 before truncating, so it rounds to nearest; at
     * density 1.5, 140dp gives 210.5 and returns 210.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Inverse of dip2px, also rounded; at density 3, 100px gives 33.33 + 0.5 and returns 33.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
    /**
     * Receives each page bitmap in msg.obj from HttpUtil.getzybitmapFromUrl and rebuilds the grid
     * and its tap callbacks for that page; built on the thread that creates the activity, so it
     * runs on that thread's looper.
     */
    private Handler mHandler = new Handler(){

        //	线程之间网络数据交换的方法
        public void handleMessage(Message msg) {

            // msg.obj must be a Bitmap or this cast throws.
            okBitmap = (Bitmap) msg.obj;
            // Grid size is how many 40dp cells fit the bitmap, by integer division; a 1200x1800 px
            // bitmap at density 3 (40dp = 120px) gives w = 10 and h = 15.
            int h = okBitmap.getHeight()/TaskActivity.dip2px(TaskActivity.this,40);
            int w = okBitmap.getWidth()/TaskActivity.dip2px(TaskActivity.this,40);
            seatTableView.setScreenName("正在批阅"+i+"/"+j);//设置屏幕名称
            seatTableView.setMaxSelected(200);//设置最多选中
            seatTableView.setBitmap(okBitmap);
            // Edit mode readies the grid for new marks; view mode loads the saved marks of page
            // i-1 and turns editing off, so it expects answer to hold a record for that page.
            if(from.equals("ed")){
                txt_title.setText("正在批阅"+i+"/"+j);
                seatTableView.setPointInfos();
            }else{
                txt_title.setText("正在浏览"+i+"/"+j);

                seatTableView.setPointviewInfos(answer.getRightAnswers().get(i-1).getPointInfos());
                seatTableView.setised(false);
                seatTableView.setIsviewonly(true);
            }

            // A new checker is set on every page load; each callback either records the tapped
            // cell or shows stored content for it.
            seatTableView.setSeatChecker(new SeatTable.SeatChecker() {

                @Override
                public void showbj(int row, int column,MotionEvent event) {

                 // Plain tap on a cell: opens the marking popup at the touch point.
                 mevent=event;
                    x = row;
                    y = column;
                    pshowbj(x,y,mevent);
                }

                @Override
                public void showxg( int row, int column, final MotionEvent event) {
                    // Tap on an existing mark: hides the marking popup and places the edit popup
                    // piz1 beside the touch point, using the same quadrant rules as pshowbj but a
                    // 122dp upward shift on the lower half.
                    piz.setVisibility(View.INVISIBLE);
                    mevent=event;
                    x = row;
                    y = column;
                    piz1.setVisibility(View.VISIBLE);
                    mScreenWidth = getResources().getDisplayMetrics().widthPixels;
                    mScreenHeight = getResources().getDisplayMetrics().heightPixels;

                    ViewGroup.MarginLayoutParams margin=new ViewGroup.MarginLayoutParams(piz1.getLayoutParams());

                    // The tests use strict < and >, so a tap exactly on the screen's middle line
                    // matches no branch and piz1 keeps the margins copied from its current layout
                    // params; the top-left branch subtracts 20 raw pixels, not dp.
                    if(event.getRawX()<mScreenWidth/2&&event.getRawY()<mScreenHeight/2){
                        yuandianright1.setVisibility(View.GONE);
                        yuandianleft1.setVisibility(View.VISIBLE);
                        cd1.setBackgroundResource(R.drawable.img_01);
                        openico1(1);
                        margin.setMargins((int)event.getRawX()-20, (int)event.getRawY()-20, 0, 0);
                    }
                    if(event.getRawX()>mScreenWidth/2&&event.getRawY()<mScreenHeight/2){
                        yuandianright1.setVisibility(View.VISIBLE);
                        yuandianleft1.setVisibility(View.GONE);
                        openico1(2);
                        cd1.setBackgroundResource(R.drawable.img_02);
                        // Right-side quadrants shift the popup 140dp to the left of the tap; at
                        // density 2 a tap at rawX 900 gets a left margin of 900 - 280 = 620.
                        margin.setMargins((int)event.getRawX()-dip2px(TaskActivity.this,140), (int)event.getRawY()-dip2px(TaskActivity.this,20), 0, 0);
                    }
                    if(event.getRawX()<mScreenWidth/2&&event.getRawY()>mScreenHeight/2){
                        yuandianright1.setVisibility(View.GONE);
                        yuandianleft1.setVisibility(View.VISIBLE);
                        openico1(3);
                        cd1.setBackgroundResource(R.drawable.img_03);
                        margin.setMargins((int)event.getRawX()-dip2px(TaskActivity.this,20), (int)event.getRawY()-dip2px(TaskActivity.this,122), 0, 0);
                    }
                    if(event.getRawX()>mScreenWidth/2&&event.getRawY()>mScreenHeight/2){
                        yuandianright1.setVisibility(View.VISIBLE);
                        yuandianleft1.setVisibility(View.GONE);
                        openico1(4);
                        cd1.setBackgroundResource(R.drawable.img_04);
                        margin.setMargins((int)event.getRawX()-dip2px(TaskActivity.this,140), (int)event.getRawY()-dip2px(TaskActivity.this,122), 0, 0);
                    }

                    // Wraps the margins in FrameLayout params, so piz1 has to sit inside a
                    // FrameLayout.
                    FrameLayout.LayoutParams layoutParams=new FrameLayout.LayoutParams(margin);
                    piz1.setLayoutParams(layoutParams);

                }

                @Override
                public void showwz(int row, int column,String wz) {
                    // Shows the cell's stored text in a dialog whose button only closes it.
                    AlertDialog.Builder builder = new AlertDialog.Builder(TaskActivity.this);
                    builder.setTitle("文字详情");
                    builder.setMessage(wz);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.show();
                }

                @Override
                public void showtp(int row, int column,String pic) {
                    // Opens TaskedActivity in view mode, passing the cell's stored picture value
                    // under the extra "rightid".
                    Intent intent = new Intent(TaskActivity.this,TaskedActivity.class);
                    intent.putExtra("from","view");
                    intent.putExtra("rightid",pic);
                    startActivity(intent);
                }

                @Override
                public void showtost(int row, int column,String tost) {
                    ToastUtils.showLToast(tost);
                }

                @Override
                public void showyy(int row, int column,String id,String pisurl) {
                }

                @Override
                public void addwrid(int row, int column) {
                    // Starts a new wrong mark: records the cell and clears picpath and yypath so
                    // no earlier photo or recording carries over, then slides in llyc.
                    x = row;
                    y = column;
                    picpath = null;
                    yypath = null;

                    llyc.setVisibility(View.VISIBLE);
                    loadAnimation = AnimationUtils.loadAnimation(TaskActivity.this, R.anim.scalebarin);
                    llyc.startAnimation(loadAnimation);

                }

                @Override
                public void removebyxy(int row, int column) {
                    ToastUtils.showToast("错误标记已删除！");
                    // Removes the mark at the tapped cell; the toast is shown before removal.
                    x = row;
                    y = column;
                    seatTableView.romovebyij(x,y);
                }
            });
            // A bitmap narrower or shorter than 40dp would give zero cells, so the grid falls back
            // to 1x1.
            if(w<1||h<1){
                seatTableView.setData(1,1);
            }else{
                seatTableView.setData(h, w);
            }
            super.handleMessage(msg);
        }

    };

    /**
     * View-mode loader: finds Answer rows whose taskid equals id, with the linked userB object
     * included, and keeps only the first match. j becomes the number of saved page records and
     * page i-1 is fetched; a single-page answer gets the close label at once. An empty result, an
     * empty record list or a query error each only shows a toast, leaving the screen without a
     * page.
     */
    public void queryAnswerbytaskid(int id){
        BmobQuery<Answer> query = new BmobQuery<Answer>();
        query.addWhereEqualTo("taskid", id);
        query.include("userB");
        query.findObjects(new FindListener<Answer>() {
            @Override
            public void done(List<Answer> object, BmobException e) {
                if (e == null) {
                    if (object.size()>0){
                        answer = object.get(0);
                        j = answer.getRightAnswers().size();
                        if(j>0){
                            HttpUtil.getzybitmapFromUrl(TaskActivity.this, answer.getRightAnswers().get(i-1).getPageurl(), "0", mHandler);
                            if (i==j){
                                id_next.setText("关闭");
                            }
                        }else{
                            ToastUtils.showToast("作业订单数据错误!");
                        }
                    }else{
                        ToastUtils.showLToast("没有数据");
                    }
                } else {
                    ToastUtils.showLToast("数据错误!");
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Pans the window rather than resizing it when the soft keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_task);
        // Both extras are required; if either is null neither initview nor initdata runs, so no
        // views are wired and no page loads.
        from = (String) getIntent().getSerializableExtra("from");
        task = (Task) getIntent().getSerializableExtra("task");

        if(task!=null&&from!=null){
            // initview must run first because initdata sets id_next's label and the handler uses
            // the views it finds.
            initview();
            initdata();
        }
    }

    private void initview() {
        llpz = findViewById(R.id.llpz);
        cd = findViewById(R.id.cd);
        piz = findViewById(R.id.piz);
        llok = findViewById(R.id.llok);
        piz01 = findViewById(R.id.piz01);
        cd1 = findViewById(R.id.cd1);
        piz1 = findViewById(R.id.piz1);
        yuandianright = findViewById(R.id.yuandianright);
        yuandianleft = findViewById(R.id.yuandianleft);
        yuandianright1 = findViewById(R.id.yuandianright1);
        yuandianleft1 = findViewById(R.id.yuandianleft1);

        seatTableView = findViewById(R.id.seatView);
        // Translucent status bar needs KitKat or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }

        id_next = findViewById(R.id.id_next);
        id_up = findViewById(R.id.id_up);
        txt_title = findViewById(R.id.txt_title);
        id_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Once the label set after a successful task update is showing, one press closes;
                // otherwise two presses within 2000 ms are needed: a press at 10000 ms stores the
                // time, a press at 11500 ms finishes, a press at 12500 ms only toasts again.
                if(id_next.getText().toString().equals("已提交")){
                    finish();
                }else {
                    if ((System.currentTimeMillis() - mExitTime) > 2000) {
                        ToastUtils.showToast("再按一次退出批改，请尽快完成批改哦");
                        mExitTime = System.currentTimeMillis();
                    } else {
                        finish();
                    }
                }
            }
        });
        id_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Edit mode: a page counts as graded only if it has at least one mark; the record
                // is built from the task's page i-1.
                if (from.equals("ed")){
                    if (seatTableView.getpointlist().size()>0){
                        RightAnswer rightAnswer = new RightAnswer();
                        rightAnswer.setTaskid(task.getObjectId());
                        rightAnswer.setPageurl(task.getPagepiclist().get(i-1).getPageurl());
                        // The page URL is stored as both pageurl and picurl; the marks are copied
                        // into a new list so the record keeps its own list rather than the grid's.
                        rightAnswer.setPicurl(task.getPagepiclist().get(i-1).getPageurl());
                        ArrayList<PointInfo> pointInfos = new ArrayList<PointInfo>();
                        pointInfos.addAll(seatTableView.getpointlist());
                        rightAnswer.setPointInfos(pointInfos);
                        // rightAnswers grows in page order; the list is written to the answer only
                        // once, on final submit. A repeated press on the last page (after a cancelled
                        // or failed submit) replaces that page's record.
                        if (rightAnswers.size() == i) {
                            rightAnswers.remove(i - 1);
                        }
                        rightAnswers.add(rightAnswer);
                        // Not the last page: fetches the next page (zero-based index i) and then
                        // advances i; with j = 3 and i = 1 it fetches index 1, i becomes 2, and
                        // the next press makes i = 3 = j, which switches the label to submit.
                        if(i<j){
                            HttpUtil.getzybitmapFromUrl(TaskActivity.this, task.getPagepiclist().get(i).getPageurl(), "0", mHandler);
                            i++;
                            if (i==j){
                                id_next.setText("提交");
                            }
                        }else {
                            // Last page: asks for confirmation; cancelling changes nothing, so a
                            // later press rebuilds this page's record.
                            AlertDialog.Builder builder = new AlertDialog.Builder(TaskActivity.this);
                            builder.setTitle("提交确认");
                            builder.setMessage("你确定批改完成所有作业了吗？");
                            builder.setNegativeButton("取消", null);
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Saves the Answer with all page records; on success its new
                                    // objectId is written into the task with state "3", sent
                                    // through a new Task object updated by the existing task's
                                    // objectId.
                                    answer.setRightAnswers(rightAnswers);
                                    answer.save(new SaveListener<String>() {
                                        @Override
                                        public void done(String s, BmobException e) {
                                            if (e==null){
                                                // The next button stops responding once the answer
                                                // is saved, whatever the outcome of the task update
                                                // that follows.
                                                id_next.setClickable(false);
                                                Task tasknew = new Task();
                                                tasknew.setAnswerobjid(s);
                                                tasknew.setState("3");
                                                tasknew.update(task.getObjectId(), new UpdateListener() {
                                                    @Override
                                                    public void done(BmobException e) {
                                                        if (e == null) {
                                                            ToastUtils.showToast("提交成功");
                                                            id_next.setText("已提交");
                                                        } else {
                                                            ToastUtils.showToast("提交失败!" + e.toString());
                                                        }
                                                        // The loading indicator is dismissed on both success
                                                        // and failure of the update.
                                                        LodingUtil.getInstance(TaskActivity.this).dismiss();
                                                    }
                                                });
                                            } else {
                                                ToastUtils.showToast("提交失败!" + e.toString());
                                                LodingUtil.getInstance(TaskActivity.this).dismiss();
                                            }
                                        }
                                    });
                                }
                            });
                            builder.show();
                        }
                    }else {
                        // With no marks on the page the user is told to add at least a correct
                        // mark before moving on.
                        ToastUtils.showLToast("当前页面未批改！全对请加正确标记！");
                    }

                }else{
                    // View mode only walks through the saved pages; on the last one the button
                    // closes the activity.
                    if(i<j){
                        HttpUtil.getzybitmapFromUrl(TaskActivity.this, answer.getRightAnswers().get(i).getPageurl(), "0", mHandler);
                        i++;
                        if (i==j){
                            id_next.setText("关闭");
                        }
                    }
                    else {
                        finish();
                    }
                }
            }
        });
        lytv = findViewById(R.id.lytv);
        ly = findViewById(R.id.ly);
        // Holding ly records a voice answer through onTouch.
        ly.setOnTouchListener(this);
        recoderDialog = new AudioRecoderDialog(this);
        recoderDialog.setShowAlpha(0.98f);
        // Every recording goes to the same file on external storage, so each new one overwrites
        // the last; onTouch points yypath at this same path.
        recoderUtils = new AudioRecoderUtils(new File(Environment.getExternalStorageDirectory() + "/recoder.amr"));
        recoderUtils.setOnAudioStatusUpdateListener(this);

        //纠错================================================
        llyc = findViewById(R.id.llyc);
        llwz = findViewById(R.id.llwz);
        zq1 = findViewById(R.id.zq1);
        cw1 = findViewById(R.id.cw1);//错误
        yy1 = findViewById(R.id.yy1);
        tp1 = findViewById(R.id.tp1);
        wz1 = findViewById(R.id.wz1);
        bj = findViewById(R.id.bj);
        sc = findViewById(R.id.sc);

        bj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reopens the marking popup at the cell and touch event stored by showxg, so a tap
                // on a mark must come first.
                pshowbj(x,y,mevent);
                piz1.setVisibility(View.INVISIBLE);
                llok.setVisibility(View.VISIBLE);
            }
        });

        sc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Deletes the mark at the stored cell and closes the edit popup.
                seatTableView.romovebyij(x,y);
                piz1.setVisibility(View.INVISIBLE);
                llok.setVisibility(View.VISIBLE);
            }
        });
        zq1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adds a correct mark at the stored cell.
                seatTableView.addright(x,y);
                piz.setVisibility(View.INVISIBLE);
            }
        });
        cw1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A wrong answer needs a correction photo, so the photo-source chooser llpz opens.
                ToastUtils.showLToast("错误题目，请添加解答图片！");
                piz.setVisibility(View.INVISIBLE);
                llok.setVisibility(View.INVISIBLE);
                llpz.setVisibility(View.VISIBLE);
            }
        });
        wz1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only closes the marking popup.
                piz.setVisibility(View.INVISIBLE);
            }
        });


        //选项组==========================
        img1 = findViewById(R.id.img1);
        img3 = findViewById(R.id.img3);
        img4 = findViewById(R.id.img4);
        img2 = findViewById(R.id.img2);
        img11 = findViewById(R.id.img11);
        img31 = findViewById(R.id.img31);
        img41 = findViewById(R.id.img41);
        img21 = findViewById(R.id.img21);
        //照片选项组==========================
        tv_xj = findViewById(R.id.tv_xj);
        tv_xj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Camera capture; the result arrives in onActivityResult with request code 1.
                getImageFromCamera();
                llpz.setVisibility(View.INVISIBLE);
                llok.setVisibility(View.VISIBLE);
            }
        });
        tv_qx = findViewById(R.id.tv_qx);
        tv_qx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llpz.setVisibility(View.INVISIBLE);
                llok.setVisibility(View.VISIBLE);
            }
        });
        tv_xc = findViewById(R.id.tv_xc);
        tv_xc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                llpz.setVisibility(View.INVISIBLE);
                // Gallery pick; the result arrives in mOnHanlderResultCallback with request code
                // 2.
                openpic();
                llok.setVisibility(View.VISIBLE);
            }
        });
        //退出动画后隐藏============================
        llyc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadAnimation1 = AnimationUtils.loadAnimation(TaskActivity.this, R.anim.scalebarout);
                llyc.startAnimation(loadAnimation1);
                // llyc is hidden 200 ms after the slide-out animation starts.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        llyc.setVisibility(View.INVISIBLE);
                    }
                }, 200);
            }
        });

    }

    private void initdata() {
        // Edit mode builds a new Answer: type from the task, the current user as author, the task
        // owner's objectId, and the task's numeric taskid, which queryAnswerbytaskid later
        // matches; each RightAnswer instead carries the task's objectId.
        if(from.equals("ed")){
            rightAnswers = new ArrayList<RightAnswer>();
            j = task.getPagepiclist().size();
            answer = new Answer();
            answer.setType(task.getType());
            answer.setState("回答");
            answer.setUserB(BmobUser.getCurrentUser(UserB.class));
            answer.setFduserid(task.getUserB().getObjectId());
            answer.setTaskid(task.getTaskid());
            // An empty page list only shows a toast, leaving j at 0 and no page loaded.
            if(j>0){
                HttpUtil.getzybitmapFromUrl(TaskActivity.this, task.getPagepiclist().get(i-1).getPageurl(), "0", mHandler);
                if (i==j){
                    id_next.setText("提交");
                }
            }else {
                ToastUtils.showToast("作业订单数据错误!");
            }

        }else {
            queryAnswerbytaskid(task.getTaskid());
        }
    }

    /**
     * Places the marking popup piz at the touch point, picking the corner icon, background and
     * offsets by quadrant; stores row, column and event for the popup buttons.
     */
    private void pshowbj(int row,int column,MotionEvent event){
        x = row;
        y = column;
        mevent=event;
        piz.setVisibility(View.VISIBLE);
        piz1.setVisibility(View.INVISIBLE);
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
        mScreenHeight = getResources().getDisplayMetrics().heightPixels;

        ViewGroup.MarginLayoutParams margin=new ViewGroup.MarginLayoutParams(piz.getLayoutParams());
        ViewGroup.MarginLayoutParams margin1=new ViewGroup.MarginLayoutParams(piz.getLayoutParams());
        // As in showxg, a tap exactly on a middle line matches no branch and piz keeps its current
        // margins.
        if(event.getRawX()<mScreenWidth/2&&event.getRawY()<mScreenHeight/2){
            yuandianright.setVisibility(View.GONE);
            yuandianleft.setVisibility(View.VISIBLE);
            cd.setBackgroundResource(R.drawable.img_01);
            openico(1);
            margin.setMargins((int)event.getRawX()-20, (int)event.getRawY()-20, 0, 0);
        }
        if(event.getRawX()>mScreenWidth/2&&event.getRawY()<mScreenHeight/2){
            yuandianright.setVisibility(View.VISIBLE);
            yuandianleft.setVisibility(View.GONE);
            openico(2);
            cd.setBackgroundResource(R.drawable.img_02);
            margin.setMargins((int)event.getRawX()-dip2px(TaskActivity.this,140), (int)event.getRawY()-dip2px(TaskActivity.this,20), 0, 0);
        }
        if(event.getRawX()<mScreenWidth/2&&event.getRawY()>mScreenHeight/2){
            yuandianright.setVisibility(View.GONE);
            yuandianleft.setVisibility(View.VISIBLE);
            openico(3);
            cd.setBackgroundResource(R.drawable.img_03);
            // Lower quadrants shift the popup up by 82dp so it opens above the tap.
            margin.setMargins((int)event.getRawX()-dip2px(TaskActivity.this,20), (int)event.getRawY()-dip2px(TaskActivity.this,82), 0, 0);
        }
        if(event.getRawX()>mScreenWidth/2&&event.getRawY()>mScreenHeight/2){
            yuandianright.setVisibility(View.VISIBLE);
            yuandianleft.setVisibility(View.GONE);
            openico(4);
            cd.setBackgroundResource(R.drawable.img_04);
            margin.setMargins((int)event.getRawX()-dip2px(TaskActivity.this,140), (int)event.getRawY()-dip2px(TaskActivity.this,82), 0, 0);
        }

        FrameLayout.LayoutParams layoutParams=new FrameLayout.LayoutParams(margin);
        piz.setLayoutParams(layoutParams);
    }


    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win
                .getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        boolean ret = false;
        // Only DOWN, UP and CANCEL are handled; CANCEL stops the recording without keeping it.
        // Any other action returns false and leaves recording as it is.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                /**
                 * 开始录音
                 */
                recoderUtils.startRecord();
                // Start time for the elapsed time that onUpdate displays.
                downT = System.currentTimeMillis();
                lytv.setText("松开自动保存语音");
                recoderDialog.showAtLocation(view, Gravity.CENTER, 0, 0);
                ret = true;
                break;
            case MotionEvent.ACTION_UP:
                /**
                 * 停止录音
                 */
                recoderUtils.stopRecord();
                recoderDialog.dismiss();
                // yypath is set only on release, so an interrupted gesture leaves no recording
                // attached.
                yypath = Environment.getExternalStorageDirectory() + "/recoder.amr";
                lytv.setText("按住添加语音解答");
                ret = true;
                break;
            case MotionEvent.ACTION_CANCEL:
                recoderUtils.stopRecord();
                recoderDialog.dismiss();
                lytv.setText("按住添加语音解答");
                ret = true;
                break;
        }
        return ret;
    }
    @Override
    public void onUpdate(double db) {
        if (null != recoderDialog) {
            recoderDialog.setLevel((int) (db));
            recoderDialog.setTime(System.currentTimeMillis() - downT);
        }
    }

    protected void getImageFromCamera() {
        // Needs mounted external storage; otherwise it only toasts.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            try {
                // The camera writes to meldebex/fn.jpg, and onActivityResult reads that exact path
                // back, so the two must stay in step.
                File dir = new File(Environment.getExternalStorageDirectory()+"/meldebex");
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File f = new File(dir, "fn.jpg");
                Uri u = Uri.fromFile(f);
                // Asks the camera for orientation 0 and to write the photo to the file u instead
                // of returning a thumbnail.
                intent.putExtra("orientation", 0);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
                startActivityForResult(intent, 1);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(TaskActivity.this, "没有找到储存目录", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(TaskActivity.this, "没有储存卡", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // llok is made visible for every result, including cancelled ones; only RESULT_OK is acted
        // on.
        llok.setVisibility(View.VISIBLE);
        switch (resultCode) {

            case RESULT_OK:
                switch (requestCode) {
                    case 1:
                        // 打开照相
                        //将图片file 转成 Uri
                        File f = new File(Environment.getExternalStorageDirectory()+"/meldebex"+"/fn.jpg");
                        try {
                            // Registers the photo with the media store before cropping. The
                            // returned Uri is not used; the crop works from the file path.
                            Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), f.getAbsolutePath(), null, null));
                            picpath = f.getAbsolutePath();
                            // Cropping is forced and the crop replaces the source file; the crop
                            // result comes back to mOnHanlderResultCallback as request code 1.
                            FunctionConfig functionConfig = new FunctionConfig.Builder()
                                    .setEnableEdit(false)
                                    .setEnableCrop(false)
                                    .setForceCrop(true)
                                    .setForceCropEdit(true)
                                    .setEnablePreview(false)
                                    .setCropReplaceSource(true)
                                    .setRotateReplaceSource(true)
                                    .build();
                            GalleryFinal.openCrop(1, functionConfig,  picpath, mOnHanlderResultCallback);

                        } catch (FileNotFoundException e1) {
                            e1.printStackTrace();
                        }
                        break;
                    // Request 2 comes from TaskedActivity, which returns the stored correction's
                    // id under "rightanswerid"; it becomes a wrong mark at the cell saved in x and
                    // y.
                    case 2:
                        String pic = data.getStringExtra("rightanswerid");
                        seatTableView.addwrong(x,y,pic);

                        break;
                }

                break;

        }
        super.onActivityResult(requestCode, resultCode, data);


    }

    /**
     * 打开图片
     */
    public void openpic() {
        // Single-image gallery pick with forced, non-square cropping; the pick returns to
        // mOnHanlderResultCallback as request code 2.
        FunctionConfig functionConfig = new FunctionConfig.Builder()
                .setEnableEdit(false)
                .setEnableCrop(false)
                .setForceCrop(true)
                .setForceCropEdit(true)
                .setEnablePreview(false)
                .setCropReplaceSource(true)
                .setRotateReplaceSource(true)
                .setCropSquare(false)
                .build();
        GalleryFinal.openGallerySingle(2, functionConfig,  mOnHanlderResultCallback);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Both photo sources meet here: request 2 (gallery pick) is sent on to cropping, which returns
     * as request 1, and request 1 (any finished crop) opens TaskedActivity for result 2, ending in
     * addwrong in onActivityResult.
     */
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            llok.setVisibility(View.VISIBLE);
            // A null result list is ignored; otherwise only the first photo is used.
            if (resultList != null) {
                if (reqeustCode == 1) {

                    picpath = resultList.get(0).getPhotoPath();

                        // TaskedActivity receives the cropped photo path, the task and edit mode,
                        // and replies through onActivityResult with request code 2.
                        Intent intent = new Intent(TaskActivity.this,TaskedActivity.class);
                        intent.putExtra("picpath",picpath);
                        intent.putExtra("task",task);
                        intent.putExtra("from","ed");
                        startActivityForResult(intent,2);

                } else if (reqeustCode == 2){
                    FunctionConfig functionConfig = new FunctionConfig.Builder()
                            .setEnableEdit(false)
                            .setEnableCrop(false)
                            .setForceCrop(true)
                            .setForceCropEdit(true)
                            .setEnablePreview(false)
                            .setCropReplaceSource(true)
                            .setRotateReplaceSource(true)
                            .setCropSquare(false)
                            .build();
                    picpath = resultList.get(0).getPhotoPath();
                    GalleryFinal.openCrop(1, functionConfig,  picpath, mOnHanlderResultCallback);
                }
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            // Any cropping failure only shows a toast and brings llok back.
            ToastUtils.showToast("裁剪图片失败");
            llok.setVisibility(View.VISIBLE);
        }
    };

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back needs two presses within 2000 ms, sharing mExitTime with id_up; unlike id_up there
        // is no single-press exit after submission. Back is always consumed; other keys go to the
        // default handling.
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
                if ((System.currentTimeMillis() - mExitTime) > 2000) {
                    ToastUtils.showToast("再按一次确认退出！");
                    mExitTime = System.currentTimeMillis();
                } else {
                    finish();
                }
                ret = true;
        }
        else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    public void onConfigurationChanged(Configuration config) {
        // Only passes the change on to the superclass.
        super.onConfigurationChanged(config);
    }
}
