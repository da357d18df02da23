/*
 * Orders ListItems by sort key: "☆" first, then "@", then other keys by String.compareTo, then
 * "#". Keys are expected to be non-null.
 */
package com.ralvolia.util;

import java.util.Comparator;

public class NameComparator implements Comparator
{
		
	@Override
	public int compare(Object o1, Object o2)
	{
		return compareByKey((ListItem)o1, (ListItem)o2);
	}
	
	public int compareByKey(ListItem o1,ListItem o2)
	{
		// Equal keys compare as 0; otherwise the checks below run in this order.
		if(o1.getSortKey().equals(o2.getSortKey()))
			return 0;
		if(o1.getSortKey().equals("☆"))
			return -1;
		if(o2.getSortKey().equals("☆"))
			return 1;
		// An "@" sorts before, and a "#" after, any key other than "☆", whichever side it is on.
		if(o1.getSortKey().equals("@")||o2.getSortKey().equals("#"))
			return -1;
		if(o1.getSortKey().equals("#")||o2.getSortKey().equals("@"))
			return 1;
		
		return o1.getSortKey().compareTo(o2.getSortKey());
	}

}
