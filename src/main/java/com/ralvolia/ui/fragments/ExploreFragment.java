/*
 * Runs the explore page: buttons that open other screens or show overlays on Main, a banner
 * gallery of MLTopic items, and a label telling whether the late-night call match is open. The
 * topic list is static, so it is shared with setTopics and getTopics across instances. Views are
 * bound in onActivityCreated, after onCreateView inflates the layout, and onResume depends on
 * them. onResume restarts the app when no user is logged in, fetches topics if none are held and
 * sets the call label from the clock.
 */
package com.ralvolia.ui.fragments;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.lidroid.xutils.ViewUtils;
import com.ralvolia.MLApplication;
import com.ralvolia.R;
import com.ralvolia.chat.ui.activity.RandomCallMatchingActivity;
import com.ralvolia.model.MLTopic;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.Circle;
import com.ralvolia.ui.Main;
import com.ralvolia.ui.OnlineTestLoverActivity;
import com.ralvolia.ui.SignInRecord;
import com.ralvolia.ui.Splash;
import com.ralvolia.ui.Topic;
import com.ralvolia.ui.TopicActivity;
import com.ralvolia.ui.uilib.HeaderLayout;
import com.ralvolia.ui.uilib.MyPagerGalleryView;
import com.ralvolia.ui.uilib.adapter.AdvertiseAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ExploreFragment extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener {
    /**
     * Set to the hosting activity in onActivityCreated; being static, each new instance overwrites
     * it.
     */
    private static Context activity;
    /**
     * Static and shared by every instance; bindViews and loadTopics reassign it, and onResume and
     * onItemClick use whichever was set last. It is null until bindViews first runs.
     */
    private static AdvertiseAdapter topicAdapter;
    public static List<MLTopic> topics = new ArrayList<MLTopic>();
    //控件
    private RelativeLayout testLoverButton;
    private RelativeLayout whisperButton;
    private RelativeLayout loverCallButton;
    private RelativeLayout signButton;
    private RelativeLayout topicButton;
    private MyPagerGalleryView galleryView;
    private LinearLayout indicatorLayout;
    private TextView callTimeText;

    private boolean hidden; // Fragment是否隐藏的标志位
    /**
     * pastCallWindow is written by updateCallMatchState: true after 23:41 and false before 23:11.
     * It keeps its previous value while the window is open.
     */
    private boolean callMatchOpen = false;
    private boolean pastCallWindow = false;
    
    private View rootView;

    /**
     * Replaces the shared list reference and rebuilds no adapter. A non-empty list makes onResume
     * and loadTopics skip the network query.
     */
    public static void setTopics(List<MLTopic> list) {
        topics = list;
    }
    

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_explore, null);
        ViewUtils.inject(this, rootView); // 注入view和事件
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = this.getActivity();
        bindViews();
    }

    /**
     * Views are looked up through the activity, not rootView, so the fragment's layout must
     * already be attached, which holds by onActivityCreated. The adapter is built over whatever
     * topics holds now, which may be empty.
     */
    private void bindViews() {
        //头部按钮
        testLoverButton = (RelativeLayout) getActivity().findViewById(R.id.relTestLover);
        whisperButton = (RelativeLayout) getActivity().findViewById(R.id.relWhisper);
        loverCallButton = (RelativeLayout) getActivity().findViewById(R.id.relLoverCall);
        signButton = (RelativeLayout) getActivity().findViewById(R.id.relSign);
        callTimeText = (TextView) getActivity().findViewById(R.id.tv23CallMatchOpenTime);
        
        //广告
        topicButton = (RelativeLayout) getActivity().findViewById(R.id.relTopic);
        galleryView = (MyPagerGalleryView) getActivity().findViewById(R.id.adgallery);
        indicatorLayout = (LinearLayout) getActivity().findViewById(R.id.ovalLayout);
        topicAdapter = new AdvertiseAdapter(getActivity(), topics);
        galleryView.setAdapter(topicAdapter);
        
        //按钮监听
        testLoverButton.setOnClickListener(this);
        whisperButton.setOnClickListener(this);
        loverCallButton.setOnClickListener(this);
        topicButton.setOnClickListener(this);
        signButton.setOnClickListener(this);
    }
    
    /**
     * Fetches topics with status 1, ordered by priority with the lowest first. An empty result
     * leaves the gallery as it is. A failed query is tried again five seconds later, while the
     * banner is on screen.
     */
    private void loadTopics() {
        // The delayed retry below also passes through this guard, so it stops querying once
        // another path has filled the list.
        if (topics == null || topics.size() <= 0) {
            AVQuery<MLTopic> query = new AVQuery<MLTopic>("MLTopic");
            query.orderByAscending("priority");
			query.whereEqualTo("status",1);
            query.findInBackground(new FindCallback<MLTopic>() {

                @Override
                public void done(List<MLTopic> list, AVException exception) {
                    if (exception == null) {
                        if (list.size() > 0) {
                            topics = list;
                            // topics now refers to the fetched list rather than the one passed to
                            // the earlier adapter, so a new adapter is built over it and attached.
                            topicAdapter = new AdvertiseAdapter(getActivity(), topics);
                            galleryView.setAdapter(topicAdapter);
                            topicAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // Posting on the gallery view runs the retry on the main thread.
                        galleryView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadTopics();
                            }
                        }, 5000);
                    }
                }
            });
        }
    }
    
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // 拒绝未登录而来到MainActivity的用户
        if (UserHelper.getCurrentUser() == null) {
            // The alarm is set for the current time, so it is due at once, and the app then exits;
            // the pending intent opens Splash.
            Intent intent = new Intent(getActivity().getApplicationContext(), Splash.class);
            PendingIntent restartIntent = PendingIntent.getActivity(getActivity()
                    .getApplicationContext(), 0, intent,
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            // 退出程序
            AlarmManager mgr = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
            mgr.set(AlarmManager.RTC, System.currentTimeMillis(),
                    restartIntent); // 立即重启应用
            MLApplication.getInstance().exitApp();
        }

        if (UserHelper.getCurrentUser() == null) {
            System.exit(0);
            Intent mStartActivity = new Intent(getActivity(), Splash.class);
            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(mStartActivity);
        }

        // 下载最新的Topic
        topicAdapter.notifyDataSetChanged();
        // The notify call just above redraws the gallery from the current adapter, and only an
        // empty list triggers a fetch.
        if (topics == null || topics.size() <= 0) {
            loadTopics();
        }
        
        // 更新深夜通话匹配的开放状态
        callMatchOpen = updateCallMatchState();
        // The label changes only here, on each resume, even though a whisper click also recomputes
        // the state.
        if (!callMatchOpen) {
            callTimeText.setText(getResources()
                    .getString(R.string.explore_23call_match_unopen));
        } else {
            callTimeText.setText(getResources()
                    .getString(R.string.explore_23call_match_opening));
        }
        if (!hidden) { 
        }
    }
    
    /**
     * Replaces the left and right click listeners of Main's header with listeners that do nothing.
     * Main.getInstance() must return a Main whose header exists.
     */
    public   static void setupHeader() {
        HeaderLayout headerLayout = Main.getInstance().getHeaderLayout();
        headerLayout.setRighttContainerClickListener(new HeaderLayout.onRightContainerListener() {

            @Override
            public void onClick() {
            }
        });
        headerLayout.setLeftContainerClickListener(new HeaderLayout.onLeftContainerListener() {

            @Override
            public void onClick() {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relWhisper:
                // 更新23Call最新的状态
                callMatchOpen = updateCallMatchState();
                // Inside the window the matching screen starts and Main's night-whisper overlay is
                // hidden. Outside it the overlay is shown, whether the window is still ahead or
                // already past.
                if (callMatchOpen) {
                    // 23:11~23:41
                    Intent intent = new Intent(getActivity(), RandomCallMatchingActivity.class);
                    getActivity().startActivity(intent);

                    Main.nightWhisperLayout.setVisibility(View.GONE);
                } else if (!pastCallWindow) {
                    Main.nightWhisperLayout.setVisibility(View.VISIBLE);
                } else if (pastCallWindow) {
                    Main.nightWhisperLayout.setVisibility(View.VISIBLE);
                }
                AVAnalytics.onEvent(Main.getInstance(), "深夜秘语");
                break;
            // Only shows Main's invite overlay and logs the click; no activity is started.
            case R.id.relLoverCall:
                // 情感热线
            	Main.loverInvitedLayout.setVisibility(View.VISIBLE);
                AVAnalytics.onEvent(Main.getInstance(), "情感热线点击（发现页）");
                break;
            case R.id.relTopic:
            		Intent intent = new Intent(getActivity(), Circle.class);
                getActivity().startActivity(intent);
                break;

            case R.id.relTestLover:
            		Intent loveIntent = new Intent(getActivity(),OnlineTestLoverActivity.class);
                getActivity().startActivity(loveIntent);
                AVAnalytics.onEvent(Main.getInstance(), "点击实习恋人");
                break;
            case R.id.relSign:
            		Intent signIntent = new Intent(getActivity(),SignInRecord.class);
            		getActivity().startActivity(signIntent);
            		break;
            default:
                break;
        }
    }

    /**
     * Formats the local time as HH:mm and returns true from 23:11 to 23:41 inclusive. For example,
     * 23:11 and 23:41 give true. 23:42 gives false and sets pastCallWindow. 22:59 and 23:05 give
     * false and clear it.
     */
    private boolean updateCallMatchState() {
        boolean callMatchOpen = true;
        String time = new SimpleDateFormat("HH:mm").format(new Date(System.currentTimeMillis()));
        System.out.println(time);
        String[] parts = time.split(":");
        int hour = Integer.parseInt(parts[0]);
        int minute = Integer.parseInt(parts[1]);

        // 23:11~23:41 开放
        if (23 <= hour && hour <= 23) {
            if ((23 < hour && hour < 23)
                    || (23 == hour && 11 <= minute && 41 >= minute)
                    || (hour == 23 && 11 <= minute && 41 > minute)) {
                return callMatchOpen;
            }
            if (hour == 23 && minute > 41) {
                pastCallWindow = true;
            } else {
                if (hour == 23 && 11 <= minute && hour < 23) {
                    return callMatchOpen;
                }
                pastCallWindow = false;
            }
        } else if (23 > hour) {
            pastCallWindow = false;
        } else if (23 < hour) {
            pastCallWindow = true;
        }

        return false;
    }

    /**
     * Each item click installs a listener on the gallery of a new BannerHolder from topicAdapter,
     * then logs the event. That listener picks a screen by the clicked topic's type. Type 0 opens
     * Topic with the topic's object id and title, type 1 opens TopicActivity with the title and
     * the topic's address as url, and other types do nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 发现页面的活动点击监听
        topicAdapter.new BannerHolder().gallery.setMyOnItemClickListener(new MyPagerGalleryView.MyOnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                switch (topics.get(position).getType()) {
                    case 0:// 富文本加载
                    	Intent intent = new Intent(getActivity(), Topic.class);
                        intent.putExtra("topic", topics.get(position).getObjectId().toString());
                        intent.putExtra("title", topics.get(position).getTitle());
                        getActivity().startActivity(intent);
                        break;
                    case 1:// 外部web页加载
                        Intent intent2 = new Intent(ExploreFragment.this.getActivity(), TopicActivity.class);
                        intent2.putExtra("title", topics.get(position).getTitle());
                        intent2.putExtra("url", topics.get(position).getAddress());
                        getActivity().startActivity(intent2);
                        break;
                    default:
                        break;
                }
            }
        });
        AVAnalytics.onEvent(getActivity(), "专题活动");
    }

	/**
	 * Returns the shared static list itself, so changes made through it are seen by every
	 * instance.
	 */
	public static List<MLTopic> getTopics() {
		return topics;
	}
}
