/*
 * Adapts a caller-owned list of tasks into rows of sheech_tbzk, and reuses views through a tagged
 * ViewHolder. Each row shows the task's content, subject, a state label from getzt, its creation
 * time, and its price. The price is divided by 100 and shown with two decimals, or shown as 月结
 * when it is null. The row's picture comes from the URL of the task's first page picture, loaded
 * by HttpUtil. A tap on a finished task (state "5") only shows a toast; any other task opens
 * TaskActivity with the task and a mode string, which is "ed" for states "2" and "4" and the
 * adapter's from value otherwise.
 */
package com.meldebex.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldebex.R;
import com.meldebex.TaskActivity;
import com.meldebex.model.Task;
import com.meldebex.utils.HttpUtil;
import com.meldebex.utils.ToastUtils;
import com.meldebex.view.MyImageView;

import java.text.DecimalFormat;
import java.util.List;

public class TaskAdapter extends BaseAdapter {

    private Context mContext;
    List<Task> mItemList ;
    private String from;
    public TaskAdapter(Context mContext, List<Task> itemList,String from){
        this.mContext = mContext;
        this.mItemList = itemList;
        this.from = from;
    }

    @Override
    public int getCount() {
        return mItemList.size();
    }

    @Override
    public Object getItem(int position) {

        return mItemList.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.sheech_tbzk, null);
            mHolder = new ViewHolder();
            mHolder.imageView = convertView.findViewById(R.id.id_iv_zhu_tu);
            mHolder.all = convertView.findViewById(R.id.all);
            mHolder.tv_biao_ti = convertView.findViewById(R.id.tv_biao_ti);
            mHolder.lx = convertView.findViewById(R.id.lx);
            mHolder.yusuan = convertView.findViewById(R.id.yusuan);
            mHolder.danshu = convertView.findViewById(R.id.danshu);
            mHolder.id_from = convertView.findViewById(R.id.id_from);
            mHolder.time = convertView.findViewById(R.id.time);
            mHolder.zt = convertView.findViewById(R.id.zt);
            convertView.setTag(mHolder);
        }else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        final Task task = mItemList.get(position);
        // Every task needs at least one page picture; an empty getPagepiclist would throw here.
        String icourl = task.getPagepiclist().get(0).getPageurl();
        mHolder.imageView.setHeightRatio(1);
        mHolder.tv_biao_ti.setText(task.getContent());
        mHolder.lx.setText(task.getSubject());
        // id_from shows the state label rather than a source.
        mHolder.id_from.setText(getzt(task.getState()));
        mHolder.time.setText("作业创建时间："+task.getCreatedAt());
        if(!(task.getPrice()==null)) {
            // intValue drops any fraction before the division by 100; for example, 1250 becomes
            // 12.5 and is shown as 12.50元.
            Double sumd = task.getPrice().intValue() / 100.0;
            // The pattern always prints two decimals and at least one integer digit, so 5 becomes
            // 0.05.
            DecimalFormat df = new DecimalFormat("######0.00");
            mHolder.yusuan.setText(df.format(sumd) + "元");
        }else{
            mHolder.yusuan.setText("月结");
        }
        HttpUtil.setPicBitmap(mContext,mHolder.imageView,icourl);
        mHolder.all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getState must be non-null; the same string chooses between the toast and the
                // mode passed on.
                if(task.getState().equals("5")){
                    ToastUtils.showToast("订单已完成！");
                }else{
                    String mode = from;
                    if(task.getState().equals("2")||task.getState().equals("4")){
                        mode ="ed";
                    }
                    Intent intent = new Intent(mContext,TaskActivity.class);
                    // putExtra takes the whole task object, so Task must be Serializable or
                    // Parcelable for this call to compile.
                    intent.putExtra("task",task);
                    intent.putExtra("from",mode);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            }
        });
        return convertView;
    }
    /**
     * Maps the state codes "0" to "5" to their labels. The checks are independent, but the codes
     * are distinct, so at most one of them matches. Any other code gives "错误", and a null state
     * throws.
     */
    private String getzt(String state){
        String S ="错误";
        if(state.equals("1")){//待接单
            S= "待接单";
        }
        if(state.equals("2")){//已接单
            S= "已接单";
        }
        if(state.equals("3")){//待验收
            S= "待验收";
        }
        if(state.equals("4")){//有追问
            S= "有追问";
        }
        if(state.equals("5")){//已完成
            S= "已完成";
        }
        if(state.equals("0")){//被申诉
            S= "被申诉";
        }
        return S;
    }
    static class ViewHolder {
        MyImageView imageView;
        RelativeLayout all;
        TextView tv_biao_ti;
        TextView lx;
        TextView yusuan;
        TextView danshu;
        TextView time;
        TextView zt;
        TextView id_from;
    }
}
