/*
 * Lists the available gifts ordered by priority, 25 per page, with pull-to-refresh and load-more.
 * It lets the user send a gift to the person named in the launching intent. initHeader reads
 * nickName and toUserId from the intent, and every send uses toUserId. Tapping a gift opens a
 * dialog, and confirming runs a chain of cloud calls in order: debit the giver, save a gift
 * record, credit the receiver, then notify the receiver by a system message and a chat message.
 * Each step starts only inside the success callback of the one before, so a failure stops the
 * chain at that step.
 */
package com.ralvolia.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.FunctionCallback;
import com.avos.avoscloud.RefreshCallback;
import com.avos.avoscloud.SaveCallback;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvolia.R;
import com.ralvolia.util.UiUtils;
import com.ralvolia.chat.ui.activity.BaseActivity;
import com.ralvolia.model.MLGift;
import com.ralvolia.model.MLGiftRecord;
import com.ralvolia.model.MLUser;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.uilib.HeaderLayout;
import com.ralvolia.ui.uilib.PullToRefreshLayout;
import com.ralvolia.ui.uilib.SendGiftDialog;
import com.ralvolia.ui.uilib.adapter.GiftAdapter;
import com.ralvolia.ui.uilib.LoadingDialog;
import com.ralvolia.ui.uilib.pullableview.PullableListView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_gift_store)
public class GiftStore extends BaseActivity implements AdapterView.OnItemClickListener,PullToRefreshLayout.OnRefreshListener{
    /**
     * Load modes passed to loadGifts. RETRY and REFRESH restart at the first page, while LOAD_MORE
     * moves forward by PAGE_SIZE.
     */
    public static final int MODE_RETRY = -1;// 重新获取
    public static final int MODE_REFRESH = 0;
    public static final int MODE_LOAD_MORE = 1;
    public static final int PAGE_SIZE = 25;

    /**
     * Receiver's id, read from the intent in initHeader. onCreate calls initHeader before the list
     * can be tapped.
     */
    private String toUserId;
    private List<MLGift> gifts = new ArrayList<>();
    private GiftAdapter adapter;
    public static LoadingDialog progressDialog;
    /**
     * Offset of the current page. It moves by PAGE_SIZE on a load-more and resets to 0 on a
     * refresh or retry.
     */
    private int skip=0;
    /**
     * Set when a refresh or load-more starts, and cleared only after a non-empty page has been
     * applied. A retry never sets it.
     */
    private boolean loading=false;
    /**
     * Starts true so that only the first window focus calls autoRefresh.
     */
    private boolean pendingRefresh = true;
    @ViewInject(R.id.mainHeader)
    private static HeaderLayout headerLayout;
    @ViewInject(R.id.linBlank)
    private static LinearLayout blankLayout;
    @ViewInject(R.id.tvBlankBg)
    private static TextView blankBgView;
    @ViewInject(R.id.tvBlankNoLove)
    private static TextView blankTextView;

