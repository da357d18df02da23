/*
 * Binds MLTopic items to rows of item_topic and marks one row, chosen by highlightPosition, with a
 * visible check view. getView inflates or reuses a row with its TopicHolder tag, and bind sets the
 * title and the check's visibility. setHighlightPosition only stores the index, so callers must
 * refresh the list for rows already on screen to change.
 */
package com.ralvolia.ui.uilib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvolia.R;
import com.ralvolia.model.MLTopic;

import java.util.List;

public class TopicAdapter extends BaseListAdapter<MLTopic> {

    private Context adapterContext;
    /**
     * Defaults to 0, so the first row shows the check until another position is set.
     */
    private int highlightPosition;

    public TopicAdapter(Context context) {
        super(context);
        adapterContext = context;
    }

    public TopicAdapter(Context context, List<MLTopic> items) {
        super(context, items);
        adapterContext = context;
    }

    @Override
    public int getCount() {

        // Reads items directly, so the list must be set before the adapter is attached.
        return items.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TopicHolder holder = null;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_topic, parent, false);
            holder = new TopicHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (TopicHolder) convertView.getTag();
        }

        holder.bind(items.get(position), position);

        return convertView;
    }

    public void setHighlightPosition(int position) {
        // No notifyDataSetChanged here; the new highlight appears only as rows are rebound.
        highlightPosition = position;
    }

    public class TopicHolder {
        public TextView topicText;
        public TextView check;
        MLTopic topic;
        public RelativeLayout topicLayout;
        public View itemView;

        public TopicHolder(View itemView) {
            this.itemView = itemView;
            findViews(itemView);
        }

        public void findViews(View itemView) {
            topicText = (TextView) itemView.findViewById(R.id.tvTopic);
            check = (TextView) itemView.findViewById(R.id.tvCheck);
            topicLayout = (RelativeLayout) itemView.findViewById(R.id.relTopic);
            // The check starts hidden and bind then sets it explicitly for every row, which keeps
            // recycled views correct.
            check.setVisibility(View.GONE);
        }

        public void bind(MLTopic topic, int position) {
            this.topic = topic;
            topicText.setText(topic.getTitle());
            // bind shows the check on the highlighted row and hides it on other rows.
            if (highlightPosition != position) {
                check.setVisibility(View.GONE);
            } else {
                check.setVisibility(View.VISIBLE);
            }
        }

    }
}
