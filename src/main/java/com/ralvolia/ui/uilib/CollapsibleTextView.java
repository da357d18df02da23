/*
 * Text block that clips long content to four lines and shows a toggle label to expand or collapse
 * it. The expanded flag lives in the busy field of the CircleViewHolder given to setContent.
 * Content changes and toggle taps clear measured and request layout. onLayout then counts lines
 * once: short text hides the toggle, and longer text posts a runnable that applies the collapsed
 * or expanded form from busy.
 */
package com.ralvolia.ui.uilib;

import android.content.Context;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvolia.R;
import com.ralvolia.ui.uilib.adapter.CircleAdapter.CircleViewHolder;

/**
 * 可折叠文本框
 */
public class CollapsibleTextView extends LinearLayout implements View.OnClickListener {


	/**
	 * TextView内容折叠行数
	 */
	private static final int MAX_COLLAPSED_LINES = 4;
	/**
	 * TextView内容折叠状态
	 */
	private int state;
	
	/**
	 * 收起说明文本
	 */
	private String collapseLabel = "收起";
	/**
	 * 展开说明文本
	 */
	private String expandLabel = "全文";

	/**
	 * 内容TextView
	 */
	private TextView contentView;
	/**
	 * 展开/折叠TextView
	 */
	private TextView toggleView;
	/**
	 * 内容行数是否已检查过
	 */
	private boolean measured;
	/**
	 * TextView内容折叠功能无初始状态
	 */
	private static final int STATE_NONE = 0;
	/**
	 * TextView内容折叠功能处于折叠状态
	 */
	private static final int STATE_COLLAPSED = 1;
	/**
	 * TextView内容折叠功能处于展开状态
	 */
	private static final int STATE_EXPANDED = 2;
    /**
     * Holder passed to setContent. Its busy flag is the expanded state, so setContent must run
     * before a toggle click or layout of long text.
     */
    private CircleViewHolder item;

	/**
	 * 设置要显示的文本
	 * 
	 * @param text 要显示的文本内容
	 * @param type 文本类型
	 */
	public final void setCollapsibleText(CharSequence text, TextView.BufferType type) {
		contentView.setText(text, type);
		state = STATE_EXPANDED;
		measured = false;
		requestLayout();
	}



	/**
	 * Flips the holder's expanded flag and forces a fresh line check, whose posted runnable then
	 * shows the matching line limit and label.
	 */
	public void onClick(View v) {
		measured = false;
		if(!item.busy)
            item.busy = true;
		else
            item.busy = false;
        requestLayout();
	}

    public CollapsibleTextView(Context context) {
		this(context, null);
	}
			
	public CollapsibleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View sourceView = inflate(context, R.layout.collapsible_textview, this);

		sourceView.setPadding(0, -1, 0, 0);
		contentView = (TextView) sourceView.findViewById(R.id.desc_tv);
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
		toggleView = (TextView) sourceView.findViewById(R.id.desc_op_tv);
		toggleView.setOnClickListener(this);
	}

    /**
     * Builds the text by appending detail then partLeft to an empty view, so span formatting in
     * detail is kept. It then schedules the line check for the new text.
     */
    public void setContent(Spanned detail, String partLeft, CircleViewHolder circleViewHolder) {
        item = circleViewHolder;
        contentView.setText("");
        contentView.append(detail);
        contentView.append(partLeft);
        Log.e("set",""+ state);

        measured = false;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Once set, later layouts skip the check, including the one caused by the runnable's own
        // maxLines change, which would otherwise loop.
        if (!measured) {
            measured = true;
            int lineCount = contentView.getLineCount();

            if (lineCount <= MAX_COLLAPSED_LINES) {
                toggleView.setVisibility(View.GONE);
                // Four lines or fewer: the toggle is hidden and a limit of five lines leaves the
                // whole text visible.
                contentView.setMaxLines(MAX_COLLAPSED_LINES + 1);
            } else {
                // Posted so maxLines and toggle changes run after this layout pass instead of
                // inside it.
                post(new CollapseStateRunnable());
            }
        }
    }

	class CollapseStateRunnable implements Runnable {
		public void run() {
			// Not busy means collapsed: four lines with the expand label. Busy means expanded: no
			// line limit with the collapse label. Example: 7 lines collapsed show 4, and a tap
			// shows all 7.
			if(!item.busy)
			{
				contentView.setMaxLines(MAX_COLLAPSED_LINES);
				toggleView.setVisibility(View.VISIBLE);
				toggleView.setText(expandLabel);
			}
			else if(item.busy)
			{
				contentView.setMaxLines(Integer.MAX_VALUE);
				toggleView.setVisibility(View.VISIBLE);
				toggleView.setText(collapseLabel);
			}
		}
	}

}
