/*
 * Backs a home grid of six fixed entries built once in initItems: five with a title and icon, and
 * a last one with an empty title and a blank icon. Only the first entry carries a count;
 * setMessageCount swaps it for a new item whose icon and badge reflect that count and asks the
 * grid to redraw. getView turns each entry into an icon, a title and a badge that stays hidden
 * while the count is zero.
 */
package com.ralvolia.ui.uilib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvolia.R;

import java.util.ArrayList;
import java.util.List;

public class HomeGridAdapter extends BaseAdapter {

    private Context context;


    /**
     * List position is grid position; index 0 must stay the message entry because setMessageCount
     * overwrites it.
     */
    private List<HomeItem> items = new ArrayList<HomeGridAdapter.HomeItem>();

    /**
     * Data for one cell; count drives the badge and is zero unless set.
     */
    public static class HomeItem {
        public int icon;
        public String title;
        public int count=0;

        public void setCount(int count) {
            this.count = count;
        }

        public int getCount2() {
            return this.count;
        }
    }

    public HomeGridAdapter(Context context) {
        initItems();
        this.context = context;
    }

    /**
     * Needs the list already filled, which the constructor does. Entry 0 is replaced, not changed
     * in place, and notifyDataSetChanged makes the grid rebind it; a count of 0 picks the
     * empty-message icon and hides the badge, while 3 picks the non-empty icon and shows "3".
     */
    public void setMessageCount(int count) {
        HomeItem item = new HomeItem();
        item.title = "消息";
        if (count == 0 ){
            item.icon = R.drawable.icon_home_message_empty;
        }
        else item.icon = R.drawable.icon_home_message_not_empty;
        item.setCount(count);
        items.set(0, item);
        notifyDataSetChanged();
    }

    private void initItems() {

        HomeItem item1=new HomeItem();
        item1.title="消息";
        item1.icon =R.drawable.icon_home_message_empty;
        item1.count=0;

        HomeItem item2=new HomeItem();
        item2.title="打电话";
        item2.icon=R.drawable.icon_home_call;

        HomeItem item3=new HomeItem();
        item3.title="时间";
        item3.icon=R.drawable.icon_home_time;

        HomeItem item4=new HomeItem();
        item4.title="戳一下";
        item4.icon=R.drawable.icon_poke;

        HomeItem item5=new HomeItem();
        item5.title="么么哒";
        item5.icon=R.drawable.icon_home_memeda;

        HomeItem item6=new HomeItem();
        item6.title="";
        item6.icon=R.drawable.icon_empty;

        items.add(item1);
        items.add(item2);
        items.add(item3);
        items.add(item4);
        items.add(item5);
        items.add(item6);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused, but its child views are looked up again on every call.
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.item_home_grid, null);
        }

        ImageView icon = (ImageView) view.findViewById(R.id.icon);
        TextView text = (TextView) view.findViewById(R.id.text);
        TextView msgNum = (TextView) view.findViewById(R.id.tvMsgNum);

        HomeItem item = (HomeItem) getItem(position);
        icon.setImageResource(item.icon);
        // A zero count hides the badge with GONE so it takes no space; any other value, negatives
        // included, is shown as text.
        if (item.getCount2() == 0) msgNum.setVisibility(View.GONE);
        else {
            msgNum.setText("" + item.getCount2());
            msgNum.setVisibility(View.VISIBLE);
        }
        text.setText(item.title);
        return view;
    }
}
