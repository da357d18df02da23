package com.ralvolia.chat.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.DateUtils;
import com.ralvolia.MLApplication;
import com.ralvolia.R;
import com.ralvolia.RelationCache;
import com.ralvolia.SweetheartManager;
import com.ralvolia.chatlib.utils.UserUtils;
import com.ralvolia.chatlib.utils.SmileUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Conversation list with a relation label per row. allConversations holds an unfiltered copy used
 * to restore the list when the filter text is cleared.
 */
public class ConversationAdapter extends ArrayAdapter<EMConversation> {
    private LayoutInflater inflater;

    private List<EMConversation> conversations;
    private boolean filtering;
    private List<EMConversation> allConversations;

    /**
     * Only the three-argument constructor sets conversations and allConversations, which
     * notifyDataSetChanged and the filter both use.
     */
    public ConversationAdapter(Context context, int resource) {
        super(context, resource);
        inflater = LayoutInflater.from(context);
    }

    public ConversationAdapter(Context context, int resource, List<EMConversation> objects) {
        super(context, resource, objects);
        // Kept by reference: the filter clears and refills this same list, which ArrayAdapter also
        // uses as its data.
        this.conversations = objects;
        allConversations = new ArrayList<EMConversation>();
        // A separate copy, so clearing conversations during filtering cannot empty it.
        allConversations.addAll(objects);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_chat_history, parent, false);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.typeView = (TextView) convertView.findViewById(R.id.tvType);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.unreadView = (TextView) convertView.findViewById(R.id.unread_msg_number);
            holder.messageView = (TextView) convertView.findViewById(R.id.message);
            holder.timeView = (TextView) convertView.findViewById(R.id.time);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.avatarImage);
            holder.stateView = convertView.findViewById(R.id.msg_state);
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.list_item_layout);
            holder.invisibleAvatarView = (TextView) convertView.findViewById(R.id.tvInvisibleAvatar);
            holder.invisibleNickView = (TextView) convertView.findViewById(R.id.tvInvisibleNick);
            convertView.setTag(holder);
        }

        // Even rows use the plain background and odd rows the grey one.
        if(position % 2 == 0){
            holder.itemLayout.setBackgroundResource(R.drawable.mm_listitem);
        }else{
            holder.itemLayout.setBackgroundResource(R.drawable.mm_listitem_grey);
        }

        EMConversation conversation = getItem(position);
        String username = conversation.getUserName();
        boolean isGroup = false;
        EMGroup group = null;
        // Linear scan of every group on each row; a conversation whose user name equals a group id
        // is shown as that group.
        List<EMGroup> groups = EMGroupManager.getInstance().getAllGroups();
        for(EMGroup item : groups){
            if(item.getGroupId().equals(username)){
                isGroup = true;
                group = item;
                break;
            }
        }

        // Reset on every bind because a recycled row may still be GONE from a system entry.
        holder.typeView.setVisibility(View.VISIBLE);
        Resources resources = MLApplication.getAppContext().getResources();
        // Sweetheart outranks friend, which outranks stranger.
        if (SweetheartManager.getInstance().hasSweetheartWith(username)) {
            ColorStateList pinkColor = resources.getColorStateList(R.color.my_pink);
            holder.typeView.setTextColor(pinkColor);
            holder.typeView.setText("[恋人]");
        } else if (RelationCache.isFriend(username)) {
            holder.typeView.setTextColor(Color.rgb(72,119,172));
            holder.typeView.setText("[好友]");
        } else {
            holder.typeView.setTextColor(Color.rgb(153,153,153));
            holder.typeView.setText("[陌生人]");
        }

        if(isGroup){
            if (group != null) {
                holder.avatarView.setImageResource(R.drawable.group_icon);
                holder.nameView.setText(group.getNick() != null ? group.getNick() : username);
            }
        } else {
            // Fixed user names mark system conversations; they get fixed titles and icons and no
            // relation label.
            if(username.equals("NEW_CHAT_APPLY")) {
                holder.typeView.setVisibility(View.GONE);
                holder.nameView.setText("通话申请");
                holder.avatarView.setImageResource(R.drawable.call_apply);
            } else if(username.equals("NEW_FRIEND")) {
                holder.typeView.setVisibility(View.GONE);
                holder.nameView.setText("好友申请");
                holder.avatarView.setImageResource(R.drawable.icon_new_friend);
            } else if(username.equals("NEW_SWEET")) {
                holder.typeView.setVisibility(View.GONE);
                holder.nameView.setText("新的恋人");
                holder.avatarView.setImageResource(R.drawable.icon_new_lover);
            } else if(username.equals("MLSYSTEM")){
                holder.typeView.setVisibility(View.GONE);
                holder.nameView.setText("口袋君");
                holder.avatarView.setImageResource(R.drawable.koudaijun);
            } else {
                UserUtils.setUser(getContext(), (String)username, holder.nameView, holder.avatarView, holder.invisibleAvatarView, holder.invisibleNickView);
            }
        }

        if(conversation.getUnreadMsgCount() > 0){
            // 显示与此用户的消息未读数
            holder.unreadView.setText(String.valueOf(conversation.getUnreadMsgCount()));
            holder.unreadView.setVisibility(View.VISIBLE);
        }else{
            // 隐藏与此用户的消息未读数
            holder.unreadView.setVisibility(View.INVISIBLE);
        }

        if (conversation.getMsgCount() != 0) {
            // 把最后一条消息的内容作为item的message内容
            EMMessage lastMessage = conversation.getLastMessage();
            String lastMsg = getLastMessageText(lastMessage, getContext());
            holder.messageView.setText(SmileUtils.getSmiledText(getContext(), lastMsg),TextView.BufferType.SPANNABLE);

            holder.timeView.setText(DateUtils.getTimestampString(new Date(lastMessage.getMsgTime())));
            // The failure marker shows only for messages this user sent whose status is FAIL.
            if (lastMessage.direct == EMMessage.Direct.SEND && lastMessage.status  == EMMessage.Status.FAIL) {
                holder.stateView.setVisibility(View.VISIBLE);
            } else {
                holder.stateView.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * 根据最后一条消息的类型，获取要显示的内容
     */
    private String getLastMessageText(EMMessage lastMessage, Context context){
        String lastMessageText = "";
        // Unknown types yield an empty preview rather than a null.
        switch (lastMessage.getType()) {
            case LOCATION: // 位置消息
                if (lastMessage.direct == EMMessage.Direct.RECEIVE) {
                    lastMessageText = String
                            .format(getString2(context, R.string.location_recv),
                                    lastMessage.getFrom());
                } else {
                    lastMessageText = getString2(context, R.string.location_prefix);
                }
                break;
            case IMAGE: // 图片消息
                ImageMessageBody imageBody = (ImageMessageBody) lastMessage.getBody();
                String digest = getString2(context, R.string.picture) + imageBody.getFileName();
                lastMessageText = digest;
                break;
            case VOICE:// 语音消息
                lastMessageText = getString2(context, R.string.voice);
                break;
            case VIDEO: // 视频消息
                lastMessageText = getString2(context, R.string.video);
                break;
            case TXT: // 文本消息
                // Text messages flagged is_voice_call get the voice_call prefix before their text.
                if(!lastMessage.getBooleanAttribute("is_voice_call", false)){
                    TextMessageBody txtBody = (TextMessageBody) lastMessage.getBody();
                    lastMessageText = txtBody.getMessage();
                }else{
                    TextMessageBody txtBody = (TextMessageBody) lastMessage.getBody();
                    lastMessageText = getString2(context, R.string.voice_call) + txtBody.getMessage();
                }
                break;
            case FILE: // 普通文件消息
                lastMessageText = getString2(context, R.string.file);
                break;
            default:
                System.err.println("error, unknow type");
                return "";
        }
        return lastMessageText;
    }

    @Override
    public Filter getFilter() {
        // Created once, bound to the same list that publishResults clears and refills.
        if (conversationFilter == null) {
            conversationFilter = new ConversationFilter(conversations);
        }
        return conversationFilter;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Outside filtering, refresh the snapshot so a later empty filter restores current data
        // rather than old data.
        if (!filtering) {
            allConversations.clear();
            allConversations.addAll(conversations);
            filtering = false;
        }

    }

    private static class ViewHolder {
        TextView typeView;
        TextView nameView;
        TextView unreadView;
        TextView messageView;
        TextView timeView;
        ImageView avatarView;
        View stateView;
        RelativeLayout itemLayout;
        TextView invisibleAvatarView;
        TextView invisibleNickView;
    }

    String getString2(Context context, int resId){
        return context.getResources().getString(resId);
    }

    private ConversationFilter conversationFilter;

    private class ConversationFilter extends Filter{
        List<EMConversation> sourceConversations = null;
        public ConversationFilter(List<EMConversation> conversations){
            sourceConversations = conversations;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // A null source is treated as an empty list.
            if(sourceConversations == null){
                sourceConversations = new ArrayList<EMConversation>();
            }
            if(constraint != null && constraint.length() != 0){
                String filterString = constraint.toString();
                int length = sourceConversations.size();
                List<EMConversation> filterRet = new ArrayList<EMConversation>();
                for(int i = 0;i < length;i++){
                    EMConversation item = sourceConversations.get(i);
                    String itemName = item.getUserName();
                    // Group conversations are matched by group name, not by id.
                    EMGroup itemGroup = EMGroupManager.getInstance().getGroup(itemName);
                    if(itemGroup != null){
                        itemName = itemGroup.getGroupName();
                    }
                    // Case-sensitive prefix match on the whole name or any space-separated word.
                    // For example, "Ch" matches "Lucy Chen" through "Chen". The break adds each
                    // item at most once.
                    if(itemName.startsWith(filterString)){
                        filterRet.add(item);
                    }else{
                        String[] words = itemName.split(" ");
                        for(String word : words){
                            if(word.startsWith(filterString)){
                                filterRet.add(item);
                                break;
                            }
                        }
                    }
                }

                results.values = filterRet;
                results.count = filterRet.size();
            }else{
                // An empty constraint returns the unfiltered snapshot.
                results.values = allConversations;
                results.count = allConversations.size();
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            conversations.clear();
            conversations.addAll((List<EMConversation>) results.values);

            // A non-empty result sets filtering first, so the following notifyDataSetChanged does
            // not copy the filtered list over the snapshot. An empty result invalidates the list
            // instead.
            if(results.count > 0){
                filtering = true;
                notifyDataSetChanged();
            }else{
                notifyDataSetInvalidated();
            }
        }

    }
}
