/*
 * Renders one couple's card: both avatars, a shared background, a caption panel with the time
 * spent together, a countdown panel and a grid of interaction buttons. bind chooses the mode. With
 * a null timer there is no partner, so clicks are ignored, grid taps are refused, and a server
 * count fills the caption. With a timer it picks the partner from the sponsor and winner and loads
 * the avatars and background. Grid items open chat or a voice call, toggle the time panel, or send
 * chat messages to the partner under one shared ten-second cooldown. A new background is saved to
 * the server, copied into the cached SweetheartManager entry and announced to the partner by a
 * command message.
 */
package com.ralvolia.ui.uilib;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.CountCallback;
import com.avos.avoscloud.SaveCallback;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.ralvolia.MLApplication;
import com.ralvolia.R;
import com.ralvolia.SweetheartManager;
import com.ralvolia.chat.ui.activity.ChatActivity;
import com.ralvolia.chat.ui.activity.VoiceCallActivity;
import com.ralvolia.model.MLSweetheart;
import com.ralvolia.model.MLUser;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.fragments.SweetHeartFragment;
import com.ralvolia.ui.uilib.adapter.HomeGridAdapter;
import com.ralvolia.util.StringUtils;
import com.ralvolia.util.UiUtils;

import java.util.Calendar;

public class SweetCardView extends RelativeLayout implements View.OnClickListener,AdapterView.OnItemClickListener {
    private Context context;
    private GridView gridView;
    private ImageView myAvatar;
    private ImageView loverAvatar;
    private RelativeLayout nameContent;
    private LinearLayout timeContent;
    private Button sureButton;
    private CountDownTimerView countdownView;

    private ImageView backgroundImage;
    private TextView togetherText;
    private TextView togetherTimeText;
    private TextView leftTimeText;
    private ImageView changeBgButton;
    private HomeGridAdapter unreadAdapter;

    /**
     * Sponsor and winner of the bound sweetheart; the partner is whichever of them is not the
     * current user, and grid position 1 checks whether the partner is the sponsor.
     */
    private MLUser firstUser,secondUser;
    /**
     * Stays null until bind receives a timer; onClick and onItemClick return early while it is
     * null, and refreshUnreadCount does nothing.
     */
    private MLUser partner;
    /**
     * Created anew on every bind; grid positions 3 and 4 set its duration and listener and start
     * it to end their cooldown.
     */
    private countDownTimer pokeTimer;
    /**
     * True while a message action may be sent; either action clears it and pokeTimer's onFinish
     * sets it again, so the two actions share one cooldown.
     */
    private boolean pokeReady = true;
    private SweetheartManager.SweetheartTimer pair;
    private MLSweetheart sweetheart;

    private OnBackgroundChangeListener backgroundListener;

    public String getLoverId() {
        return loverId;
    }

    /**
     * Gives the countdown its remaining milliseconds; when null, the caption computes elapsed time
     * itself and the countdown starts from 0.
     */
    private countDownTimer callTimer;
    private String conversationId;
    /**
     * Object id of the partner, set in bind; it goes to the background listener and is part of the
     * SweetheartManager key in both setImgBackground methods.
     */
    public String loverId;
    private int index;

    public SweetCardView(Context context) {
        super(context);
        initView(context);
    }