    @ViewInject(R.id.content_view)
    private PullableListView listView;
    @ViewInject(R.id.refresh_view)
    private PullToRefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before listView and refreshLayout are used, because only injection fills those
        // fields.
        ViewUtils.inject(this);
        adapter=new GiftAdapter(this,gifts);
        headerLayout=(HeaderLayout)findViewById(R.id.mainHeader);
        blankLayout = (LinearLayout) this.findViewById(R.id.linBlank);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        refreshLayout.setOnRefreshListener(this);
        initHeader();
        // Starts the first page load without waiting for any gesture.
        loadGifts(MODE_REFRESH);
    }

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// 首次获得焦点时自动刷新
		if (pendingRefresh) {
            refreshLayout.autoRefresh();
			// Cleared right away so that later focus changes do not refresh again.
			pendingRefresh = false;
		}
	}

    public void initHeader(){
        headerLayout=(HeaderLayout)findViewById(R.id.mainHeader);
        headerLayout.setTitleStyle(HeaderLayout.TitleStyle.IMG_TITLE_TEXT);

        headerLayout.setRightText("");
        // A missing nickName extra is joined into the title as the text null by Java string
        // concatenation.
        String nickName=this.getIntent().getStringExtra("nickName");
        toUserId=getIntent().getStringExtra("toUserId");
        headerLayout.setMiddleText("送"+nickName+"的礼物");
        headerLayout.setLeftContainerClickListener(new HeaderLayout.onLeftContainerListener() {

            @Override
            public void onClick() {
                GiftStore.this.finish();
            }
        });
    }

    /**
     * Same paging scheme as the received-gift list, but over all MLGift rows with no user filter.
     * Example with PAGE_SIZE 25: a refresh fetches rows 0–24, a load-more fetches rows 25–49, and
     * a page of fewer than 25 rows marks the list full.
     */
    private void loadGifts(final int mode) {
        GiftStore.progressDialog=UiUtils.createLoadingDialog(this,"提交中..");
        progressDialog.setMessage("正在获取中");
        blankLayout.setVisibility(View.GONE);
        if (mode != MODE_RETRY) {
            loading=true;
        }
        // A refresh or retry clears the full flag so that load-more becomes available again.
        if(mode!=MODE_LOAD_MORE){
            listView.setIsLoadFull(false);
        }
        // Only a retry can pass this with loading false. If gifts are already shown, it returns
        // without querying.
        if(gifts!=null &&gifts.size()>0&&!loading){
            return;
        }


        AVQuery<MLGift> query;
        query=new AVQuery<MLGift>("MLGift");
        switch (mode) {
            case MODE_LOAD_MORE:
                skip+=PAGE_SIZE;
                break;

            case MODE_RETRY:

            case MODE_REFRESH:
                skip=0;
                break;

            default:
                break;
        }

        // Lower priority values are listed first.
        query.orderByAscending("priority");
        query.setSkip(skip);
        query.limit(PAGE_SIZE);

        query.findInBackground(new FindCallback<MLGift>() {//异步获取网络数据
            @Override
            public void done(List<MLGift> avObjects, AVException e) {
                if (e == null) {
                    if (avObjects.size() > 0) {
                        GiftStore.blankLayout.setVisibility(View.GONE);
                        switch (mode) {
                            case MODE_RETRY:
                                // A retry or refresh replaces the list with the first page.
                                gifts=avObjects;
                                refreshLayout.refreshFinish(0);
                                break;
                            case MODE_REFRESH:

                                gifts=avObjects;
                                refreshLayout.refreshFinish(0);
                                break;
                            case MODE_LOAD_MORE:
                                refreshLayout.loadMoreFinish(0);
                                // A load-more appends to the gifts already shown.
                                gifts.addAll(avObjects);
                                break;

                            default:
                                break;
                        }
                        // A short page means no more gifts remain.
                        if(avObjects.size()<PAGE_SIZE){
                            listView.setIsLoadFull(true);
                        }
                        // Rebinds the adapter, since a refresh replaced the list reference it was
                        // built with.
                        adapter.setItems(gifts);
                        adapter.notifyDataSetChanged();
                        loading=false;
                    }else if(avObjects.size()==0){
                        blankLayout.setVisibility(View.VISIBLE);
                        // Only an empty first page shows the no-gift image and text.
                        if(mode!=MODE_LOAD_MORE){
                            blankBgView.setBackgroundResource(R.drawable.no_follower);
                            blankTextView.setText(getResources().getString(R.string.blank_no_gift));
                            blankLayout.setVisibility(View.VISIBLE);
                        }
                        switch (mode) {
                            case MODE_RETRY:
                                refreshLayout.refreshFinish(0);
                                break;
                            case MODE_REFRESH:

                                refreshLayout.refreshFinish(0);
                                break;
                            case MODE_LOAD_MORE:
                                refreshLayout.loadMoreFinish(0);
                                // An empty next page ends paging.
                                listView.setIsLoadFull(true);
                                break;

                            default:
                                break;
                        }
                    }
                }
                else {//网络错误
                    switch (mode) {
                        case MODE_RETRY:
                            refreshLayout.refreshFinish(0);
                            break;
                        case MODE_REFRESH:
                            refreshLayout.refreshFinish(0);

                            break;
                        case MODE_LOAD_MORE:
                            refreshLayout.loadMoreFinish(0);
                            break;

                        default:
                            break;
                    }
                    // If no gifts are on screen, the error panel turns into a retry button.
                    // Otherwise only a toast is shown.
                    if(gifts.size()<=0){
                        blankLayout.setVisibility(View.VISIBLE);
                        blankBgView.setBackgroundResource(R.drawable.network_error);
                        blankTextView.setText(getResources().getString(
                                R.string.blank_network_error));
                        blankLayout.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                loadGifts(MODE_RETRY); // 重新再获取一次。
                            }
                        });
                    }else {//加载失败
                        UiUtils.showToast(GiftStore.this,"网络错误");
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position,
                            long id) {
        // Reads a gift only for a non-negative position and a non-empty adapter.
        if (position >= 0 && adapter.getCount() > 0) {
            final MLGift gift=(MLGift)adapter.getItem(position);
            // The dialog shows the gift's name, image, info and price. The price is cast to int,
            // so any fraction is dropped, and it is labelled 时光.
            SendGiftDialog dialog=new SendGiftDialog(this).buildView()
                    .setTitle(gift.getName())
                    .setGiftImage(gift.getImgUrl())
                    .setPrice(String.valueOf((int)gift.getPrice())+"时光")
                    .setGiftInfo(gift.getInfo())
                    .setTitle(gift.getName())
                    .setNegativeButton("取消",new View.OnClickListener(){

                        @Override
                        public void onClick(View v) {
                        }
                    }
            );
            // Confirming a send starts the debit and, at the same time, a balance refresh.
            // Everything after the debit waits on its callback.
            dialog.setPositiveButton("赠送", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    //debit the giver's account
                    float temp=((float)gift.getPrice()/10);
                    // The giver is charged a tenth of the listed price, rounded half-up to two
                    // decimals. A price of 100 gives temp 10.0 and a charge of 10.00, which is
                    // sent as -10.0 so that modifyBalance lowers the balance.
                    double giverModifyPrice=new BigDecimal(temp).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("userId", UserHelper.getCurrentUserId());
                    params.put("aboutUserId", toUserId);
                    params.put("price", -giverModifyPrice);
                    params.put("type", 7);
                    // The gift record is saved only if this debit call returns without error.
                    AVCloud.callFunctionInBackground("modifyBalance", params, new FunctionCallback<Object>() {
                        public void done(Object seed, AVException e) {
                            if (e == null) {
                                // The record links giver, receiver and gift. Both users are
                                // id-only objects built from the current user id and toUserId.
                                MLGiftRecord giftRecord=new MLGiftRecord();
                                MLUser giverUser=new MLUser();
                                MLUser receiverUser=new MLUser();
                                giverUser.setObjectId(UserHelper.getCurrentUserId());
                                receiverUser.setObjectId(toUserId);
                                giftRecord.setUser(giverUser);
                                giftRecord.setReceiver(receiverUser);
                                giftRecord.setGift(gift);
                                giftRecord.saveInBackground(new SaveCallback() {

                                    @Override
                                    public void done(AVException saveException) {
                                        if(saveException==null){
                                            // The success toast appears once the record is saved,
                                            // before the receiver is credited, so it shows even if
                                            // the credit then fails.
                                            UiUtils.showToast(GiftStore.this,"礼物赠送成功");

                                            //give the reciever modify his account
                                            double temp=(float)gift.getPrice()/10*0.7;
                                            // The receiver is credited 70 percent of the giver's
                                            // charge, rounded half-up to two decimals. A price of
                                            // 100 gives 100/10*0.7 = 7.0, credited as 7.00.
                                            double amount=new BigDecimal(temp).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

                                            Map<String, Object> params = new HashMap<String, Object>();
                                            params.put("userId", toUserId);
                                            params.put("aboutUserId",UserHelper.getCurrentUserId());
                                            params.put("price", amount);
                                            params.put("type", 8);
                                            AVCloud.callFunctionInBackground("modifyBalance", params, new FunctionCallback<Object>() {
                                                // The receiver is notified only after the credit
                                                // succeeds.
                                                public void done(Object seed, AVException e) {
                                                    if(e==null){
                                                        // The figure in the text is 70 percent of the full
                                                        // listed price, not of the tenth that was credited.
                                                        // A price of 100 gives 70.
                                                        int coins=(int) Math.round(gift.getPrice()*0.7);
                                                        String msg=UserHelper.getCurrentUser().getNickname()+"送你礼物“"+gift.getName()+"”，已兑换成"+String.valueOf(coins)+"时光存进你的钱包";
                                                        Map<String, Object> params = new HashMap<String, Object>();
                                                        params.put("touserId", toUserId);
                                                        params.put("msg", msg);
                                                        // With a null callback, this code never sees the
                                                        // system message's result or error.
                                                        AVCloud.callFunctionInBackground("sendSysMsg", params, null);

                                                        //give the user a notice
                                                        // 获取当前会话，本地存储
                                                        EMChatManager
                                                                .getInstance().getConversation(UserHelper.getCurrentUser().getObjectId());
                                                        // 创建一个文本消息
                                                        EMMessage message = EMMessage
                                                                .createSendMessage(EMMessage.Type.TXT);
                                                        // The chat message carries a short text body plus
                                                        // attributes holding the gift's image, name and
                                                        // info.
                                                        String giftDesc="送你一个礼物”"+gift.getName()+"”";
                                                        TextMessageBody txtBody = new TextMessageBody(
                                                                giftDesc);
                                                        message.setAttribute("giftType", 3);
                                                        message.setAttribute("giftImg", gift.getImgUrl());
                                                        message.setAttribute("giftName", gift.getName());
                                                        message.setAttribute("giftInfo", gift.getInfo());
                                                        message.addBody(txtBody);
                                                        // Addresses the chat message to the receiver's id.
                                                        message.setReceipt(toUserId);
                                                        // Sent with a null callback, so delivery failures
                                                        // are not reported here.
                                                        EMChatManager.getInstance().sendMessage(message, null);

                                                    }else{
                                                        // Connection and timeout errors get the network
                                                        // toast directly. Any other error is expected to
                                                        // carry a JSON message whose code field picks the
                                                        // toast.
                                                        if(e.getCode() == AVException.CONNECTION_FAILED ||e.getCode() == AVException.TIMEOUT){
                                                            UiUtils.showToast(GiftStore.this,"请检查网络");//连接不到服务器
                                                        }else{
                                                            try {
                                                                String errorInfo=e.getMessage();
                                                                JSONObject jsonObject=new JSONObject(errorInfo);
                                                                int code=jsonObject.getInt("code");
                                                                // Code 201 shows the insufficient-balance toast and
                                                                // 202 the network toast. Any other code shows
                                                                // nothing, and a message that is not JSON only
                                                                // prints a stack trace.
                                                                if(code==201){
                                                                    UiUtils.showToast(GiftStore.this,"余额不足");
                                                                }else if(code==202){
                                                                    UiUtils.showToast(GiftStore.this,"请检查网络");
                                                                }
                                                            } catch (JSONException e6) {
                                                                e6.printStackTrace();
                                                            }

                                                        }
                                                    }
                                                }

                                            });
                                        }else{
                                            // A failed save leaves the giver's debit in place. The
                                            // receiver's credit only happens after a successful
                                            // save.
                                            UiUtils.showToast(GiftStore.this,"赠送失败");
                                        }
                                    }
                                });
                            } else {
                                // Debit failures use the same scheme: connection or timeout gets a
                                // network toast directly, and other errors go through the JSON
                                // code.
                                if(e.getCode() == AVException.CONNECTION_FAILED ||e.getCode() == AVException.TIMEOUT){
                                    UiUtils.showToast(GiftStore.this,"请检查网络");//连接不到服务器
                                }else{
                                    try {
                                        String errorInfo=e.getMessage();
                                        JSONObject jsonObject=new JSONObject(errorInfo);
                                        int code=jsonObject.getInt("code");
                                        if(code==201){
                                            UiUtils.showToast(GiftStore.this,"余额不足");
                                        }else if(code==202){
                                            UiUtils.showToast(GiftStore.this,"请检查网络");
                                        }
                                    } catch (JSONException e6) {
                                        e6.printStackTrace();
                                    }

                                }
                            }
                        }

                    });
                    // Runs at the same time as the debit, without waiting for it, so it never
                    // blocks the send. It only adds a top-up toast when the refreshed balance is
                    // short.
                    UserHelper.getCurrentUser().refreshInBackground(new RefreshCallback<AVObject>() {
                        @Override
                        public void done(AVObject object, AVException e) {
                            if(e== null){
                                // The required balance is the price divided by 10 as a float, so a
                                // price of 100 needs at least 10.0. An adequate balance shows
                                // nothing.
                                if(UserHelper.getCurrentUser().getBalance()>=(float)(gift.getPrice()/10.0)){
                                }else{
                                    UiUtils.showToast(GiftStore.this,"时光不足，请充值");
                                }
                            }
                        }
                    });
                }
            });

            // Shown only after both buttons are set, so confirming always reaches the listener
            // above.
            dialog.show();

        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // A pull-down always restarts at the first page of gifts.
        loadGifts(MODE_REFRESH);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // A pull-up fetches the page after the current skip.
        loadGifts(MODE_LOAD_MORE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }
}
