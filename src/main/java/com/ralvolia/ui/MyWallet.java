/*
 * Extends Wallet's screen with one extra row. After Wallet.onCreate has set up the balance and
 * recharge options, the withdrawal row is made visible and opens WithdrawRecord.
 */
package com.ralvolia.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.view.annotation.ContentView;
import com.ralvolia.R;

/**
 * Wallet of a lover (type other than 0): the same balance, recharge and income records as Wallet,
 * plus the withdrawal records.
 */
@ContentView(R.layout.activity_wallet)
public class MyWallet extends Wallet {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Wallet never touches this row, so it stays as the layout defines it unless shown here.
		View withdrawRow = findViewById(R.id.tvWithdraw);
		withdrawRow.setVisibility(View.VISIBLE);
		withdrawRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MyWallet.this, WithdrawRecord.class));
			}
		});
	}
}
