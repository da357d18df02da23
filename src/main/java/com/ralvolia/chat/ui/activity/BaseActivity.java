/*
 * Base activity that the app's screens extend; it ties each activity into the app-wide lifecycle
 * kept by MLApplication and shows chat-related alerts. onCreate and onResume can schedule the
 * Splash screen through AlarmManager and call exitApp when the app has to be restarted. onResume
 * reads the appInForeground flag, which showMessageNotification sets. showActionDialog shows a
 * dialog for an incoming action from another user, and the two notification methods post system
 * notifications for messages.
 */
package com.ralvolia.chat.ui.activity;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.util.EasyUtils;
import com.ralvolia.MLApplication;
import com.ralvolia.R;
import com.ralvolia.RelationCache;
import com.ralvolia.chatui.utils.NetworkUtil;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.Main;
import com.ralvolia.ui.Splash;
import com.ralvolia.ui.uilib.MyAlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends FragmentActivity{
    /**
     * Three consecutive request codes for subclasses: 2014, 2015 and 2016.
     */
    protected static final int REQUEST_CODE_FIRST = 2014;
    protected static final int REQUEST_CODE_SECOND = REQUEST_CODE_FIRST+1;
    protected static final int REQUEST_CODE_THIRD =REQUEST_CODE_SECOND+1;
    /**
     * showMessageNotification uses this same id for the notification and as the request code of
     * its PendingIntent.
     */
    private static final int NOTIFICATION_ID = 11;

    /**
     * Assigned in onCreate, so showMessageNotification needs onCreate to have run first.
     */
    protected NotificationManager notificationManager;
    private MLApplication application;
    private Context activityContext;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        if(savedInstanceState != null) {
            // restored after the process was killed: schedule the splash screen and exit
            Intent intent = new Intent(getApplicationContext(), Splash.class);
            PendingIntent restartIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent,
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            AlarmManager mgr = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
            // RTC with the current time makes the alarm due at once. The alarm is held by the
            // system, so it can still launch Splash after exitApp ends the app.
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() , restartIntent);
            MLApplication.getInstance().exitApp();
        }
        activityContext = this;
        application = MLApplication.getInstance();
        // Paired with unregisterActivity in onDestroy.
        application.registerActivity(this);
        
        notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
	}

    @Override
    protected void onResume() {
        super.onResume();
        // This intent is never started; it only tests whether the TempMain activity resolves in
        // the package manager.
        Intent intent = new Intent();
        intent.setClassName("com.ralvolia", "com.ralvolia.ui.TempMain");
        boolean appForeground = false;
        appForeground = MLApplication.getInstance().appInForeground;
        // Restart when (the foreground flag is set, or TempMain does not resolve) and (there is no
        // current user, or chat is disconnected). Example: flag true, user logged in but not
        // connected gives true && true, so the app restarts.
        if((appForeground || intent.resolveActivity(getPackageManager()) == null) && (UserHelper.getCurrentUser() == null||!EMChatManager.getInstance().isConnected()) ) {
            Intent intentRestart = new Intent(getApplicationContext(), Splash.class);
            PendingIntent restartIntent = PendingIntent.getActivity(getApplicationContext(), 0, intentRestart,
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            AlarmManager mgr = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() , restartIntent);
            application.exitApp();
        }
        // This runs on every resume, including after a restart was requested above.
        EMChatManager.getInstance().activityResumed();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        application.unregisterActivity(this);
        super.onDestroy();
    }

    /**
     * Reads the user's cached relation JSON. If "nickname" or "subAvatar" is missing, a
     * JSONException is thrown, only printed, and no dialog appears. Only the types "MOMODA" and
     * "CHUO" load a page and set a title; any other type leaves the title empty and the WebView
     * unloaded.
     */
    public void showActionDialog(final String userId ,final String type){
        JSONObject relationCacheJson = RelationCache.getCache().getAsJSONObject(userId);
        try {
            final String nickname = relationCacheJson.getString("nickname");
            final String subAvatar = relationCacheJson.getString("subAvatar");
            final String content;
            String content2 = "";
            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.layout_aciton_view,null);
            final WebView wv = (WebView)view.findViewById(R.id.runWebView);
            if (type.equals("MOMODA")) {
                // A 200x200 image is wrapped in inline HTML and loaded with a null base URL.
                content = "<HTML><body><IMG width=" + 200 + " height=" + 200 + " src='http://cdn.example/af609e06bad32423'/></body></html>";
                content2 = nickname +"对你么么哒了哦";
                wv.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
            } else if(type.equals("CHUO")){
                content = "<HTML><body><IMG width=" + 200 + " height=" + 200 + " src='http://cdn.example/fe84823743a7df95.gif'/></body></html>";
                content2 = nickname +"戳了你一下";
                wv.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
            }
            // The dialog is built here, but it is shown only by the progress callback further
            // down.
            final MyAlertDialog myDialog = new MyAlertDialog(this).builder().setTitle(content2).setView(view).setNegativeButton("知道啦", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            myDialog.setPositiveButton("找Ta聊", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens ChatActivity with the userId, avatar and nickName extras, unless its
                    // live instance is already chatting with this user.
                    if(ChatActivity.instance == null || !userId.equals(ChatActivity.instance.getChatUserId())) {
                        Intent intent = new Intent(activityContext,ChatActivity.class);
                        intent.putExtra("userId",userId);
                        intent.putExtra("avatar",subAvatar);
                        intent.putExtra("nickName",nickname);
                        activityContext.startActivity(intent);
                    }
                }
            });

            // show the dialog once the animation has finished loading
            wv.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // The dialog waits until the page reports full progress, so the animation is
                    // ready when the dialog appears.
                    if (newProgress == 100) {
                        myDialog.show();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 消息提示
     */
    public void showMessageNotification(EMMessage message) {
        // Nothing is posted unless EasyUtils reports the app running in the foreground.
        if (EasyUtils.isAppRunningForeground(this)) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                    .setSmallIcon(this.getApplicationInfo().icon)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true);
            String ticker = NetworkUtil.getMessageText(message,this);
            String expression = getResources().getString(R.string.expression);
            if (message.getType() == EMMessage.Type.TXT)
                ticker = ticker.replaceAll("\\[.{2,3}\\]", expression);

            builder.setTicker(RelationCache.getNickname(message.getFrom()) + ": " + ticker);
            // Sets the flag that onResume checks in its restart condition.
            MLApplication.getInstance().appInForeground = true;
            Intent intent = new Intent(this,Main.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // FLAG_ONE_SHOT lets this PendingIntent be sent only once.
            PendingIntent pendingIntent = PendingIntent.getActivity(this,NOTIFICATION_ID,intent,PendingIntent.FLAG_ONE_SHOT);
            builder.setContentIntent(pendingIntent);
            Notification notification = builder.getNotification();
            notificationManager.notify(NOTIFICATION_ID,notification);
            notificationManager.cancel(NOTIFICATION_ID);
        }
    }

    /**
     * Posts a notification whose ticker and text both come from the message's "msg" attribute,
     * with "" when it is absent. requestCode is both the PendingIntent request code and the
     * notification id, so posting again with the same code replaces the earlier notification.
     * FLAG_UPDATE_CURRENT updates the extras of a matching existing PendingIntent.
     */
    protected void postNotification( EMMessage message,Class<?>tClass,int requestCode,Bundle bundle) {
        NotificationManager notificationManager = (NotificationManager)MLApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification(this.getApplicationInfo().icon, message.getStringAttribute("msg",""),
                System.currentTimeMillis());
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        Intent intent = new Intent(MLApplication.getAppContext(), tClass);
        // A null bundle simply adds no extras.
        if(bundle != null){
            intent.putExtras(bundle);
        }
        // NEW_TASK is set because the application context, not this activity, starts the intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED|Intent.FLAG_ACTIVITY_NEW_TASK);

        PendingIntent pendingIntent = PendingIntent.getActivity(MLApplication.getAppContext(), requestCode,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setLatestEventInfo(MLApplication.getAppContext(), "通知",message.getStringAttribute("msg",""), pendingIntent);
        notificationManager.notify(requestCode,notification);
    }

    /**
     * Meant for an XML onClick attribute; the view argument is not used.
     */
    public void back(View view){
        finish();
    }
}
