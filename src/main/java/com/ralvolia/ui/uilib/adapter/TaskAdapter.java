/*
 * Binds MLUser items to rows of item_task through the recycled TaskHolder pattern. getView
 * inflates or reuses a row, and TaskHolder looks up five task text views once per row view. bind
 * only records the user and registers the holder as click listener on the status view; it sets no
 * text.
 */
package com.ralvolia.ui.uilib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvolia.R;
import com.ralvolia.model.MLUser;

import java.util.List;

/**
 * 任务adapter
 */
public class TaskAdapter extends BaseListAdapter<MLUser> {
    public TaskAdapter(Context context) {
        super(context);
    }

    public TaskAdapter(Context context, List<MLUser> items) {
        super(context, items);
    }

    private class TaskHolder implements View.OnClickListener {
        TextView title;
        TextView taskStatus;
        TextView status;
        TextView star;
        TextView reward;
        private View itemView;

        MLUser user;

        public void findViews(View itemView) {

            title = (TextView) itemView.findViewById(R.id.tvTaskTitle);
            taskStatus = (TextView) itemView.findViewById(R.id.tvTaskStatus);
            status = (TextView) itemView.findViewById(R.id.tvStatus);
            star = (TextView) itemView.findViewById(R.id.tvStar);
            reward = (TextView) itemView.findViewById(R.id.tvReward);
        }

        /**
         * The constructor runs findViews, so every field view is resolved before bind can be
         * called.
         */
        private TaskHolder(View itemView) {
            this.itemView = itemView;
            findViews(itemView);
        }

        public void bind(MLUser user, int i) {
            this.user = user;

            // Only the status view gets a click listener, and onClick compares the clicked view
            // against that same field.
            status.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.equals(status)) {

            }
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TaskHolder holder;
        // New row views get a TaskHolder stored as their tag, and recycled views reuse it.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_task, parent, false);
            holder = new TaskHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (TaskHolder) convertView.getTag();
        }
        holder.bind(items.get(position), position);
        return convertView;
    }
}
