/*
 * Runs the app's main screen: it hosts a single home fragment, builds the header and a bottom tab
 * bar, and drives an overlay panel where the user picks a sex and one of three listing types.
 * onCreate either restarts the activity when the restored state carries an account-removed or
 * conflict flag, or sets the layout and then calls initServices, initViews and initTabState in
 * that order. The panel's choices live in public static fields, so other classes can read them.
 * Confirming a changed choice sends an ACTION_CHOOSE_CHANGE broadcast. Back presses need a second
 * press within two seconds to exit.
 */
package com.ralvolia.ui;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVFile;
import com.easemob.EMCallBack;
import com.easemob.util.HanziToPinyin;
import com.ralvolia.MLApplication;
import com.ralvolia.R;
import com.ralvolia.RelationCache;
import com.ralvolia.StateCache;
import com.ralvolia.chat.ui.activity.BaseActivity;
import com.ralvolia.chatui.domain.User;
import com.ralvolia.model.MLVoice;
import com.ralvolia.service.UpdateChecker;
import com.ralvolia.service.UserHelper;
import com.ralvolia.service.shareService;
import com.ralvolia.ui.fragments.TempHomeFragment;
import com.ralvolia.ui.uilib.HeaderLayout;
import com.ralvolia.ui.uilib.MyOnTouchListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.umeng.update.e_2;

import java.util.ArrayList;
import java.util.Timer;

/**
 * Acts as the click listener for every panel view wired in initViews, so all panel taps arrive in
 * onClick; tab buttons go through onTabClicked instead.
 */
public class TempMain extends BaseActivity implements View.OnClickListener {
    public static final int DEFAULT_TYPE = 1;
    public static String currentUserId;
    public static AVFile avatarFile;
    public static int currentPage;
    public static int totalPages;
    public static MediaPlayer player;
    /**
     * Set outside this class; the player's completion listener cancels it when playback ends, so a
     * countdown stops with its clip.
     */
    public static Timer countdownTimer;
    public static String sortKey = "";

    /*----------------------------------------------  按键点击界面变量 begin --------------------------------------------------*/
    public static RelativeLayout screenLayout;
    public static TextView allSexText;
    public static TextView maleText;
    public static TextView femaleText;
    public static TextView dreamLoverText; //寻觅梦中情人按键
    public static TextView ralvoLiaText;//寻觅口袋甜心按键
    public static TextView testLoverText;//找情侣做测试按键
    public static TextView realIdentificationText;//找情侣做测试标注是否是真实用户
    public static TextView normalText;//找情侣做测试筛选
    public static TextView loverStoryText; //寻觅梦中情人筛选
    public static TextView sellTimeText; //寻觅筛选专属时段
    public static TextView beautifulText; //寻觅筛选修图
    public static TextView oneOnOneText; //筛选一对一
    public static TextView costText; //一对一消耗金币
    public static TextView costsText; //一对一消耗
    public static Button sureButton;
    public static Button cancelButton;
    /*----------------------------------------------  按键点击界面变量 end --------------------------------------------------*/

    private static TempMain instance;
    private static final int DEFAULT_TAB_INDEX = 2;
    /**
     * Intent action broadcast by the confirm button only when the applied sex or type actually
     * changes.
     */
    public static final String ACTION_CHOOSE_CHANGE = "action_choose_change";

    private Button[] tabButtons;
    private int tabCount;

    public FragmentManager fragmentManager;
    public FragmentTransaction fragmentTransaction;
    private TencentLocationManager locationManager;
    private LayoutInflater inflater;

    private UpdateChecker imManager;
    private TempHomeFragment homeFragment;

    private shareService shareHelper;
    private Fragment[] fragments;
    private Fragment currentFragment;

    public boolean accountRemoved = false;
    public boolean hasConflict = false;
    public boolean dataLoaded = false;

