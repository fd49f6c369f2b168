/*
 * Adapts a caller-owned list of push messages into rows of pushmsg_tbzk, and reuses row views
 * through a ViewHolder stored as each view's tag. Each row shows the message's title, content and
 * creation time. Tapping id_from deletes the message on Bmob and reports the result in a toast;
 * the local list is left as it is. Tapping the whole row opens TaskedActivity, but only for
 * messages of type "1" that carry data. The list is kept by reference, so the owner's changes
 * appear after notifyDataSetChanged.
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

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.UpdateListener;

import com.meldebex.R;
import com.meldebex.TaskedActivity;
import com.meldebex.model.PushMsg;
import com.meldebex.utils.ToastUtils;
import com.meldebex.view.MyImageView;

import java.util.List;

public class MsgAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * This is the caller's list itself, not a copy, so getCount and getView always reflect its
     * current contents.
     */
    List<PushMsg> mItemList ;
    private String from;
    public MsgAdapter(Context mContext, List<PushMsg> itemList,String from){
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

        // The row id is simply the position, so ids are not stable when items are inserted or
        // removed.
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        // A layout is inflated only when there is no recycled view; the holder caches the lookups
        // so recycled rows skip findViewById.
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.pushmsg_tbzk, null);
            mHolder = new ViewHolder();
            mHolder.imageView = convertView.findViewById(R.id.id_iv_zhu_tu);
            mHolder.all = convertView.findViewById(R.id.all);
            mHolder.tv_biao_ti = convertView.findViewById(R.id.tv_biao_ti);
            mHolder.content = convertView.findViewById(R.id.content);
            mHolder.id_from = convertView.findViewById(R.id.id_from);
            mHolder.time = convertView.findViewById(R.id.time);
            convertView.setTag(mHolder);
        }else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // Captured as final so the listeners below act on this row's message. They are set again
        // on every bind, so a recycled view never keeps an earlier row's message.
        final PushMsg pushMsg = mItemList.get(position);

        mHolder.imageView.setHeightRatio(1);

        mHolder.tv_biao_ti.setText(pushMsg.getTitle());
        mHolder.content.setText(pushMsg.getConMsg());
        mHolder.time.setText(pushMsg.getCreatedAt());
        mHolder.id_from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh PushMsg that carries only the objectId is enough to identify the server
                // record to delete.
                PushMsg toDelete = new PushMsg();
                toDelete.setObjectId(pushMsg.getObjectId());
                toDelete.delete(new UpdateListener() {

                    @Override
                    public void done(BmobException e) {
                        if (e == null) {
                            ToastUtils.showToast("删除成功！");
                        } else {
                            ToastUtils.showToast("删除失败！");
                        }
                    }
                });
            }
        });
        mHolder.all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getType must not be null here, or the call throws; rows of any other type ignore
                // the tap.
                if(pushMsg.getType().equals("1")){
                    if(!(pushMsg.getData()==null)){
                        //是有数据的
                        Intent intent = new Intent(mContext, TaskedActivity.class);
                        intent.putExtra("from","view");
                        intent.putExtra("rightid",pushMsg.getData());
                        // FLAG_ACTIVITY_NEW_TASK is needed because mContext may not be an
                        // Activity, and Android requires the flag when starting an activity from a
                        // non-Activity context.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                }

            }
        });
        return convertView;
    }

    static class ViewHolder {
        MyImageView imageView;
        RelativeLayout all;
        TextView tv_biao_ti;
        TextView time;
        TextView content;
        TextView id_from;
    }
}
