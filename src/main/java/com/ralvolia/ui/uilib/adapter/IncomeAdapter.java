/*
 * Lists income records, one row per MLIncomeRecord in the item_recharge layout, showing the
 * record's content, a signed amount and its creation time. getView reuses a recycled row's
 * IncomeViewHolder from its tag and binds it with the record at that position.
 */
package com.ralvolia.ui.uilib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvolia.R;
import com.ralvolia.model.MLIncomeRecord;
import com.ralvolia.util.UiUtils;

import java.util.List;

public class IncomeAdapter extends BaseListAdapter<MLIncomeRecord> {

        private Context context8;

        public IncomeAdapter(Context context) {
            super(context);
            this.context8 = context;
        }

        public IncomeAdapter(Context context,List<MLIncomeRecord> items) {
            super(context,items);
            this.context8 = context;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            IncomeViewHolder vh;
            if (view == null) {
                view = inflater.inflate(R.layout.item_recharge, viewGroup, false);
                vh = new IncomeViewHolder(view);
                view.setTag(vh);
            } else {
                vh = (IncomeViewHolder) view.getTag();
            }
            vh.bind(items.get(i));
            return view;
        }

        public class IncomeViewHolder {
            TextView amount;
            TextView price;
            TextView time;
            public View itemView;
            private MLIncomeRecord incomeRecord;

            public IncomeViewHolder(View itemView) {
                this.itemView = itemView;
                bindViews(itemView);
            }

            public void bindViews(View v) {
                amount = (TextView) v.findViewById(R.id.tvRechargeNum);
                price = (TextView) v.findViewById(R.id.tvPrice);
                time = (TextView) v.findViewById(R.id.tvTime);

            }

            public void bind(MLIncomeRecord obj) {
                this.incomeRecord = obj;
                // The price is scaled by ten and truncated toward zero: 1.5 becomes 15 and 0.05
                // becomes 0.
                int price2=(int)(obj.getPrice()*10.0);
                // Only positive values get a "+"; negatives already carry "-" from String.valueOf
                // and zero is shown bare, so 15 reads "+15" and -3 reads "-3", each with the unit
                // suffix.
                if(price2>0){
                    price.setText(String.valueOf("+"+String.valueOf(price2)+"时光"));
                }else {
                    price.setText(String.valueOf(price2)+"时光");
                }
                amount.setText(obj.getContent());
                time.setText(UiUtils.formatTime(incomeRecord.getCreatedAt()));
            }
        }
}
