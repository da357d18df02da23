/*
 * Lets the user pick sex, city and type filters, each stored as a small integer code with one
 * TextView per value. onCreate seeds the selections from the launching intent, with sex defaulting
 * to the opposite of the current user's gender, and onClick highlights the tapped option and
 * clears the rest of its group. Confirming copies the choices into Main's applied filters and
 * broadcasts action_choose_change only when at least one value changed; cancelling just closes.
 */
package com.ralvolia.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ralvolia.R;
import com.ralvolia.chat.ui.activity.BaseActivity;
import com.ralvolia.service.UserHelper;

@ContentView(R.layout.dialog_screen)
@SuppressLint("ResourceAsColor")
public class DialogScreen extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.tvSexAll)
    private TextView allSexText;

    @ViewInject(R.id.tvSexMale)
    private TextView maleSexText;

    @ViewInject(R.id.tvSexFemale)
    private TextView femaleSexText;

    @ViewInject(R.id.tvTypeAll)
    private TextView allTypeText;

    @ViewInject(R.id.tvTypeCentify)
    private TextView certifiedTypeText;

    @ViewInject(R.id.tvCityAll)
    private TextView allCityText;

    @ViewInject(R.id.tvCityNear)
    private TextView nearCityText;

    @ViewInject(R.id.btnOk)
    private Button okButton;

    @ViewInject(R.id.btnCancel)
    private Button cancelButton;
    /**
     * Static, so these outlast the activity: a cancelled dialog leaves the last clicked values
     * here until the next onCreate overwrites them from the intent.
     */
    private static int selectedSex = 0;
    private static int selectedCity = 0;
    private static int selectedType = 0;
    /**
     * Stays 0, which selects the all option, when the user's gender is neither 1 nor 2.
     */
    private int defaultSex = 0;

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);

        Intent intent = getIntent();
        // 最开始进入列表时，初始化成跟自己相反的性别
        if (UserHelper.getCurrentUser().getGender() == 1) {
            defaultSex = 2;
        } else if (UserHelper.getCurrentUser().getGender() == 2) {
            defaultSex = 1;
        }
        selectedSex = intent.getIntExtra("choosedSex", defaultSex);
        selectedCity = intent.getIntExtra("choosedCity", 0);
        selectedType = intent.getIntExtra("choosedType", 0);

        allSexText.setOnClickListener(this);
        maleSexText.setOnClickListener(this);
        femaleSexText.setOnClickListener(this);
        allCityText.setOnClickListener(this);
        nearCityText.setOnClickListener(this);
        allTypeText.setOnClickListener(this);
        certifiedTypeText.setOnClickListener(this);

        // A code outside the handled values leaves every option in its group unhighlighted, yet
        // that code is still kept and applied on confirm.
        if (selectedSex == 0) {
            allSexText.setSelected(true);
        } else if (selectedSex == 1) {
            maleSexText.setSelected(true);
        } else if (selectedSex == 2) {
            femaleSexText.setSelected(true);
        }

        if (selectedCity == 0) {
            allCityText.setSelected(true);
        } else if (selectedCity == 1) {
            nearCityText.setSelected(true);
        }

        if (selectedType == 0) {
            allTypeText.setSelected(true);
        } else if (selectedType == 1) {
            certifiedTypeText.setSelected(true);
        }

    }

    @OnClick(R.id.btnOk)
    public void onBtnOkClick(View view) {
        // The values are copied and the broadcast sent only on a change; for example, with an
        // applied sex of 2 and a picked sex of 0, all three are copied and one broadcast goes out.
        if (Main.appliedSexFilter != selectedSex || Main.appliedTypeFilter != selectedType || Main.appliedCityFilter != selectedCity) {
            Main.appliedSexFilter = selectedSex;
            Main.appliedCityFilter = selectedCity;
            Main.appliedTypeFilter = selectedType;
            // 发送通知
            Intent intent = new Intent();
            intent.setAction("action_choose_change");
            sendBroadcast(intent);
        }
        finish();
    }

    @OnClick(R.id.btnCancel)
    public void onBtnCancelClick(View view) {
        finish();
    }

    @Override
    public void onClick(View v) {
        // Each case clears only the other options of its own group, so choices in the other two
        // groups stay as they were.
        switch (v.getId()) {
            case R.id.tvSexAll:
                allSexText.setSelected(true);
                maleSexText.setSelected(false);
                femaleSexText.setSelected(false);
                selectedSex = 0;
                break;
            case R.id.tvSexMale:
                allSexText.setSelected(false);
                maleSexText.setSelected(true);
                femaleSexText.setSelected(false);
                selectedSex = 1;
                break;
            case R.id.tvSexFemale:
                allSexText.setSelected(false);
                maleSexText.setSelected(false);
                femaleSexText.setSelected(true);
                selectedSex = 2;
                break;
            case R.id.tvCityAll:
                allCityText.setSelected(true);
                nearCityText.setSelected(false);
                selectedCity = 0;
                break;
            case R.id.tvCityNear:
                allCityText.setSelected(false);
                nearCityText.setSelected(true);
                selectedCity = 1;
                break;
            case R.id.tvTypeAll:
                allTypeText.setSelected(true);
                certifiedTypeText.setSelected(false);
                selectedType = 0;
                break;
            case R.id.tvTypeCentify:
                allTypeText.setSelected(false);
                certifiedTypeText.setSelected(true);
                selectedType = 1;
                break;
        }
    }
}
