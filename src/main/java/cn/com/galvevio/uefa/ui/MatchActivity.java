/*
 * Shows football competition data in one list that switches between a round-by-round schedule, a
 * score table and a scorer list, with a popup to change the competition key. On start, a
 * background task fetches the default competition. After that, each tab change, round step,
 * competition pick or swipe goes through load, which cancels any running MyLoadAsyncTask and
 * starts a new one. That task posts to MyHandler on the main thread: a prepare message that clears
 * every list and header, a result message tagged with its tab, and a completion message that
 * restores the footer. Results whose tab no longer equals selectedTab are dropped, and the shown
 * round, its limits and the competition key are shared fields read by the click, swipe and week
 * handlers.
 */
package cn.com.galvevio.uefa.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.galvevio.http.SinaHttpResponse;
import cn.com.galvevio.uefa.adapter.ScheduleAdapter;
import cn.com.galvevio.uefa.adapter.ScoreBoardAdapter;
import cn.com.galvevio.uefa.adapter.ShooterAdapter;
import cn.com.galvevio.uefa.client.AFCScoreBordParser;
import cn.com.galvevio.uefa.client.BaseResult;
import cn.com.galvevio.uefa.client.ClientManager;
import cn.com.galvevio.uefa.client.Constants;
import cn.com.galvevio.uefa.client.DBIndex;
import cn.com.galvevio.uefa.client.ScheduleItem;
import cn.com.galvevio.uefa.client.ScheduleParser;
import cn.com.galvevio.uefa.client.ScoreBoardItem;
import cn.com.galvevio.uefa.client.ScoreBoardParser;
import cn.com.galvevio.uefa.client.ShootItem;
import cn.com.galvevio.uefa.client.ShootParser;
import cn.com.galvevio.uefa.client.TypeNameItem;
import cn.com.galvevio.uefa.ext.MyLeftRightGestureListener;
import cn.com.galvevio.utils.LogManager;
import cn.com.galvevio.utils.SinaUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MatchActivity extends Activity {
    /**
     * Created in initHandler; it must exist before initPopupViewRunnable posts to it and before
     * any task posts a message.
     */
    private MyHandler mHandler = null;
    private LayoutInflater mInflater;
    private TextView tv_Tab_Name = null;
    /**
     * The tappable selector that opens the competition popup; it is also the popup's anchor and
     * the source of the popup's width.
     */
    private View s_Game = null;
    /**
     * Looks up the same view id as tv_Tab_Name, so both fields refer to one text view.
     */
    private TextView bt_Game = null;

    private TextView tv_Shoot_Title = null;
    private List<ShootItem> shootList = new ArrayList<ShootItem>();
    private ShooterAdapter shooterAdapter = null;

    private View view_Footer = null;
    private TextView tv_Footer_Intro = null;
    private View view_Schedule_Top = null;
    private TextView tv_ScheduleTitle = null;
    private TextView tv_LastWeek = null;
    private TextView tv_NextWeek = null;

    private TextView tv_Score_Title = null;
    // 周次
    private int max = 38;
    /**
     * Round currently shown; lastWeek and nextWeek keep it within 1..max. max starts at 38 until a
     * schedule result replaces it.
     */
    private int rnd = 0;
    /**
     * Current round as reported by the last schedule result; when it equals rnd, the title shows
     * the current-round label instead of a number.
     */
    private int cur = 0;

    // title
    private String scoreboard_Title = "赛季欧冠联赛积分榜";
    /**
     * Suffixes appended to the year taken from the first scorer row; type_Name picks which one is
     * used.
     */
    private String uefa_shoot_Title = "赛季欧冠联赛射手榜";
    private String uefa_cup_shoot_Title = "赛季欧联杯射手榜";

    /**
     * Used for the grouped table from AFCScoreBordParser, while scoreboard_Title is used for the
     * flat ScoreBoardParser table.
     */
    private String afc_scoreboard_Title = "赛季欧冠联赛积分榜";

    // score_intro
    private String score_Bottom_Intro = null;
    // 底部的包含所有内容的空listview
    private ListView listView = null;
    /**
     * 0 is schedule, 1 is score table, 2 is scorers. load sets it before the task starts, so late
     * results for a previous tab fail the check in updateListView.
     */
    private int selectedTab = 0;

    // 顶部栏目
    private LinearLayout columnLayout = null;
    private LinearLayout match_Schedule_Layout;
    private LinearLayout match_Score_Layout;
    private LinearLayout match_Shooter_Layout;
    private ImageView match_Schedule_Img;
    private ImageView match_Score_Img;
    private ImageView match_Shooter_Img;
    // 以下是popwindow的显示
    private TextView match_zhongchao;
    private TextView match_yaguan;
    private TextView match_zuxiebei;
    // 以下的元素是具体显示部分
    private List<ScheduleItem> scheduleList = new ArrayList<ScheduleItem>();
    private ScheduleAdapter mScheduleAdapter = null;

    private List<ScoreBoardItem> scoreBoardList = new ArrayList<ScoreBoardItem>();
    private ScoreBoardAdapter mScoreBoardAdapter = null;
    /**
     * Only the latest load task is kept, so load, onPause and onDestroy can cancel it.
     */
    private MyLoadAsyncTask myLoadAsyncTask = null;
    /**
     * Starts empty, so load starts no task until a key is known. It is set from the type result,
     * from the network-error fallback, or from the competition name in a schedule result.
     */
    private String type_Name = "";
    private String get_Name = null;
    /**
     * Value from the type result, passed with every load and used by the schedule request; it is
     * null when the type message carries no item.
     */
    private String top_Name = null;
    private MyTypeNameAsyncTask myTypeNameAsyncTask = null;
    // 类型选择popupwindow
    private PopupWindow mPopup;
    // popupwindow的宽度，x坐标值
    private int w_Popup = 0;
    /**
     * Popup width and horizontal offset are computed on the first show and cached; zero means not
     * yet computed.
     */
    private int x_Popup = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first because the later steps use its views. initHandler must run
        // before initPopupViewRunnable, which posts to mHandler. The type task's onPostExecute
        // runs on the main thread after onCreate returns, when mHandler already exists.
        initView();
        initType_Name();
        initAdapter();
        initHandler();
        // The popup is built in a posted runnable after onCreate. setTitleVisibility touches its
        // entries, but it is only reached through the type message or the popup's own clicks, both
        // of which come later.
        initPopupViewRunnable();
        initListener();
    }

    private void initView() {
        setContentView(R.layout.match);
        mInflater = LayoutInflater.from(this);
        bt_Game = (TextView) findViewById(R.id.Match_Game_Tab_Btn);
        s_Game = findViewById(R.id.Match_Select_Layout);
        tv_Tab_Name = (TextView) findViewById(R.id.Match_Game_Tab_Btn);

        match_Schedule_Layout = (LinearLayout) findViewById(R.id.Match_Tab_Schedule);
        match_Score_Layout = (LinearLayout) findViewById(R.id.Match_Tab_Score);
        match_Shooter_Layout = (LinearLayout) findViewById(R.id.Match_Tab_Shooter);
        match_Schedule_Img = (ImageView) findViewById(R.id.Match_Tab_Schedule_Image);
        match_Score_Img = (ImageView) findViewById(R.id.Match_Tab_Score_Image);
        match_Shooter_Img = (ImageView) findViewById(R.id.Match_Tab_Shooter_Image);
        view_Schedule_Top = findViewById(R.id.Match_Schedule_Top);
        tv_ScheduleTitle = (TextView) findViewById(R.id.Match_Schedule_Title);
        tv_LastWeek = (TextView) findViewById(R.id.Match_Schedule_LastWeek);
        tv_NextWeek = (TextView) findViewById(R.id.Match_Schedule_NextWeek);
        tv_Score_Title = (TextView) findViewById(R.id.Match_Score_Title);
        tv_Shoot_Title = (TextView) findViewById(R.id.Match_Shoot_Title);
        columnLayout = (LinearLayout) findViewById(R.id.LinearLayout_Match_Column);
        leftRightDetector = new GestureDetector(getApplicationContext(), new MyLeftRightGestureListener(lrCallback));
        listView = (ListView) findViewById(R.id.Match_List);
        initFooter();
        // Default label until the type result or a popup pick replaces it.
        tv_Tab_Name.setText("欧冠");
    }

    private void initType_Name() {
        // Fetches the competition type in the background; its result reaches setTypeName through
        // message 4, which starts the first load.
        this.myTypeNameAsyncTask = new MyTypeNameAsyncTask();
        this.myTypeNameAsyncTask.execute();
    }

    private void initFooter() {
        view_Footer = mInflater.inflate(R.layout.match_footer, null);
        tv_Footer_Intro = (TextView) view_Footer.findViewById(R.id.MatchFooter_Intro);
        // The footer is added before initAdapter calls setAdapter, which older platform versions
        // require for ListView footers.
        listView.addFooterView(view_Footer);
    }

    private void initAdapter() {
        // Three adapters wrap the three lists and share one ListView. updateListView switches
        // between them with setAdapter, and the schedule adapter is shown first.
        mScheduleAdapter = new ScheduleAdapter(this, scheduleList);
        mScoreBoardAdapter = new ScoreBoardAdapter(this, this, scoreBoardList);
        shooterAdapter = new ShooterAdapter(this, shootList);
        listView.setAdapter(mScheduleAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                // Positions index scheduleList even when another adapter is showing. doPrepare
                // clears every list on each load, so on the score and scorer tabs this list is
                // empty and the click returns here. The footer sits at position size (10 for 10
                // rows) and also fails this check.
                if (scheduleList == null || scheduleList.size() <= position) {
                    return;
                }
                ScheduleItem item = scheduleList.get(position);
                int status = item.getStatus();
                if (URLUtil.isHttpUrl(item.getVideoUrl()) && status == Constants.MatchStatus_Completed) {// 视频URL不为空，跳到详情页
                    String videoUrl = item.getVideoUrl();
                    SinaUtils.log(getClass(), "videoUrl=====" + videoUrl);
                    if (item.getIf_rotate_video() == 0) {//是否横屏
                        BaseActivity.showVideoDetailsUI(MatchActivity.this, videoUrl);
                    } else {
                        BaseActivity.showVideoHighLightsUI(MatchActivity.this, videoUrl, item);
                    }
                } else if (URLUtil.isHttpUrl(item.getVideoLiveUrl()) && status != Constants.MatchStatus_Completed) {// 视频URL为空，直播URL不为空，跳转到直播页
                    BaseActivity.showLiveDetailsUI(MatchActivity.this, item.getLivecast_id(), rnd);
                }
            }
        });
    }

    private void changeTopColumnVisibility(int visibility) {
        this.columnLayout.setVisibility(visibility);
    }

    private void changeTopColumn(DBIndex dbIndex) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Old column content is removed first. If ClientManager returns no view, the column stays
        // empty and keeps its prior visibility, which clearListView sets to GONE on every load.
        this.columnLayout.removeAllViews();

        View view = ClientManager.getInstance().getListTopColumn(mInflater, dbIndex);
        if (view != null) {
            this.columnLayout.addView(view, params);
            changeTopColumnVisibility(View.VISIBLE);
        }
    }

    /**
     * Empties all three lists together so no adapter shows data from another tab or competition
     * while the next result loads.
     */
    private void clearListView() {
        scheduleList.clear();

        scoreBoardList.clear();
        shootList.clear();
        mScheduleAdapter.notifyDataSetChanged();
        mScoreBoardAdapter.notifyDataSetChanged();
        shooterAdapter.notifyDataSetChanged();
        changeTopColumnVisibility(View.GONE);
    }

    private void initListener() {
        // One listener serves the tabs, the week arrows and the competition selector, dispatching
        // on the view id.
        View.OnClickListener viewClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                int id = v.getId();
                switch (id) {
                    case R.id.Match_Tab_Schedule:
                        // setSelectTab ignores a tap on the tab that is already selected.
                        setSelectTab(0);
                        LogManager.getInstance(getApplicationContext()).writeClientLog("match_navi_schedule");
                        break;
                    case R.id.Match_Tab_Score:
                        setSelectTab(1);
                        LogManager.getInstance(getApplicationContext()).writeClientLog("match_navi_score");
                        break;
                    case R.id.Match_Tab_Shooter:
                        setSelectTab(2);
                        LogManager.getInstance(getApplicationContext()).writeClientLog("match_shooter");
                        break;
                    case R.id.Match_Schedule_LastWeek:
                        lastWeek();
                        break;
                    case R.id.Match_Schedule_NextWeek:
                        nextWeek();
                        break;
                    case R.id.Match_Select_Layout:
                        showPopView();
                        break;
                }
            }
        };
        this.s_Game.setOnClickListener(viewClickListener);
        this.tv_LastWeek.setOnClickListener(viewClickListener);
        this.tv_NextWeek.setOnClickListener(viewClickListener);
        this.match_Schedule_Layout.setOnClickListener(viewClickListener);
        this.match_Score_Layout.setOnClickListener(viewClickListener);
        this.match_Shooter_Layout.setOnClickListener(viewClickListener);
    }

    private void initPopupViewRunnable() {
        mHandler.post(new Runnable() {
            public void run() {
                initPopupView();
            }
        });
    }

    private void initPopupView() {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.popup_window_list, null);
        // Width starts at 300 pixels and is replaced by the selector's measured width on the first
        // show; true makes the popup focusable.
        mPopup = new PopupWindow(view, 300, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        mPopup.setOutsideTouchable(true);
        mPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.tansparent));
        match_zhongchao = (TextView) view.findViewById(R.id.match_zhongchao);
        match_yaguan = (TextView) view.findViewById(R.id.match_yaguan);
        match_zuxiebei = (TextView) view.findViewById(R.id.match_zuxiebei);
        match_zhongchao.setOnClickListener(onClickListener);
        match_yaguan.setOnClickListener(onClickListener);
        match_zuxiebei.setOnClickListener(onClickListener);
        mPopup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch outside the popup closes it and is consumed.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismissTitlePopupWindow();
                    return true;
                }
                return false;
            }
        });
        mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

            }
        });
    }

    /**
     * 根据赛事类型切换标题、标签和弹出框选中状态
     *
     * @param typeName
     */
    private void setTitleVisibility(String typeName) {
        // Each known key sets the label, shows only the tabs it supports, and highlights the
        // matching popup entry. The league shows all three tabs, the cup hides the score tab, and
        // the super cup shows only the schedule. An unknown key changes nothing.
        if (typeName.equals("uefa_league")) {//欧冠
            tv_Tab_Name.setText("欧冠");
            match_Schedule_Layout.setVisibility(View.VISIBLE);
            match_Score_Layout.setVisibility(View.VISIBLE);
            match_Shooter_Layout.setVisibility(View.VISIBLE);
            match_yaguan.setBackgroundResource(R.drawable.uefa_pop_unselect);
            match_zhongchao.setBackgroundResource(R.drawable.uefa_pop_select);
            match_zuxiebei.setBackgroundResource(R.drawable.uefa_pop_unselect);
        } else if (typeName.equals("uefa_cup_league")) {//欧联杯
            tv_Tab_Name.setText("欧联杯");
            match_Schedule_Layout.setVisibility(View.VISIBLE);
            match_Score_Layout.setVisibility(View.GONE);
            match_Shooter_Layout.setVisibility(View.VISIBLE);
            match_yaguan.setBackgroundResource(R.drawable.uefa_pop_select);
            match_zhongchao.setBackgroundResource(R.drawable.uefa_pop_unselect);
            match_zuxiebei.setBackgroundResource(R.drawable.uefa_pop_unselect);
        } else if (typeName.equals("uefa_super_cup_league")) {//超级杯
            tv_Tab_Name.setText("超级杯");
            match_Schedule_Layout.setVisibility(View.VISIBLE);
            match_Score_Layout.setVisibility(View.GONE);
            match_Shooter_Layout.setVisibility(View.GONE);
            match_yaguan.setBackgroundResource(R.drawable.uefa_pop_unselect);
            match_zhongchao.setBackgroundResource(R.drawable.uefa_pop_unselect);
            match_zuxiebei.setBackgroundResource(R.drawable.uefa_pop_select);
        }
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.match_zhongchao:
                    // Loads the chosen competition's schedule from round 0. type_Name is not set
                    // here; setScheduleRnd sets it when the schedule result arrives and names the
                    // competition.
                    load(0, 0, "uefa_league", top_Name);
                    setTitleVisibility("uefa_league");
                    dismissTitlePopupWindow();
                    break;
                case R.id.match_yaguan:
                    load(0, 0, "uefa_cup_league", top_Name);
                    setTitleVisibility("uefa_cup_league");
                    dismissTitlePopupWindow();
                    break;
                case R.id.match_zuxiebei:
                    load(0, 0, "uefa_super_cup_league", top_Name);
                    setTitleVisibility("uefa_super_cup_league");
                    dismissTitlePopupWindow();
                    break;
            }
        }
    };

    private void dismissTitlePopupWindow() {
        if (mPopup != null && mPopup.isShowing()) {
            mPopup.dismiss();
        }
    }

    private void showPopView() {
        SinaUtils.measureView(bt_Game);
        int w1 = bt_Game.getMeasuredWidth();
        // w_Popup is set once, from the label width plus 30, while the popup itself takes the
        // selector's measured width.
        if (this.w_Popup == 0 && w1 > 0) {
            // 获得背景的宽高，设置popupwindow的宽高
            this.w_Popup = w1 + 30;
            this.mPopup.setWidth(s_Game.getMeasuredWidth());
            this.mPopup.update();
        }
        // 取popupwindow左上角x坐标
        if (this.x_Popup == 0) {
            SinaUtils.measureView(s_Game);
            int w2 = this.s_Game.getRight() - this.s_Game.getLeft();
            // Centers the popup under the selector: a 400-pixel selector and a 300-pixel popup
            // give an offset of 50.
            this.x_Popup = (w2 - this.mPopup.getWidth()) / 2;
        }
        // Drops the popup from the selector, raised by 3 pixels.
        mPopup.showAsDropDown(s_Game, x_Popup, -3);
    }

    /**
     * Static, and holds the activity weakly, so queued messages do not keep a finished activity
     * reachable. Message what codes: 1 is a list result, 2 is loading started, 3 is loading
     * finished, 4 is the competition type.
     */
    static class MyHandler extends Handler {
        WeakReference<MatchActivity> mActivity;

        MyHandler(MatchActivity activity) {
            mActivity = new WeakReference<MatchActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MatchActivity activity = mActivity.get();
            // the activity may already have been collected
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    activity.updateListView(msg);
                    break;
                case 2:
                    activity.doPrepare(msg);
                    break;
                case 3:
                    activity.doCompleted(msg);
                    break;
                case 4:
                    activity.setTypeName(msg);
                    break;
            }
        }
    }

    private void initHandler() {
        this.mHandler = new MyHandler(this);
    }

    private void doPrepare(Message msg) {
        // Runs when a load task starts. Hides every header, then shows the one for the selected
        // tab; the score header shows only for the league and cup keys. The footer stays hidden
        // and the lists cleared until results arrive.
        view_Schedule_Top.setVisibility(View.GONE);
        tv_Score_Title.setVisibility(View.GONE);
        tv_Shoot_Title.setVisibility(View.GONE);

        String type_name = msg.obj.toString();
        if (selectedTab == 0) {// 日程
            // The round title is blank until setScheduleRnd fills it from the result.
            tv_ScheduleTitle.setText("");
            view_Schedule_Top.setVisibility(View.VISIBLE);
        } else if (selectedTab == 1 && type_name.equals("uefa_league")) {//欧冠积分榜
            tv_Score_Title.setVisibility(View.VISIBLE);
        } else if (selectedTab == 1 && type_name.equals("uefa_cup_league")) {//欧联积分榜
            tv_Score_Title.setVisibility(View.VISIBLE);
        } else if (selectedTab == 2) {//射手榜
            tv_Shoot_Title.setVisibility(View.VISIBLE);
        }

        tv_Footer_Intro.setVisibility(View.INVISIBLE);
        clearListView();


    }

    private void doCompleted(Message msg) {
        String type_name = msg.obj.toString();
        // Posted when any load task ends, including cancelled ones, so the footer always
        // reappears. The schedule tab gets its intro text, the scorer tab gets empty text, and the
        // score tab keeps its previous text.
        if (selectedTab == 0) {
            view_Schedule_Top.setVisibility(View.VISIBLE);
            tv_Footer_Intro.setText(R.string.schedule_bottom_intro);
        } else if (selectedTab == 1 && type_name.equals("uefa_cup_league")) {
            tv_Score_Title.setVisibility(View.VISIBLE);
        } else if (selectedTab == 1 && type_name.equals("uefa_league")) {
            tv_Score_Title.setVisibility(View.VISIBLE);
        } else if (selectedTab == 2) {
            tv_Footer_Intro.setText("");
        }
        tv_Footer_Intro.setVisibility(View.VISIBLE);
    }

    /**
     * 设置当前周次
     */
    private void setScheduleRnd(ScheduleParser parser) {
        // The competition name in the result picks the key, and the round limits are copied. For
        // example, rnd 5 with cur 7 gives '第 5 轮', while rnd 7 with cur 7 gives '本轮'. Setting
        // type_Name here makes later tab and week loads use that competition. A name matching none
        // of the three leaves the rounds and the blank title as they were.
        if (parser != null) {
            if (parser.getCn().equals("欧冠")) {
                max = parser.getMax_rnd();
                rnd = parser.getRnd_num();
                cur = parser.getCur_rnd();
                if (cur == rnd) {
                    tv_ScheduleTitle.setText("本轮");
                } else {
                    tv_ScheduleTitle.setText("第 " + parser.getRnd_num() + " 轮");
                }
                type_Name = "uefa_league";
            } else if (parser.getCn().equals("欧联")) {
                max = parser.getMax_rnd();
                rnd = parser.getRnd_num();
                cur = parser.getCur_rnd();
                if (cur == rnd) {
                    tv_ScheduleTitle.setText("本轮");
                } else {
                    tv_ScheduleTitle.setText("第 " + parser.getRnd_num() + " 轮");
                }
                type_Name = "uefa_cup_league";
            } else if (parser.getCn().equals("欧洲超级杯")) {
                max = parser.getMax_rnd();
                rnd = parser.getRnd_num();
                cur = parser.getCur_rnd();
                if (cur == rnd) {
                    tv_ScheduleTitle.setText("本轮");
                } else {
                    tv_ScheduleTitle.setText("第 " + parser.getRnd_num() + " 轮");
                }
                type_Name = "uefa_super_cup_league";
            }
        }
    }

    private void setTypeName(Message msg) {
        // Maps the game code to a key. An unknown code keeps the current key but still takes
        // top_Name. A null item falls back to the league key with no top name.
        if (msg.obj != null) {
            TypeNameItem item = (TypeNameItem) msg.obj;
            String type_name = item.getGame();
            if (type_name.equals("5")) {//欧冠（欧洲一级联赛）
                type_Name = "uefa_league";
            } else if (type_name.equals("6")) {//欧联(欧洲二级联赛)
                type_Name = "uefa_cup_league";
            } else if (type_name.equals("55")) {//超级
                type_Name = "uefa_super_cup_league";
            }

            top_Name=item.getTop_name();
        } else {
            type_Name = "uefa_league";
            top_Name=null;
        }

        // Adjusts the tabs for the key, then loads its schedule from round 0; if type_Name is
        // still empty, load starts no task.
        if (type_Name.equals("uefa_league")) {//欧冠
            setTitleVisibility("uefa_league");
        } else if (type_Name.equals("uefa_cup_league")) {//欧联杯
            setTitleVisibility("uefa_cup_league");
        } else if (type_Name.equals("uefa_super_cup_league")) {//超级杯
            setTitleVisibility("uefa_super_cup_league");
        }
        load(0, 0, type_Name,top_Name);
    }

    private void updateListView(Message msg) {
        int tab = msg.arg1;

        // arg1 holds the tab the task loaded; a result for a tab the user has since left is
        // ignored.
        if (msg.obj != null && tab == selectedTab) {// 加载完成，tab未切换
            if (tab == 0 && msg.obj instanceof ScheduleParser) {//Schedule
                scheduleList.clear();
                ScheduleParser parser = (ScheduleParser) msg.obj;
                setScheduleRnd(parser);// 设置周次//只有这里设置周次
                List<ScheduleItem> list = parser.getList();
                if (list != null && !list.isEmpty()) {
                    scheduleList.addAll(list);
                }
                // Passes the round to the adapter, then puts the schedule adapter back on the list
                // in case another tab's adapter was showing.
                mScheduleAdapter.notifyDataSetChanged(this.rnd);
                listView.setAdapter(mScheduleAdapter);
            } else if (tab == 1 && msg.obj instanceof AFCScoreBordParser) {//积分榜
                AFCScoreBordParser parser = (AFCScoreBordParser) msg.obj;
                HashMap<String, List<ScoreBoardItem>> hashMap = parser.getAFCMap();
                List<String> tagList = parser.getNameList();
                scoreBoardList.clear();
                // Each group name gets a header item followed by that group's rows; a group with
                // no rows adds neither. Groups A with 4 rows and B with none give 5 items.
                for (int i = 0; i < tagList.size(); i++) {
                    // 每个分组一个独立的标题项
                    ScoreBoardItem item = new ScoreBoardItem();
                    item.setGroup(tagList.get(i));
                    item.setLabel_afc("欧冠");
                    List<ScoreBoardItem> list = hashMap.get(tagList.get(i));
                    if (list != null && !list.isEmpty()) {
                        scoreBoardList.add(item);
                        scoreBoardList.addAll(list);
                    }
                }
                if (scoreBoardList != null && !scoreBoardList.isEmpty()) {
                    // Index 1 is the first real row after the leading header. That header exists
                    // whenever the list is non-empty, because headers are only added along with
                    // rows. The season is the text before the first '-', so 'A-B' gives 'A'.
                    String time = scoreBoardList.get(1).getTime();
                    String[] timeSplit = time.split("-");
                    tv_Score_Title.setText(timeSplit[0] + afc_scoreboard_Title);
                }
                mScoreBoardAdapter.notifyDataSetChanged();
                listView.setAdapter(mScoreBoardAdapter);
                return;
            } else if (tab == 1 && msg.obj instanceof ScoreBoardParser) {//积分旁
                // This flat table also refreshes the top column; an empty result titles the table
                // without a season.
                changeTopColumn(DBIndex.match_score);
                scoreBoardList.clear();
                ScoreBoardParser parser = (ScoreBoardParser) msg.obj;
                List<ScoreBoardItem> list = parser.getList();
                if (list != null && !list.isEmpty()) {
                    String time = list.get(0).getTime();
                    String[] timeSplit = time.split("-");
                    tv_Score_Title.setText(timeSplit[0] + scoreboard_Title);
                    scoreBoardList.addAll(list);
                }else{
                    tv_Score_Title.setText(scoreboard_Title);
                }
                mScoreBoardAdapter.notifyDataSetChanged();
                listView.setAdapter(mScoreBoardAdapter);
            } else if (tab == 2 && msg.obj instanceof ShootParser) {//射手榜
                changeTopColumn(DBIndex.match_shooter);
                shootList.clear();
                ShootParser parser = (ShootParser) msg.obj;
                List<ShootItem> list = parser.getList();
                if (list != null && !list.isEmpty()) {
                    String time = list.get(0).getYear();
                    // Only the league and cup keys have scorer titles; any other key leaves the
                    // previous title text.
                    if (type_Name.equals("uefa_league")){
                        tv_Shoot_Title.setText(time + uefa_shoot_Title);
                    }else if(type_Name.equals("uefa_cup_league")){
                        tv_Shoot_Title.setText(time + uefa_cup_shoot_Title);
                    }
                    shootList.addAll(list);
                }
                shooterAdapter.notifyDataSetChanged();
                listView.setAdapter(shooterAdapter);
            }
        }
    }

    private void notifyLoadOver(BaseResult ret, int tab) {
        // Called from the background thread; the handler delivers the message on the main thread,
        // and arg1 records which tab the data belongs to.
        final Message msg = mHandler.obtainMessage(1);
        msg.arg1 = tab;
        msg.obj = ret;
        mHandler.sendMessage(msg);
    }

    private void setSelectTab(int tab) {
        // Loads the tab from round 0 only when it differs from the current one.
        if (tab != selectedTab) {
            load(tab, 0, type_Name, this.top_Name);
        }
    }

    private void lastWeek() {
        // Stays at round 1 or above: at rnd 1 nothing loads, though the tap is still logged.
        if (rnd > 1) {
            load(0, rnd - 1, this.type_Name, this.top_Name);
        }
        LogManager.getInstance(getApplicationContext()).writeClientLog("schedule_lastweek");
    }

    private void nextWeek() {
        // With max 38, round 37 steps to 38 and stops there; at rnd equal to max nothing loads.
        if (rnd < max) {
            load(0, rnd + 1, this.type_Name, this.top_Name);
        }
        LogManager.getInstance(getApplicationContext()).writeClientLog("schedule_nextweek");
    }

    private void prepareLoading(String type_name) {
        Message msg = mHandler.obtainMessage(2);
        msg.obj = type_name;
        mHandler.sendMessage(msg);
    }

    private void loadCompleted(String type_name) {
        Message msg = mHandler.obtainMessage(3);
        msg.obj = type_name;
        mHandler.sendMessage(msg);
    }

    private void load(int tab, int rnd, String type_name, String top_name) {
        // selectedTab and the tab markers change immediately, before data arrives, so an earlier
        // tab's result fails the check in updateListView.
        selectedTab = tab;


        //处理三个顶部tab的selected和unselected状态
        if (selectedTab == 0) {
            match_Schedule_Img.setVisibility(View.VISIBLE);
            match_Score_Img.setVisibility(View.GONE);
            match_Shooter_Img.setVisibility(View.GONE);
        } else if (selectedTab == 1) {
            match_Schedule_Img.setVisibility(View.GONE);
            match_Score_Img.setVisibility(View.VISIBLE);
            match_Shooter_Img.setVisibility(View.GONE);
        } else if (selectedTab == 2) {
            match_Schedule_Img.setVisibility(View.GONE);
            match_Score_Img.setVisibility(View.GONE);
            match_Shooter_Img.setVisibility(View.VISIBLE);
        }

        // Only one load task is active at a time; the previous one is cancelled with interruption.
        if (this.myLoadAsyncTask != null) {
            this.myLoadAsyncTask.cancel(true);
        }
        // No task starts while type_name is the empty value type_Name starts with, for example a
        // week tap before the competition type is known.
        if (type_name != "") {
            this.myLoadAsyncTask = new MyLoadAsyncTask(selectedTab, rnd, type_name, top_name);
            this.myLoadAsyncTask.execute();
        }
    }

    private void stopLoad() {
        // A cancelled task still posts its completion message through onCancelled.
        if (myLoadAsyncTask != null) {
            myLoadAsyncTask.cancel(true);
        }
    }

    private void notifyTypeName(TypeNameItem item) {
        Message msg = mHandler.obtainMessage(4);
        msg.obj = item;
        mHandler.sendMessage(msg);
    }

    private class MyTypeNameAsyncTask extends AsyncTask<Void, Integer, TypeNameItem> {

        @Override
        protected TypeNameItem doInBackground(Void... params) {
            return ClientManager.getInstance().getTypeName();
        }

        @Override
        protected void onPostExecute(TypeNameItem result) {
            // On success, the item reaches setTypeName through message 4. On a network error, only
            // the league key is set and no load starts here; a later tab change or week tap can
            // then load it. Any other code, or a null result, leaves type_Name empty.
            if (result != null) {
                int code = result.getCode();
                if (code == SinaHttpResponse.Success) {
                    notifyTypeName(result);
                } else if (code == SinaHttpResponse.NetError) {
                    type_Name = "uefa_league";
                }
            }

            super.onPostExecute(result);
        }

    }

    private class MyLoadAsyncTask extends AsyncTask<Void, Integer, BaseResult> {
        /**
         * Keeps its own copy of tab, round, key and top name, so later changes to the activity
         * fields do not alter a running request. Inside this class, its rnd shadows the activity's
         * rnd.
         */
        private int tab = 0;
        private int rnd = 0;
        private String type_name = null;
        private String top_name = null;

        public MyLoadAsyncTask(int tab, int rnd, String type_name, String top_name) {
            this.tab = tab;
            this.rnd = rnd;
            this.type_name = type_name;
            this.top_name = top_name;
        }

        @Override
        protected BaseResult doInBackground(Void... params) {
            BaseResult ret = null;
            // Posted from this background thread before the request. Because the prepare and
            // result messages go to the same handler from the same thread, doPrepare clears the
            // lists before updateListView fills them.
            prepareLoading(this.type_name);
            // 取字符串来自assets
            if (score_Bottom_Intro == null) {
                score_Bottom_Intro = SinaUtils.getStringFromAssets(getApplicationContext(), "score_intro.json",
                        "UTF-8");
            }
            // Only the schedule branch assigns ret, so onPostExecute's network-error check applies
            // to schedule loads; score and scorer loads return null.
            if (tab == 0) {
                ScheduleParser parser = ClientManager.getInstance().getScheduleList(getApplicationContext(), this.rnd, this.type_name, this.top_name);
                if (parser.getCode() == SinaHttpResponse.Success) {
                    List<ScheduleItem> list = parser.getList();
                    if (list != null) {
                        SinaUtils.log(getClass(), "Schedule-list-size=" + list.size());
                        notifyLoadOver(parser, tab);

                    }
                }
                ret = parser;
            } else if (tab == 1) {
                // The score table is requested only for the league key. For other keys no result
                // is posted, and the list stays as doPrepare cleared it.
                if (this.type_name.equals("uefa_league")) {
                    AFCScoreBordParser parser = ClientManager.getInstance().getScoreBoard("uefa_league");
                    if (parser.getCode() == SinaHttpResponse.Success) {
                        HashMap<String, List<ScoreBoardItem>> hashMap = parser.getAFCMap();
                        if (hashMap != null) {
                            notifyLoadOver(parser, this.tab);

                        }
                    }
                }
            } else if (tab == 2) {
                ShootParser parser = ClientManager.getInstance().getShootParser(this.type_name);
                if (parser.getCode() == SinaHttpResponse.Success) {
                    List<ShootItem> list = parser.getList();
                    if (list != null) {
                        SinaUtils.log(getClass(), "shoot-list-size=" + list.size());
                        notifyLoadOver(parser, tab);
                    }
                }

            }
            return ret;
        }

        @Override
        protected void onPostExecute(BaseResult ret) {
            // Completion is posted before the null and cancel checks, so the footer is restored in
            // every case.
            loadCompleted(this.type_name);
            if (ret == null || isCancelled()) {
                return;
            }
            int code = ret.getCode();
            // Only a network error shows a message; other failure codes end silently.
            if (code == SinaHttpResponse.NetError) {
                SinaUtils.toast(getApplicationContext(), R.string.net_error);
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            loadCompleted(this.type_name);
        }
    }

    private void setPremierTitle() {
    }

    private void setFa_CupTitle() {
    }

    /**
     * onRight moves from score to scorers when the scorer tab is shown. On the schedule, it steps
     * to the next round until max, then moves to the next visible tab. onLeft steps back a round
     * on the schedule, moves from score to schedule, and from scorers to score, or to schedule if
     * score is hidden. The checks run in order and load changes the markers at once, so onLeft
     * tests schedule before score; a swipe from score therefore does not also step a round back.
     */
    MyLeftRightGestureListener.LeftRightGestureListenerCallback lrCallback = new MyLeftRightGestureListener.LeftRightGestureListenerCallback() {

        @Override
        public void onRight() {
            if (match_Score_Img.getVisibility() == View.VISIBLE
                    && match_Shooter_Layout.getVisibility() == View.VISIBLE) {
                setSelectTab(2);// 向右滑动，积分榜到射手榜
            }
            if (match_Schedule_Img.getVisibility() == View.VISIBLE) {
                if (rnd < max) {
                    nextWeek();
                } else {
                    if (match_Score_Layout.getVisibility() == View.VISIBLE) {
                        setSelectTab(1);
                    } else if (match_Shooter_Layout.getVisibility() == View.VISIBLE) {
                        setSelectTab(2);
                    }
                }
            }
        }

        @Override
        public void onLeft() {
            if (match_Schedule_Img.getVisibility() == View.VISIBLE) {
                lastWeek();
            }
            if (match_Score_Img.getVisibility() == View.VISIBLE) {
                setSelectTab(0);
            }
            if (match_Shooter_Img.getVisibility() == View.VISIBLE) {
                if (match_Score_Layout.getVisibility() == View.VISIBLE) {
                    setSelectTab(1);
                } else {
                    setSelectTab(0);
                }
            }
        }
    };
    private GestureDetector leftRightDetector;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Rect rect = new Rect();
        float x = ev.getX();
        float y = ev.getY();
        listView.getGlobalVisibleRect(rect);
        // Swipes are only checked for touches strictly inside the list's visible rectangle with a
        // nonzero top. When the detector consumes the event, the list does not receive it; all
        // other touches take the normal path.
        if (rect.left < x && x < rect.right && rect.top < y && y < rect.bottom && rect.top != 0) {
            if (leftRightDetector.onTouchEvent(ev)) {
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen cancels the running load, and onResume does not restart it.
        stopLoad();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopLoad();
    }
}
