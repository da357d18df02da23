/*
 * Lays out tag views as wrapped rows, a vertical stack of horizontal rows that are each no wider
 * than the screen minus a 28 dp margin. The tags list is the model: addView, removeTag, setTags
 * and clearTags change it, and layoutTags or setTags rebuild every row from it. Each tag is
 * measured at its natural size, and a new row starts when the next tag would pass maxWidth. Rows
 * are added with super.addView because addView itself is overridden to accept tags.
 */
package com.ralvolia.ui.uilib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.ralvolia.util.UiUtils;

import java.util.LinkedList;

public class TagLayout extends LinearLayout {
   private static final int MARGIN_DP = 28;
   public LinkedList<View> tags = new LinkedList<View>();
   private Context context;
   private int maxWidth = 0;
   /**
    * addView refuses new tags once the list size equals this value; setTags does no such check.
    */
   private int limitCount = 8;
   public TagLayout(Context context) {
      super(context);

      initView(context);
   }
   public TagLayout (Context context, AttributeSet attrs) {
      super(context, attrs);
      initView(context);
   }
   private void initView(Context context){
      this.context = context;
      setOrientation(VERTICAL);
      WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
      // Display width in pixels minus the margin; for example, 1080 px at density 3 gives 1080 -
      // 84 = 996.
      maxWidth = wm.getDefaultDisplay().getWidth()- dpToPx(getContext(), MARGIN_DP);
   }

   public void setLimitCount(int limitCount){
      this.limitCount = limitCount;
   }

   public LinkedList<View> getTagList(){
      return tags;
   }

   @Override
   public void addView(View tag){
      // At the limit a toast is shown and the view is dropped; otherwise the tag is appended and
      // all rows are rebuilt.
      if(tags.size()==limitCount){
         UiUtils.showToast(context, "您已经添加了" + limitCount +"个标签了");
         return;
      }
      tags.add(tag);
      layoutTags();
   }

   public void removeTag(String text){
      // A local holding the current tag count, separate from the limitCount field.
      int limitCount = tags.size();
      for(int i = 0; i < limitCount; i++){
         // Each tag view must carry a non-null String tag; only the first match is removed, and no
         // match leaves everything unchanged.
         if(((String)tags.get(i).getTag()).equals(text)){
            removeAt(i);
            break;
         }
      }
   }

   private void removeAt(int removeIndex){
      if (removeIndex < 0 || removeIndex >= tags.size())
         return;
      tags.remove(removeIndex);
      layoutTags();
   }
   // rebuilds the rows, starting a new row when a tag no longer fits
   public void layoutTags(){
      // Tag views are detached from the old rows first, since a view that still has a parent
      // cannot be added to a new row.
      for(int i = 0; i < getChildCount(); i++){
         ((LinearLayout)getChildAt(i)).removeAllViews();
      }
      removeAllViews();
      int count = tags.size();
      LinearLayout row = null;
      // UNSPECIFIED specs let each tag report its natural width, which the wrap test and rowWidth
      // then read back.
      int childWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
      int childHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
      for(int i = 0; i < count; i++){
         // The first tag always opens a row; a later tag wider than maxWidth still gets a row of
         // its own.
         if(i==0){
            row = new LinearLayout(getContext());
            row.setLayoutParams(new LayoutParams(maxWidth, LayoutParams.WRAP_CONTENT));
            row.setOrientation(LinearLayout.HORIZONTAL);
            tags.get(i).measure(childWidthMeasureSpec,childHeightMeasureSpec);
            row.addView(tags.get(i));
            super.addView(row);
         }else{
            tags.get(i).measure(childWidthMeasureSpec,childHeightMeasureSpec);
            // Row width is the sum of the measured widths of the views already placed.
            if(tags.get(i).getMeasuredWidth()+rowWidth(row)>maxWidth){
               // For example, with maxWidth 996 and a row holding tags of 400 and 450, a 200-wide
               // tag gives 1050 > 996 and opens a new row, while a 100-wide tag fits at 950.
               row = new LinearLayout(getContext());
               row.setLayoutParams(new LayoutParams(maxWidth, LayoutParams.WRAP_CONTENT));
               row.setOrientation(LinearLayout.HORIZONTAL);
               row.addView(tags.get(i));
               super.addView(row);
            }else{
               row.addView(tags.get(i));
            }
         }
      }
   }

   private int rowWidth(LinearLayout row){
      int count = row.getChildCount();
      int sumwidth = 0;
      for(int i = 0;i<count;i++){
         sumwidth += row.getChildAt(i).getMeasuredWidth();
      }
      return sumwidth;
   }

   /**
    * Like layoutTags, this clears existing rows first, but it keeps a running sum of measured widths.
    */
   public void setTags(LinkedList<View> tags){
      // The given list is stored without copying, so later addView and removeTag calls change the
      // caller's list.
      this.tags = tags;
      for(int i = 0; i < getChildCount(); i++){
         ((LinearLayout)getChildAt(i)).removeAllViews();
      }
      removeAllViews();

      int count = tags.size();
      LinearLayout row = null;
      int childWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
      int childHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
      int sumWidht = 0;
      for(int i = 0; i < count; i++){
         if(i==0){
            row = new LinearLayout(getContext());
            row.setLayoutParams(new LayoutParams(maxWidth, LayoutParams.WRAP_CONTENT));
            row.setOrientation(LinearLayout.HORIZONTAL);

            tags.get(i).measure(childWidthMeasureSpec,childHeightMeasureSpec);
            sumWidht = tags.get(i).getMeasuredWidth();
            row.addView(tags.get(i));
            super.addView(row);
         }else{
            tags.get(i).measure(childWidthMeasureSpec,childHeightMeasureSpec);
            int width = tags.get(i).getMeasuredWidth();
            // sumWidht resets to the new tag's width when a row opens and grows by each width
            // added, so the row breaks match those of layoutTags.
            if(sumWidht+width>maxWidth){
               row = new LinearLayout(getContext());
               row.setLayoutParams(new LayoutParams(maxWidth, LayoutParams.WRAP_CONTENT));
               row.setOrientation(LinearLayout.HORIZONTAL);
               row.addView(tags.get(i));
               super.addView(row);
               sumWidht = width;
            }else{
               row.addView(tags.get(i));
               sumWidht +=width;
            }
         }
      }
   }

   public void clearTags(){
      // Removes every tag and every row; a later addView starts again from an empty first row.
      tags.clear();
     removeAllViews();
   }

   private int dpToPx(Context context, float dp) {
      final float scale = context.getResources().getDisplayMetrics().density;
      // Rounds to the nearest pixel: 28 dp at density 1.5 gives 42.5, which the cast cuts to 42.
      return (int) (dp * scale + 0.5f);
   }
}
