package com.ralvolia.util;

import java.util.Comparator;

/**
 * Orders ListItems by sort key with "☆" first, then "@", then ordinary keys in string order, with
 * "#" last.
 */
public class NameComparator implements Comparator
{
		
	@Override
	public int compare(Object o1, Object o2)
	{
		return compareByKey((ListItem)o1, (ListItem)o2);
	}
	
	public int compareByKey(ListItem o1,ListItem o2)
	{
		// Checks run in this order, so two "☆" keys compare as -1 and the ordering is not
		// symmetric for equal special keys.
		if(o1.getSortKey().equals("☆"))
			return -1;
		if(o2.getSortKey().equals("☆"))
			return 1;
		if(o1.getSortKey().equals("@")||o2.getSortKey().equals("#"))
			return -1;
		if(o1.getSortKey().equals("#")||o2.getSortKey().equals("@"))
			return 1;
		
		return o1.getSortKey().compareTo(o2.getSortKey());
	}

}
