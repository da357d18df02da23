/*
 * Lets the current user pick one of six style labels for the belong field and saves the choice.
 * onCreate picks the male or female label set by the current user's gender, writes the six labels
 * onto fixed text views, and highlights the one passed in the "belong" intent extra. Tapping a
 * view clears all highlights, stores that label with setBelong on a separate MLUser carrying the
 * current user's id, and sets dirty. The header back button saves when dirty and finishes once the
 * callbacks answer. The hardware back key starts a save and finishes at once, without waiting for
 * the result.
 */
package com.ralvolia.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.RefreshCallback;
import com.avos.avoscloud.SaveCallback;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvolia.R;
import com.ralvolia.chat.ui.activity.BaseActivity;
import com.ralvolia.model.MLUser;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.uilib.HeaderLayout;
import com.ralvolia.ui.uilib.LoadingDialog;
import com.ralvolia.util.StringUtils;
import com.ralvolia.util.UiUtils;

//我的归属管理
@ContentView(R.layout.activity_edit_belong)
public class EditBelong extends BaseActivity implements View.OnClickListener{

    private HeaderLayout header;
    /**
     * The label from the "belong" intent extra. It is used only for the first highlight.
     */
    private String selectedBelong;
    /**
     * The current user's gender. A value of 1 selects maleStyles; any other value selects
     * femaleStyles.
     */
    private int belongType;
    private LoadingDialog loadingDialog;
    private MLUser user = new MLUser();
    private boolean dirty = false;

    /**
     * Both sets have six entries, matching the six views by index 0 to 5. The last label is the
     * same in both sets, so that value highlights the last view for either gender.
     */
    private String[] maleStyles = {"小鲜肉系", "高冷型男系", "幽默逗比系", "知心暖男系", "霸道总裁系", "百变全能系"};
    private String[] femaleStyles = {"软妹萝莉系", "温柔依人系", "阳光治愈系", "知性御姐系", "傲娇女王系", "百变全能系"};
    /**
     * Starts with the male labels and is always replaced in onCreate by one of the two arrays
     * above.
     */
    private String[] styles = {"小鲜肉系", "高冷型男系", "幽默逗比系", "知心暖男系", "霸道总裁系", "百变全能系"};

