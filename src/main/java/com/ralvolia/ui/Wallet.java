/*
 * Shows the balance and six recharge options. The balance is first taken from the intent extra and
 * is replaced whenever a server refresh of the current user succeeds. refreshBalance runs on every
 * resume and after each completed payment, so the figure shown comes from the stored user rather
 * than from local arithmetic.
 */
package com.ralvolia.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.RefreshCallback;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.pay.BillingStandIn;
import com.ralvolia.R;
import com.ralvolia.chat.ui.activity.BaseActivity;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.uilib.HeaderLayout;
import com.ralvolia.util.UiUtils;

/**
 * Wallet of a type 0 user: the balance (_User.balance, extra "balance" until the refresh answers),
 * the recharge choices and, in the header, the income and expense records. A recharge goes through
 * the payment service; while it answers unpaid the balance stays as it is.
 */
@ContentView(R.layout.activity_wallet)
public class Wallet extends BaseActivity implements View.OnClickListener {
	/**
	 * Parallel to RECHARGE_AMOUNTS: entry i is the view for amount i, so both arrays must keep the
	 * same length and order.
	 */
	private static final int[] RECHARGE_IDS = { R.id.tvRecharge50, R.id.tvRecharge200, R.id.tvRecharge320,
			R.id.tvRecharge660, R.id.tvRecharge1180, R.id.tvRecharge5880 };
	private static final int[] RECHARGE_AMOUNTS = { 50, 200, 320, 660, 1180, 5880 };

	private TextView balanceText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// MyWallet reuses this onCreate, and injection fills only the fields of the running class,
		// so the views are looked up here.
		ViewUtils.inject(this);
		balanceText = (TextView) findViewById(R.id.tvBalance);
		HeaderLayout header = (HeaderLayout) findViewById(R.id.mainHeader);
		header.setTitleStyle(HeaderLayout.TitleStyle.IMG_TITLE_TEXT);
		header.setRightText("收支明细");
		header.setMiddleText("我的钱包");
		header.setLeftContainerClickListener(new HeaderLayout.onLeftContainerListener() {
			@Override
			public void onClick() {
				finish();
			}
		});
		header.setRighttContainerClickListener(new HeaderLayout.onRightContainerListener() {
			@Override
			public void onClick() {
				startActivity(new Intent(Wallet.this, IncomeRecord.class));
			}
		});
		for (int i = 0; i < RECHARGE_IDS.length; i++) {
			TextView option = (TextView) findViewById(RECHARGE_IDS[i]);
			option.setText("充值" + RECHARGE_AMOUNTS[i] + "时光");
			option.setOnClickListener(this);
		}
		// Without the extra, the user's cached balance is shown until onResume's refresh answers.
		showBalance(getIntent().getDoubleExtra("balance", UserHelper.getCurrentUser().getBalance()));
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshBalance();
	}

	private void refreshBalance() {
		UserHelper.getCurrentUser().refreshInBackground(new RefreshCallback<AVObject>() {
			@Override
			public void done(AVObject object, AVException e) {
				// A failed refresh is silent and leaves the figure already shown.
				if (e == null) {
					showBalance(UserHelper.getCurrentUser().getBalance());
				}
			}
		});
	}

	/** 1.0 of balance is 10 时光, as in the income records. */
	private void showBalance(double balance) {
		// Example: a balance of 12.34 becomes 123.4, which rounds to 123 and shows as 余额：123时光.
		balanceText.setText("余额：" + (int) Math.round(balance * 10) + "时光");
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < RECHARGE_IDS.length; i++) {
			// Example: a tap on tvRecharge200 matches index 1 and pays 200.
			if (v.getId() == RECHARGE_IDS[i]) {
				// The pay call answers with whether the payment completed. On success the balance
				// is read again from the server instead of being added to locally.
				if (BillingStandIn.pay(RECHARGE_AMOUNTS[i])) {
					refreshBalance();
				} else {
					UiUtils.showToast(this, "支付未完成，余额未变");
				}
			}
		}
	}
}
