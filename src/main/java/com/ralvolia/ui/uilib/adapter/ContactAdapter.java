/*
 * Shows a contact list whose rows are grouped under letter headers, with one ContactHolder per
 * recycled row view. getView inflates or reuses a row, and the holder fills it from the ListItem's
 * sort key and JSON. The holder decides whether to show a header by comparing the row's position
 * with getPositionForSection for the row's section. Tapping the avatar opens the Profile screen
 * for that row's objectId. The items list is shared by every method and must be set before the
 * list asks for its count.
 */
package com.ralvolia.ui.uilib.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ralvolia.MLApplication;
import com.ralvolia.R;
import com.ralvolia.chatlib.utils.PocassoSquareForRecommend;
import com.ralvolia.ui.Profile;
import com.ralvolia.util.ListItem;
import com.ralvolia.util.StringUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactAdapter extends BaseAdapter implements SectionIndexer {
    private Context context;
    /**
     * Stays null after the one-argument constructor; getCount and getView read it directly, so
     * setItems must run first.
     */
    private List<ListItem> items = null;

    public ContactAdapter(Context context) {
        this.context = context;
    }

    public ContactAdapter(Context context, List<ListItem> list) {
        this.context = context;
        this.items = list;
    }

    public void setItems(List<ListItem> list) {
        this.items = list;
        // Notifying makes the attached list re-query getCount and redraw visible rows against the
        // new list.
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return items.size();
    }


    @Override
    public Object getItem(int position) {
        return items.get(position);
    }


    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id changes whenever the list is reordered.
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ListItem contact = items.get(position);
        ContactHolder contactHolder;

        // A new row view gets a ContactHolder stored as its tag, and a recycled view reuses that
        // holder, so views are looked up once per row view.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_friend_listview, parent, false);
            contactHolder = new ContactHolder(convertView);
            convertView.setTag(contactHolder);
        } else {
            contactHolder = (ContactHolder) convertView.getTag();
        }

        contactHolder.bind(items.get(position), position);
        return convertView;
    }


    @Override
    public int getSectionForPosition(int position) {
        // The section number is the raw char code of the sort key's first character, for example
        // 65 for "Alice". No case change is applied here.
        return items.get(position).getSortKey().charAt(0);
    }


    @Override
    public int getPositionForSection(int section) {
        // Linear scan, run once per bound row. It returns the first index whose uppercased first
        // character equals the section code, so it finds the top row of a group.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = items.get(i).getSortKey();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        // No row matched; since a real position is never -1, bind then hides the header.
        return -1;
    }


    private String sectionKey(String s) {
        String c = s.trim().substring(0, 1).toUpperCase();
        if (c.matches("[A-Z]")) {
            return c;
        } else {
            return "#";
        }
    }

    @Override
    public Object[] getSections() {
        return null;
    }


    private class ContactHolder implements View.OnClickListener {

        ListItem contact;

        TextView catalog;
        ImageView avatar;
        TextView name;
        private String nickname;
        private View itemView;

        ContactHolder(View itemView) {
            this.itemView = itemView;
            findViews(itemView);
        }

        private void findViews(View itemView) {
            catalog = (TextView) itemView.findViewById(R.id.catalog);
            avatar = (ImageView) itemView.findViewById(R.id.imgAvatar);
            name = (TextView) itemView.findViewById(R.id.tvuserName);
        }

        /**
         * Caches the contact so a later avatar tap uses the row currently shown in this recycled
         * view.
         */
        public void bind(ListItem contact, int position) {
            this.contact = contact;
            int sectionId = getSectionForPosition(position);
            // Sort keys "A", "A", "B" give sections 65, 65, 66. Positions 0 and 2 are the first of
            // their section and show a header, while position 1 maps back to 0 and hides it.
            if (position == getPositionForSection(sectionId)) {
                catalog.setVisibility(View.VISIBLE);
                // The "☆" sort key gets a fixed header text instead of the key itself.
                if (this.contact.getSortKey().equals("☆")) {
                    catalog.setText("专属恋人");
                } else {
                    catalog.setText(this.contact.getSortKey());
                }
            } else {
                catalog.setVisibility(View.GONE);
            }

            JSONObject user = this.contact.getJson();
            try {
                // getString throws JSONException when a key is absent, which skips the image and
                // nickname steps; the exception is only printed.
                String subAvatar = user.getString("subAvatar");
                if (!StringUtils.isBlank(subAvatar)) {
                    // Picasso loads the thumbnail asynchronously into the avatar, showing
                    // default_avatar until it arrives.
                    Picasso.with(MLApplication.getAppContext()).load(subAvatar).placeholder(R.drawable
                            .default_avatar).transform(new PocassoSquareForRecommend()).into(avatar);
                }
                nickname = user.getString("nickname");
                name.setText(nickname);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The listener is the holder itself, so clicks read whatever contact the last bind
            // stored.
            avatar.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            String userId = null;
            try {
                // Sends the contact's objectId and the nickname saved at bind time as extras to
                // the Profile activity. A missing objectId throws before the intent is built, so
                // nothing starts.
                userId = contact.getJson().getString("objectId");

                Intent intent = new Intent(context, Profile.class);
                intent.putExtra("userId", userId);
                intent.putExtra("nickname",nickname);
                context.startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

}