    @ViewInject(R.id.tvRuan)
    private TextView tvRuan;
    @ViewInject(R.id.tvWenrou)
    private TextView tvWenrou;
    @ViewInject(R.id.tvSunShine)
    private TextView tvSunShine;
    @ViewInject(R.id.tvYujie)
    private TextView tvYujie;
    @ViewInject(R.id.tvQueen)
    private TextView tvQueen;
    @ViewInject(R.id.tvQuanneng)
    private TextView tvQuanneng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injects the views before bindViews touches them.
        ViewUtils.inject(this);
        user.setObjectId(UserHelper.getCurrentUserId());
        belongType = UserHelper.getCurrentUser().getGender();
        if (belongType == 1) {
            styles = maleStyles;
        } else {
            styles = femaleStyles;
        }
        // Must run after styles is chosen, because bindViews writes the chosen labels onto the
        // views.
        bindViews();
        initHeader();
        loadingDialog = UiUtils.createLoadingDialog(this, "登陆中...");
        loadingDialog.setMessage("加载中");
    }

    private void bindViews() {
        tvRuan.setOnClickListener(this);
        tvWenrou.setOnClickListener(this);
        tvSunShine.setOnClickListener(this);
        tvYujie.setOnClickListener(this);
        tvQueen.setOnClickListener(this);
        tvQuanneng.setOnClickListener(this);
        selectedBelong = getIntent().getStringExtra("belong");

        // The view ids are fixed, and only their text follows the chosen set. For example, tvRuan
        // shows "小鲜肉系" for gender 1 and "软妹萝莉系" otherwise.
        tvRuan.setText(styles[0]);
        tvWenrou.setText(styles[1]);
        tvSunShine.setText(styles[2]);
        tvYujie.setText(styles[3]);
        tvQueen.setText(styles[4]);
        tvQuanneng.setText(styles[5]);

        // The extra is compared against the current set only. A label from the other gender's set,
        // other than the shared last one, matches no view, so nothing is highlighted.
        if(!StringUtils.isBlank(selectedBelong)&&selectedBelong.equals(styles[0])){
            tvRuan.setTextColor(getResources().getColor(R.color.white));
            tvRuan.setBackgroundColor(getResources().getColor(R.color.profile_pink));
        } else if(!StringUtils.isBlank(selectedBelong)&&selectedBelong.equals(styles[1])){
            tvWenrou.setTextColor(getResources().getColor(R.color.white));
            tvWenrou.setBackgroundColor(getResources().getColor(R.color.profile_pink));
        } else if(!StringUtils.isBlank(selectedBelong)&&selectedBelong.equals(styles[2])){
            tvSunShine.setTextColor(getResources().getColor(R.color.white));
            tvSunShine.setBackgroundColor(getResources().getColor(R.color.profile_pink));
        } else if(!StringUtils.isBlank(selectedBelong)&&selectedBelong.equals(styles[3])){
            tvYujie.setTextColor(getResources().getColor(R.color.white));
            tvYujie.setBackgroundColor(getResources().getColor(R.color.profile_pink));
        } else if(!StringUtils.isBlank(selectedBelong)&&selectedBelong.equals(styles[4])){
            tvQueen.setTextColor(getResources().getColor(R.color.white));
            tvQueen.setBackgroundColor(getResources().getColor(R.color.profile_pink));
        }  else if(!StringUtils.isBlank(selectedBelong)&&selectedBelong.equals(styles[5])){
            tvQuanneng.setTextColor(getResources().getColor(R.color.white));
            tvQuanneng.setBackgroundColor(getResources().getColor(R.color.profile_pink));
        }
    }

    /**
     * Returns all six views to default text on a white background before a new one is highlighted.
     */
    private void resetStyleViews(){
        tvRuan.setTextColor(getResources().getColor(R.color.profile_text_edit));
        tvRuan.setBackgroundColor(getResources().getColor(R.color.white));
        tvWenrou.setTextColor(getResources().getColor(R.color.profile_text_edit));
        tvWenrou.setBackgroundColor(getResources().getColor(R.color.white));
        tvSunShine.setTextColor(getResources().getColor(R.color.profile_text_edit));
        tvSunShine.setBackgroundColor(getResources().getColor(R.color.white));
        tvYujie.setTextColor(getResources().getColor(R.color.profile_text_edit));
        tvYujie.setBackgroundColor(getResources().getColor(R.color.white));
        tvQueen.setTextColor(getResources().getColor(R.color.profile_text_edit));
        tvQueen.setBackgroundColor(getResources().getColor(R.color.white));
        tvQuanneng.setTextColor(getResources().getColor(R.color.profile_text_edit));
        tvQuanneng.setBackgroundColor(getResources().getColor(R.color.white));
    }

    public void initHeader() {
        header = (HeaderLayout) findViewById(R.id.mainHeader);
        header.setTitleStyle(HeaderLayout.TitleStyle.IMG_TITLE_TEXT);
        header.setRightText("");
        header.setMiddleText("我属于");

        header.setLeftContainerClickListener(new HeaderLayout.onLeftContainerListener() {
            @Override
            public void onClick() {
                // When dirty, the dialog covers the save. After a successful save, the refresh
                // callback dismisses it and finishes with the same toast whatever the refresh
                // result. A failed save dismisses it and shows a failure toast without finishing.
                if (dirty) {
                    loadingDialog.show();
                    user.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(AVException e) {
                            if (e == null) {
                                UserHelper.getCurrentUser().refreshInBackground(new RefreshCallback<AVObject>() {
                                    @Override
                                    public void done(AVObject avObject, AVException e) {
                                        loadingDialog.dismiss();
                                        if (e == null) {
                                            UiUtils.showToast(EditBelong.this, "修改成功");
                                            finish();
                                        } else {
                                            UiUtils.showToast(EditBelong.this, "修改成功");
                                            finish();
                                        }
                                    }
                                });
                            } else {
                                loadingDialog.dismiss();
                                UiUtils.showToast(EditBelong.this, "修改失败");
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Each case clears all highlights, stores styles at that view's index so the saved label
        // matches the shown text, highlights the tapped view directly, and sets dirty.
        switch (view.getId()) {
            case R.id.tvRuan:
                resetStyleViews();
                user.setBelong(styles[0]);
                tvRuan.setTextColor(getResources().getColor(R.color.white));
                tvRuan.setBackgroundColor(getResources().getColor(R.color.profile_pink));
                dirty = true;
                break;
            case R.id.tvWenrou:
                resetStyleViews();
                user.setBelong(styles[1]);
                tvWenrou.setTextColor(getResources().getColor(R.color.white));
                tvWenrou.setBackgroundColor(getResources().getColor(R.color.profile_pink));
                dirty = true;
                break;
            case R.id.tvSunShine:
                resetStyleViews();
                user.setBelong(styles[2]);
                tvSunShine.setTextColor(getResources().getColor(R.color.white));
                tvSunShine.setBackgroundColor(getResources().getColor(R.color.profile_pink));
                dirty = true;
                break;
            case R.id.tvYujie:
                resetStyleViews();
                user.setBelong(styles[3]);
                tvYujie.setTextColor(getResources().getColor(R.color.white));
                tvYujie.setBackgroundColor(getResources().getColor(R.color.profile_pink));
                dirty = true;
                break;
            case R.id.tvQueen:
                resetStyleViews();
                user.setBelong(styles[4]);
                tvQueen.setTextColor(getResources().getColor(R.color.white));
                tvQueen.setBackgroundColor(getResources().getColor(R.color.profile_pink));
                dirty = true;
                break;
            case R.id.tvQuanneng:
                resetStyleViews();
                user.setBelong(styles[5]);
                tvQuanneng.setTextColor(getResources().getColor(R.color.white));
                tvQuanneng.setBackgroundColor(getResources().getColor(R.color.profile_pink));
                dirty = true;
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles only the first back press and consumes it. The save is started and finish is
        // called right away, so the callbacks run after the screen is closing and only show
        // toasts.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            user.saveInBackground(new SaveCallback() {
                @Override
                public void done(AVException e) {
                    if(e==null){
                        // The success toast is shown only when both the save and the refresh succeed.
                        UserHelper.getCurrentUser().refreshInBackground(new RefreshCallback<AVObject>() {
                            @Override
                            public void done(AVObject avObject, AVException e) {
                                if(e==null){
                                    UiUtils.showToast(EditBelong.this,"修改成功");
                                }
                            }
                        });
                    } else {
                        UiUtils.showToast(EditBelong.this,"修改失败");
                    }
                }
            });
            finish();
            return true;
        }
        // Keys other than back get the default handling.
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Adds nothing to the default. The chosen label and dirty are not put in the bundle.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }
}
