/*
 * Shows a paged, pull-to-refresh list of sign-in records and lets the current user add one.
 * loadRecords fetches pages of MLSignRecord newest first, and the refresh and load-more callbacks
 * drive it in the modes below, sharing skip, isLoading and records with the adapter. A tap on the
 * sign button runs checkSignStatus, which reads the user's latest record and the server time. Only
 * when signing is allowed does it open the mood sheet, whose items call submitSignRecord. That
 * saves the record, calls the modifyBalance cloud function with a random reward, then bumps
 * signCount and shows the reward dialog.
 */
package com.ralvolia.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.FunctionCallback;
import com.avos.avoscloud.SaveCallback;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvolia.R;
import com.ralvolia.util.UiUtils;
import com.ralvolia.chat.ui.activity.BaseActivity;
import com.ralvolia.model.MLSignRecord;
import com.ralvolia.model.MLUser;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.uilib.ActionSheetDialog;
import com.ralvolia.ui.uilib.HeaderLayout;
import com.ralvolia.ui.uilib.LoadingDialog;
import com.ralvolia.ui.uilib.MyAlertDialog;
import com.ralvolia.ui.uilib.PullToRefreshLayout;
import com.ralvolia.ui.uilib.adapter.SignRecordAdapter;
import com.ralvolia.ui.uilib.pullableview.PullableListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_sign_record)
public class SignInRecord extends BaseActivity implements View.OnClickListener,
                                                          AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener {

    /**
     * Mode passed to loadRecords: RESET and REFRESH replace the list with the first page,
     * LOAD_MORE appends the next page at the current skip offset.
     */
    public static final int MODE_RESET         = -1;
    public static final int MODE_REFRESH       = 0;
    public static final int MODE_LOAD_MORE     = 1;
    public static final int PAGE_SIZE          = 10;
    @ViewInject(R.id.content_view)
    private  PullableListView listView;  //签到记录
    /**
     * Created and shown by checkSignStatus and dismissed in both of its callbacks.
     */
    public static LoadingDialog         loadingDialog;
    @ViewInject(R.id.mainHeader)
    private HeaderLayout header;
    @ViewInject(R.id.refresh_view)
    private PullToRefreshLayout refreshLayout;
    @ViewInject(R.id.tvSign)
    private TextView    signButton;
    private  SignRecordAdapter  adapter;
    private Context            context;
    /**
     * Shared with the adapter through setItems; a refresh swaps in the server's list object
     * instead of refilling this one.
     */
    private List<MLSignRecord> records   = new ArrayList<MLSignRecord>();
    /**
     * Offset of the last requested page: refresh resets it to 0, each load-more adds PAGE_SIZE,
     * and a failed load-more takes PAGE_SIZE back off.
     */
    private int                skip      = 0;
    /**
     * Set when a load starts and cleared on a non-empty result or an error; loadRecords reads it
     * to decide whether to skip a reset load.
     */
    private boolean            isLoading = false;
    private boolean            canSign   = false;  //是否在打卡时间内
    /**
     * Set from the gap between the server time and the latest record, and set when the user has no
     * record at all; true lets the mood sheet open.
     */
    private boolean            alreadySignedToday = false;//距上次打卡已超过20小时时为true
    ActionSheetDialog sheetDialog = null;
    /**
     * Makes the automatic refresh in onWindowFocusChanged happen only on the first focus gain.
     */
    private boolean needsInitialRefresh = true;
    /**
     * Kept as a field because the save callbacks read it after submitSignRecord returns; it always
     * ends up in 1..5.
     */
    int rewardLevel = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any injected view is used, which is why the adapter and listeners are
        // set up after it.
        ViewUtils.inject(this);
        context = this;
        adapter = new SignRecordAdapter(this, records);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        initHeader();
        // The first page is requested here, and the first window focus also triggers autoRefresh.
        loadRecords(MODE_REFRESH);
        signButton.setOnClickListener(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(needsInitialRefresh){
            //首次获得焦点时自动刷新
            refreshLayout.autoRefresh();
            needsInitialRefresh = false;
        }
    }

    /**
     * Re-fetches the header, sets the title text and makes the left container close the activity.
     */
    public void initHeader() {
        header = (HeaderLayout)findViewById(R.id.mainHeader);
        header.setTitleStyle(HeaderLayout.TitleStyle.IMG_TITLE_TEXT);
        header.setRightText("");
        header.setMiddleText("晚睡打卡");
        header.setLeftContainerClickListener(new HeaderLayout.onLeftContainerListener() {
            @Override
            public void onClick() {
                SignInRecord.this.finish();
            }
        });
    }


    /**
     * Builds a query for one page of PAGE_SIZE records ordered by createdAt descending and merges
     * the result in the callback by mode. It also clears the list view's load-full flag for every
     * mode except load-more.
     */
    private void loadRecords(final int mode) {
                //mode == -1 表示出错后的重置加载
                if (mode != MODE_RESET) {
                    isLoading = true;
                }

                if (mode != MODE_LOAD_MORE) {
                    listView.setIsLoadFull(false);
                }

                // Only reachable with isLoading false, that is in RESET mode when no load is
                // running: existing records are kept and no query is sent.
                if (records != null && records.size() > 0 && !isLoading) {
                    return;
                }

                AVQuery<MLSignRecord> query = new AVQuery("MLSignRecord");
                // Example: after a refresh skip is 0, the first load-more makes it 10, and the
                // next makes it 20, so rows 20 to 29 are asked for.
                skip = skip + PAGE_SIZE;
                if (mode != MODE_LOAD_MORE) {
                    skip = 0;
                }
                query.orderByDescending("createdAt");
                // Asks the query to return each record's linked user object, which onItemClick
                // reads for the id and nickname.
                query.include("user");
                query.setSkip(skip);
                query.limit(PAGE_SIZE);
                query.findInBackground(new FindCallback<MLSignRecord>() {
                    @Override
                    public void done(List<MLSignRecord> resultList, AVException error) {
                        if (error == null) {
                            if (resultList.size() > 0) {
                                switch (mode) {

                                    case MODE_RESET:
                                        //出错之后的重置
                                        records = resultList;
                                        refreshLayout.refreshFinish(0);
                                        break;

                                    case MODE_REFRESH:
                                        records  = resultList;
                                        refreshLayout.refreshFinish(0);
                                        break;

                                    // New rows are appended to the current list, and the adapter
                                    // is told about them further down.
                                    case MODE_LOAD_MORE:
                                        refreshLayout.loadMoreFinish(0);
                                        records.addAll(resultList);
                                        for (MLSignRecord record : resultList ) {
                                            if (!records.contains(record)) {
                                                records.add(record);
                                            }
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                // A short page, such as 7 rows with PAGE_SIZE 10, means the server
                                // has no more rows, so the list view is marked full and further
                                // load-more is stopped.
                                if (resultList.size() < PAGE_SIZE) {
                                    //本次拉取少于一页，表明没有更多数据
                                    listView.setIsLoadFull(true);
                                }


                                // Passed again because a refresh has swapped in a different list
                                // object.
                                adapter.setItems(records);
                                adapter.notifyDataSetChanged();

                                isLoading = false;
                            } else if (resultList.size() == 0) {
                                if (mode != MODE_LOAD_MORE) {
                                    UiUtils.showToast(SignInRecord.this, "没有打卡记录");
                                }
                                switch (mode) {
                                    case MODE_RESET:
                                        refreshLayout.refreshFinish(0);
                                        break;

                                    case MODE_REFRESH:
                                        refreshLayout.refreshFinish(0);
                                        break;

                                    case MODE_LOAD_MORE:
                                        refreshLayout.loadMoreFinish(0);
                                        listView.setIsLoadFull(true);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }else {
                            //出错之后结束本次加载
                            isLoading = false;
                            // Undoes the skip increment so a retried load-more asks for the same
                            // page again.
                            if (mode == MODE_LOAD_MORE) {
                                skip = skip - PAGE_SIZE;
                                refreshLayout.loadMoreFinish(0);
                            } else {
                                refreshLayout.refreshFinish(0);
                            }
                            UiUtils.showToast(SignInRecord.this, "网络错误");
                        }
                    }
                });
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        loadRecords(MODE_REFRESH);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        loadRecords(MODE_LOAD_MORE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }



    /**
     * 显示状态选择框
     */
    private void showStatusSheet() {
        // Tapping while the sheet is showing closes it; otherwise a new sheet offers five moods,
        // and each item submits its own label as the record's mood.
        if (sheetDialog != null && sheetDialog.isShowing()) {
            sheetDialog.dismiss();
        } else {
            sheetDialog = new ActionSheetDialog(this);
            sheetDialog.builder()
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .addSheetItem("无聊中", ActionSheetDialog.SheetItemColor.Gray, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            submitSignRecord("无聊中");
                        }
                    }).addSheetItem("加班中", ActionSheetDialog.SheetItemColor.Gray, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            submitSignRecord("加班中");
                        }
                    }).addSheetItem("想听你唱歌", ActionSheetDialog.SheetItemColor.Gray, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            submitSignRecord("想听你唱歌");
                        }
                    }).addSheetItem("困困哒", ActionSheetDialog.SheetItemColor.Gray, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            submitSignRecord("困困哒");
                        }
                    }).addSheetItem("晚安", ActionSheetDialog.SheetItemColor.Gray, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            submitSignRecord("晚安");
                        }
                    });
            sheetDialog.show();
        }
    }

    /**
     * Saves a record for the current user with the chosen mood and a random reward, then credits
     * that reward through the cloud function. The button stays disabled on success and is enabled
     * again only on failure.
     */
    private void submitSignRecord(String title) {
        double rewardRate = Math.random();
        int rateValue = (int) (rewardRate * 100);
        // rewardRate is in [0, 1), so rateValue is 0 to 99. That gives 50% for level 1 (0–49), 30%
        // for 2, 15% for 3, 4% for 4 (95–98) and 1% for 5 (99). For example, 0.873 gives 87 and
        // level 3.
        if (rateValue <= 49) {
            rewardLevel = 1;
        } else if (rateValue <= 79) {
            rewardLevel = 2;
        } else if (rateValue <= 94) {
            rewardLevel = 3;
        } else if (rateValue <= 98) {
            rewardLevel = 4;
        } else if (rateValue == 99) {
            rewardLevel = 5;
        }
        // Blocks a second tap while the save and the balance call are in flight.
        signButton.setClickable(false);
        final MLSignRecord record = new MLSignRecord();
        // Holds only the current user's id, enough for the record's user field to point at that
        // user.
        MLUser user = new MLUser();
        user.setObjectId(UserHelper.getCurrentUserId());
        record.setUser(user);
        record.setMood(title);
        record.setMoney(rewardLevel);
        record.saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                if (e == null) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("userId", UserHelper.getCurrentUserId());
                    // The level becomes a price of a tenth of it, so level 3 sends 0.3f, while the
                    // dialog shows "+3".
                    float reward = (float) rewardLevel / 10.0f;
                    params.put("price", reward);
                    params.put("type", 13);

                    // Called only after the record has been saved, so a failure here leaves the
                    // record saved while the balance is unchanged.
                    AVCloud.callFunctionInBackground("modifyBalance", params, new FunctionCallback<Object>() {
                        @Override
                        public void done(Object object, AVException error) {
                            if (error == null) {

                                // Increments signCount on the current user with a background save
                                // whose result is not checked.
                                MLUser theUser = new MLUser();
                                theUser.setObjectId(UserHelper.getCurrentUserId());
                                theUser.increment("signCount");
                                theUser.saveInBackground();
                                //弹框提示
                                new MyAlertDialog(SignInRecord.this).builder().setImage(R.drawable.sign_in_succeed).setMessage("+" + String.valueOf(rewardLevel) + "时光").setPositiveButton(
                                        "知道了", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        }).show();

                            } else {
                                signButton.setClickable(true);
                                // Timeouts and connection failures get their own toast; any other
                                // error has its message parsed as JSON.
                                if (error.getCode() == AVException.TIMEOUT || error.getCode() == AVException.CONNECTION_FAILED) {
                                    UiUtils.showToast(SignInRecord.this, "请检查网络");
                                } else {
                                    try {
                                        // The message is read as a JSON object with an int "code":
                                        // 201 and 202 map to their own toasts and any other code
                                        // to a general one. If parsing fails, only a stack trace
                                        // is printed and no toast is shown.
                                        String errMsg = error.getMessage();
                                        JSONObject errObject = new JSONObject(errMsg);
                                        int errCode = errObject.getInt("code");
                                        if (errCode == 201) {
                                            UiUtils.showToast(SignInRecord.this, "余额不足");
                                        } else if (errCode == 202) {
                                            UiUtils.showToast(SignInRecord.this, "打卡失败,请检查网络");
                                        } else {
                                            UiUtils.showToast(SignInRecord.this, "打卡失败");
                                        }
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    }
                                }
                            }
                        }
                    });
                } else {
                    // The record save failed, so no balance change is attempted.
                    UiUtils.showToast(SignInRecord.this, "打卡失败");
                    signButton.setClickable(true);
                }
            }
        });
    }

    /**
     * Disables the button and shows a loading dialog. It then fetches the user's records newest
     * first and asks the getNetTime cloud function for the server time. Finally it either refuses,
     * opens the mood sheet or reports that the user has already signed.
     */
    private void checkSignStatus() {
        loadingDialog = UiUtils.createLoadingDialog(SignInRecord.this, "正在获取中");
        loadingDialog.show();
        signButton.setClickable(false);
        MLUser user = new MLUser();
        user.setObjectId(UserHelper.getCurrentUserId());
        AVQuery<MLSignRecord> query = new AVQuery<>("MLSignRecord");
        query.orderByDescending("createdAt");
        // Matches records whose user points at the current user, using a user object that holds
        // only the id.
        query.whereEqualTo("user", user);
        query.findInBackground(new FindCallback<MLSignRecord>() {
            @Override
            public void done(final List<MLSignRecord> existing, AVException queryError) {
                if (queryError == null) {
                    // Server time is used instead of the device clock for both the 20-hour check
                    // and the sign-time window.
                    AVCloud.callFunctionInBackground("getNetTime", null, new FunctionCallback() {
                        // Receives the cloud result as server time in milliseconds and always
                        // dismisses the loading dialog first. It re-enables the button on every
                        // path.
                        void handleNetTime(Long netTime, AVException error) {
                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            if (error == null) {
                                //时间判断
                                if (existing.size() > 0) {
                                    MLSignRecord lastRecord = (MLSignRecord) existing.get(0);
                                    Date netDate = new Date(netTime.longValue());
                                    Date createDate = lastRecord.getCreatedAt();
                                    // 20 * 60 * 60 * 1000 is 72,000,000 ms. For example, a last
                                    // record from 21 hours earlier gives true, while one from 3
                                    // hours earlier gives false and leads to the "今天已打" dialog.
                                    if (netDate.getTime() - createDate.getTime()  > (20 * 60 * 60 * 1000)) {
                                        alreadySignedToday = true;
                                    } else {
                                        alreadySignedToday = false;
                                    }
                                } else {
                                    // A user with no records is treated like one whose last record
                                    // is older than 20 hours.
                                    alreadySignedToday = true;
                                }
                                // When isSignTime rejects the time, a dialog shows the fixed sign
                                // window text, whatever the value of alreadySignedToday.
                                canSign = UiUtils.isSignTime(netTime);
                                //判断canSign
                                if (!canSign) {
                                    new MyAlertDialog(SignInRecord.this).builder().setImage(R.drawable.sign_in_failure).setMessage("每天打卡时间：晚上10点到凌晨1点").setPositiveButton("知道了", new View.OnClickListener() {
                                        @Override public void onClick(View v) {

                                        }
                                    }).show();
                                } else if(canSign && alreadySignedToday) {
                                    //选择状态
                                    showStatusSheet();
                                } else if (canSign && !alreadySignedToday) {
                                    new MyAlertDialog(SignInRecord.this).builder().setMessage("今天已打").setPositiveButton("知道了", new View.OnClickListener() {
                                        @Override public void onClick(View v) {

                                        }
                                    }).show();
                                }
                                // Re-enabled even after the sheet opens; submitSignRecord disables
                                // it again once a mood is picked.
                                signButton.setClickable(true);
                            } else {
                                signButton.setClickable(true);
                                UiUtils.showToast(SignInRecord.this, "获取时间失败");
                            }
                        }

                        @Override
                        public void done(Object result, AVException error) {
                            // Casts the untyped cloud result to Long before handing it on.
                            handleNetTime((Long) result, error);
                        }
                    });
                } else {
                    UiUtils.showToast(SignInRecord.this, "网络错误");
                    signButton.setClickable(true);
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        // Only the sign button is handled; other clicks do nothing.
        switch (view.getId()) {
            case R.id.tvSign:
                checkSignStatus();
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the profile of the record's author, passing its id and nickname as extras.
        if (position >= 0 && adapter.getCount() >0) {

            // Depends on the user object included by the list query; without it the nickname would
            // not be loaded.
            MLUser user = ((MLSignRecord) adapter.getItem(position)).getUser();

            String targetId = user.getObjectId();
            Intent intent = new Intent(this, Profile.class);
            intent.putExtra("userId", targetId);
            intent.putExtra("nickname", user.getNickname());
            startActivity(intent);

        }
    }
}