    public SweetCardView(Context context, AttributeSet set) {
        super(context, set);
        initView(context);
    }
    private void initView(Context context){
        this.context = context;
        View view = inflate(context, R.layout.layout_sweetcard_item, null);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(view, layoutParams);
        gridView = (GridView) view.findViewById(R.id.grid);
        myAvatar = (ImageView) view.findViewById(R.id.imgMyAvatar);
        loverAvatar = (ImageView) view.findViewById(R.id.imgLoverAvatar);
        nameContent = (RelativeLayout) view.findViewById(R.id.rlNameContent);
        timeContent = (LinearLayout) view.findViewById(R.id.llTimeContent);
        sureButton = (Button) view.findViewById(R.id.btnSure);
        countdownView = (CountDownTimerView) view.findViewById(R.id.countdownTimer);

        backgroundImage = (ImageView) view.findViewById(R.id.ivBg);
        togetherText = (TextView) view.findViewById(R.id.timeText);
        togetherTimeText = (TextView) view.findViewById(R.id.tvTogetherTime);
        leftTimeText = (TextView) view.findViewById(R.id.tvLeftTime);
        changeBgButton = (ImageView) view.findViewById(R.id.ivBgChange);

        unreadAdapter = new HomeGridAdapter(getContext());
        gridView.setAdapter(unreadAdapter);
        // A ColorDrawable of 0 is fully transparent, so tapped grid cells show no highlight.
        gridView.setSelector(new ColorDrawable(0));

        // One listener serves all these views and onClick switches on the view id; ids without a
        // case, such as the name panel's, fall to default and do nothing.
        nameContent.setOnClickListener(this);
        backgroundImage.setOnClickListener(this);
        changeBgButton.setOnClickListener(this);
        gridView.setOnItemClickListener(this);
        sureButton.setOnClickListener(this);
        timeContent.setOnClickListener(this);

        // A fixed drawable is shown as the background until bind loads the couple's own image.
        UserHelper.displayAvatar("drawable://2130837930", backgroundImage);
    }

