/*
 * Builds a single scrolling wheel listing CountryData.countries and records which entry is
 * selected. initView inflates the layout, attaches an adapter over the countries array, and
 * registers a listener whose two onChanged overloads both copy the wheel's current entry into
 * country and countryName, so those two fields hold the same string. The caller reads the result
 * through the getters after showing getView().
 */
package com.ralvolia.ui.uilib.wheelview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvolia.R;
import com.ralvolia.ui.uilib.wheelcity.WheelTimeView;
import com.ralvolia.ui.uilib.wheelcity.adapters.AbstractWheelTextAdapter;

public class CountryPicker {

	private Context context;
	private View view;
	private String country;
	private String countryName;
	private String region;

	public CountryPicker(Context context) {
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with no parent, so the caller must attach getView() to a container; the XML
		// root's layout params are not applied until then.
		final View city_layout = inflater.inflate(R.layout.wheeltime_layout,
				null);
		final WheelTimeView countryWheel = (WheelTimeView) city_layout
				.findViewById(R.id.wheelcity_country);
		countryWheel.setVisibleItems(3);
		countryWheel.setViewAdapter(new CountryAdapter(context));

		final String[][] cities = CountryData.cities;
		final String[][][] areas = CountryData.areas;
		countryWheel.addChangingListener(new com.ralvolia.ui.uilib.wheelcity.OnWheelChangedListener() {
			@Override
			public void onChanged(com.ralvolia.ui.uilib.wheelcity.WheelView wheel, int oldValue, int newValue) {
				// 记录当前选中的国家
				country = CountryData.countries[countryWheel.getCurrentItem()];
				// The entry is read from the wheel's current item rather than newValue, and the
				// same string goes into both fields.
				countryName = CountryData.countries[countryWheel.getCurrentItem()];
			}

			@Override
			public void onChanged(WheelTimeView wheel, int oldValue, int newValue) {
				// 记录当前选中的国家
				country = CountryData.countries[countryWheel.getCurrentItem()];
				countryName = CountryData.countries[countryWheel.getCurrentItem()];
			}
		});
		// Starts on the second country (index 1), after the listener has been attached.
		countryWheel.setCurrentItem(1);

		this.view = city_layout;
	}

	public View getView() {
		return view;
	}

	public String getCountry() {
		return country;
	}

	public String getCountryName() {
		return countryName;
	}

	public String getRegion() {
		return region;
	}

	private class CountryAdapter extends AbstractWheelTextAdapter {
		protected CountryAdapter(Context context) {
			super(context, R.layout.wheelcity_country_layout, 0);
			setItemTextResource(R.id.wheelcity_country_name);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			return view;
		}

		@Override
		public int getItemsCount() {
			// Count and text both come from the countries field, so the wheel shows
			// CountryData.countries in order.
			return countries.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return countries[index];
		}

		// 所有国家
		private String countries[] = CountryData.countries;
	}

}
