/*
 * Lets the current user edit height, weight and body figure, and writes the changes back when the
 * screen is left. onCreate copies the current user's object id, height, weight and figure from
 * UserHelper into a separate MLUser, and all edits go to that object. Each tap on a figure row,
 * and each confirm in the height or weight picker, updates that object and its label and sets the
 * shared dirty flag. The header back button and the hardware back key both save only when dirty,
 * then refresh the current user before notifying ProfileEdit and finishing; with no changes they
 * simply finish.
 */
package com.ralvolia.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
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
import com.ralvolia.ui.uilib.MyAlertDialog;
import com.ralvolia.ui.uilib.wheelview.DatePickerView;
import com.ralvolia.ui.uilib.wheelview.HeightPicker;
import com.ralvolia.ui.uilib.wheelview.WeightPicker;
import com.ralvolia.util.StringUtils;
import com.ralvolia.util.UiUtils;

//外貌管理
@ContentView(R.layout.activity_edit_look)
public class EditApperance extends BaseActivity implements View.OnClickListener {

    private HeaderLayout header;
    /**
     * Holds the edits to upload. It carries the current user's object id, so saving it targets
     * that user's record; afterwards the current user object is refreshed to pick up the change.
     */
    private MLUser user = new MLUser();
    /**
     * Comes from the "figure" intent extra and is used only for the first highlight. The figure
     * that gets saved starts from the current user's value until a row is tapped.
     */
    private String figure;
    /**
     * Set by any figure tap or picker confirm and never cleared. It decides whether leaving the
     * screen triggers a save.
     */
    boolean dirty = false;

    @ViewInject(R.id.relFat)
    private RelativeLayout relFat;
    @ViewInject(R.id.relBone)
    private RelativeLayout relBone;
    @ViewInject(R.id.relSilm)
    private RelativeLayout relSilm;
    @ViewInject(R.id.relBalance)
    private RelativeLayout relBalance;
    @ViewInject(R.id.relRich)
    private RelativeLayout relRich;
    @ViewInject(R.id.relPlentiful)
    private RelativeLayout relPlentiful;
    @ViewInject(R.id.relStrong)
    private RelativeLayout relStrong;
    @ViewInject(R.id.relHeight)
    private RelativeLayout relHeight;
    @ViewInject(R.id.relWeight)
    private RelativeLayout relWeight;

