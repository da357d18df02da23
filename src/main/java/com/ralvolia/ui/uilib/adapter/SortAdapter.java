/*
 * Shows a contact list grouped by sort letter. Each row shows a user's avatar, name, age and city,
 * and the first row of each group also shows the group letter as a heading. Section lookup works
 * on the first character of each SortModel's sort letters, and the ViewHolder calls it for every
 * row to decide whether to show that heading. Avatars come from a per-user folder under the app
 * files directory when a file is present and the user's update status is 0. Otherwise they load
 * from the avatar URL, and a status of 1 is reset and saved to the local contact store. Tapping an
 * avatar opens that user's profile.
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
import com.ralvolia.chatlib.utils.PicassoSquare;
import com.ralvolia.chatui.db.UserDao;
import com.ralvolia.chatui.domain.User;
import com.ralvolia.ui.UserProfile;
import com.ralvolia.utils.SortModel;
import com.ralvolia.util.StringUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class SortAdapter extends BaseAdapter implements SectionIndexer {
    /**
     * Null until a list is given; getCount and getView read it directly, so the one-argument
     * constructor needs updateListView before the list is displayed.
     */
    private List<SortModel> list = null;
    private Context mContext;

    public SortAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public SortAdapter(Context mContext, List<SortModel> list) {
        this.mContext = mContext;
        this.list = list;
    }

    /**
     * 当ListView数据发生变化时,调用此方法来更新ListView
     *
     * @param list
     */
    public void updateListView(List<SortModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public int getCount() {
        return this.list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View view, ViewGroup arg2) {
        ViewHolder viewHolder = null;
        final SortModel mContent = list.get(position);
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_friend_listview, arg2, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.refreshView(list.get(position), position);

        return view;

    }


    /**
     * 根据ListView的当前位置获取分类的首字母的char ascii值
     */
    public int getSectionForPosition(int position) {
        // Returns the numeric value of the first sort letter without upper-casing it; for example,
        // sort letters "B" give 66.
        return list.get(position).getSortLetters().charAt(0);
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    public int getPositionForSection(int section) {
        // Scans from the top, so the result is the first row whose upper-cased first letter equals
        // section. For example, letters A, A, B with section 66 give 2; if nothing matches, the
        // result is -1.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    /**
     * 提取英文的首字母，非英文字母用#代替。
     *
     * @param str
     * @return
     */
    private String getAlpha(String str) {
        // str must keep at least one character after trim, or substring throws; for example, "
        // bob" gives "B".
        String sortStr = str.trim().substring(0, 1).toUpperCase();
        // 正则表达式，判断首字母是否是英文字母
        if (sortStr.matches("[A-Z]")) {
            return sortStr;
        } else {
            return "#";
        }
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    private class ViewHolder implements View.OnClickListener {
        TextView catalog;
        //用户头像
        ImageView imgAvatar;
        //用户昵称
        TextView tvuserName;
        TextView tvFrom;
        TextView tvMessage;
        //年龄
        TextView tvUserAge;
        //电话
        TextView tvPhone;
        SortModel sortModel;
        private View parent;

        ViewHolder(View parent) {
            this.parent = parent;
            initView(parent);
        }

        private void initView(View itemView) {
            catalog = (TextView) parent.findViewById(R.id.catalog);
            imgAvatar = (ImageView) parent.findViewById(R.id.imgAvatar);
            tvuserName = (TextView) parent.findViewById(R.id.tvuserName);
            tvUserAge = (TextView) parent.findViewById(R.id.tvUserAge);
            tvFrom = (TextView) parent.findViewById(R.id.tvFrom);
            tvMessage = (TextView) parent.findViewById(R.id.tvMessage);
            tvPhone = (TextView) parent.findViewById(R.id.tvPhone);
        }

        /**
         * Binds one contact row: shows the group heading if needed, then the avatar, name, age, a
         * gender-colored age background and the city, and makes the avatar clickable.
         */
        public void refreshView(SortModel item, int position) {
            sortModel = item;
            int section = getSectionForPosition(position);

            // Shows the heading only on a group's first row. With letters A, A, B, row 1 finds
            // section 'A' first at row 0, so its heading is hidden.
            if (position == getPositionForSection(section)) {
                catalog.setVisibility(View.VISIBLE);
                // The star sort letter gets a fixed text label instead of the star itself.
                if (sortModel.getSortLetters().equals("☆")) {
                    catalog.setText("编辑推荐");
                } else {
                    catalog.setText(sortModel.getSortLetters());
                }
            } else {
                catalog.setVisibility(View.GONE);
            }
            User user = item.getUser();
            String avatar = user.getAvatar();
            if (avatar != null && !avatar.equals("")) {
                // The cached avatar folder is filesDir/<username>/, and the first file listed
                // there is used.
                File fileRoot = new File(MLApplication.getContext().getFilesDir() + "/" + user.getUsername() + "/");
                File[] files = fileRoot.listFiles();
                File file = null;
                if (files == null || files.length == 0) {
                    file = null;
                } else {
                    file = files[0];
                }
                // The cached file is used only when it exists and the update status is 0.
                // Otherwise the avatar loads from its URL, and a status of 1 is then reset to 0
                // and saved through UserDao.
                if (file != null && file.exists() && user.getUpdateStatus() == 0) {
                    Picasso.with(MLApplication.getContext()).load(file).placeholder(R.drawable.default_user_avatar).into(imgAvatar);
                } else {
                    Picasso.with(MLApplication.getContext()).load(user.getAvatar()).transform(new PicassoSquare(user.getUsername(), user.getAvatar())).into(imgAvatar);
                    if (user.getUpdateStatus() == 1) {
                        user.setUpdateStatus(0);
                        UserDao userDao = new UserDao(MLApplication.getContext());
                        userDao.saveContact(user);
                    }
                }
            } else {
                imgAvatar.setImageResource(R.drawable.default_user_avatar);
            }
            tvuserName.setText(sortModel.getName());

            if (!StringUtils.isEmpty(String.valueOf(user.getAge()))) {
                tvUserAge.setText(String.valueOf(user.getAge()));
            }

            // Gender 1 gets the blue background and 2 the red one; other values leave the
            // background unchanged.
            if (user.getGender() == 1) {
                tvUserAge.setBackgroundResource(R.drawable.shape_rectangle_bule);
            } else if (user.getGender() == 2) {
                tvUserAge.setBackgroundResource(R.drawable.shape_rectangle_red);
            }
            String location = user.getCity();
            tvFrom.setText(location);

            if (user.getType() == 1) {
                tvPhone.setVisibility(View.GONE);
            } else {
                tvPhone.setVisibility(View.GONE);
            }
            imgAvatar.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Passes the username as the userId extra, with isLiked set to true.
            String selectedUserId = sortModel.getUser().getUsername();
            Intent intent = new Intent(mContext, UserProfile.class);
            intent.putExtra("userId", selectedUserId);
            intent.putExtra("isLiked", true);
            mContext.startActivity(intent);
        }
    }

}
