/*
 * Shows the logged-in user a swipeable stack of task cards loaded from the Bmob backend, and lets
 * them grab a task by tapping its card. onCreateView inflates the layout, initView wires the views
 * and the adapter, and loadData then checks login, account verification and chosen subjects in
 * turn. Only when all of these pass does queryDatass fetch tasks in state "1" for any of the
 * user's subjects and hand them to InnerAdapter, which replaces its list. Tapping a card calls the
 * GrabTask cloud function, and on "success" drops the top card and opens TaskActivity. Each bound
 * card runs a MyCountTimer, and the from field decides which screen the verification button opens.
 */
package com.meldebex.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bmob.v3.AsyncCustomEndpoints;
import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.CloudCodeListener;
import cn.bmob.v3.listener.FindListener;

import com.meldebex.DtActivity;
import com.meldebex.LoginActivity;
import com.meldebex.R;
import com.meldebex.SettingActivity;
import com.meldebex.ShActivity;
import com.meldebex.TaskActivity;
import com.meldebex.model.Task;
import com.meldebex.model.UserB;
import com.meldebex.utils.HttpUtil;
import com.meldebex.utils.LodingUtil;
import com.meldebex.utils.LoinUtil;
import com.meldebex.utils.ToastUtils;
import com.meldebex.view.CardView.SwipeFlingAdapterView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class FindFragment extends Fragment implements SwipeFlingAdapterView.onFlingListener,
        SwipeFlingAdapterView.OnItemClickListener {

    private InnerAdapter adapter;
    private SwipeFlingAdapterView swipeView;
    private ImageView img_icon;
    private ImageView jd;
    private TextView tv_rz;
    private TextView txt_title;
    private LinearLayout llkong;
    private LinearLayout llrz;
    private Button btn_rz;
    /**
     * Computed once in initView from the screen size; getView uses them to size every new card and
     * its image.
     */
    private int cardWidth;
    private int cardHeight;
    /**
     * Root view inflated in onCreateView; initView finds every child through it, so it must be set
     * first.
     */
    private View view;
    private ImageView img_fanhui;

    /**
     * 容器
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frg_card, container, false);
        // initView must run before loadData, because loadData writes to llkong, llrz, tv_rz and
        // btn_rz, which only initView assigns.
        initView();
        loadData();
        return view;
    }

    /**
     * Stays empty until loadData finds the user has no subjects set; after that the verification
     * button opens DtActivity instead of ShActivity. Nothing shown resets it to empty.
     */
    private String from = "";

    /**
     * 初始化
     */
    private void initView() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float density = dm.density;
        // Both sizes are in pixels after subtracting a dp margin: at density 3 and a 1080 x 2160
        // screen, width is 1080 - 108 = 972 and height is 2160 - 1014 = 1146.
        cardWidth = (int) (dm.widthPixels - 36.0F * density);
        cardHeight = (int) (dm.heightPixels - 338.0F * density);
        llkong = view.findViewById(R.id.llkong);
        llrz = view.findViewById(R.id.llrz);
        img_icon = view.findViewById(R.id.img_icon);
        img_icon.setVisibility(View.VISIBLE);
        // Tapping the empty-list panel reruns the whole check-and-query sequence, not just the
        // query.
        llkong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        img_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getContext(), SettingActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(intent);
            }
        });
        jd = view.findViewById(R.id.jd);
        txt_title = view.findViewById(R.id.txt_title);
        tv_rz = view.findViewById(R.id.tv_rz);
        btn_rz = view.findViewById(R.id.btn_rz);

        txt_title.setText("蜂鸟作业");


        btn_rz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty from means the user has not passed verification yet; any other value
                // was set by the missing-subjects branch.
                if (from.equals("")) {
                    Intent intent = new Intent(getActivity(), ShActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), DtActivity.class);
                    startActivity(intent);
                }

            }
        });


        swipeView = view.findViewById(R.id.swipe_view);
        // The fragment itself receives fling and click callbacks, so removing a swiped card and
        // grabbing a tapped one both go through the methods below.
        swipeView.setFlingListener(this);
        swipeView.setOnItemClickListener(this);

        jd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData();
            }
        });

        // Starts empty; cards appear only when a query in loadData completes and calls addAll.
        adapter = new InnerAdapter();
        swipeView.setAdapter(adapter);
    }


    /**
     * Grabs the clicked task through the "GrabTask" cloud function.
     *
     * @param motionEvent
     * @param v
     * @param dataObject
     */
    @Override
    public void onItemClicked(MotionEvent motionEvent, View v, Object dataObject) {
        String cloudCodeName = "GrabTask";
        final JSONObject params = new JSONObject();
        try {
            // The server gets the current user's objectId and the tapped task's objectId.
            params.put("userid", BmobUser.getCurrentUser(UserB.class).getObjectId());
            params.put("taskobjid", ((Task) dataObject).getObjectId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AsyncCustomEndpoints cloudCode = new AsyncCustomEndpoints();
        cloudCode.callEndpoint(cloudCodeName, params, new CloudCodeListener() {
            @Override
            public void done(Object o, BmobException e) {
                // The reply can arrive after the user has left the screen and the fragment is detached.
                if (getActivity() == null) {
                    return;
                }
                if (e == null) {
                    // Only the exact reply "success" counts; any other reply is treated like an
                    // error.
                    if (o.toString().equals("success")) {
                        // Removes position 0, the top of the stack, rather than looking up
                        // dataObject in the list.
                        adapter.remove(0);
                        ToastUtils.showToast("接单成功！");
                        LodingUtil.getInstance(getActivity()).dismiss();
                        Task task = (Task) dataObject;
                        Intent intent = new Intent(getContext(), TaskActivity.class);
                        intent.putExtra("task", task);
                        // Marks for TaskActivity that the task was just grabbed from this screen.
                        intent.putExtra("from", "ed");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivity().startActivity(intent);

                    } else {
                        ToastUtils.showToast("抢单失败！");
                        LodingUtil.getInstance(getActivity()).dismiss();
                    }

                } else {
                    ToastUtils.showToast("抢单失败！");
                    LodingUtil.getInstance(getActivity()).dismiss();
                }
            }
        });

    }


    @Override
    public void removeFirstObjectInAdapter() {
        // Called when a card is flung off either side; the exit callbacks below do nothing more,
        // so a swipe just discards the card without grabbing it.
        adapter.remove(0);
    }

    @Override
    public void onLeftCardExit(Object o) {
    }

    @Override
    public void onRightCardExit(Object o) {
    }

    @Override
    public void onAdapterAboutToEmpty(int itemsInAdapter) {

        // The empty panel is shown only when no cards remain; INVISIBLE still keeps its space in
        // the layout.
        if (itemsInAdapter == 0) {
            llkong.setVisibility(View.VISIBLE);
        } else {
            llkong.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onScroll(float scrollProgressPercent, float scrollXProgress) {
    }

    /**
     * Adapter数据源
     */
    class InnerAdapter extends BaseAdapter {

        /**
         * Card list in stack order; index 0 is the card on top, which both remove calls target.
         */
        ArrayList<Task> objs = new ArrayList<>();

        public InnerAdapter() {
        }

        /**
         * A reload replaces the cards already present.
         */
        public void addAll(Collection<Task> collection) {
            objs.clear();
            objs.addAll(collection);
            notifyDataSetChanged();
        }

        public void clear() {
            objs.clear();
            notifyDataSetChanged();
        }

        @Override
        public boolean isEmpty() {
            return objs.isEmpty();
        }

        public void remove(int index) {
            // Out-of-range indexes are ignored, so removing from an empty list does nothing.
            if (index > -1 && index < objs.size()) {
                objs.remove(index);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return objs.size();
        }

        @Override
        public Task getItem(int position) {
            // Returns null only for an empty list; getView then fails on the null task.
            return objs == null || objs.size() == 0 ? null : objs.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they change whenever a card is removed.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Task p = getItem(position);
            ViewHolder holder;
            // Inflates only when no recycled view is offered; card width and image height are set
            // just this once per view.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_new_item, parent, false);
                holder = new ViewHolder();
                convertView.setTag(holder);
                convertView.getLayoutParams().width = cardWidth;

                holder.portraitView = convertView.findViewById(R.id.portrait);
                holder.portraitView.getLayoutParams().height = cardHeight;
                holder.nameView = convertView.findViewById(R.id.name);
                holder.cityView = convertView.findViewById(R.id.city);
                holder.eduView = convertView.findViewById(R.id.education);
                holder.workView = convertView.findViewById(R.id.work_year);
                holder.collectView = convertView.findViewById(R.id.favorite);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The first page URL marks which task this holder currently shows; MyCountTimer
            // compares it with its own task before writing.
            holder.collectView.setTag(p.getPagepiclist().get(0).getPageurl());


            // Loads the task's first page image into the portrait view, with 300 and 480 passed to
            // HttpUtil as size hints.
            HttpUtil.setPicBitmapxy(getContext(), holder.portraitView, p.getPagepiclist().get(0).getPageurl(), 300, 480);
            holder.nameView.setText(String.format("%s", p.getContent()));
            CharSequence no = "暂  无";
            if (p.getUserB().getCity() != null) {
                holder.cityView.setHint(p.getUserB().getCity());
            } else {
                holder.cityView.setHint(no);
            }
            holder.cityView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.dd, 0, 0);
            holder.eduView.setHint(String.format("%s", p.getSubject()));
            holder.eduView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.km, 0, 0);
            if (p.getPrice() != null) {
                // The stored price is divided by 100 after intValue drops any fraction, so 1250
                // shows as "12.50元".
                Double sumd = p.getPrice().intValue() / 100.0;
                DecimalFormat df = new DecimalFormat("######0.00");
                holder.workView.setHint(df.format(sumd) + "元");
            } else {
                holder.workView.setHint("月结");
            }
            holder.workView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.js, 0, 0);

            // Each bind starts a new 90-second timer that ticks every second. The holder keeps it, so
            // rebinding a recycled view cancels the timer of the card it showed before.
            if (holder.timer != null) {
                holder.timer.cancel();
            }
            // Runs for 90000 ms with a tick every 1000 ms, writing into this holder's collectView.
            holder.timer = new MyCountTimer(this, 90000, 1000, holder, p);
            holder.timer.start();
            return convertView;
        }
    }

    static class ViewHolder {
        ImageView portraitView;
        TextView nameView;
        TextView cityView;
        TextView eduView;
        TextView workView;
        CheckedTextView collectView;
        MyCountTimer timer;

        private ViewHolder() {
        }
    }

    private void loadData() {
        // Three gates run in order: logged in, account verified, subjects chosen; each failing
        // gate shows llrz with its own text and stops there.
        if (LoinUtil.islogin()) {

            UserB userB = BmobUser.getCurrentUser(UserB.class);
            // A null getZfbName shows the not-yet-verified text; the button then opens ShActivity
            // because from is still empty.
            if (userB.getAccountMessage().getZfbName() == null) {
                llkong.setVisibility(View.GONE);
                llrz.setVisibility(View.VISIBLE);
                tv_rz.setText("你还没有认证，暂时无法接单！");
                btn_rz.setText("马上去认证");
            }
            // Checked separately rather than as an else, but the two conditions exclude each
            // other, so only one branch runs.
            if (userB.getAccountMessage().getZfbName() != null) {
                // Details are submitted but getAuth is false, so the panel offers to show progress
                // and no tasks are queried.
                if (userB.getAccountMessage().getAuth() == false) {
                    llkong.setVisibility(View.GONE);
                    tv_rz.setText("你还没有通过认证，暂时无法接单！");
                    btn_rz.setText("查看认证进度");
                    llrz.setVisibility(View.VISIBLE);
                } else {

                    if (userB.getListSubject() == null) {
                        llrz.setVisibility(View.VISIBLE);
                        // From here on the button opens DtActivity to set subjects.
                        from = "科目";
                        tv_rz.setText("你还没有设置接单科目，暂时无法接单！");
                        btn_rz.setText("立刻设置");
                    } else {
                        llrz.setVisibility(View.GONE);
                        // Every gate passed: hide the panel and fetch tasks for the user's
                        // subjects.
                        queryDatass();
                    }
                }
            }
        } else {
            // Not logged in: open LoginActivity and leave the card stack as it is.
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);

        }
    }


    /**
     * Fetches tasks whose state is not "0", regardless of subject, drops those missing any field a
     * card or grab needs, and replaces the adapter's cards.
     */
    public void queryData() {
        BmobQuery<Task> query = new BmobQuery<Task>();
        UserB currentUser = BmobUser.getCurrentUser(UserB.class);
        query.addWhereNotEqualTo("state", "0");
        query.include("userB");
        query.findObjects(new FindListener<Task>() {
            @Override
            public void done(List<Task> list, BmobException e) {
                // A null or empty result, which includes a failed request, leaves the current
                // cards on screen.
                if (list != null && list.size() > 0) {
                    for (Iterator<Task> it = list.iterator(); it.hasNext(); ) {
                        Task task = it.next();
                        if (task.getPagepiclist() == null || task.getPagepiclist().isEmpty() || task.getUserB() == null || task.getPrice() == null || task.getState() == null || task.getSubject() == null) {
                            it.remove();
                        }
                    }
                    ToastUtils.showToast("发现" + list.size() + "份作业等待批阅");
                    adapter.addAll(list);
                }
            }

        });
    }

    public void queryDatass() {


        BmobQuery<Task> query = new BmobQuery<Task>();
        UserB currentUser = BmobUser.getCurrentUser(UserB.class);

        // Safe to call getListSubject here only because loadData checks it is not null first.
        int size = currentUser.getListSubject().size();

        List<BmobQuery<Task>> orQuerys = new ArrayList<BmobQuery<Task>>();


        // One equality subquery per subject, joined with OR; subjects [A, B] give subject = A or
        // subject = B, then ANDed below with state = "1".
        for (int i = 0; i < size; i++) {
            BmobQuery<Task> q = new BmobQuery<Task>();
            q.addWhereEqualTo("subject", currentUser.getListSubject().get(i));
            orQuerys.add(q);
        }
        BmobQuery<Task> mainQuery = new BmobQuery<Task>();
        BmobQuery<Task> or = mainQuery.or(orQuerys);
        BmobQuery<Task> q2 = new BmobQuery<Task>();
        q2.addWhereEqualTo("state", "1");

        List<BmobQuery<Task>> queries = new ArrayList<BmobQuery<Task>>();
        queries.add(q2);
        queries.add(or);

        query.and(queries);
        query.include("userB");
        // At most 20 tasks per load, and each load replaces the previous cards.
        query.setLimit(20);
        query.findObjects(new FindListener<Task>() {
            @Override
            public void done(List<Task> list, BmobException e) {
                // A null or empty result, including a failed request, leaves the current cards on
                // screen.
                if (list != null && list.size() > 0) {
                    // A card shows the first page and the poster's city, so tasks without a page or
                    // a poster are dropped before the count is taken.
                    for (Iterator<Task> it = list.iterator(); it.hasNext(); ) {
                        Task task = it.next();
                        if (task.getPagepiclist() == null || task.getPagepiclist().isEmpty() || task.getUserB() == null) {
                            it.remove();
                        }
                    }
                    // The count shown is taken after filtering, so it matches the cards actually
                    // added.
                    ToastUtils.showToast("发现" + list.size() + "份作业等待批阅");
                    adapter.addAll(list);
                }

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the countdowns of the cards still on screen.
        for (int i = 0; i < swipeView.getChildCount(); i++) {
            ((ViewHolder) swipeView.getChildAt(i).getTag()).timer.cancel();
        }
    }


}
