/*
 * Shows a grid of image paths plus an add cell, and turns grid taps into picker callbacks. The
 * view inflates its own layout, keeps one path list that it passes to an AvatarGridAdapter, and
 * re-notifies that adapter after each add or remove. Clicks and long clicks are mapped to the
 * listener by position. A position below the path count is an image and a position equal to it is
 * the add cell. Once the count reaches maxImages, every position counts as an image.
 */
package com.ralvolia.ui.uilib;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralvolia.R;
import com.ralvolia.ui.uilib.adapter.AvatarGridAdapter;

import java.util.ArrayList;

public class GalleryView extends LinearLayout implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {
    /**
     * listener interface
     */
    public interface IImagePickerListener {
        public void onImagePickerAddButtonClick();

        public void onImagePickerItemClick(int position, View view);

        public void onImagePickerItemLongClick(int position);
    }

    private GridView gridView;

    /**
     * Path count at which the grid stops treating the cell after the last path as the add button.
     */
    public static final int maxImages = 8;

    private AvatarGridAdapter adapter;

    private ArrayList<String> imagePaths;

    private Context context;

    private IImagePickerListener listener;

    public GalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public GalleryView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        View view = inflate(context, R.layout.view_grid_ex, null);
        this.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        this.gridView = (GridView) view.findViewById(R.id.grid);
        // This list is passed to the adapter below; the add and remove methods change it and then
        // call notifyDataSetChanged.
        this.imagePaths = new ArrayList<String>();
        adapter = new AvatarGridAdapter(context, imagePaths);
        // A fully transparent color (0) as the selector, so pressed cells show no highlight.
        this.gridView.setSelector(new ColorDrawable(0));
        this.gridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        this.gridView.setOnItemClickListener(this);
        this.gridView.setOnItemLongClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listener != null) {
            // Example: with 3 paths, positions 0 to 2 are images and 3 is the add cell; with 8
            // paths, every position is an image. Nothing is reported while no listener is set.
            if (imagePaths.size() >= maxImages) {
                listener.onImagePickerItemClick(position, view);
            } else if (position == imagePaths.size()) {
                listener.onImagePickerAddButtonClick();
            } else if (position <= imagePaths.size()) {
                listener.onImagePickerItemClick(position, view);
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returns false when no listener is set, so the long press is left unconsumed; the add
        // cell consumes it without any callback.
        boolean res = false;
        if (listener != null) {
            if (imagePaths.size() >= maxImages) {
                listener.onImagePickerItemLongClick(position);
                res = true;
            } else if (position == imagePaths.size()) {
                // add image button
                res = true;
            } else if (position <= imagePaths.size()) {
                listener.onImagePickerItemLongClick(position);
                res = true;
            }
        }
        return res;
    }

    public void addImagePath(String path) {
        // Duplicates, by equals, are ignored and trigger no refresh.
        if (!this.imagePaths.contains(path)) {
            this.imagePaths.add(path);
            this.adapter.notifyDataSetChanged();
        }
    }

    public ImageView getImageView(int index) {
        // Casts whatever the adapter returns for this position, so it relies on the adapter's
        // getItem giving ImageView objects.
        return (ImageView) gridView.getItemAtPosition(index);
    }

    public void onImagePathChanged(String path) {
    }

    public void removeImageAt(int index) {
        // Negative indices and those above maxImages get IllegalArgumentException; an index at or
        // past the current count passes this check and then ArrayList.remove throws
        // IndexOutOfBoundsException.
        if (index < 0 || index > maxImages) {
            throw new IllegalArgumentException("wrong position");
        }
        this.imagePaths.remove(index);
        this.adapter.notifyDataSetChanged();
    }

    public ArrayList<String> getImagePaths() {
        // Returns the view's own list, not a copy; call refreshGrid after changing it from
        // outside.
        return this.imagePaths;
    }

    public void setImagePickerListener(IImagePickerListener listener) {
        this.listener = listener;
    }

    public void refreshGrid() {
        this.adapter.notifyDataSetChanged();
    }
}
