/*
 * TextView tag that, on construction, picks one of five matching text-colour and background pairs
 * at random and sets FlowLayout params with 10 px margins on every side.
 */
package com.ralvolia.ui.uilib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ralvolia.R;

/**
 * 想干内容标签使用的控件的类
 *
 */
public class RandomColorWillingTag extends TextView {

    public RandomColorWillingTag(Context context) {
        super(context);
        applyRandomStyle(context);
    }

    public RandomColorWillingTag(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyRandomStyle(context);
    }

    /**
     * 根据随机数设置风格
     *
     * @param context
     */
    private void applyRandomStyle(Context context) {
        // random()*10 lies in [0,10), and % 5 maps it into [0,5), so the cast gives 0–4. Example:
        // 7.3 becomes 2.3, then 2, and the same index selects both the colour and its background.
        int rd = (int) ((Math.random() * 10) % 5);
        int colors[] = {R.color.text_green, R.color.orange, R.color.text_gender_female,
                R.color.text_yellow, R.color.text_blue};
        int bgs[] = {
                R.drawable.shape_rectangle_green, R.drawable.shape_rectangle_orange,
                R.drawable.shape_rectangle_red_recommend, R.drawable.shape_rectangle_yeallow,
                R.drawable.shape_rectangle_bule_empty
        };
        int cr = this.getResources().getColor(colors[rd]);
        this.setBackgroundResource(bgs[rd]);
        this.setTextColor(cr);

        // Margins are raw pixel values, not scaled by screen density.
        FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams
                (FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = 10;
        layoutParams.bottomMargin = 10;
        layoutParams.topMargin = 10;
        layoutParams.leftMargin = 10;
        this.setLayoutParams(layoutParams);
    }

    public void setName(String content) {
        this.setText(content);
    }

}
