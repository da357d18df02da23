/*
 * Generic list adapter base that keeps its rows in a List<T> and answers BaseAdapter's count, item
 * and id queries from that list. It can also act as the scroll listener of a list view. Helpers
 * that change the list call notifyDataSetChanged afterwards so the attached view redraws, but
 * setItems swaps the list without notifying. Scroll callbacks are passed on to an optional
 * OnAdapterScrollListener and recorded in a scrolling flag that subclasses can read through
 * isScrolling.
 */
package com.ralvolia.ui.uilib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.ralvolia.ui.uilib.AutoListView;

import java.util.ArrayList;
import java.util.List;

public class BaseListAdapter<T> extends BaseAdapter implements AbsListView.OnScrollListener {
    protected Context context ;
    protected LayoutInflater inflater;
    /**
     * Starts as an empty ArrayList. The constructors that take a list store the caller's list
     * itself, so later add, insert, remove and clear calls change that same list object.
     */
    protected List<T> items = new ArrayList<T>();
    protected ListItemClickHelp itemClickHelper;
    /**
     * True from a scroll-state change away from idle until the next return to idle. Only
     * onScrollStateChanged sets it.
     */
    private boolean scrolling;
    private OnAdapterScrollListener scrollListener;
  
    public boolean isScrolling(){
      return scrolling;
    }
  
    public void setScrollListener(OnAdapterScrollListener scrollListener){
      this.scrollListener=scrollListener;
    }
    
     /**
      * Registers this adapter as the list's scroll listener, which replaces any listener already
      * set on that view. It does not attach the adapter to the list.
      */
     public BaseListAdapter(Context context, AutoListView listView){
      initContext(context);
      listView.setOnScrollListener(this);
    }
  
    public BaseListAdapter(Context context) {
      initContext(context);
    }

    public BaseListAdapter(Context context, List<T> items, ListItemClickHelp itemClickHelper) {
      initContext(context);
      this.items = items;
      this.itemClickHelper = itemClickHelper;
    }
 
    
    public BaseListAdapter(Context context, List<T> items) {
        initContext(context);
        this.items = items; 
    }
  
    /**
     * Every constructor calls this. The inflater comes from the same context so that subclasses
     * can inflate their rows with it.
     */
    public void initContext(Context context){
      this.context = context;
      inflater = LayoutInflater.from(context);
    }
  
    public void initContextWithHelper(Context context, ListItemClickHelp itemClickHelper) {
      this.context = context;
      inflater = LayoutInflater.from(context);
      this.itemClickHelper = itemClickHelper;
    }
  
    /**
     * Swaps the backing list without calling notifyDataSetChanged, so the caller must notify
     * before the view shows the change.
     */
    public void setItems(List<T> items) {
      this.items = items;
    }
  
    public List<T> getItems() {
      return items;
    }
  
    public void addItems(List<T> items) {
      this.items.addAll(items);
      BaseListAdapter.this.notifyDataSetChanged();
    }
  
    /**
     * offset must be between 0 and the current size. Otherwise the list throws
     * IndexOutOfBoundsException before any notify happens.
     */
    public void insertItems(int offset, List<T> items) {
      this.items.addAll(offset, items);
      BaseListAdapter.this.notifyDataSetChanged();
    }
  
    public void addItem(T item) {
      this.items.add(item);
      BaseListAdapter.this.notifyDataSetChanged();
    }
  
    /**
     * Uses the int overload of List.remove, so this removes by index and position must be a valid
     * row.
     */
    public void removeItem(int position) {
      this.items.remove(position);
      BaseListAdapter.this.notifyDataSetChanged();
    }
  
    public void setItemAt(int position, T item) {
      this.items.set(position, item);
      BaseListAdapter.this.notifyDataSetChanged();
    }
    @Override
    public int getCount() {
      // A null list counts as zero rows.
      return items == null ? 0 : items.size();
    }
  
    @Override
    public Object getItem(int position) {
      return items.get(position);
    }
  
    @Override
    public long getItemId(int position) {
      // The row position is used as the id, so an item's id changes when rows are inserted or
      // removed before it.
      return position;
    }
  
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      return null;
    }
    
    public void clearItems() {
      this.items.clear();
      BaseListAdapter.this.notifyDataSetChanged();
    }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
      int totalItemCount) {
    if (this.scrollListener != null) {
      scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }
  }
  
  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    // The external listener runs before the flag is updated, so isScrolling() still reports the
    // previous state inside its callback.
    if (this.scrollListener != null)
      scrollListener.onScrollStateChanged(view, scrollState);
    // A return to idle clears the flag and rebinds every row through notifyDataSetChanged. Any
    // other state, such as a touch scroll or a fling, sets the flag.
    if (scrollState == SCROLL_STATE_IDLE) {
      scrolling = false;
      notifyDataSetChanged();
    } else {
      scrolling = true;
    }
  }
}
