/*
 * Shows a list of consume records, one row per record, each with its remark and formatted creation
 * time. getView reuses a recycled row and its ViewHolder tag when one is given, otherwise it
 * inflates a new row. It then rebinds the holder to the record at that position.
 */
package com.ralvolia.ui.uilib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvolia.R;
import com.ralvolia.model.MLConsumeRecord;
import com.ralvolia.util.UiUtils;

import java.util.List;

public class RechargeListAdapter extends BaseListAdapter<MLConsumeRecord> {
    private Context context;

    public RechargeListAdapter(Context ctx) {
        super(ctx);
        context = ctx;
    }

    public RechargeListAdapter(Context ctx, List<MLConsumeRecord> datas) {
        super(ctx, datas);
        context = ctx;
    }

    @Override
    public int getCount() {
        // Unlike OnLineListAdapter, there is no null check here, so items must be non-null.
        return items.size();
    }

    @Override
    public View getView(int position, View parent, ViewGroup group) {
        View view = parent;
        ViewHolder viewHolder;
        // A row is inflated only when no recycled view is given. The ViewHolder is stored as its
        // tag, so later calls skip the view lookups.
        if (view == null) {
            view = inflater.inflate(R.layout.item_recharge, group, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.refreshView(items.get(position), position);

        return view;
    }

    public class ViewHolder {
        public View parent;
        private MLConsumeRecord item;
        TextView tvRechargeNum;
        TextView tvTime;

        public ViewHolder(View parent) {
            this.parent = parent;
            initView(parent);
        }

        public void initView(View parent) {
            tvRechargeNum = (TextView) parent.findViewById(R.id.tvRechargeNum);
            tvTime = (TextView) parent.findViewById(R.id.tvTime);
        }

        /**
         * Both texts are overwritten on every bind, so a recycled row shows nothing of its
         * previous record.
         */
        public void refreshView(MLConsumeRecord item, int position) {
            this.item = item;
            tvRechargeNum.setText(item.getRemark());
            tvTime.setText(UiUtils.formatTime(item.getCreatedAt()));
        }
    }
}
