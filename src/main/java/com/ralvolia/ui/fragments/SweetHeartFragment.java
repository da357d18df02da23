/*
 * Shows the current user's active sweetheart relations as a pager of cards with a matching strip
 * of name tabs, and lets the user replace a card's background image. After the activity is
 * created, views are looked up and one OR query loads relations of status 1. Each relation without
 * an order goes straight into SweetheartManager, one whose order still has time left gets a timer,
 * and one whose time is used up is saved back as ended. reloadCards then rebuilds cardViews and
 * the name tabs from the manager's timer map in one pass, so card i and the tab with index i share
 * a key. The pager, tab container, adapter and card list are static and shared with Main and
 * setLoverImage, and they are set only once initViews has run.
 */
package com.ralvolia.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.FunctionCallback;
import com.avos.avoscloud.SaveCallback;
import com.lidroid.xutils.ViewUtils;
import com.ralvolia.R;
import com.ralvolia.RelationCache;
import com.ralvolia.SweetheartManager;
import com.ralvolia.model.MLOrder;
import com.ralvolia.model.MLSweetheart;
import com.ralvolia.model.MLUser;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.Main;
import com.ralvolia.ui.uilib.ActionSheetDialog;
import com.ralvolia.ui.uilib.LoadingDialog;
import com.ralvolia.ui.uilib.MyViewPager;
import com.ralvolia.ui.uilib.SweetCardTapView;
import com.ralvolia.ui.uilib.SweetCardView;
import com.ralvolia.util.CameraUtil;
import com.ralvolia.util.UiUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class SweetHeartFragment extends Fragment implements SweetCardView.OnBackgroundChangeListener {

    private View rootView;
    private Uri imageUri;
    private LoadingDialog uploadDialog;
    /**
     * Upload source built from the cropped image in onActivityResult and kept here after it is set
     * as the current card's background.
     */
    private AVFile pendingImage;
    private Thread uploadThread;

    /**
     * Holds the string passed to onBackgroundChangeClick for the card whose background is being
     * changed.
     */
    private String backgroundUrl;

    /**
     * Static, so static members such as setLoverImage can reach the card pager; assigned in
     * initViews from the activity's layout.
     */
    public static MyViewPager pager;

    public static FrameLayout nameFrame;

    /**
     * Holds one SweetCardTapView per cached lover, in key order; cleared and refilled by
     * refreshCards and reloadCards.
     */
    public static LinearLayout nameContainer;

    /**
     * Replaced by a new adapter each time the card set is rebuilt.
     */
    public static myPageAdapter pagerAdapter;

    /**
     * Page-ordered card list. The adapter keeps this same list object, not a copy, so clearing it
     * also empties the current adapter's data until a new adapter is set.
     */
    public static List<SweetCardView> cardViews = new ArrayList<SweetCardView>();
    /**
     * Static reference to the hosting activity, set in onActivityCreated.
     */
    private static Context appContext;

    // The current page of cardViews Pager
    private int currentIndex = 0;
    private static final int STATE_ONE = 1;
    private static final int STATE_TWO = 2;
    private static final int STATE_THREE = 3;
    private static final int STATE_FOUR = 4;

    /**
     * A message whose what is 0 closes the upload dialog; any other value is ignored.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    uploadDialog.dismiss();
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated with a null root, so the root layout parameters from the layout file are not
        // applied here.
        rootView = inflater.inflate(R.layout.fragment_sweetheart, null);

        // Binds the fragment's annotated fields and handlers to views inside rootView.
        ViewUtils.inject(this, rootView);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews looks its views up through the activity, so it runs here, once the activity's
        // layout exists, rather than in onCreateView.
        appContext = getActivity();
        initViews();
    }

    /**
     * Rebuilds only the name tabs from the manager's timer keys and leaves the existing cards in
     * place, then asks Main to refresh its cards. With no relations it shows the placeholder card
     * instead and does not call Main.
     */
    public void refreshCards() {
        if (SweetheartManager.getInstance().getSweetheartCount() == 0) {
            showEmptyCard();
        } else {
            Set<String> keys = SweetheartManager.getSweetheartTimers().keySet();
            nameContainer.removeAllViews();

            // i starts at -1 and grows for every key, even one whose lover is not cached, so a
            // tab's index equals its key's position and page. A key such as "u1_u2" looks up lover
            // "u2" in RelationCache.
            int i = -1;
            for (String key : keys) {
                i++;

                SweetCardTapView nameView = new SweetCardTapView(getActivity());
                nameView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT, 1));
                JSONObject lover = RelationCache.getCache().getAsJSONObject(key.split("_")[1]);
                // A lover missing from the cache gets no tab, and so does one whose cached object
                // lacks nickname or objectId, so the strip can hold fewer tabs than there are
                // keys.
                if (lover != null) {
                    try {
                        nameView.bind(lover.getString("nickname"), lover.getString("objectId"));
                        nameView.setIndex(i);
                        // Only the first tab starts highlighted, matching the pager's first page.
                        if (i == 0) {
                            nameView.highlight();
                        }
                        nameContainer.addView(nameView);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            Main.refreshSweetCards();
        }
    }

    /**
     * The activity's view tree must contain cardPager, flName and llNameContent. The dialog is
     * created before querySweethearts because that method shows it at once.
     */
    private void initViews() {
        pager = (MyViewPager) this.getActivity().findViewById(R.id.cardPager);
        nameFrame = (FrameLayout) this.getActivity().findViewById(R.id.flName);
        nameContainer = (LinearLayout) this.getActivity().findViewById(R.id.llNameContent);
        uploadDialog = UiUtils.createLoadingDialog(getActivity(), "上传中");
        uploadDialog.setMessage("请稍等");
        querySweethearts();
    }

    /**
     * Loads every relation with status 1 where the current user is either sponsor or winner. The
     * dialog shown here is closed on the empty result, on the success path and when the query or
     * the time call fails.
     */
    private void querySweethearts() {
        uploadDialog.show();
        // A user object holding only the id is used as the value for the sponsor and winner
        // conditions.
        final MLUser user = new MLUser();
        user.setObjectId(UserHelper.getCurrentUserId());
        AVQuery<MLSweetheart> query1 = new AVQuery<MLSweetheart>("MLSweetheart");
        query1.whereEqualTo("sponsor", user);
        query1.whereEqualTo("status", 1);

        AVQuery<MLSweetheart> query2 = new AVQuery<MLSweetheart>("MLSweetheart");
        query2.whereEqualTo("winner", user);
        query2.whereEqualTo("status", 1);

        List<AVQuery<MLSweetheart>> queries = new ArrayList<AVQuery<MLSweetheart>>();
        queries.add(query1);
        queries.add(query2);
        // Matches relations where the user is on either side; include asks for sponsor, winner and
        // belongOrder to be returned with each relation so their fields can be read in the
        // callbacks.
        AVQuery<MLSweetheart> mainQuery = AVQuery.or(queries);
        mainQuery.include("sponsor");
        mainQuery.include("winner");
        mainQuery.include("belongOrder");
        mainQuery.findInBackground(new FindCallback<MLSweetheart>() {
            @Override
            public void done(final List<MLSweetheart> result, AVException e) {
                if (e == null) {
                    if (result.size() == 0) {
                        //server telling me there is no sweetheart, so show the default sweetheart card
                        showEmptyCard();
                        uploadDialog.dismiss();
                    } else {
                        //get the current server time
                        AVCloud.callFunctionInBackground("getNetTime", null, new FunctionCallback() {
                            @Override
                            public void done(Object o, AVException e) {
                                final Long serverTime = (Long) o;
                                if (e == null) {
                                    uploadDialog.dismiss();
                                    for (int i = 0; i < result.size(); i++) {
                                        if (result.get(i).getBelongOrder() == null) {
                                            //sweethearts without an order are added directly
                                            SweetheartManager.getInstance().addSweetheart(result.get(i));
                                        } else {
                                            final MLSweetheart sweetheart = result.get(i);
                                            MLOrder order = result.get(i).getBelongOrder();
                                            // Milliseconds left in the order: start time plus
                                            // period minutes, minus server time. With a period of
                                            // 30 and a start 1,500,000 ms before server time, left
                                            // = 1,800,000 - 1,500,000 = 300,000, so a five-minute
                                            // timer starts. The 60L factor keeps the product in
                                            // long arithmetic.
                                            final long left = order.getStartTime().getTime() +
                                                    order.getPeriod() * 60L * 1000L - serverTime;
                                            //check whether the order still has time left
                                            if (left > 0) {
                                                // time left, start timer for this order, also add into manager
                                                SweetheartManager.getInstance().startSweetheartTimer
                                                        (left, order, result.get(i));
                                            } else {
                                                // order expired, close this sweetheart relationship
                                                AVCloud.callFunctionInBackground("getNetTime", null, new FunctionCallback() {
                                                    @Override
                                                    public void done(Object o, AVException e) {
                                                        // Server time is fetched again for the ended
                                                        // relation; if that call fails the error is only
                                                        // logged and nothing is saved for it.
                                                        if (e == null) {
                                                            // The together total grows by the order's period
                                                            // only when the relation has a together date.
                                                            int togetherBefore = sweetheart.getTogetherBefore();
                                                            if (sweetheart.getTogetherDate() != null) {
                                                                int startSecond = (int) (sweetheart.getTogetherDate().getTime() / 1000);
                                                                int serverSecond = (int) ((Long) o / 1000);
                                                                int togetherSecond = serverSecond - startSecond;
                                                                int minSecond;
                                                                if (togetherSecond % 60 > 0) {
                                                                    minSecond = togetherSecond / 60 + 1;
                                                                } else {
                                                                    minSecond = togetherSecond / 60;
                                                                }
                                                                togetherBefore += sweetheart.getBelongOrder().getPeriod();
                                                            }
                                                            // Break-up date is the order's creation time plus
                                                            // its period in minutes; a period of 30 gives
                                                            // 1,800,000 ms after creation.
                                                            Date endTimerSecond = new Date(sweetheart.getBelongOrder().getCreatedAt().getTime() +
                                                                    sweetheart.getBelongOrder().getPeriod() * 60 * 1000);
                                                            // Built with only the id and the fields to change.
                                                            // Ended relations are never added to
                                                            // SweetheartManager, so reloadCards makes no card
                                                            // for them.
                                                            MLSweetheart sweetheartUpdate = new MLSweetheart();
                                                            sweetheartUpdate.setObjectId(sweetheart.getObjectId());
                                                            sweetheartUpdate.setStatus(0);
                                                            sweetheartUpdate.setBrokeUpDate(endTimerSecond);
                                                            sweetheartUpdate.setTogetherBefore(togetherBefore);
                                                            sweetheartUpdate.saveInBackground(new SaveCallback() {
                                                                @Override
                                                                public void done(AVException e) {
                                                                    if (e != null) {
                                                                        Log.e("eer1", e.getMessage());
                                                                    }
                                                                }
                                                            });
                                                        } else {
                                                            Log.e("eer", e.getMessage());
                                                        }
                                                    }
                                                });
                                            }
                                        }
                                    }
                                    // Runs as soon as the loop ends, without waiting for the
                                    // background saves of ended relations, and builds cards only
                                    // from what the manager holds at that point.
                                    reloadCards();
                                } else {
                                    uploadDialog.dismiss();
                                    UiUtils.showToast(getActivity(), "加载失败");
                                }
                            }
                        });
                    }
                } else {
                    uploadDialog.dismiss();
                    UiUtils.showToast(getActivity(), "加载失败");
                }
            }
        });
    }

    /**
     * Replaces all cards with one placeholder bound to null, with no background button and no
     * change listener; the name tabs are left as they are.
     */
    private void showEmptyCard() {
        cardViews.clear();
        SweetCardView v = new SweetCardView(getActivity());
        v.bind(null);
        v.hideBackgroundChangeButton();
        cardViews.add(v);
        pagerAdapter = new myPageAdapter(cardViews);
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(0);
    }

    /**
     * Rebuilds cards, name tabs, adapter and page listener from SweetheartManager's timer map.
     * Both lists are filled in the map's iteration order within one loop, so the tab with index i
     * belongs to card i.
     */
    public void reloadCards() {
        if (SweetheartManager.getInstance().getSweetheartCount() == 0) {
            showEmptyCard();
        } else {
            Map<String, SweetheartManager.SweetheartTimer> all = SweetheartManager.getSweetheartTimers();
            Set<String> keys = all.keySet();
            nameContainer.removeAllViews();
            SweetHeartFragment.cardViews.clear();

            int i = -1;
            for (String key : keys) {
                i++;
                SweetheartManager.SweetheartTimer timer = all.get(key);
                SweetCardView v = new SweetCardView(getActivity());
                v.bind(timer);
                v.setIndex(i);
                //Set listener to handle the background changing
                v.setOnBackgroundChangeListener(this);
                //add the card view
                SweetHeartFragment.cardViews.add(v);

                SweetCardTapView nameView = new SweetCardTapView(getActivity());
                nameView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT, 1));
                JSONObject lover = RelationCache.getCache().getAsJSONObject(key.split("_")[1]);
                if (lover != null) {
                    try {
                        nameView.bind(lover.getString("nickname"), lover.getString("objectId"));
                        nameView.setIndex(i);
                        if (i == 0) {
                            nameView.highlight();
                        }
                        nameContainer.addView(nameView);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // A new adapter is set instead of notifying the old one, and the pager goes back to
            // the first page.
            pagerAdapter = new myPageAdapter(SweetHeartFragment.cardViews);

            pager.setAdapter(pagerAdapter);
            pager.setCurrentItem(0);
            // setOnPageChangeListener replaces the previous listener, so each rebuild leaves a
            // single active one.
            pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i2) {

                }

                @Override
                public void onPageSelected(int i) {
                    // Recorded so onActivityResult knows which card receives a newly cropped
                    // background.
                    currentIndex = i;
                    for (int j = 0; j < nameContainer.getChildCount(); j++) {
                        // Tabs are matched by their stored index, not their position, because tabs
                        // for uncached lovers are skipped and later positions shift down.
                        if (((SweetCardTapView) nameContainer.getChildAt(j)).getIndex() != i) {
                            ((SweetCardTapView) nameContainer.getChildAt(j)).unhighlight();
                            // refresh unread count every time change partners
                            if (((SweetCardView) pager.getChildAt(j)) != null) {
                                ((SweetCardView) pager.getChildAt(j)).refreshUnreadCount();
                            }
                        } else {
                            ((SweetCardTapView) nameContainer.getChildAt(j)).highlight();
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
            // Main is told to refresh only when real cards exist; the placeholder path skips it.
            Main.refreshSweetCards();
        }
    }

    public void onCardsChanged() {
    }

    /**
     * Serves the cards list by position. destroyItem does nothing, so a card stays attached once
     * added, and an attached card is returned as it is.
     */
    public class myPageAdapter extends PagerAdapter {

        private List<SweetCardView> cards;

        public myPageAdapter(List<SweetCardView> cards) {
            this.cards = cards;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A card is added whenever it is not yet attached.
            if (cards.get(position).getParent() == null) {
                // Inserting at 0 puts each newly attached card first among the pager's children,
                // so child order need not follow page order.
                container.addView(cards.get(position), 0);
            }
            return cards.get(position);
        }

        @Override
        public int getCount() {
            return cards.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the card view itself, so identity decides the match.
            return view == object;
        }

    }

    @Override
    public void onBackgroundChangeClick(String index) {
        // The string the card passes is kept in backgroundUrl before the user picks an image
        // source.
        this.backgroundUrl = index;
        showImageSourceDialog();
    }

    /**
     * Updates the cached sweetheart URL and every card for this lover. With no timer yet for
     * "<currentUserId>_<loverId>" the cache is left alone: the cards read the stored background
     * when they load.
     */
    public static void setLoverImage(String loverId, String loverImgUrl) {
        SweetheartManager.SweetheartTimer timer = SweetheartManager.getInstance().sweetheartTimers
                .get(UserHelper.getCurrentUserId() + "_" + loverId);
        if (timer != null) {
            timer.sweetheart.setUrl(loverImgUrl);
        }
        // Cards are updated whether or not a timer was found.
        for (int i = 0; i < cardViews.size(); i++) {
            SweetCardView v = cardViews.get(i);
            if (v.getLoverId().equals(loverId)) {
                v.setImgBackground(loverImgUrl);
            }
        }
    }

    /**
     * Offers two sources, album and camera, each started through CameraUtil with the hosting
     * activity; cancelling or tapping outside closes the sheet.
     */
    public void showImageSourceDialog() {
        new ActionSheetDialog(getActivity()).builder().setCancelable(true).setCanceledOnTouchOutside(true)
                .addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Gray, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        CameraUtil.openAlbum(getActivity());
                    }
                })
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Gray, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        CameraUtil.takePhoto(getActivity());
                    }
                }).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 0 is Activity.RESULT_CANCELED, so any other result is handled.
        if (resultCode != 0) {
            switch (requestCode) {
                // 5001 and 5002 both lead to a crop with the same arguments: 5001 uses the photo
                // uri kept by CameraUtil, 5002 the uri returned in the intent; either step is
                // skipped when its uri is null.
                case 5001:
                    if (CameraUtil.photoUri != null) {
                        CameraUtil.cropImage(getActivity(), CameraUtil.photoUri, 1, 1, 600, 600);
                    }
                    break;
                case 5002:
                    if (data != null) {
                        Uri inputUri = data.getData();
                        if (inputUri != null) {
                            CameraUtil.cropImage(getActivity(), inputUri, 1, 1, 600, 600);
                        }
                    }
                    break;
                // 5003 reads the cropped file back and shows it on the card at currentIndex right
                // away; file errors are only printed.
                case 5003:
                    if (CameraUtil.cropUri != null) {
                        File fCrop = CameraUtil.getFileFromUri(CameraUtil.cropUri, getActivity());
                        try {
                            pendingImage = AVFile.withAbsoluteLocalPath(fCrop.getName(), fCrop.getAbsolutePath());
                            // the card list follows page order, unlike the pager children
                            cardViews.get(currentIndex)
                                    .setImgBackground(pendingImage);
                            UiUtils.showToast(getActivity(), "正在上传");
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    }

}
