/*
 * Shows the signed-in user's vault balance and lets them request a withdrawal. The balance is the
 * Bmob-computed sum of the money field over the user's Order records, held in yue as an integer in
 * hundredths and shown divided by 100. onCreate binds views and sets up the title bar, then either
 * shows the Alipay details and calls queryDatas or sends the user to LoginActivity. tixian checks
 * the request against yue, saves a negative Order, then re-queries so the shown total includes it.
 * Because yue stays 0 until the query returns, every withdrawal is refused before then.
 */
package com.meldebex;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.QueryListener;
import cn.bmob.v3.listener.SaveListener;

import com.meldebex.model.Order;
import com.meldebex.model.UserB;
import com.meldebex.utils.LoinUtil;
import com.meldebex.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 小金库详情
 */
public class JinkuActivity extends AppCompatActivity {

    @Bind(R.id.et_tkje)
    EditText et_tkje;
    @Bind(R.id.btn_tx)
    Button btn_tx;
    @Bind(R.id.img_icon)
    ImageView img_icon;
    @Bind(R.id.tv_zfb)
    TextView tv_zfb;
    @Bind(R.id.tv_yue)
    TextView tv_yue;
    @Bind(R.id.tv_yue1)
    TextView tv_yue1;
    @Bind(R.id.tv_zfbname)
    TextView tv_zfbname;

    private Dialog lodingdialog = null;
    /**
     * Balance in hundredths, written by queryDatas and by a successful withdrawal.
     */
    private Integer yue = 0;//金库余额
    private String userinifid = "";
    private TextView tv;
    private ImageView backiv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jinku);
        // Must come before initview, which uses the bound img_icon and btn_tx.
        ButterKnife.bind(this);
        initview();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        if (LoinUtil.islogin()) {
            //已登录则显示支付宝信息并查询余额，未登录则跳转到登陆页
            UserB userb =UserB.getCurrentUser(UserB.class);
            // With no current user nothing is shown and yue stays 0.
            if(userb!=null){
                tv_zfb.setText(userb.getAccountMessage().getZfb());
                tv_zfbname.setText(userb.getAccountMessage().getZfbName());
                queryDatas(userb.getObjectId());
            }
        }else{
            startActivity(new Intent(JinkuActivity.this,LoginActivity.class));
            // Finishing removes this screen so Back does not return to it.
            finish();
        }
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

    private void initview(){
        tv= findViewById(R.id.txt_title);
        tv.setText("我的小金库");

        img_icon.setImageResource(R.drawable.zdico);
        img_icon.setVisibility(View.VISIBLE);
        img_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(JinkuActivity.this,ZDActivity.class));
            }
        });

        backiv= findViewById(R.id.img_fanhui);
        backiv.setVisibility(View.VISIBLE);
        backiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_tx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tixian();
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    /**
     * 查询金库余额
     */
    public  void queryDatas(String userB) {
        BmobQuery<Order> query = new BmobQuery<Order>();
        query.addWhereEqualTo("userid", userB);//添加查询条件
       // The statistics result is a JSON array whose first object carries the total under
       // "_sumMoney".
       query.sum(new String[]{"money"});
        query.findStatistics(Order.class, new QueryListener<JSONArray>() {
            @Override
            public void done(JSONArray ary, BmobException e) {
                // A failed query is ignored, so the old balance stays on screen.
                if (e == null) {
                    if(ary!=null){
                        try {
                            // An empty array makes getJSONObject throw, which is caught here and
                            // leaves the display unchanged. Example: a sum of 25050 becomes 250.5
                            // and is shown as "250.50".
                            int sum = ary.getJSONObject(0).getInt("_sumMoney");
                            yue=sum;
                            Double sumd=sum/100.0;
                            // The pattern always gives two decimals and at least one integer
                            // digit.
                            DecimalFormat df = new DecimalFormat("######0.00");
                            tv_yue.setText(df.format(sumd));
                            tv_yue1.setText(df.format(sumd));
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }else{
                        ToastUtils.showToast("查询成功，无数据");
                    }
                }
            }
        });
    }
    private void tixian() {
        final UserB userb =UserB.getCurrentUser(UserB.class);
        if (userb!=null) {
            // 20000 hundredths is the 200 in the message, so a balance below that blocks any
            // withdrawal.
            if (yue < 20000) {
                ToastUtils.showToast("余额不足200元");
                return;
            }
            if (et_tkje.getText().toString().equals("")) {
                ToastUtils.showToast("提现金额不能为空");
                return;
            }
            int je;
            try {
                // Only whole units are accepted, so input such as "250.5" falls into the catch
                // below.
                je = Integer.parseInt(et_tkje.getText().toString());
            } catch (NumberFormatException e) {
                ToastUtils.showToast("请输入正确的提现金额");
                return;
            }
            // The long product cannot overflow for large input. Example: an entry of 300 becomes
            // 30000, which is compared with yue.
            if (yue < je * 100L) {
                ToastUtils.showToast("余额不能小于提款金额");
                return;
            }
            // Negative or small amounts end here. For example, -5 gives -500, which passes the
            // check above but fails this one.
            if (je * 100L >= 20000) {
                Order order = new Order();
                // The int product is safe here because the checks above ensure je * 100 does not
                // exceed yue.
                final Integer DD = je * -100;//提款金额写入的为负值
                order.setMoney(DD);//费用，-值
                order.setMsg("申请提现");
                order.setWorderid("" + System.currentTimeMillis());
                order.setType("-1");//表示支出
                order.setUserid(userb.getObjectId());
                // Disabled until the save callback, so repeated taps cannot submit duplicate
                // orders.
                btn_tx.setEnabled(false);
                order.save(new SaveListener<String>() {
                    @Override
                    public void done(String s, BmobException e) {
                        btn_tx.setEnabled(true);
                        if (e == null) {
                            // Updated right away so another request before the re-query sees the
                            // reduced balance. Example: 50000 plus -30000 gives 20000, which
                            // queryDatas then replaces with the server total.
                            yue += DD;
                            ToastUtils.showToast("提款申请成功！");
                            queryDatas(userb.getObjectId());
                        } else {
                            ToastUtils.showToast("提款出错" + e.toString());
                        }
                    }
                });
            } else {
                ToastUtils.showToast("提款金额不能小于200元");
            }
        }else{
            // Reached when no current user can be read.
            ToastUtils.showToast("获取用户信息出错");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
