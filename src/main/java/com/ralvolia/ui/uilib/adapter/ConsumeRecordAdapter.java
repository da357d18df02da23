/*
 * Shows a list of consumption records, one row each with the record's remark and its formatted
 * creation date. getView inflates a row only when the list offers no recycled view. It keeps a
 * ConsumeRecordHolder in the row's tag and rebinds that holder to the item at each position.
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

public class ConsumeRecordAdapter extends BaseListAdapter<MLConsumeRecord> {
    private Context mContext;

    public ConsumeRecordAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    public ConsumeRecordAdapter(Context context, List<MLConsumeRecord> list) {
        super(context, list);
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // Unlike the other adapters here, getCount has no null check, so items must be non-null
        // before the list asks for its count.
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ConsumeRecordHolder holder;
        // A null convertView means there is no row to recycle. The row is inflated with the parent
        // for layout params but is not attached, and its holder is stored as the tag so recycled
        // rows skip the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_recharge, parent, false);
            holder = new ConsumeRecordHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ConsumeRecordHolder) convertView.getTag();
        }
        MLConsumeRecord item = items.get(position);

        // bind overwrites both text views on every call, so a recycled row never keeps text from
        // its previous record.
        holder.bind(item, position);
        return convertView;
    }

    public class ConsumeRecordHolder {
        private MLConsumeRecord record;
        public View itemView;
        TextView numView;
        TextView timeView;

        public ConsumeRecordHolder(View item) {
            itemView = item;
            bindViews(itemView);
        }

        public void bindViews(View view) {
            numView = (TextView) view.findViewById(R.id.tvRechargeNum);
            timeView = (TextView) view.findViewById(R.id.tvTime);
        }

        public void bind(MLConsumeRecord item, int position) {
            this.record = item;
            numView.setText(item.getRemark());
            timeView.setText(UiUtils.formatDate(item.getCreatedAt()));
        }
    }
}
