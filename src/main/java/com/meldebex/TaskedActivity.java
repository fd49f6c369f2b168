/*
 * Lets the user mark up a page picture shown as a grid of cells in SeatTable, attaching right
 * marks, text, voice clips or a marked-up photo to single cells. The "from" extra selects the
 * mode. In "ed" mode the screen builds a new RightAnswer from a passed picture. In any other mode
 * it loads an existing RightAnswer by "rightid" and updates its points. Loading runs through
 * HttpUtil into mHandler, which sizes the grid and installs the SeatChecker callbacks. Those
 * callbacks record the touched cell in x and y for every later action. A photo answer opens a
 * nested TaskedActivity whose saved answer id comes back through onActivityResult. Uploads go
 * through toUploadFile into onUploadDone, with fromwhat deciding whether the result becomes a
 * saved answer or a voice clip on cell (x, y).
 */
package com.meldebex;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.QueryListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.audiorecoder.AudioRecoderDialog;
import com.audiorecoder.AudioRecoderUtils;
import com.audiorecoder.MediaManager;
import com.audiorecoder.ProgressTextUtils;
import com.bumptech.glide.Glide;
import com.meldebex.model.FilePath;
import com.meldebex.model.PointInfo;
import com.meldebex.model.RightAnswer;
import com.meldebex.model.Task;
import com.meldebex.model.UserB;
import com.meldebex.utils.CountDownTimer;
import com.meldebex.utils.HttpUtil;
import com.meldebex.utils.Imageutil;
import com.meldebex.utils.ToastUtils;
import com.meldebex.utils.UpdateManager;
import com.meldebex.utils.UploadUtil;
import com.meldebex.view.SeatTable;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.senab.photoview.PhotoView;

