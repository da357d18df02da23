/*
 * A mutable holder for a display name, a sort key, a summary and the JSON object it came from.
 * NameComparator orders these items by sortKey.
 */
package com.ralvolia.util;

import org.json.JSONObject;

public class ListItem 
{
		private String name;
		public String getName()
		{
			return name;
		}
		public void setName(String name)
		{
			this.name = name;
		}
		public String getSortKey()
		{
			return sortKey;
		}
		public void setSortKey(String sortKey)
		{
			this.sortKey = sortKey;
		}
		private String sortKey;
		private String summary;
		private JSONObject json;
		
		public String getSummary()
		{
			return summary;
		}
		public void setSummary(String summary)
		{
			this.summary = summary;
		}
		public void setJson(JSONObject json)
		{
			this.json = json;
		}
		public JSONObject getJson()
		{
			return json;
		}
		
}