    /**
     * Time of the last back press that showed the exit toast; 0 means none yet, so the first press
     * always shows the toast.
     */
    private long lastBackPressTime = 0;

    public int currentTabIndex = 0;
    private int defaultTabIndex = DEFAULT_TAB_INDEX;



    private HeaderLayout headerLayout;
    /**
     * Instance initializers run after static ones, so TIMEOUT_INTERVALS already exists here and
     * this picks its third entry, 5000 ms.
     */
    private long locationInterval =TIMEOUT_INTERVALS[2];
    private static final long[] TIMEOUT_INTERVALS = { 2000, 3000, 5000, 10000 };

    /**
     * Listeners are called in the order they were added; the list allows duplicates, and one added
     * twice is called twice.
     */
    private ArrayList<MyOnTouchListener> touchListeners = new ArrayList<MyOnTouchListener>();

    /**
     * Returns the most recently created TempMain, set at the start of onCreate, or null before any
     * has been created.
     */
    public static TempMain getInstance(){
        return instance;
    }

    public static int selectedSex = 0; //性別筛选  0代表全部 1代表 男 2代表女
    /**
     * Unlike selectedSex, which changes on every sex tap, this only takes selectedSex's value when
     * the user confirms, so the two differ while a choice is pending.
     */
    public static int appliedSex = 0;//性別筛选  0代表全部 1代表 男 2代表女
    public static int pendingFilter = 0;
    /**
     * Type last confirmed: 0 for the test-lover button, 1 for the ralvoLia button, 2 for the
     * dream-lover button, matching the values onClick writes.
     */
    public static int appliedType=1;
    /**
     * Type currently highlighted in the panel; initTabState sets it to 1 before the panel is ever
     * shown.
     */
    public static int selectedType=0;
    public static boolean needsRefresh = false;
    public static ArrayList<MLVoice> voiceList = new ArrayList<MLVoice>();  //声音列表
    public static String searchKeyword = "";
    /**
     * The instance is stored before anything else, so getInstance already returns this activity
     * even when onCreate then finishes and relaunches.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        StateCache.clearAll();
        // When the saved state marks the account as removed, the chat callback is cleared and a
        // fresh TempMain is started in place of this one, so no views are built here.
        if (savedInstanceState != null && savedInstanceState.getBoolean("account_removed", false)) {
            MLApplication.getInstance().setChatCallback((EMCallBack) null);
            finish();
            startActivity(new Intent(this, TempMain.class));
        }else if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false)) {
            finish();
            startActivity(new Intent(this, TempMain.class));
        }else {
            // setContentView must come before initViews, which looks up views in this layout, and
            // initViews must come before initTabState, which styles the TextViews it assigns.
            MLApplication.getInstance().appInForeground = false;
            setContentView(R.layout.activity_main);
            initServices();
            initViews();
            initTabState();
        }
    }

    /**
     * This mirrors the tvRalvoLia branch of onClick, so the panel opens on type 1. appliedType
     * also starts at 1, so the first confirm broadcasts only if the sex or type was changed.
     */
    private void initTabState() {
        selectedType = 1;
        testLoverText.setTextColor(getResources().getColor(R.color.text_333));
        ralvoLiaText.setTextColor(getResources().getColor(R.color.white));
        dreamLoverText.setTextColor(getResources().getColor(R.color.text_333));
        testLoverText.setBackgroundResource(R.drawable.shape_rectangle_gray_task_fill);
        ralvoLiaText.setBackgroundResource(R.drawable.shape_rectangle_screen_pink);
        dreamLoverText.setBackgroundResource(R.drawable.shape_rectangle_gray_task_fill);
        realIdentificationText.setVisibility(View.VISIBLE);
        loverStoryText.setVisibility(View.INVISIBLE);
        oneOnOneText.setVisibility(View.VISIBLE);
        costText.setVisibility(View.VISIBLE);
        costsText.setVisibility(View.VISIBLE);
        sellTimeText.setVisibility(View.VISIBLE);
        beautifulText.setVisibility(View.VISIBLE);
        normalText.setVisibility(View.GONE);
    }