public class TaskedActivity extends AppCompatActivity implements
        View.OnTouchListener, AudioRecoderUtils.OnAudioStatusUpdateListener,
        UploadUtil.OnUploadProcessListener {
    /**
     * Page bitmap delivered to mHandler; its pixel size fixes the grid dimensions and it is handed
     * to seatTableView for drawing.
     */
    public Bitmap okBitmap;
    /**
     * i is the page shown, read as index i - 1 into the task's page list, and j is the page count;
     * mHandler shows them as the "i/j" caption.
     */
    private int i = 1, j = 1;
    /**
     * Row and column of the cell the last SeatTable callback reported; every add, remove or attach
     * action targets this cell, including the answer id that onActivityResult links back.
     */
    private int x = 0, y = 0;
    /**
     * Mode read from the "from" extra: "ed" builds a new answer from a passed picture, and any
     * other value loads an existing answer by "rightid".
     */
    private String from = "ed";
    private String rightid = "";
    /**
     * yuanpath is the picture this instance marks up and uploads on submit; yypath is the finished
     * recording, cleared before each voice attach so updateyy can tell that nothing was recorded.
     */
    public String yypath,  yuanpath;
    /**
     * Local path of a downloaded voice clip, set and played in myyHandler.
     */
    private String yyfilepath;
    /**
     * okpath is where the chosen photo is compressed to; picpath is the photo currently being
     * cropped or compressed.
     */
    public String  okpath, picpath;
    /**
     * Tags the pending upload for onUploadDone: "yuanpath" saves a new RightAnswer, "yypath"
     * attaches a voice clip to cell (x, y).
     */
    private String fromwhat = "";
    /**
     * rightanswer is the answer this screen is based on, prefilled in "ed" mode and fetched
     * otherwise, and supplies the task id on submit; rightAnswer is the new record built when an
     * "ed" submission starts and finished in onUploadDone.
     */
    private RightAnswer rightanswer, rightAnswer;
    private Task task;
    private Animation loadAnimation, loadAnimation1;
    private ImageView img1, img2, img3, img4, img11, img21, img31, img41,
            img01, img02, img03, img04, yypl;
    private EditText et_wz;
    private float mScreenHeight;
    private float mScreenWidth;
    private TextView txt_title;
    private TextView tv_xj, tv_xc, tv_qx, zq1, cw1, wz1, yy1, tp1, bj, sc,
            lytv, ly, time, id_close, id_next, id_up, tv_wzok;
    private LinearLayout llpz, llwz, llyc, cd, piz, cd01, piz01, cd1, piz1, llok,yuandianright,yuandianleft,yuandianright01,yuandianleft01,yuandianright1,yuandianleft1,llyypl,llyzy;
    private AudioRecoderDialog recoderDialog;
    private AudioRecoderUtils recoderUtils;
    /**
     * Touch event of the last cell press, kept so the bj button can place the popup again through
     * pshowbj.
     */
    private MotionEvent mevent;
    /**
     * Timer ticks counted during the current recording; updateyy rejects clips with fewer than 5.
     */
    int yylong = 0;
    /**
     * Time of the last exit press; the back key and id_up share it, so one press of each within
     * 2000 ms also closes the screen.
     */
    private long mExitTime = 0;
    private PhotoView photoView;
    public SeatTable seatTableView;
    private ImageView picpage;
    private ProgressDialog pd;
    /**
     * Page url of a loaded answer; picpage shows it as a thumbnail and loads it into photoView
     * when tapped.
     */
    private String picpageurl;
    private ProgressBar progressBar;
    /**
     * One timer serves both recording progress and playback time; each path creates it only when
     * it is null and sets it back to null when finished.
     */
    private CountDownTimer timer = null;
    /**
     * Used only to download voice clips for playback, reporting the local path to myyHandler.
     */
    private UpdateManager updateManager;
    /**
     * Reads the mode and its data from the intent after initview has bound the views; the page
     * bitmap then arrives asynchronously in mHandler, which finishes setting up the grid.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pans the window instead of resizing the layout when the keyboard opens for the text
        // answer.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_task);
        initview();
         updateManager = new UpdateManager(this);
        from = (String) getIntent().getSerializableExtra("from");
        if (from.equals("ed")) {
            task = (Task) getIntent()
                    .getSerializableExtra("task");
            yuanpath = (String) getIntent()
                    .getSerializableExtra("picpath");
            if (task != null) {
                picpage.setVisibility(View.INVISIBLE);
                // Number of pages in the task; 0 makes the page url null and skips loading with an
                // error toast.
                j = task.getPagepiclist().size();
                rightanswer = new RightAnswer();
                // Only page i - 1 is used, which is the first page because i stays 1 in this
                // class.
                rightanswer.setPageurl(j > 0 ? task.getPagepiclist().get(i - 1).getPageurl() : null);
                rightanswer.setTaskid(task.getObjectId());
                // The answer is attributed to the logged-in user.
                rightanswer.setUserB(BmobUser.getCurrentUser(UserB.class));
                if (j > 0) {
                    // Loads the passed picture rather than a page url; mHandler expects the Bitmap
                    // in msg.obj.
                    HttpUtil.getzybitmapFromUrl(this, yuanpath, "0", mHandler);
                } else {
                    ToastUtils.showToast("作业订单数据错误!");
                }
            }
        } else {
            // Any other mode needs "rightid"; without it nothing loads and the grid stays unset.
            rightid = (String) getIntent().getSerializableExtra("rightid");
            if (rightid != null) {
                queryRAnswerbytaskid(rightid);
            }
        }

    }
    /**
     * Fetches one RightAnswer by object id, with include("userB") so the related user comes back
     * filled in instead of as a bare pointer. On success the answer's picture goes to mHandler,
     * whose non-"ed" branch shows the page thumbnail and the saved points.
     */
    private void queryRAnswerbytaskid(String rightid) {
        BmobQuery<RightAnswer> query = new BmobQuery<>();
        query.include("userB");
        query.getObject(rightid, new QueryListener<RightAnswer>() {
            @Override
            public void done(RightAnswer object, BmobException e) {
                if (e == null) {
                    rightanswer = object;
                    HttpUtil.getzybitmapFromUrl(TaskedActivity.this, rightanswer.getPicurl(), "0", mHandler);
                } else {
                    ToastUtils.showLToast("数据错误!");
                }
            }
        });
    }
    /**
     * Binds every view and wires the click handlers; it runs before the intent is read, so task
     * and rightanswer are only used later, when the handlers fire.
     */
    private void initview() {
        llyzy= findViewById(R.id.llyzy);
        llyypl= findViewById(R.id.llyypl);
        llpz = findViewById(R.id.llpz);
        llwz = findViewById(R.id.llwz);
        cd = findViewById(R.id.cd);
        cd01 = findViewById(R.id.cd01);
        piz = findViewById(R.id.piz);
        piz01 = findViewById(R.id.piz01);
        cd1 = findViewById(R.id.cd1);
        piz1 = findViewById(R.id.piz1);
        llok = findViewById(R.id.llok);
        // The toolbar panel starts visible; showview(llok) brings it back after every other panel.
        llok.setVisibility(View.VISIBLE);
        yuandianright = findViewById(R.id.yuandianright);
        yuandianleft = findViewById(R.id.yuandianleft);
        yuandianright01= findViewById(R.id.yuandianright01);
        yuandianleft01= findViewById(R.id.yuandianleft01);
        yuandianright1 = findViewById(R.id.yuandianright1);
        yuandianleft1 = findViewById(R.id.yuandianleft1);
        seatTableView = findViewById(R.id.seatView);
        // FLAG_TRANSLUCENT_STATUS only exists from KitKat on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        id_next = findViewById(R.id.id_next);
        // Relabels the next button as the submit button; id_up later compares its text with 已提交 to
        // decide whether to skip the exit check.
        id_next.setText("完成");
        id_next.setVisibility(View.VISIBLE);
        id_up = findViewById(R.id.id_up);
        txt_title = findViewById(R.id.txt_title);
        et_wz = findViewById(R.id.et_wz);
        tv_wzok = findViewById(R.id.tv_wzok);
        id_close = findViewById(R.id.id_close);
        picpage= findViewById(R.id.picpage);
        photoView = findViewById(R.id.iv_source_photo);
        // Closes whatever panel is open and returns to the toolbar.
        id_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showview(llok);
            }
        });
        // Loads the original page into photoView, then toggles llyzy: if it is already up the
        // toolbar returns, otherwise the full-size view is shown.
        picpage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Glide.with(TaskedActivity.this)
                        .load(picpageurl)
                        .into(photoView);
                if(llyzy.getVisibility()==View.VISIBLE){
                    showview(llok);
                }
                else{
                    showview(llyzy);
                }
            }
        });
        // Stops playback early: releases the player, stops the wave animation, cancels and clears
        // the shared timer, and hides the playback panel.
        llyypl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaManager.release();
                AnimationDrawable animationDrawable = (AnimationDrawable) yypl.getDrawable();
                animationDrawable.stop();
                if(timer!=null){
                    timer.cancel();
                    timer=null;
                }
                llyypl.setVisibility(View.GONE);
                showview(llok);
            }
        });
        tv_wzok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text is refused; otherwise the text is attached to cell (x, y).
                if (et_wz.getText().toString().equals("")) {
                    ToastUtils.showToast("文字解答不能为空！");
                } else {
                    seatTableView.addwz(x, y,
                            et_wz.getText().toString());
                    showview(llok);
                }
            }
        });
        id_up.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once the label reads 已提交 the screen closes at once. Otherwise two presses within
                // 2000 ms are needed: presses at 0 and 1500 ms close it, presses at 0 and 2500 ms
                // only show the toast again.
                if (id_next.getText().toString().equals("已提交")) {
                    finish();
                } else {
                    if ((System.currentTimeMillis() - mExitTime) > 2000) {
                        ToastUtils.showToast("再按一次退出批改，请尽快完成批改哦");
                        mExitTime = System.currentTimeMillis();
                    } else {
                        finish();
                    }
                }
            }
        });
        id_next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new answer gets the task id, the current page url as both page and picture
                // url, and a copy of the grid's points. onUploadDone later replaces the picture
                // url with the uploaded file path.
                if (from.equals("ed")) {
                    rightAnswer = new RightAnswer();
                    rightAnswer.setTaskid(task.getObjectId());
                    rightAnswer.setPageurl(task.getPagepiclist().get(i - 1).getPageurl());
                    rightAnswer.setPicurl(task.getPagepiclist().get(i - 1).getPageurl());
                    ArrayList<PointInfo> pointInfos = new ArrayList<PointInfo>();
                    pointInfos.addAll(seatTableView.getpointlist());
                    rightAnswer.setPointInfos(pointInfos);
                    AlertDialog.Builder builder = new AlertDialog.Builder(TaskedActivity.this);
                    builder.setTitle("提交确认");
                    builder.setMessage("你确定完成所有讲解了吗？");
                    builder.setNegativeButton("取消", null);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogs, int which) {
                            // The rest happens in onUploadDone, which saves rightAnswer, sets the
                            // task's state to "3" and returns the new id to the caller.
                            ToastUtils.showLToast("真正保存。。");
                            fromwhat = "yuanpath";
                            toUploadFile(yuanpath);
                        }
                    });
                    builder.show();
                } else if (rightanswer == null) {
                    // No answer was loaded (no "rightid" or a failed query), so there is nothing to
                    // update.
                    ToastUtils.showLToast("数据错误!");
                } else {
                    // A fresh object holding only the point list, so the update names the loaded
                    // answer's id and carries just the points.
                    final RightAnswer rightAnswer = new RightAnswer();
                    rightAnswer.setPointInfos(seatTableView.getpointlist());
                    AlertDialog.Builder builder = new AlertDialog.Builder(TaskedActivity.this);
                    builder.setTitle("提交确认");
                    builder.setMessage("你确定完成所有讲解了吗？");
                    builder.setNegativeButton("取消", null);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogs, int which) {
                            ToastUtils.showLToast("真正保存。。");
                            rightAnswer .update(rightanswer.getObjectId(), new UpdateListener() {
                                @Override
                                public void done(BmobException e) {
                                    if (e == null) {
                                        ToastUtils.showLToast("提交成功!");
                                        // After the answer is updated the task's state is set to
                                        // "3"; only when both calls succeed does the screen return
                                        // the answer's id and finish.
                                        Task tasknew = new Task();
                                        tasknew.setState("3");
                                        tasknew.update(rightanswer.getTaskid(),new UpdateListener() {
                                            @Override
                                            public void done(BmobException e) {
                                                if (e == null) {
                                                    Intent intent = new Intent();
                                                    intent.putExtra("rightanswerid", rightanswer.getObjectId());
                                                    TaskedActivity.this.setResult(RESULT_OK, intent);
                                                    TaskedActivity.this.finish();
                                                } else {
                                                    ToastUtils.showLToast("提交失败!" + e.toString());
                                                }
                                            }
                                        });
                                    } else {
                                        ToastUtils.showLToast("提交失败!" + e.toString());
                                    }
                                }
                            });
                        }
                    });
                    builder.show();
                }
            }
        });

        lytv = findViewById(R.id.lytv);
        ly = findViewById(R.id.ly);
        // ly is the press-to-talk button; its touches go to onTouch.
        ly.setOnTouchListener(this);
        recoderDialog = new AudioRecoderDialog(this);
        recoderDialog.setShowAlpha(0.98f);
        // Every recording uses the same file on external storage, and ACTION_UP reads it back from
        // that path.
        recoderUtils = new AudioRecoderUtils(new File(Environment
                .getExternalStorageDirectory() + "/recoder.amr"));
        recoderUtils.setOnAudioStatusUpdateListener(this);
        llyc = findViewById(R.id.llyc);
        zq1 = findViewById(R.id.zq1);
        tv_xj = findViewById(R.id.tv_xj);
        // Takes a photo with the camera; the result enters onActivityResult under PHOTO_REQUEST.
        tv_xj.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                getImageFromCamera();
                llpz.setVisibility(View.INVISIBLE);
            }
        });
        tv_qx = findViewById(R.id.tv_qx);
        // Cancels the photo source chooser and returns to the toolbar.
        tv_qx.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                llpz.setVisibility(View.INVISIBLE);
                showview(llok);
            }
        });
        tv_xc = findViewById(R.id.tv_xc);
        // Picks a photo from the gallery through openpic.
        tv_xc.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                llpz.setVisibility(View.INVISIBLE);
                openpic();
            }
        });
        cw1 = findViewById(R.id.cw1);
        yy1 = findViewById(R.id.yy1);
        tp1 = findViewById(R.id.tp1);
        wz1 = findViewById(R.id.wz1);
        bj = findViewById(R.id.bj);
        sc = findViewById(R.id.sc);
        // Reopens the piz01 popup at the stored cell and touch event.
        bj.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pshowbj(x, y, mevent);
                piz1.setVisibility(View.INVISIBLE);
                showview(llok);
            }
        });
        // Removes whatever is attached to cell (x, y).
        sc.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                seatTableView.romovebyij(x, y);
                showview(llok);
                piz1.setVisibility(View.INVISIBLE);
            }
        });

        // Marks cell (x, y) as right and hides piz.
        zq1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                seatTableView.addright(x, y);
                piz.setVisibility(View.INVISIBLE);
            }
        });
        // Only shows a hint; a wrong cell needs a text, voice or picture answer instead.
        cw1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showLToast("错误题目，请添加文字/语音/图片解答！");
            }
        });
        // Clears the text box before showing the text panel, so earlier input is not reused.
        wz1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                et_wz.setText("");
                showview(llwz);
            }
        });
        // Clears the previous photo path and shows the camera/gallery chooser.
        tp1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                picpath = null;
                showview(llpz);
            }
        });
        // Clears the previous recording path, so updateyy can tell whether a new one was made, and
        // shows the panel.
        yy1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                yypath = null;
                showview(llyc);
            }
        });
        img1 = findViewById(R.id.img1);
        img3 = findViewById(R.id.img3);
        img4 = findViewById(R.id.img4);
        img2 = findViewById(R.id.img2);
        img01 = findViewById(R.id.img01);
        img03 = findViewById(R.id.img03);
        img04 = findViewById(R.id.img04);
        img02 = findViewById(R.id.img02);
        img11 = findViewById(R.id.img11);
        img31 = findViewById(R.id.img31);
        img41 = findViewById(R.id.img41);
        img21 = findViewById(R.id.img21);
        yypl= findViewById(R.id.progress);
        time = findViewById(R.id.time);
        progressBar= findViewById(R.id.progressBar);
        // Tapping the panel plays the scale-out animation and hides it.
        llyc.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                loadAnimation1 = AnimationUtils.loadAnimation(TaskedActivity.this, R.anim.scalebarout);
                llyc.startAnimation(loadAnimation1);
                // The hide waits 200 ms so the animation runs before the panel disappears.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        llyc.setVisibility(View.INVISIBLE);
                    }
                }, 200);
            }
        });
    }
    /**
     * Receives the path of the compressed picture and opens a nested TaskedActivity in "ed" mode
     * with that picture and the same task. Its "rightanswerid" result comes back under
     * CAMERA_REQUEST to onActivityResult and is linked to cell (x, y).
     */
    private Handler pichandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String filepath = msg.obj.toString();
            Intent intent = new Intent(TaskedActivity.this, TaskedActivity.class);
            intent.putExtra("from", "ed");
            intent.putExtra("picpath", filepath);
            intent.putExtra("task", task);
            startActivityForResult(intent, CAMERA_REQUEST);
            super.handleMessage(msg);
        }
    };
    /**
     * Receives the uploaded voice file path from onUploadDone and attaches it to cell (x, y). It
     * is created during field initialisation, so it runs on the thread that built the activity.
     */
    private Handler myyupHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String filepath = msg.obj.toString();
            seatTableView.addyy(x, y, filepath);
            showview(llok);
            super.handleMessage(msg);
        }
    };
    /**
     * Plays a downloaded voice clip: shows the playback panel and starts the wave animation and a
     * timer showing the time elapsed since downT. All three are undone when playback completes.
     */
    private Handler myyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            yyfilepath = msg.obj.toString();
            if(yyfilepath!=null){
                showview(llyypl);
                // downT is shared with recording; here it marks the start of playback.
                downT = System.currentTimeMillis();
                AnimationDrawable animationDrawable = (AnimationDrawable) yypl.getDrawable();
                animationDrawable.start();
                // The timer is only created when no other path holds one.
                if(timer==null){
                    timer = new CountDownTimer(2 * 60 * 1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            time.setText(ProgressTextUtils.getProgressText(System.currentTimeMillis()-downT));
                        }

                        @Override
                        public void onFinish() {

                        }
                    };
                }
                timer.start();
                // On completion the animation stops, the timer is cancelled and cleared, and the
                // toolbar returns.
                MediaManager.playSound(yyfilepath, new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mp) {
                        AnimationDrawable animationDrawable = (AnimationDrawable) yypl.getDrawable();
                        animationDrawable.stop();
                        timer.cancel();
                        timer = null;
                        llyypl.setVisibility(View.GONE);
                        showview(llok);
                    }
                });
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Hides all nine overlay panels and then shows ll, so the call leaves only ll visible among
     * them. Callers that also want the toolbar set llok visible again afterwards.
     */
    private void showview(LinearLayout ll) {
        llpz.setVisibility(View.GONE);
        llwz.setVisibility(View.GONE);
        llyc.setVisibility(View.GONE);
        piz1.setVisibility(View.GONE);
        piz.setVisibility(View.GONE);
        piz01.setVisibility(View.GONE);
        llok.setVisibility(View.GONE);
        llyypl.setVisibility(View.GONE);
        llyzy.setVisibility(View.GONE);
        ll.setVisibility(View.VISIBLE);
    }
    /**
     * Receives the page Bitmap and builds one cell per 40 dp of bitmap. At density 2.0 a cell is
     * 80 px, so an 800 x 1200 bitmap gives h = 15 and w = 10.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            okBitmap = (Bitmap) msg.obj;
            int h = okBitmap.getHeight() / dip2px(TaskedActivity.this, 40);
            int w = okBitmap.getWidth() / dip2px(TaskedActivity.this, 40);
            seatTableView.setScreenName("正在批阅" + i + "/" + j);
            // "ed" mode starts an empty grid; the other mode shows the page thumbnail and the
            // saved points, editable.
            if (from.equals("ed")) {
                txt_title.setText("解答详情");
                seatTableView.setPointInfos();
            } else {
                txt_title.setText("追加解答");
                 // rightanswer was set by queryRAnswerbytaskid before this message was sent.
                 picpageurl = rightanswer.getPageurl();
                 picpage.setVisibility(View.VISIBLE);
                Glide.with(TaskedActivity.this)
                        .load(picpageurl)
                        .into(picpage);
                seatTableView.setPointviewInfos(rightanswer.getPointInfos());
                seatTableView.setised(false);
                seatTableView.setIsviewonly(false);
            }
            // Up to 200 cells can be marked.
            seatTableView.setMaxSelected(200);
            seatTableView.setBitmap(okBitmap);
            // The grid reports cell presses through these callbacks; most of them store the cell
            // in x and y for the action that follows.
            seatTableView.setSeatChecker(new SeatTable.SeatChecker() {
                @Override
                public void showwz(int row, int column, String wzjd) {
                    showview(llok);
                    AlertDialog.Builder builder = new AlertDialog.Builder(TaskedActivity.this);
                    builder.setTitle("文字详情");
                    builder.setMessage(wzjd);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogs, int which) {
                        }
                    });
                    builder.show();
                }
                @Override
                public void showtp(int row, int column,String id) {
                    showview(llok);
                    Intent intent = new Intent(TaskedActivity.this, TaskedActivity.class);
                    intent.putExtra("from", "view");
                    intent.putExtra("rightid", id);
                    startActivity(intent);
                }
                @Override
                public void showtost(int row, int column, String msg) {
                    showview(llok);
                    ToastUtils.showLToast(msg);
                }
                @Override
                public void showyy(int row, int column, String id, String  path) {
                    showview(llok);
                    yyfilepath=null;
                    updateManager.downloadamr(path, "fnplay"+id, myyHandler);
                }
                @Override
                public void showbj(int row, int column, MotionEvent event) {
                    mevent = event;
                    x = row;
                    y = column;
                    pshowbj(x, y, mevent);
                }
                @Override
                public void showxg(int row, int column,
                                   MotionEvent event) {
                    mevent = event;
                    x = row;
                    y = column;
                    showview(piz1);
                    mScreenWidth = getResources().getDisplayMetrics().widthPixels;
                    mScreenHeight = getResources().getDisplayMetrics().heightPixels;
                    MarginLayoutParams margin = new MarginLayoutParams(piz1.getLayoutParams());
                    if (event.getRawX() < (mScreenWidth / 2) && event.getRawY() < (mScreenHeight / 2)) {
                        yuandianright1.setVisibility(View.GONE);
                        yuandianleft1.setVisibility(View.VISIBLE);
                        cd1.setBackgroundResource(R.drawable.img_01);
                        openico1(1);
                        margin.setMargins((int) event.getRawX()-20,  (int) event.getRawY()-20, 0, 0);
                    }
                    if (event.getRawX() > (mScreenWidth / 2) && event.getRawY() < (mScreenHeight / 2)) {
                        yuandianright1.setVisibility(View.VISIBLE);
                        yuandianleft1.setVisibility(View.GONE);
                        openico1(2);
                        cd1.setBackgroundResource(R.drawable.img_02);
                        margin.setMargins((int) event.getRawX() - dip2px(TaskedActivity.this, 140), (int) event.getRawY() - dip2px(TaskedActivity.this, 20), 0, 0);
                    }
                    if (event.getRawX() < (mScreenWidth / 2) && event.getRawY() > (mScreenHeight / 2)) {
                        yuandianright1.setVisibility(View.GONE);
                        yuandianleft1.setVisibility(View.VISIBLE);
                        openico1(3);
                        cd1.setBackgroundResource(R.drawable.img_03);
                        margin.setMargins((int) event.getRawX()-dip2px(TaskedActivity.this, 20), (int) event.getRawY() - dip2px(TaskedActivity.this, 122), 0, 0);
                    }
                    if (event.getRawX() > (mScreenWidth / 2) && event.getRawY() > (mScreenHeight / 2)) {
                        yuandianright1.setVisibility(View.VISIBLE);
                        yuandianleft1.setVisibility(View.GONE);
                        openico1(4);
                        cd1.setBackgroundResource(R.drawable.img_04);
                        margin.setMargins((int) event.getRawX() - dip2px(TaskedActivity.this, 140), (int) event.getRawY() - dip2px(TaskedActivity.this, 122), 0, 0);
                    }
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(margin);
                    piz1.setLayoutParams(layoutParams);
                    // showview hid the toolbar, so it is shown again next to piz1.
                    llok.setVisibility(View.VISIBLE);
                }
                @Override
                public void addwrid(int row, int column) {
                    x = row;
                    y = column;
                    picpath=null;
                    yypath=null;
                    llyc.setVisibility(View.VISIBLE);
                    loadAnimation = AnimationUtils.loadAnimation(TaskedActivity.this, R.anim.scalebarin);
                    llyc.startAnimation(loadAnimation);
                }
                @Override
                public void removebyxy(int row, int column) {
                    ToastUtils.showToast("错误标记已删除！");
                    x = row;
                    y = column;
                    seatTableView.romovebyij(x, y);
                }
            });
            // If either count is below 1, for example a bitmap 60 px tall at density 2.0, the
            // whole grid falls back to 1 x 1.
            if (h < 1 || w < 1) {
                seatTableView.setData(1, 1);
            } else {
                seatTableView.setData(h, w);
            }

            super.handleMessage(msg);
        }
    };
    /**
     * Single pick with request code CAMERA_REQUEST, so the callback routes the result through its
     * crop branch.
     */
    public void openpic() {
        FunctionConfig config = new FunctionConfig.Builder()
                .setEnableEdit(false)
                .setEnableCrop(false)
                .setForceCrop(true)
                .setForceCropEdit(true)
                .setEnablePreview(false)
                .setRotateReplaceSource(true)
                .setCropReplaceSource(true)
                .setCropSquare(false)
                .build();
        GalleryFinal.openGallerySingle(CAMERA_REQUEST, config, mOnHanlderResultCallback);
    }
    /**
     * Shows piz01 next to the touch, choosing the corner background and arrow by screen quadrant.
     * On a 1080 x 1920 screen at density 2.0, a touch at (300, 500) is top-left and gives margins
     * (280, 480). A touch at (900, 1500) is bottom-right and gives (620, 1256). A touch exactly on
     * a half line matches no branch and keeps the margins copied from piz01's current params.
     */
    private void pshowbj(int row, int column, MotionEvent event) {
        x = row;
        y = column;
        mevent = event;
        piz01.setVisibility(View.VISIBLE);
        piz1.setVisibility(View.INVISIBLE);
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
        mScreenHeight = getResources().getDisplayMetrics().heightPixels;
        MarginLayoutParams margin = new MarginLayoutParams(piz01.getLayoutParams());
        MarginLayoutParams yuandianmargin = new MarginLayoutParams(piz01.getLayoutParams());
        if (event.getRawX() < (mScreenWidth / 2) && event.getRawY() < (mScreenHeight / 2)) {
            yuandianright01.setVisibility(View.GONE);
            yuandianleft01.setVisibility(View.VISIBLE);
            cd01.setBackgroundResource(R.drawable.img_01);
            openico01(1);
            margin.setMargins((int) event.getRawX() - 20, (int) event.getRawY() - 20, 0, 0);
        }
        if (event.getRawX() > (mScreenWidth / 2) && event.getRawY() < (mScreenHeight / 2)) {
            yuandianright01.setVisibility(View.VISIBLE);
            yuandianleft01.setVisibility(View.GONE);
            openico01(2);
            cd01.setBackgroundResource(R.drawable.img_02);
            margin.setMargins((int) event.getRawX() - dip2px(TaskedActivity.this, 140), (int) event.getRawY() - dip2px(TaskedActivity.this, 20), 0, 0);
        }
        if (event.getRawX() < (mScreenWidth / 2) && event.getRawY() > (mScreenHeight / 2)) {
            yuandianright01.setVisibility(View.GONE);
            yuandianleft01.setVisibility(View.VISIBLE);
            openico01(3);
            cd01.setBackgroundResource(R.drawable.img_03);
            margin.setMargins((int) event.getRawX() - dip2px(TaskedActivity.this, 20), (int) event.getRawY() - dip2px(TaskedActivity.this, 122), 0, 0);
        }
        if (event.getRawX() > (mScreenWidth / 2) && event.getRawY() > (mScreenHeight / 2)) {
            yuandianright01.setVisibility(View.VISIBLE);
            yuandianleft01.setVisibility(View.GONE);
            openico01(4);
            cd01.setBackgroundResource(R.drawable.img_04);
            margin.setMargins((int) event.getRawX() - dip2px(TaskedActivity.this, 140), (int) event.getRawY() - dip2px(TaskedActivity.this, 122), 0, 0);
        }
        // Converts the margins to FrameLayout params before applying them to piz01.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(margin);
        piz01.setLayoutParams(layoutParams);
        llok.setVisibility(View.VISIBLE);


    }

    /**
     * Sets or clears FLAG_TRANSLUCENT_STATUS in the window attributes; initview only calls it with
     * true.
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
     * Press-to-talk. DOWN starts recording into the fixed file and resets downT and yylong. It
     * then shows the level dialog and starts a 2-minute timer with 1-second ticks. Returning true
     * on DOWN keeps the UP event coming to this listener. UP stops recording, cancels the timer
     * and hands the file to updateyy; CANCEL stops and cancels the same way without uploading.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        boolean ret = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                recoderUtils.startRecord();
                downT = System.currentTimeMillis();
                lytv.setText("松开保存");
                yylong = 0;
                recoderDialog.showAtLocation(view, Gravity.CENTER, 0, 0);
                if(timer==null){
                    timer= new CountDownTimer(2 * 60 * 1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            yylong++;
                            int jd=(int) (2 * 60 - millisUntilFinished / 1000);
                            progressBar.setProgress(jd);
                        }

                        @Override
                        public void onFinish() {

                        }
                    };
                }
                timer.start();
                ret = true;
                break;

            case MotionEvent.ACTION_UP:
                recoderUtils.stopRecord();
                recoderDialog.dismiss();
                yypath = Environment.getExternalStorageDirectory() + "/recoder.amr";
                lytv.setText("按住讲话");
                timer.cancel();
                timer=null;
                updateyy();
                ret = true;
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture stops like a release but keeps nothing.
                recoderUtils.stopRecord();
                recoderDialog.dismiss();
                lytv.setText("按住讲话");
                timer.cancel();
                timer=null;
                ret = true;
                break;
        }
        return ret;
    }
    /**
     * Checks the recording before uploading it. yypath is null when no release happened since the
     * last voice attach, and yylong counts timer ticks. A clip of 4 ticks is rejected; 5 or more
     * is uploaded tagged "yypath".
     */
    private void updateyy() {
        if (yypath == null) {
            ToastUtils.showToast("请添加讲解录音");
        } else {
            if (yylong < 5) {
                ToastUtils.showToast("讲解录音不能小于5秒");
            } else {
                ToastUtils.showLToast("真正保存。。");
                fromwhat = "yypath";
                toUploadFile(yypath);
            }
        }
    }

    /**
     * Called by the recorder with the current sound level; the dialog shows it with the time since
     * downT.
     */
    @Override
    public void onUpdate(double db) {
        if (recoderDialog != null) {
            recoderDialog.setLevel((int) db);
            recoderDialog.setTime(System.currentTimeMillis() - downT);
        }
    }



    /**
     * Saves the shot to meldebex/fn.jpg, creating the folder if needed. onActivityResult reads
     * back the same path, so the two must match.
     */
    protected void getImageFromCamera() {
        // Without mounted external storage the photo cannot be written, so a toast is shown
        // instead.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            try {
                File dir = new File(Environment.getExternalStorageDirectory() + "/meldebex");
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File f = new File(dir, "fn.jpg");
                Uri u = Uri.fromFile(f);
                // Passes a fixed orientation extra and the output path; the camera writes the
                // full-size picture to that file.
                intent.putExtra("orientation", 0);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
                startActivityForResult(intent, PHOTO_REQUEST);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "没有找到储存目录", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, "没有储存卡", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result, including a cancel, first returns the screen to the toolbar.
        showview(llok);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PHOTO_REQUEST:
                    // Inserts the shot into the system gallery, then crops it with code
                    // PHOTO_REQUEST. The callback's PHOTO_REQUEST branch takes it from there.
                    File f = new File(Environment.getExternalStorageDirectory() + "/meldebex/fn.jpg");
                    try {
                        Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), f.getAbsolutePath(), null,
                                null));
                        picpath = f.getAbsolutePath();
                        FunctionConfig config = new FunctionConfig.Builder()
                                .setEnableEdit(false)
                                .setEnableCrop(false)
                                .setForceCrop(true)
                                .setForceCropEdit(true)
                                .setEnablePreview(false)
                                .setRotateReplaceSource(true)
                                .setCropReplaceSource(true)
                                .setEnableCrop(false)
                                .build();
                        GalleryFinal.openCrop(PHOTO_REQUEST, config, picpath, mOnHanlderResultCallback);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    break;
                case CAMERA_REQUEST:
                    // Result of the nested TaskedActivity started by pichandler: the id of the
                    // answer it saved, passed to addwrong for cell (x, y).
                    String s = data.getStringExtra("rightanswerid");
                    seatTableView.addwrong(x, y, s);
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Shows only the arrow for quadrant i, using the 1 to 4 numbering that pshowbj and showxg
     * pass, and starts the bw animation on it. Any other value leaves all four arrows hidden.
     */
    private void openico(int i) {
        Animation scaleAnimation = AnimationUtils.loadAnimation(TaskedActivity.this, R.anim.bw);
        img1.clearAnimation();
        img2.clearAnimation();
        img3.clearAnimation();
        img4.clearAnimation();
        img1.setVisibility(View.INVISIBLE);
        img2.setVisibility(View.INVISIBLE);
        img3.setVisibility(View.INVISIBLE);
        img4.setVisibility(View.INVISIBLE);
        if (i == 1) {
            img1.setVisibility(View.VISIBLE);
            img1.startAnimation(scaleAnimation);
        }
        if (i == 2) {
            img2.setVisibility(View.VISIBLE);
            img2.startAnimation(scaleAnimation);
        }
        if (i == 3) {
            img3.setVisibility(View.VISIBLE);
            img3.startAnimation(scaleAnimation);
        }
        if (i == 4) {
            img4.setVisibility(View.VISIBLE);
            img4.startAnimation(scaleAnimation);
        }
    }
    /**
     * Same as openico, for the four arrows of piz01.
     */
    private void openico01(int i) {
        Animation scaleAnimation = AnimationUtils.loadAnimation(TaskedActivity.this, R.anim.bw);
        img01.clearAnimation();
        img02.clearAnimation();
        img03.clearAnimation();
        img04.clearAnimation();
        img01.setVisibility(View.INVISIBLE);
        img02.setVisibility(View.INVISIBLE);
        img03.setVisibility(View.INVISIBLE);
        img04.setVisibility(View.INVISIBLE);
        if (i == 1) {
            img01.setVisibility(View.VISIBLE);
            img01.startAnimation(scaleAnimation);
        }
        if (i == 2) {
            img02.setVisibility(View.VISIBLE);
            img02.startAnimation(scaleAnimation);
        }
        if (i == 3) {
            img03.setVisibility(View.VISIBLE);
            img03.startAnimation(scaleAnimation);
        }
        if (i == 4) {
            img04.setVisibility(View.VISIBLE);
            img04.startAnimation(scaleAnimation);
        }
    }
    /**
     * Same as openico, for the four arrows of piz1.
     */
    private void openico1(int i) {
        Animation scaleAnimation = AnimationUtils.loadAnimation(TaskedActivity.this, R.anim.bw);
        img11.clearAnimation();
        img21.clearAnimation();
        img31.clearAnimation();
        img41.clearAnimation();
        img11.setVisibility(View.INVISIBLE);
        img21.setVisibility(View.INVISIBLE);
        img31.setVisibility(View.INVISIBLE);
        img41.setVisibility(View.INVISIBLE);
        if (i == 1) {
            img11.setVisibility(View.VISIBLE);
            img11.startAnimation(scaleAnimation);
        }
        if (i == 2) {
            img21.setVisibility(View.VISIBLE);
            img21.startAnimation(scaleAnimation);
        }
        if (i == 3) {
            img31.setVisibility(View.VISIBLE);
            img31.startAnimation(scaleAnimation);
        }
        if (i == 4) {
            img41.setVisibility(View.VISIBLE);
            img41.startAnimation(scaleAnimation);
        }
    }
    /**
     * Rounds to the nearest pixel: 40 dp at density 2.0 gives 80.5, truncated to 80; at density
     * 1.5 it gives 60.5, truncated to 60.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    /**
     * Reverse of dip2px with the same rounding: 81 px at density 2.0 gives 40.5 + 0.5, so 41.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
    /**
     * Consumes the back key; the screen closes only on a second press within 2000 ms of the last
     * back or id_up press.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 判断是否在两秒之内连续点击返回键，是则退出，否则不退出
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                ToastUtils.showToast("再按一次确认退出！");
                mExitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
    /**
     * Voice playback follows the activity lifecycle: paused here and resumed in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MediaManager.pause();
    }
    @Override
    protected void onResume() {
        super.onResume();
        MediaManager.resume();
    }
    /**
     * Releases the shared media player when the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MediaManager.release();
    }
    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
    }
    /**
     * Message codes for the upload callbacks.
     */
    protected static final int UPLOAD_FILE_DONE = 2; // 上传文件完成
    private static final int UPLOAD_INIT_PROCESS = 4;   // 上传文件初始化
    private static final int UPLOAD_IN_PROCESS = 5;   // 上传文件中
    /**
     * PHOTO_REQUEST tags the camera intent and both crop calls. CAMERA_REQUEST tags the gallery
     * pick and the nested activity started by pichandler, and onActivityResult reads a
     * CAMERA_REQUEST result as the nested answer id.
     */
    private static final int PHOTO_REQUEST = 1;
    private static final int CAMERA_REQUEST = 2;
    private static final int PHOTO_CLIP = 3;
    /**
     * Start time in milliseconds of the current recording or playback, used for the elapsed-time
     * displays.
     */
    private long downT;
    /**
     * Shows a progress dialog, registers this activity for upload callbacks and uploads the file
     * under the form key "file". The result is handled in onUploadDone according to fromwhat, so
     * callers set fromwhat first.
     */
    private void toUploadFile(String filepath) {
        pd = ProgressDialog.show(TaskedActivity.this, "", "正在上传文件...");
        pd.show();

        String fileKey = "file";

        UploadUtil uploadUtil = UploadUtil.getInstance();
        uploadUtil.setOnUploadProcessListener(this);  //设置监听器监听上传状态

        Map<String, String> params = new HashMap<String, String>();
        // Voice uploads add type and module form fields; picture uploads send none.
        if(fromwhat.equals("yypath")){
            params.put("type", "file");
            params.put("module", "story");
        }
        uploadUtil.uploadFile( filepath,fileKey, "http://api.upload.example/api/upload", params);
    }
    /**
     * Dismisses the progress dialog, parses the JSON reply into FilePath and uses the file path of
     * the first entry in its success list.
     */
    @Override
    public void onUploadDone(int responseCode, String message) {
        pd.dismiss();
        Message msg = Message.obtain();
        msg.what = UPLOAD_FILE_DONE;
        msg.arg1 = responseCode;
        Gson gson = new Gson();
        Type type = new TypeToken<FilePath>() {
        }.getType();
        FilePath jsonBean = gson.fromJson(message, type);
        // A null parse result or an empty success list ends here with no message; only a
        // description other than the success value shows the failure toast.
        if(jsonBean!=null){
            if(jsonBean.description.equals("成功")){
                if(jsonBean.getData().getSuccess().size()>0){
                    String filepath=jsonBean.getData().getSuccess().get(0).file_path;
                    msg.obj=filepath;
                    // Picture upload: the uploaded path becomes the answer's picture url and the
                    // answer is saved. rightanswer, prefilled in onCreate, supplies the task id
                    // whose state becomes "3".
                    if(fromwhat.equals("yuanpath")){
                        rightAnswer.setPicurl(filepath);
                        rightAnswer .save(new SaveListener<String>() {
                            @Override
                            public void done(final String s, BmobException e) {
                                if (e == null) {
                                    Task tasknew = new Task();
                                    tasknew.setState("3");
                                    tasknew.update(rightanswer.getTaskid(),new UpdateListener() {
                                        @Override
                                        public void done(BmobException e) {
                                            if (e == null) {
                                                Intent intent = new Intent();
                                                // s is the id of the newly saved answer; the
                                                // parent's onActivityResult links it to its cell.
                                                intent.putExtra("rightanswerid", s);
                                                TaskedActivity.this.setResult(RESULT_OK, intent);
                                                TaskedActivity.this.finish();
                                            } else {
                                                ToastUtils.showToast("上传失败!" + e.toString());
                                            }
                                        }
                                    });
                                } else {
                                    ToastUtils.showToast("上传失败!" + e.toString());
                                }
                            }
                        });
                    }
                    // Voice upload: msg.obj carries the path to myyupHandler, which attaches it to
                    // cell (x, y).
                    if(fromwhat.equals("yypath")){
                        myyupHandler.sendMessage(msg);
                    }
                }
            }else{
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
    /**
     * Image chain: openpic uses CAMERA_REQUEST, and that branch reopens the crop step with
     * PHOTO_REQUEST. Camera results also go to crop with PHOTO_REQUEST, which then compresses the
     * picture into meldebex/fnok.jpg and hands it to pichandler. Only the first selected photo is
     * used.
     */
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        // PHOTO_REQUEST results come from the crop step and are compressed; CAMERA_REQUEST results
        // come from the gallery pick and are sent on to the crop step.
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {

            if (resultList != null) {

                if (reqeustCode == PHOTO_REQUEST) {
                    picpath = resultList.get(0).getPhotoPath();
                    // Compression always writes to the same file, so each new photo replaces the
                    // previous output.
                    File f = new File(Environment.getExternalStorageDirectory() + "/meldebex/fnok.jpg");
                    okpath = f.getAbsolutePath();
                    try {
                        // A missing source file is only logged, and no nested screen opens.
                        Imageutil.ratioAndGenThumb(picpath, okpath, pichandler);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                } else if (reqeustCode == CAMERA_REQUEST) {
                    FunctionConfig config = new FunctionConfig.Builder()
                            .setEnableEdit(false)
                            .setEnableCrop(false)
                            .setForceCrop(true)
                            .setForceCropEdit(true)
                            .setEnablePreview(false)
                            .setCropReplaceSource(true)
                            .setRotateReplaceSource(true)
                            .setEnableCrop(false)
                            .setCropSquare(false)
                            .build();
                    picpath = resultList.get(0).getPhotoPath();
                    // Reuses this callback, so the cropped photo comes back through the
                    // PHOTO_REQUEST branch.
                    GalleryFinal.openCrop(PHOTO_REQUEST, config, picpath, mOnHanlderResultCallback);
                }
            }
        }
        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            ToastUtils.showToast("裁剪图片失败");
        }
    };
}
