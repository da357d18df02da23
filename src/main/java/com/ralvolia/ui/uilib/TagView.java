/*
 * Shows a tag as underlined text with a delete button, inflating one child layout into this
 * LinearLayout. setName sets the visible text and the view's tag together. getDelet exposes the
 * button so the owner can attach its own delete handling.
 */
package com.ralvolia.ui.uilib;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvolia.R;

public class TagView extends LinearLayout {
	private TextView nameView;
	private ImageButton deleteButton;

	public TagView(Context context) {
		super(context);
		initView(context);
	}

	public TagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * 初始化View
	 * 
	 * @param context
	 */
	private void initView(Context context) {
		View convertView = LinearLayout.inflate(context, R.layout.view_tag,
				null);
		addView(convertView, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		nameView = (TextView) convertView.findViewById(R.id.txtName);
		deleteButton = (ImageButton) convertView.findViewById(R.id.ibtnDelete);
	}

	/**
	 * 设置标签名
	 * 
	 * @param name
	 *            标签名
	 */
	public void setName(String name) {
		// A 20-character name becomes its first 16 characters plus "...", 19 in all; names of up
		// to 16 characters pass unchanged.
		if (name.length() >= 17) {
			// 最大长度超过16则截取前16个字符加上省略号
			name = name.substring(0, 16) + "...";
		}
		nameView.setText(Html.fromHtml("<u>" + name + "</u>"));
		// The tag holds the shortened name, not the one passed in.
		setTag(name);
	}

	/**
	 * 获取删除按钮
	 * 
	 * @return imageButton
	 */
	public ImageButton getDelet() {
		return deleteButton;
	}
}
