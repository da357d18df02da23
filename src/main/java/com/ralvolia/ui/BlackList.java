/*
 * Lists the chat SDK's blocked usernames in sorted order, shows each one's nickname and avatar
 * from RelationCache, and lets the user unblock a name. loadBlackList reads the list once in
 * onCreate and backs an ArrayAdapter with it. Each row's remove control calls removeFromBlackList,
 * which runs the SDK call on a worker thread. It then returns to the UI thread to close the
 * progress dialog and either drop the row or show a toast.
 */
package com.ralvolia.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvolia.R;
import com.ralvolia.RelationCache;
import com.ralvolia.chat.ui.activity.BaseActivity;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.uilib.HeaderLayout;

import java.util.Collections;
import java.util.List;

@ContentView(R.layout.activity_blacklist)
public class BlackList extends BaseActivity {

    @ViewInject(R.id.blackListView)
    private ListView blackListView;
    @ViewInject(R.id.mainHeader)
    private HeaderLayout headerLayout;
    private BlackListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);

        initHeader();
        loadBlackList();
    }

    private void loadBlackList() {

        List<String> blacklist = EMContactManager.getInstance().getBlackListUsernames();
        // If the SDK returns null, no adapter is set and the list view stays empty.
        if (blacklist != null) {
            // Sorts the returned list in place, so rows appear in alphabetical username order.
            Collections.sort(blacklist);
            // getView is overridden, so the resource id passed to the ArrayAdapter constructor is
            // never used to build rows.
            adapter = new BlackListAdapter(this, 1, blacklist);
            blackListView.setAdapter(adapter);
        }
    }

    public void initHeader() {
        headerLayout = (HeaderLayout) findViewById(R.id.mainHeader);
        headerLayout.setTitleStyle(HeaderLayout.TitleStyle.IMG_TITLE_TEXT);
        headerLayout.setMiddleText("黑名单");
        headerLayout.setRightContentShow(View.GONE);
        headerLayout
                .setLeftContainerClickListener(new HeaderLayout.onLeftContainerListener() {

                    @Override
                    public void onClick() {
                        finish();
                    }
                });

    }

    /**
     * Row adapter over the username list. Each row looks up its nickname and avatar in
     * RelationCache instead of storing them.
     */
    private class BlackListAdapter extends ArrayAdapter<String> {

        public BlackListAdapter(Context paramContext, int paramInt,
                                List<String> paramList) {
            super(paramContext, paramInt, paramList);
        }

        @Override
        public View getView(int paramInt, View paramView,
                            ViewGroup paramViewGroup) {
            // Reuses the recycled row when there is one and inflates item_black otherwise.
            if (null == paramView) {
                paramView = View.inflate(getContext(), R.layout.item_black, null);
            }
            final String username = (String) getItem(paramInt);
            TextView nameTV = ((TextView) paramView.findViewById(R.id.tvuserName));
            nameTV.setText(RelationCache.getNickname(username));
            final ImageView avatarImage = ((ImageView) paramView.findViewById(R.id.imgAvatar));
            UserHelper.displayAvatar(RelationCache.getSubAvatar(username), avatarImage);
            TextView tmpTV = (TextView) paramView.findViewById(R.id.tvRemove);
            // The listener is set again on every bind, so a recycled row always removes the
            // username it currently shows.
            tmpTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeFromBlackList(username);
                }
            });
            return paramView;
        }
    }

    void removeFromBlackList(final String username) {
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage(getString(R.string.be_removing));
        // Tapping outside cannot close the dialog; it stays until the background call reports
        // back.
        pd.setCanceledOnTouchOutside(false);
        pd.show();

        // The SDK call runs off the UI thread, and every view change is posted back with
        // runOnUiThread.
        new Thread(new Runnable() {
            public void run() {
                try {
                    EMContactManager.getInstance().deleteUserFromBlackList(username);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            pd.dismiss();
                            // ArrayAdapter.remove deletes the username from the backing list and
                            // refreshes the list view.
                            adapter.remove(username);
                        }
                    });
                } catch (final EaseMobException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            pd.dismiss();
                            // A duration of 0 is Toast.LENGTH_SHORT. The row stays in the list.
                            Toast.makeText(getApplicationContext(), R.string.Removed_from_the_failure, 0).show();
                        }
                    });
                }
            }
        }).start();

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