    /**
     * Re-initializes RelationCache from the application context when a user is logged in but the
     * cache has no JSON object under their id; with no current user it does nothing.
     */
    private void ensureChatUser() {
        if (UserHelper.getCurrentUser() != null && RelationCache.getCache().getAsJSONObject(UserHelper.getCurrentUserId()) == null)
            RelationCache.init(MLApplication.getAppContext());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void initViews() {
        // After the activity is recreated, the fragment manager may already hold the home fragment
        // in the container; reusing it avoids stacking a second copy on top.
        Fragment restored = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        homeFragment = restored instanceof TempHomeFragment ? (TempHomeFragment) restored : new TempHomeFragment();
        fragments = new Fragment[] { homeFragment };
        if (homeFragment != restored) {
            android.support.v4.app.FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
            trans.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
            // commitAllowingStateLoss lets the add go through even if the state has already been
            // saved, where commit would throw IllegalStateException.
            trans.add(R.id.fragment_container, homeFragment).show(homeFragment).commitAllowingStateLoss();
        }

        // Five tab buttons in layout order; index 1 is btnHome, the only tab that keeps the user
        // on this screen, so it is the one marked selected.
        tabButtons = new Button[5];
        tabButtons[0] = (Button) findViewById(R.id.btnSweet);
        tabButtons[1] = (Button) findViewById(R.id.btnHome);
        tabButtons[2] = (Button) findViewById(R.id.btnConversation);
        tabButtons[3] = (Button) findViewById(R.id.btnExplore);
        tabButtons[4] = (Button) findViewById(R.id.btnSelf);
        tabButtons[1].setSelected(true);

        headerLayout = (HeaderLayout)findViewById(R.id.mainHeader);
        headerLayout.setTitleStyle(HeaderLayout.TitleStyle.TEXT_TITLE_IMG);
        headerLayout.setupCursorForTempMain();
        headerLayout.setTvNewOnline("空闲恋人 ");
        headerLayout.setTvRecomend(" 梦想恋人");
        headerLayout.setLeftContentShow(View.INVISIBLE);

        // A new MediaPlayer is stored in the static field on every onCreate, so code elsewhere
        // reaches it through TempMain.player.
        player = new MediaPlayer();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {

                // countdownTimer may never have been set, hence the null check before cancelling.
                if(countdownTimer != null) {
                    countdownTimer.cancel();
                }
            }
        });