    public void bind(SweetheartManager.SweetheartTimer sweetheartTimer){
        pokeTimer = new countDownTimer();
        // With no timer only the user's own avatar loads, the card's name panel is forced visible
        // and the fragment's shared name frame is hidden.
        if(sweetheartTimer == null){
            partner = null;
            // The sub-avatar is used whenever it is non-null, otherwise the plain avatar URL; a
            // blank result loads nothing.
            String url = UserHelper.getCurrentUser().getSubAvatar()==null?UserHelper.getCurrentUser().getAvatarUrl():UserHelper.getCurrentUser().getSubAvatar();
            if(!StringUtils.isBlank(url)){
                UserHelper.displayImage(url, myAvatar);
            }
            nameContent.setVisibility(VISIBLE);
            SweetHeartFragment.nameFrame.setVisibility(GONE);
            // The query has no constraints, so it counts every MLSweetheart record; it runs in the
            // background and updates the caption from its callback.
            AVQuery<MLSweetheart> avQuery = new AVQuery<MLSweetheart>("MLSweetheart");
            avQuery.countInBackground(new CountCallback() {
                @Override
                public void done(int count, AVException e) {
                    // Only a successful query changes the text; for example, a count of 10 shows
                    // 37934 + 20 = 37954.
                    if(e==null){
                        // displayed count is inflated by a fixed base and factor
                        togetherText.setText("已经有"+(37934+count*2)+"人找到了虚拟恋人");
                    }
                }
            });
        }else{
            // The timer carries the sweetheart record and a call timer that may be null; both are
            // kept for the click handlers.
            firstUser = sweetheartTimer.sweetheart.getSponsor();
            secondUser = sweetheartTimer.sweetheart.getWinner();
            callTimer = sweetheartTimer.timer;
            sweetheart = sweetheartTimer.sweetheart;
            if(!StringUtils.isBlank(sweetheart.getUrl())){
                UserHelper.displayAvatar(sweetheart.getUrl(),backgroundImage);
            }else{
                UserHelper.displayAvatar("drawable://2130837930", backgroundImage);
            }
            // If the sponsor's id matches the current user, the winner is the partner; otherwise
            // the sponsor is.
            if(firstUser.getObjectId().equals(UserHelper.getCurrentUserId())){
                partner = secondUser;
            }else{
                partner = firstUser;
            }
            loverId = partner.getObjectId();
            String url = UserHelper.getCurrentUser().getSubAvatar()==null?UserHelper.getCurrentUser().getAvatarUrl():UserHelper.getCurrentUser().getSubAvatar();
            if(!StringUtils.isBlank(url)){
                UserHelper.displayImage(url, myAvatar);
            }
            String url2 = partner.getSubAvatar()==null?partner.getAvatarUrl():partner.getSubAvatar();
            if(!StringUtils.isBlank(url2)){
                UserHelper.displayImage(url2, loverAvatar);
            }
            // The reverse of the no-partner state: the card's name panel is hidden and the
            // fragment's name frame is shown; background taps swap the two.
            nameContent.setVisibility(GONE);
            SweetHeartFragment.nameFrame.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Until a partner is bound, every click on the card is ignored.
        if(partner==null){
            return;
        }
        switch (v.getId()){
            // Tapping the open time panel closes it and stops the countdown; tapping it while
            // closed does nothing.
            case R.id.llTimeContent:
                if(timeContent.getVisibility()==VISIBLE){
                    timeContent.setVisibility(GONE);
                    countdownView.cancel();
                }
                break;
            // Toggles the time panel: opening loads the remaining time and starts the countdown,
            // and closing cancels it.
            case R.id.btnSure:
                if(timeContent.getVisibility() == GONE){
                    timeContent.setVisibility(VISIBLE);
                    // With no call timer the countdown starts from 0, as in the grid's time panel.
                    countdownView.setTime(callTimer == null ? 0L : callTimer.getRemaining());
                    countdownView.start();
                }else{
                    timeContent.setVisibility(GONE);
                    countdownView.cancel();
                }
                break;
            // Showing the name panel hides the fragment's name frame and hiding it shows the
            // frame, so only one of the two is visible at a time.
            case R.id.ivBg:
                // When callTimer is null, the together time is the minutes since getTogetherDate
                // plus getTogetherBefore. For example, 90 000 ms elapsed gives 1 minute, plus a
                // stored 60 gives 61. With a live timer, only the stored value is shown.
                if(nameContent.getVisibility()==GONE){
                    nameContent.setVisibility(VISIBLE);
                    if(callTimer == null){
                        Calendar c = Calendar.getInstance();
                        long mc = c.getTimeInMillis();
                        long diff = mc - sweetheart.getTogetherDate().getTime();
                        Long time=diff/1000/60 + sweetheart.getTogetherBefore();
                        String together = UiUtils.formatDuration(time);
                        togetherText.setText("你们在一起"+together);
                    }else{
                        String together = UiUtils.formatDuration(sweetheart.getTogetherBefore());
                        String left = UiUtils.formatDuration(callTimer.getRemaining()/1000/60);
                        togetherText.setText("你们在一起" + together);
                    }
                    SweetHeartFragment.nameFrame.setVisibility(GONE);
                }else{
                    nameContent.setVisibility(GONE);
                    SweetHeartFragment.nameFrame.setVisibility(VISIBLE);
                }
                break;
            // Only forwards the partner's id to the registered listener; nothing happens when no
            // listener is set.
            case R.id.ivBgChange:
                if(backgroundListener != null){
                    backgroundListener.onBackgroundChangeClick(loverId);
                }
                break;
            default:
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Without a partner, every grid action is refused with a toast.
        if(partner==null){
            UiUtils.showToast(MLApplication.getAppContext(), "还不能使用恋人互动功能，快去口袋里找个人一起用吧");
            return;
        }
        // Grid positions map to actions: 0 opens chat, 1 starts a voice call, 2 toggles the time
        // panel, 3 and 4 send chat messages; any other position does nothing.
        switch (position){
            case 0:{
                // Chat is keyed by the partner's object id, and the sub-avatar and nickname are
                // passed as extras.
                Intent intent = new Intent(context, ChatActivity.class);
                intent.putExtra("userId", partner.getObjectId());
                intent.putExtra("avatar", partner.getSubAvatar());
                intent.putExtra("nickName", partner.getNickname());
                context.startActivity(intent);
                break;
            }
            case 1:{
                // A partner of type 0 is called at once; any other type first gets a confirmation
                // dialog whose message depends on whether the partner is the sponsor.
                if(partner.getType()==0){
                    Intent intent = new Intent(context, VoiceCallActivity.class);
                    Log.e("ud", partner.getObjectId()+partner.getSubAvatar()+partner.getNickname());
                    intent.putExtra("username", partner.getObjectId());
                    intent.putExtra("avatar", partner.getSubAvatar());
                    intent.putExtra("nickname", partner.getNickname());
                    intent.putExtra("isComingCall", false);
                    context.startActivity(intent);
                }else{
                    // Here the partner is the sponsor, so the current user is the winner, and this
                    // call intent carries no charge extra.
                    if(partner.getObjectId().equals(firstUser.getObjectId())){
                        final MyAlertDialog dialog = new MyAlertDialog(context).prepare().setTitle("提示").setMessage("主动给对方打电话免费哦")
                        .setNegativeButton("取消", new OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        });
                        // Only the positive button starts the call; the negative button's listener
                        // does nothing.
                        dialog.setPositiveButton("确定", new OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(context, VoiceCallActivity.class);
                                        intent.putExtra("username", partner.getObjectId());
                                        intent.putExtra("avatar", partner.getSubAvatar());
                                        intent.putExtra("nickname", partner.getNickname());
                                        intent.putExtra("isComingCall", false);
                                        context.startActivity(intent);
                                    }
                                });
                        dialog.show();
                    }else{
                        // Here the partner is the winner, and the call intent also carries a
                        // charge extra of 0.2.
                        final MyAlertDialog dialog = new MyAlertDialog(context).prepare().setTitle("提示").setMessage("电话额外消耗2时光/分钟，是否继续？")
                        .setNegativeButton("取消", new OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        });
                        dialog.setPositiveButton("确定", new OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(context, VoiceCallActivity.class);
                                        intent.putExtra("username", partner.getObjectId());
                                        intent.putExtra("avatar", partner.getSubAvatar());
                                        intent.putExtra("nickname", partner.getNickname());
                                        intent.putExtra("isComingCall", false);
                                        intent.putExtra("charge", 0.2);
                                        context.startActivity(intent);
                                    }
                                });
                        dialog.show();
                    }
                }
                break;
            }
            case 2:{
                // When both users are of type 0, the panel shows elapsed time together instead of
                // a countdown: minutes since getTogetherDate plus getTogetherBefore, the same sum
                // the background tap uses.
                if(UserHelper.getCurrentUser().getType()==0 && partner.getType()==0){
                    if(timeContent.getVisibility()==GONE){
                        timeContent.setVisibility(VISIBLE);
                        Calendar c = Calendar.getInstance();
                        long mc = c.getTimeInMillis();
                        long diff = mc - sweetheart.getTogetherDate().getTime();
                        Long time=diff/1000/60 + sweetheart.getTogetherBefore();
                        String together = UiUtils.formatDuration(time);
                        leftTimeText.setText("在一起");
                        togetherTimeText.setText(together);
                        // The countdown is hidden and the static duration text is shown in its
                        // place.
                        countdownView.setVisibility(GONE);
                        togetherTimeText.setVisibility(VISIBLE);
                    }else{
                        timeContent.setVisibility(GONE);
                    }
                }else{
                    // Otherwise the panel runs the countdown from the call timer's remaining
                    // milliseconds, or from 0 without one, and closing the panel cancels it.
                    if(timeContent.getVisibility()==GONE){
                        timeContent.setVisibility(VISIBLE);
                        if(callTimer==null){
                            countdownView.setTime(0L);
                        }else{
                            countdownView.setTime(callTimer.getRemaining());
                        }
                        countdownView.start();
                    }else{
                        timeContent.setVisibility(GONE);
                        countdownView.cancel();
                    }
                }
                break;
            }
            case 3:{
                // Positions 3 and 4 share pokeReady, so firing either one blocks both until the
                // cooldown ends.
                if(!pokeReady){
                    UiUtils.showToast(MLApplication.getAppContext(), "您的操作过于频繁，请稍候再试");
                    return;
                }
                // block further actions for 10 seconds
                pokeReady = false;
                // The listener is replaced on each use; its onFinish sets pokeReady back so the
                // next action is allowed.
                pokeTimer.setDuration(10000);
                pokeTimer.setTimerListener(new countDownTimer.TimerListener() {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        pokeReady = true;

                    }
                });
                pokeTimer.start();
                // A text message sent to the partner's id, with a little_action attribute of CHUO
                // and the partner's nickname; sendMessage is given no callback.
                EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
                TextMessageBody body = new TextMessageBody("戳一下");
                message.setAttribute("little_action", "CHUO");
                message.setAttribute("nickname", partner.getNickname());
                message.addBody(body);
                message.setReceipt(partner.getObjectId());
                EMChatManager.getInstance().sendMessage(message,null);
                UiUtils.showToast(context, "你戳了一下Ta");
                break;
            }
            case 4:{
                if(!pokeReady){
                    UiUtils.showToast(MLApplication.getAppContext(), "您的操作过于频繁，请稍候再试");
                    return;
                }
                pokeReady = false;
                pokeTimer.setDuration(10000);
                pokeTimer.setTimerListener(new countDownTimer.TimerListener() {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        pokeReady = true;

                    }
                });
                pokeTimer.start();
                // The cooldown starts even when the partner has no nickname; in that case no
                // message is sent.
                if(partner.getNickname()!=null){
                    EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
                    TextMessageBody body = new TextMessageBody("么么哒");
                    message.setAttribute("little_action", "MOMODA");
                    message.setAttribute("nickname", partner.getNickname());
                    message.addBody(body);
                    message.setReceipt(partner.getObjectId());
                    EMChatManager.getInstance().sendMessage(message,null);
                    UiUtils.showToast(context, "你对Ta么么哒了");
                }
                break;
            }
        }
    }

    public void hideOverlays(){
        // Hides the time panel and the name panel when they are showing; with both already hidden,
        // nothing changes.
        if(timeContent.getVisibility() == VISIBLE){
            timeContent.setVisibility(GONE);
        }
        if(nameContent.getVisibility()==VISIBLE){
            nameContent.setVisibility(GONE);
        }
    }

    public void setIndex(int index){
        this.index = index;
    }

    public int getIndex(){
        return index;
    }

    public void setImgBackground(AVFile file){
        // A new object with only the existing objectId and the new file, so the save targets that
        // existing record's background.
        final MLSweetheart updated = new MLSweetheart();
        updated.setObjectId(sweetheart.getObjectId());
        updated.setBackground(file);
        // All follow-up waits for the save callback: on success the new URL goes into the bound
        // sweetheart and the cached entry, is displayed and is sent to the partner; on failure
        // only a toast with the error message appears.
        updated.saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                if(e==null){
                    sweetheart.setUrl(updated.getUrl());
                    // The cache key joins the current user id and loverId with an underscore, so
                    // u1 and u2 give u1_u2; that entry must already exist.
                    SweetheartManager.getInstance().sweetheartTimers.get(UserHelper.getCurrentUserId() + "_" + loverId).sweetheart.setUrl(updated.getUrl());
                    UserHelper.displayAvatar(updated.getBackgroundUrl(), backgroundImage);
                    // tell the partner about the new background
                    EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
                    // The command message carries this action string, the new background URL and
                    // the sender's nickname to the partner's id.
                    CmdMessageBody body = new CmdMessageBody("com.ralvolia.CHANGE_LOVER_BACKGROUND");
                    message.setReceipt(partner.getObjectId());
                    message.setAttribute("nickname", UserHelper.getCurrentUser().getNickname());
                    message.setAttribute("url",updated.getBackgroundUrl());
                    message.addBody(body);
                    EMChatManager.getInstance().sendMessage(message,null);
                }else{
                    UiUtils.showToast(context, "error:"+e.getMessage());
                }
            }
        });
    }

    public void setImgBackground(String url){
        // Applies a URL without saving it; bind must have run with a timer first. Both the bound
        // sweetheart and the cached currentUserId_loverId entry take the URL, and a blank URL
        // shows a fixed drawable instead.
        sweetheart.setUrl(url);
        SweetheartManager.getInstance().sweetheartTimers.get(UserHelper.getCurrentUserId() + "_" + loverId).sweetheart.setUrl(url);
        if(!StringUtils.isBlank(url)){
            UserHelper.displayAvatar(url,backgroundImage);
        }else{
            UserHelper.displayAvatar("drawable://2130837533",backgroundImage);
        }
    }

    public void hideBackgroundChangeButton(){
        changeBgButton.setVisibility(GONE);
    }

    public void refreshUnreadCount(){
        // Reads the unread count of the conversation keyed by the partner's id and passes it to
        // the grid adapter; before a partner is bound it does nothing.
        if(partner!=null){
            EMConversation conversation = new EMConversation(partner.getObjectId());
            int count = conversation.getUnreadMsgCount();
            unreadAdapter.setMessageCount(count);
        }
    }

    /**
     * Only one listener is held, so a later call replaces the earlier one.
     */
    public void setOnBackgroundChangeListener(OnBackgroundChangeListener listener){
        this.backgroundListener = listener;
    }

    /**
     * Callback for the change-background button; onClick fires it only while a partner is bound.
     */
    public interface OnBackgroundChangeListener{
        public void onBackgroundChangeClick(String loverId);
    }
}
