/*
 * Binds a list of Order entries to item_order rows in a ListView. getView stores a ViewHolder in
 * each row's tag, so the four findViewById lookups happen only when a row is first inflated. The
 * constructor keeps the caller's list by reference, so changes to that list appear after
 * notifyDataSetChanged.
 */
package com.meldebex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meldebex.R;
import com.meldebex.model.Order;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Lists wallet entries. Each row shows the message, the amount in yuan, income or outgo and the
 * creation time.
 */
public class OrderAdapter extends BaseAdapter {

    private Context mContext;
    List<Order> mItemList ;
    private String from;
    public OrderAdapter(Context mContext, List<Order> itemList,String from){
        this.mContext = mContext;
        this.mItemList = itemList;
        this.from = from;
    }

    @Override
    public int getCount() {
        // mItemList must not be null; an empty list gives zero rows.
        return mItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return mItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_order, null);
            mHolder = new ViewHolder();
            mHolder.msg = convertView.findViewById(R.id.msg);
            mHolder.money = convertView.findViewById(R.id.money);
            mHolder.type = convertView.findViewById(R.id.type);
            mHolder.time = convertView.findViewById(R.id.time);
            convertView.setTag(mHolder);
        }else {
            // A recycled row already carries its holder, so only the texts are rewritten below.
            mHolder = (ViewHolder) convertView.getTag();
        }
        Order order = mItemList.get(position);
        mHolder.msg.setText(order.getMsg());
        // money is in fen and keeps its sign, e.g. -20000 gives "-200.00元".
        DecimalFormat df = new DecimalFormat("######0.00");
        // The pattern always keeps two decimals and at least one integer digit: 5 fen gives 0.05元
        // and 123456 gives 1234.56元. getMoney is an Integer, so it must be non-null here.
        mHolder.money.setText(df.format(order.getMoney() / 100.0) + "元");
        // A withdrawal is written with type "-1"; every other entry is income.
        mHolder.type.setText("-1".equals(order.getType()) ? "支出" : "收入");
        // Bmob's createdAt string, shown unformatted.
        mHolder.time.setText(order.getCreatedAt());
        return convertView;
    }

    static class ViewHolder {
        TextView msg;
        TextView money;
        TextView type;
        TextView time;
    }
}
