/*
 * Caches findViewById results per id in a SparseArray kept as the view's tag. The tag must be
 * unset or already hold that cache. Ids that are not found are searched again on each call.
 */
package com.ralvolia.util;

import android.util.SparseArray;
import android.view.View;

public class ViewUtils2 
{
	@SuppressWarnings("unchecked")
	public static <T extends View> T findView(View view,int id )
	{
		SparseArray<View> h= (SparseArray<View>) view.getTag();
		if(h==null)
		{
			h=new SparseArray<View>();
			view.setTag(h);
		}
		View target = h.get(id);
		if(target==null)
		{
			target = view.findViewById(id);
			h.put(id, target);
		}
		return (T) target;
	}
	
	
}
