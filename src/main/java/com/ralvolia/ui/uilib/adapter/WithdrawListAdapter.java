/*
 * Shows withdrawal records, one row per record, with the amount, the creation time and a coloured
 * status label. Rows are recycled through WithdrawHolder, which looks up its views once and is
 * rebound to each record shown.
 */
package com.ralvolia.ui.uilib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvolia.MLApplication;
import com.ralvolia.R;
import com.ralvolia.model.MLWithdraw;
import com.ralvolia.util.UiUtils;

import java.util.List;

public class WithdrawListAdapter extends BaseListAdapter<MLWithdraw> {

    private Context context3;

    public WithdrawListAdapter(Context context) {
        super(context);
        this.context3 = context;
    }

    public WithdrawListAdapter(Context context, List<MLWithdraw> list) {
        super(context, list);
        this.context3 = context;
    }

    /**
     * The row count is the size of items, so an empty list shows no rows.
     */
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WithdrawHolder mHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_withdraw, parent, false);
            mHolder = new WithdrawHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (WithdrawHolder) convertView.getTag();
        }
        mHolder.bind(items.get(position), position);
        return convertView;
    }

    public class WithdrawHolder {

        TextView numView;
        TextView statusView;
        TextView timeView;

        private MLWithdraw withdraw;
        public View itemView;

        public WithdrawHolder(View itemView) {
            this.itemView = itemView;
            findViews(itemView);
        }

        public void findViews(View view) {
            numView = (TextView) view.findViewById(R.id.tvWithdrawNum);
            statusView = (TextView) view.findViewById(R.id.tvWithdrawStat);
            timeView = (TextView) view.findViewById(R.id.tvTime);
        }

        public void bind(MLWithdraw withdraw, int position) {
            this.withdraw = withdraw;
            // The amount is shown as getSum returns it, with no formatting or rounding.
            numView.setText("提现" + withdraw.getSum() + "元");
            timeView.setText(UiUtils.formatTime(withdraw.getCreatedAt()));
            // Only statuses 0, 2 and 3 set the label. Any other value leaves the text and colour a
            // recycled row had from its previous record.
            int status = withdraw.getStatus();
            if (status == 0) {
                statusView.setText("进行中");
                statusView.setTextColor(MLApplication.getAppContext().getResources().getColor(R.color.text_yellow));
            }
            if (status == 2) {
                statusView.setText("提现成功");
                statusView.setTextColor(MLApplication.getAppContext().getResources().getColor(R.color.text_green));
            }
            if (status == 3) {
                statusView.setText("提现失败");
                statusView.setTextColor(MLApplication.getAppContext().getResources().getColor(R.color.my_pink));
            }
        }
    }
}
