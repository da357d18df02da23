/*
 * Shows one name tab in a row of tabs that switch pages of a pager held by SweetHeartFragment.
 * bind sets the shown name and the id used to look up unread messages, and setIndex stores the
 * page this tab selects. A click highlights this tab and moves the pager to that page. It also
 * unhighlights every sibling in the fragment's name container whose index differs, so each tab
 * needs its own index before clicks are handled. refreshUnread reads the unread count of the
 * conversation keyed by the bound id and shows or hides a badge.
 */
package com.ralvolia.ui.uilib;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.ralvolia.MLApplication;
import com.ralvolia.R;
import com.ralvolia.ui.fragments.SweetHeartFragment;

public class SweetCardTapView extends LinearLayout implements View.OnClickListener{

    private TextView nameText;
    private ImageView tangleImage;
    private ImageView unreadIcon;

    /**
     * Page passed to the pager on click, and the value that tells this tab apart from its
     * siblings; it stays 0 until setIndex is called.
     */
    private int index;

    private String tagId;

    public SweetCardTapView(Context context) {
        super(context);
        initView(context);
    }

    public SweetCardTapView(Context context, AttributeSet set) {
        super(context, set);
        initView(context);
    }

    private void initView(Context context) {
        View view = inflate(context, R.layout.layout_sweetcard_tap_item, null);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
        // The listener sits on the inflated child, which is added with MATCH_PARENT and weight 1,
        // so a tap anywhere on the tab reaches onClick.
        view.setOnClickListener(this);
        addView(view, layoutParams);
        nameText = (TextView) view.findViewById(R.id.tvLoverName);
        tangleImage = (ImageView) view.findViewById(R.id.ivTangle);
        unreadIcon = (ImageView) view.findViewById(R.id.unread_singlesweet);
    }

    public void bind(String name, String tagId){
        nameText.setText(name);
        this.tagId = tagId;
    }

    public String getTagId(){
        return tagId;
    }
    public void reset(){

    }

    public void setIndex(int index){
        this.index = index;
    }

    public int getIndex(){
        return index;
    }

    public void highlight(){
        ColorStateList colorStateList = MLApplication.getAppContext().getResources().getColorStateList(R.color.my_pink);
        nameText.setTextColor(colorStateList);
        tangleImage.setVisibility(View.VISIBLE);
    }

    public void unhighlight(){
        ColorStateList colorStateList = MLApplication.getAppContext().getResources().getColorStateList(R.color.gray_normal);
        nameText.setTextColor(colorStateList);
        tangleImage.setVisibility(View.GONE);
    }

    public void refreshUnread(){
        // bind must come first, since the conversation is keyed by tagId; any count above zero
        // shows the badge, and zero hides it.
        EMConversation conversation = new EMConversation(tagId);
        int count = conversation.getUnreadMsgCount();
        if(count >0){
            unreadIcon.setVisibility(VISIBLE);
        }else{
            unreadIcon.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        highlight();
        SweetHeartFragment.pager.setCurrentItem(index);
        // only one tab stays highlighted
        for(int i = 0;i<SweetHeartFragment.nameContainer.getChildCount();i++){
            // Every child of the name container is cast to this class, so the container must hold
            // only these tabs; a sibling with the same index as the clicked tab stays highlighted.
            if(((SweetCardTapView)SweetHeartFragment.nameContainer.getChildAt(i)).getIndex()!=index){
                ((SweetCardTapView)SweetHeartFragment.nameContainer.getChildAt(i)).unhighlight();
            }
        }
    }
}