        /*----------------------------------------------  按键点击界面初始化 begin --------------------------------------------------*/
        screenLayout = (RelativeLayout)findViewById(R.id.rlScreen);
        allSexText = (TextView)findViewById(R.id.tvAllSex);
        maleText = (TextView)findViewById(R.id.tvMale);
        femaleText = (TextView)findViewById(R.id.tvFemale);
        dreamLoverText = (TextView)findViewById(R.id.tvDreamLover);
        ralvoLiaText = (TextView)findViewById(R.id.tvRalvoLia);
        testLoverText = (TextView)findViewById(R.id.tvTestLover);
        sellTimeText = (TextView)findViewById(R.id.tvSellTime);//找情侣做时段筛选按键
        beautifulText = (TextView)findViewById(R.id.tvBeautiful);//找情侣做修图筛选按键
        costText = (TextView)findViewById(R.id.tvCost);//找情侣做价格筛选按键
        costsText = (TextView)findViewById(R.id.tvCosts) ;//找情侣做价格筛选按键
        oneOnOneText = (TextView)findViewById(R.id.tv1V1);
        loverStoryText = (TextView)findViewById(R.id.tvLoverStory);//找情侣做标签添加
        normalText = (TextView)findViewById(R.id.tvNormal);
        realIdentificationText = (TextView)findViewById(R.id.tvRealIdentificaiton);//找情侣做真实用户标注按键
        cancelButton = (Button)findViewById(R.id.btnCancel);
        sureButton = (Button)findViewById(R.id.btnSure);
        // The filter panel starts hidden; which type options it shows when opened is set later by
        // initTabState.
        screenLayout.setVisibility(View.GONE);
        // Each option, the two buttons and the backdrop all route to this activity's onClick,
        // which switches on the view id.
        maleText.setOnClickListener(this);
        allSexText.setOnClickListener(this);
        femaleText.setOnClickListener(this);
        dreamLoverText.setOnClickListener(this);
        ralvoLiaText.setOnClickListener(this);
        testLoverText.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        screenLayout.setOnClickListener(this);
        /*----------------------------------------------  按键点击界面初始化 end --------------------------------------------------*/
    }

    /**
     * Receives the tapped tab view; every tab except btnHome opens Login and finishes this
     * activity, and a btnHome tap does nothing.
     */
    public void onTabClicked(View view) {
        if (view.getId() == R.id.btnHome) {

        }
        switch (view.getId()) {
            case R.id.btnSweet:
                startActivity(new Intent(TempMain.this, Login.class));
                finish();
                break;
            case R.id.btnConversation:

                startActivity(new Intent(TempMain.this, Login.class));
                finish();
                break;
            case R.id.btnExplore:
                startActivity(new Intent(TempMain.this, Login.class));
                finish();
                break;
            case R.id.btnSelf:
                startActivity(new Intent(TempMain.this, Login.class));
                finish();

                break;
        }
    }

    /**
     * Starts the update check, creates the share helper and then sets up location, once per normal
     * onCreate.
     */
    private void initServices() {
        imManager = new UpdateChecker(this, true);
        imManager.checkUpdate();

        e_2.c(false);

        shareHelper = new shareService(this);

        initLocation();
    }

    private void initLocation() {
       locationManager = TencentLocationManager.getInstance(this);
       // 创建定位请求
        TencentLocationRequest.create().setRequestLevel(3)
                .setInterval(locationInterval);

    }

    /**
     * Back is consumed here and returns false, so the default handling that would finish the
     * activity at once is skipped and handleBackPress decides.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Exits when two presses fall within 2000 ms. Example: a press at 10,000 ms shows the toast
     * and records 10,000; a press at 11,500 gives 1,500 ≤ 2000 and finishes; a press at 12,500
     * instead gives 2,500, so the toast shows again and 12,500 is recorded.
     */
    private void handleBackPress() {
        if (System.currentTimeMillis() - lastBackPressTime <= 2000) {
            finish();
        } else {
            Toast mToast = Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_LONG);
            mToast.setGravity(Gravity.BOTTOM, 0, 150);
            mToast.show();
            lastBackPressTime = System.currentTimeMillis();
        }
    }

    /**
     * Every registered listener sees the event before the default handling, and their return
     * values are ignored. Adding or removing a listener from inside one of these callbacks would
     * make the for-each loop throw ConcurrentModificationException.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        for (MyOnTouchListener listener : touchListeners) {
            listener.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Register in a fragment's setup and unregister with removeTouchListener, or the listener
     * keeps receiving events while this activity lives.
     */
    public void addTouchListener(MyOnTouchListener listener) {
        touchListeners.add(listener);
    }

    /**
     * Removes only the first matching entry, so a listener added twice needs two removals.
     */
    public void removeTouchListener(MyOnTouchListener listener) {
        touchListeners.remove(listener);
    }
    public HeaderLayout getHeaderLayout() {
        return headerLayout;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // fragments holds only the home fragment, so currentTabIndex must stay 0 or this lookup
        // throws ArrayIndexOutOfBoundsException.
        fragments[currentTabIndex].onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds a contact whose header is the letter it is grouped under. A username starting with a
     * digit, such as "42abc", gets "#"; otherwise the first character is converted to pinyin and
     * its uppercased first letter is used. A null username would throw at the equals checks below.
     */
    User buildContactItem(String username) {
        User contactItem = new User(username);

        String letters;
        // A newly built item has no header yet, so the username is used. An empty
        // username would make charAt(0) throw.
        if (!TextUtils.isEmpty(contactItem.getHeader())) {

            letters = contactItem.getHeader();
        } else {

            letters = contactItem.getUsername();
        }

        // The two special entries get an empty header so they are not grouped under any letter.
        if (username.equals("NEW_FRIEND")) {
            contactItem.setHeader("");
        } else if(username.equals("NEW_SWEET")){
            contactItem.setHeader("");
        } else if (Character.isDigit(letters.charAt(0))) // 判断首个字符是否是数字
        {
            contactItem.setHeader("#");
        } else {

            contactItem.setHeader(
                HanziToPinyin.getInstance().get(letters.substring(0, 1)).get(0).target
                .substring(0, 1).toUpperCase());

            // A first pinyin character outside a–z, for example a symbol, falls back to "#".
            char header = contactItem.getHeader().toLowerCase().charAt(0);
            if (header < 'a' || header > 'z') {
                contactItem.setHeader("#");
            }
        }
        return contactItem;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Sex and type taps only change what is highlighted and the selected* fields; nothing is
     * broadcast until btnSure is pressed.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Tapping the backdrop closes the panel; the visibility check makes a second tap a
            // no-op.
            case R.id.rlScreen:
                if(screenLayout.getVisibility() == View.VISIBLE){
                    screenLayout.setVisibility(View.GONE);
                }
                break;
            // Cancel only hides the panel; selectedSex, selectedType and the highlighting stay as
            // the user left them, so a later confirm still compares those values with the applied
            // ones.
            case R.id.btnCancel:
                screenLayout.setVisibility(View.GONE);
                break;
            // Type 0 hides the real-user, story and retouch options and swaps in the normal
            // option, while the time-slot and cost views stay INVISIBLE rather than GONE so the
            // row keeps its layout space.
            case R.id.tvTestLover:
                selectedType=0;
                testLoverText.setTextColor(getResources().getColor(R.color.white));
                ralvoLiaText.setTextColor(getResources().getColor(R.color.text_333));
                dreamLoverText.setTextColor(getResources().getColor(R.color.text_333));
                testLoverText.setBackgroundResource(R.drawable.shape_rectangle_screen_pink);
                ralvoLiaText.setBackgroundResource(R.drawable.shape_rectangle_gray_task_fill);
                dreamLoverText.setBackgroundResource(R.drawable.shape_rectangle_gray_task_fill);
                realIdentificationText.setVisibility(View.GONE);
                loverStoryText.setVisibility(View.GONE);
                sellTimeText.setVisibility(View.INVISIBLE);
                beautifulText.setVisibility(View.GONE);
                normalText.setVisibility(View.VISIBLE);
                oneOnOneText.setVisibility(View.INVISIBLE);
                costText.setVisibility(View.INVISIBLE);
                costsText.setVisibility(View.INVISIBLE);
                break;
            case R.id.tvAllSex:
                selectedSex = 0;
                allSexText.setTextColor(getResources().getColor(R.color.white));
                allSexText.setBackgroundResource(R.drawable.shape_rectangle_screen_pink);
                maleText.setBackgroundResource(R.drawable.shape_rectangle_gray_task_fill);
                femaleText.setBackgroundResource(R.drawable.shape_rectangle_gray_task_fill);
                maleText.setTextColor(getResources().getColor(R.color.text_333));
                femaleText.setTextColor(getResources().getColor(R.color.text_333));
                break;
            case R.id.tvMale:
                selectedSex = 1;
                maleText.setTextColor(getResources().getColor(R.color.white));
                allSexText.setTextColor(getResources().getColor(R.color.text_333));
                femaleText.setTextColor(getResources().getColor(R.color.text_333));
                maleText.setBackgroundResource(R.drawable.shape_rectangle_screen_pink);
                allSexText.setBackgroundResource(R.drawable.shape_rectangle_gray_task_fill);
                femaleText.setBackgroundResource(R.drawable.shape_rectangle_gray_task_fill);
                break;
            case R.id.tvFemale:
                selectedSex = 2;
                femaleText.setTextColor(getResources().getColor(R.color.white));
                maleText.setTextColor(getResources().getColor(R.color.text_333));
                allSexText.setTextColor(getResources().getColor(R.color.text_333));
                femaleText.setBackgroundResource(R.drawable.shape_rectangle_screen_pink);
                maleText.setBackgroundResource(R.drawable.shape_rectangle_gray_task_fill);
                allSexText.setBackgroundResource(R.drawable.shape_rectangle_gray_task_fill);
                break;
            case R.id.tvDreamLover:
                selectedType=2;
                dreamLoverText.setTextColor(getResources().getColor(R.color.white));
                ralvoLiaText.setTextColor(getResources().getColor(R.color.text_333));
                testLoverText.setTextColor(getResources().getColor(R.color.text_333));
                dreamLoverText.setBackgroundResource(R.drawable.shape_rectangle_screen_pink);
                ralvoLiaText.setBackgroundResource(R.drawable.shape_rectangle_gray_task_fill);
                testLoverText.setBackgroundResource(R.drawable.shape_rectangle_gray_task_fill);
                realIdentificationText.setVisibility(View.VISIBLE);
                loverStoryText.setVisibility(View.VISIBLE);
                sellTimeText.setVisibility(View.VISIBLE);
                beautifulText.setVisibility(View.VISIBLE);
                normalText.setVisibility(View.GONE);
                oneOnOneText.setVisibility(View.VISIBLE);
                costText.setVisibility(View.VISIBLE);
                // Type 2 shows a cost of 300, while type 1 below shows 200; type 0 hides the cost
                // views instead.
                costText.setText("300");
                costsText.setVisibility(View.VISIBLE);
                break;
            case R.id.tvRalvoLia:
                selectedType=1;
                ralvoLiaText.setTextColor(getResources().getColor(R.color.white));
                dreamLoverText.setTextColor(getResources().getColor(R.color.text_333));
                testLoverText.setTextColor(getResources().getColor(R.color.text_333));
                ralvoLiaText.setBackgroundResource(R.drawable.shape_rectangle_screen_pink);
                dreamLoverText.setBackgroundResource(R.drawable.shape_rectangle_gray_task_fill);
                testLoverText.setBackgroundResource(R.drawable.shape_rectangle_gray_task_fill);
                realIdentificationText.setVisibility(View.VISIBLE);
                loverStoryText.setVisibility(View.GONE);
                sellTimeText.setVisibility(View.VISIBLE);
                beautifulText.setVisibility(View.VISIBLE);
                oneOnOneText.setVisibility(View.VISIBLE);
                costText.setVisibility(View.VISIBLE);
                costText.setText("200");
                costsText.setVisibility(View.VISIBLE);
                normalText.setVisibility(View.GONE);
                break;
            case R.id.btnSure:
                // Broadcasts only on a real change. Example: with appliedSex 0 and appliedType 1,
                // choosing female gives selectedSex 2, so confirming copies 2 and 1 into the
                // applied fields and broadcasts; confirming again with no new taps finds both
                // equal and only closes the panel.
                if(appliedSex != selectedSex || appliedType!=selectedType) {
                    appliedSex = selectedSex;
                    appliedType=selectedType;
                    Intent intent = new Intent();
                    intent.setAction(ACTION_CHOOSE_CHANGE);
                    sendBroadcast(intent);
                }
                // The panel closes on confirm whether or not anything was broadcast.
                screenLayout.setVisibility(View.GONE);
                break;
        }
    }
}