    @ViewInject(R.id.iconFat)
    private TextView iconFat;
    @ViewInject(R.id.tvHeight)
    private TextView tvHeight;
    @ViewInject(R.id.tvWeight)
    private TextView tvWeight;
    @ViewInject(R.id.iconBone)
    private TextView iconBone;
    @ViewInject(R.id.iconSilm)
    private TextView iconSilm;
    @ViewInject(R.id.iconBalance)
    private TextView iconBalance;
    @ViewInject(R.id.iconRich)
    private TextView iconRich;
    @ViewInject(R.id.iconPlentiful)
    private TextView iconPlentiful;
    @ViewInject(R.id.iconStrong)
    private TextView iconStrong;
    @ViewInject(R.id.tvFat)
    private TextView tvFat;
    @ViewInject(R.id.tvBone)
    private TextView tvBone;
    @ViewInject(R.id.tvSilm)
    private TextView tvSilm;
    @ViewInject(R.id.tvBalance)
    private TextView tvBalance;
    @ViewInject(R.id.tvRich)
    private TextView tvRich;
    @ViewInject(R.id.tvPlentiful)
    private TextView tvPlentiful;
    @ViewInject(R.id.tvStrong)
    private TextView tvStrong;

    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @ViewInject fields. It must run before bindListeners, which uses those views
        // straight away.
        ViewUtils.inject(this);
        // The object id is copied first so the later save updates the existing user record.
        user.setObjectId(UserHelper.getCurrentUserId());
        user.setHeight(UserHelper.getCurrentUser().getHeight());
        user.setWeight(UserHelper.getCurrentUser().getWeight());
        user.setFigure(UserHelper.getCurrentUser().getFigure());
        bindListeners();
        initHeader();
        // Zero counts as unset. A weight of 0 leaves tvWeight as laid out, while 65 shows "65kg".
        if(!StringUtils.isBlank(user.getWeight()+"")&&
                !(user.getWeight()+"").equals("0")){
            tvWeight.setText(user.getWeight() + "kg");
        }
        if(!StringUtils.isBlank(user.getHeight()+"")&&
                !(user.getHeight()+"").equals("0")){
            tvHeight.setText(user.getHeight() + "cm");
        }
        // The dialog is created here, its message replaced, and it stays hidden until a save
        // starts. The save callbacks dismiss it later.
        loadingDialog = UiUtils.createLoadingDialog(this, "登陆中...");
        loadingDialog.setMessage("加载中");
    }

    /**
     * Besides wiring the nine rows, this reads the "figure" extra and highlights it, so it depends
     * on the views already being injected.
     */
    private void bindListeners() {
        relFat.setOnClickListener(this);
        relBone.setOnClickListener(this);
        relSilm.setOnClickListener(this);
        relBalance.setOnClickListener(this);
        relRich.setOnClickListener(this);
        relPlentiful.setOnClickListener(this);
        relStrong.setOnClickListener(this);
        relHeight.setOnClickListener(this);
        relWeight.setOnClickListener(this);
        figure = getIntent().getStringExtra("figure");
        highlightFigure(figure);
    }

    /**
     * Marks at most one of the seven figure rows by showing its icon and giving its text the
     * border colour. A null, blank or unknown value marks nothing. It never clears other rows, so
     * callers run resetFigureViews first.
     */
    private void highlightFigure(String figure) {
        if(!StringUtils.isBlank(figure)&&figure.equals("圆球状")){
            iconFat.setVisibility(View.VISIBLE);
            tvFat.setTextColor(getResources().getColor(R.color.main_text_color_border));
        } else if(!StringUtils.isBlank(figure)&&figure.equals("骨感")){
            iconBone.setVisibility(View.VISIBLE);
            tvBone.setTextColor(getResources().getColor(R.color.main_text_color_border));
        } else if(!StringUtils.isBlank(figure)&&figure.equals("苗条")){
            iconSilm.setVisibility(View.VISIBLE);
            tvSilm.setTextColor(getResources().getColor(R.color.main_text_color_border));
        } else if(!StringUtils.isBlank(figure)&&figure.equals("匀称")){
            iconBalance.setVisibility(View.VISIBLE);
            tvBalance.setTextColor(getResources().getColor(R.color.main_text_color_border));
        } else if(!StringUtils.isBlank(figure)&&figure.equals("富态")){
            iconRich.setVisibility(View.VISIBLE);
            tvRich.setTextColor(getResources().getColor(R.color.main_text_color_border));
        } else if(!StringUtils.isBlank(figure)&&figure.equals("丰满")){
            iconPlentiful.setVisibility(View.VISIBLE);
            tvPlentiful.setTextColor(getResources().getColor(R.color.main_text_color_border));
        } else if(!StringUtils.isBlank(figure)&&figure.equals("健壮")){
            iconStrong.setVisibility(View.VISIBLE);
            tvStrong.setTextColor(getResources().getColor(R.color.main_text_color_border));
        }
    }

    public void initHeader() {
        header = (HeaderLayout) findViewById(R.id.mainHeader);
        header.setTitleStyle(HeaderLayout.TitleStyle.IMG_TITLE_TEXT);
        header.setRightText("");
        header.setMiddleText("外貌");

        // When dirty, the dialog covers the save and refresh. The screen closes after a refresh
        // success, a refresh failure, or a save failure, each with its own toast. ProfileEdit is
        // notified only when both the save and the refresh succeed.
        header.setLeftContainerClickListener(new HeaderLayout.onLeftContainerListener() {
            @Override
            public void onClick() {
                if(dirty){
                    loadingDialog.show();
                    user.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(AVException e) {
                            if(e==null){
                                UserHelper.getCurrentUser().refreshInBackground(new RefreshCallback<AVObject>() {
                                    @Override
                                    public void done(AVObject avObject, AVException e) {
                                        loadingDialog.dismiss();
                                        if(e==null){
                                            ProfileEdit.notifyProfileChanged();
                                            UiUtils.showToast(EditApperance.this, "修改成功");
                                            finish();
                                        } else {
                                            UiUtils.showToast(EditApperance.this,"请检查网络");
                                            finish();
                                        }
                                    }
                                });
                            } else {
                                loadingDialog.dismiss();
                                UiUtils.showToast(EditApperance.this,"请检查网络");
                                finish();
                            }
                        }
                    });
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * The pickers are rebuilt on every tap of their row. The confirm handlers read them through
     * these fields.
     */
    HeightPicker heightPicker;
    WeightPicker weightPicker;
    String heightValue;
    String weightValue;

    /**
     * Converts the picker's text to an int, so "175" gives 175. Text that is not a number, or
     * null, makes Integer.valueOf throw NumberFormatException.
     */
    private int parseNumber(String number){
        int afterAdd = Integer.valueOf(number);
        return afterAdd;
    }

    /**
     * Hides all seven icons and restores the default text colour, so the following highlightFigure
     * leaves exactly one row marked.
     */
    private void resetFigureViews(){
        iconFat.setVisibility(View.GONE);
        iconBone.setVisibility(View.GONE);
        iconSilm.setVisibility(View.GONE);
        iconBalance.setVisibility(View.GONE);
        iconRich.setVisibility(View.GONE);
        iconPlentiful.setVisibility(View.GONE);
        iconStrong.setVisibility(View.GONE);
        tvFat.setTextColor(getResources().getColor(R.color.profile_text_edit));
        tvBone.setTextColor(getResources().getColor(R.color.profile_text_edit));
        tvSilm.setTextColor(getResources().getColor(R.color.profile_text_edit));
        tvBalance.setTextColor(getResources().getColor(R.color.profile_text_edit));
        tvRich.setTextColor(getResources().getColor(R.color.profile_text_edit));
        tvPlentiful.setTextColor(getResources().getColor(R.color.profile_text_edit));
        tvStrong.setTextColor(getResources().getColor(R.color.profile_text_edit));
    }

    @Override
    public void onClick(View view){
        switch (view.getId()) {
            case R.id.relHeight:
                View wheelviewheight = LayoutInflater.from(this).inflate(R.layout.timepicker, null);
                // This DatePickerView is created only to read its picker height, which sizes the
                // height wheel before initPicker.
                DatePickerView datePicker = new DatePickerView(this);
                heightPicker = new HeightPicker(wheelviewheight);
                heightPicker.pickerHeight = datePicker.getPickerHeight();
                heightPicker.initPicker();
                // Cancel has an empty handler, so the label, user and dirty stay as they were.
                MyAlertDialog myalertheight = new MyAlertDialog(this).builder()
                        .setTitle("身高")
                        .setView(wheelviewheight)
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        });
                myalertheight.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A picked 0 clears the label, matching how onCreate treats 0; 175 shows
                        // "175cm". The value is stored and dirty is set even if it equals the old
                        // height.
                        heightValue = heightPicker.getValue();
                        if(String.valueOf(parseNumber(heightValue)).equals("0")){
                            tvHeight.setText("");
                        } else {
                            tvHeight.setText(String.valueOf(parseNumber(heightValue)) + "cm");
                        }
                        user.setHeight(parseNumber(heightValue));
                        dirty = true;
                    }
                });
                myalertheight.showDialog();
                break;
            case R.id.relWeight:
                // Same flow as height: the picker is sized from a throwaway DatePickerView, 0
                // clears the label, and other values show with "kg".
                View wheelviewWeight = LayoutInflater.from(this).inflate(R.layout.timepicker, null);
                DatePickerView datePicker1 = new DatePickerView(this);
                weightPicker = new WeightPicker(wheelviewWeight);
                weightPicker.pickerHeight = datePicker1.getPickerHeight();
                weightPicker.initPicker();
                MyAlertDialog myalertweight = new MyAlertDialog(this).builder()
                        .setTitle("体重")
                        .setView(wheelviewWeight)
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        });
                myalertweight.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        weightValue = weightPicker.getValue();
                        if(String.valueOf(parseNumber(weightValue)).equals("0")){
                            tvWeight.setText("");
                        } else {
                            tvWeight.setText(String.valueOf(parseNumber(weightValue)) + "kg");
                        }
                        user.setWeight(parseNumber(weightValue));
                        dirty = true;
                    }
                });
                myalertweight.showDialog();
                break;
            // Every figure row follows the same order: clear all marks, store the label on user,
            // set dirty, then highlight from the stored value. This keeps the marked row and the
            // figure to be saved in agreement.
            case R.id.relFat:
                resetFigureViews();
                user.setFigure("圆球状");
                dirty = true;
                highlightFigure(user.getFigure());
                break;
            case R.id.relBone:
                resetFigureViews();
                user.setFigure("骨感");
                dirty = true;
                highlightFigure(user.getFigure());
                break;
            case R.id.relSilm:
                resetFigureViews();
                user.setFigure("苗条");
                dirty = true;
                highlightFigure(user.getFigure());
                break;
            case R.id.relBalance:
                resetFigureViews();
                user.setFigure("匀称");
                dirty = true;
                highlightFigure(user.getFigure());
                break;
            case R.id.relRich:
                resetFigureViews();
                user.setFigure("富态");
                dirty = true;
                highlightFigure(user.getFigure());
                break;
            case R.id.relPlentiful:
                resetFigureViews();
                user.setFigure("丰满");
                dirty = true;
                highlightFigure(user.getFigure());
                break;
            case R.id.relStrong:
                resetFigureViews();
                user.setFigure("健壮");
                dirty = true;
                highlightFigure(user.getFigure());
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is handled; repeats fall through. Returning true consumes the
        // key, so the default back action does not close the screen before the callbacks. Here
        // finish runs only after a successful save, inside the refresh callback, and no loading
        // dialog is shown.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (dirty) {
                user.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(AVException e) {
                        if (e == null) {
                            UserHelper.getCurrentUser().refreshInBackground(new RefreshCallback<AVObject>() {
                                @Override
                                public void done(AVObject avObject, AVException e) {
                                    if (e == null) {
                                        ProfileEdit.notifyProfileChanged();
                                        UiUtils.showToast(EditApperance.this, "修改成功");
                                        finish();
                                    } else {
                                        UiUtils.showToast(EditApperance.this, "请检查网络");
                                        finish();
                                    }
                                }
                            });
                        }
                    }
                });
            } else {
                finish();
            }
            return true;
        }
        // Keys other than back get the default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Adds nothing to the default. Neither user nor dirty is put in the bundle.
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
