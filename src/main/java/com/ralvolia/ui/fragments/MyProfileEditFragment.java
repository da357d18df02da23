/*
 * Shows the signed-in user's profile fields in a form and lets the user edit them.
 * onActivityCreated wires each row's click listener; onResume rereads the current user and fills
 * every text view. Birthday and city are edited in place through wheel-picker dialogs that save
 * the user object in the background. The other rows start a separate editor activity, passing the
 * current value as an intent extra. The displayed values are refreshed each time the fragment
 * resumes.
 */
package com.ralvolia.ui.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.SaveCallback;
import com.lidroid.xutils.ViewUtils;
import com.ralvolia.MLApplication;
import com.ralvolia.R;
import com.ralvolia.model.MLUser;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.EditApperance;
import com.ralvolia.ui.EditJob;
import com.ralvolia.ui.EditLanguage;
import com.ralvolia.ui.EditLike;
import com.ralvolia.ui.EditNickName;
import com.ralvolia.ui.EditSign;
import com.ralvolia.ui.EditUnLike;
import com.ralvolia.ui.UserProfile;
import com.ralvolia.ui.uilib.MyAlertDialog;
import com.ralvolia.ui.uilib.wheelcity.CityPickerView;
import com.ralvolia.ui.uilib.wheelview.DatePickerView;
import com.ralvolia.ui.uilib.wheelview.DatePickerController;
import com.ralvolia.util.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 个人基本信息编辑
 */
public class MyProfileEditFragment extends Fragment implements View.OnClickListener {

	/**
	 * Holds an empty user until onResume replaces it with UserHelper.getCurrentUser(); the dialogs
	 * and intent extras in onClick read and modify this object.
	 */
	public MLUser mlUser;
	/**
	 * Created anew each time the birthday row is clicked; the positive button reads the chosen
	 * date from it.
	 */
	DatePickerController wheelMain;//生日弹出窗
	/**
	 * Copy of the user's languages, rebuilt on every refresh and sent whole to the language
	 * editor.
	 */
	private ArrayList<String> languageList = new ArrayList<String>();

	/**
	 * Gives mlUser a non-null value before onResume first loads the real user.
	 */
	public MyProfileEditFragment(){
		mlUser = new MLUser();
	}
	private LinearLayout linNickname, linSign, linBirthday, linCity, linLook,
			linJob, linLike, linUnlike, linLanguage;
	/**
	 * Text for the city label after a city dialog save; it is not the local variable of the same
	 * name in getUserInfo.
	 */
	private String location;
	private MLApplication mlApplication;
	/**
	 * These labels are static, so they are shared by every instance of this fragment and point at
	 * the views of the last one initialised.
	 */
	public static TextView tvNickname, tvSign, tvBirthday, tvMolianNumber,
			tvHeight, tvWeight, tvApperence, tvCity, tvJob, tvLike, tvUnLike,
			tvLanguage;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated without a parent; initView later looks its views up through the
		// activity once they are attached.
		View rootView = inflater.inflate(R.layout.fragment_profile_edit, null);
		mlApplication = (MLApplication) getActivity().getApplication()
				.getApplicationContext();
		// Runs xUtils injection on this fragment against the inflated view.
		ViewUtils.inject(this, rootView);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The views are looked up with getActivity().findViewById, which only finds them after
		// this fragment's view is in the activity's hierarchy, hence this callback rather than
		// onCreateView.
		initView();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading here also covers returning from the editor activities started in onClick, so
		// their results can appear without any result callback.
		getUserInfo();
	}

	/**
	 * Binds the label and row views from the activity's hierarchy and registers this fragment as
	 * the click listener of every editable row.
	 */
	private void initView() {
		tvSign = (TextView) getActivity().findViewById(R.id.tvSign);
		tvMolianNumber = (TextView) getActivity().findViewById(
				R.id.tvMolianNumber);
		tvHeight = (TextView) getActivity().findViewById(R.id.tvHeight);
		tvApperence = (TextView) getActivity().findViewById(R.id.tvApperence);
		tvWeight = (TextView) getActivity().findViewById(R.id.tvWeight);
		tvJob = (TextView) getActivity().findViewById(R.id.tvJob);
		tvNickname = (TextView) getActivity().findViewById(R.id.tvNickname);
		tvBirthday = (TextView) getActivity()
				.findViewById(R.id.tvBirthdayData);
		tvCity = (TextView) getActivity().findViewById(R.id.tvCity);
		tvLike = (TextView) getActivity().findViewById(R.id.tvLike);
		tvUnLike = (TextView) getActivity().findViewById(R.id.tvUnLike);
		tvLanguage = (TextView) getActivity().findViewById(R.id.tvLanguage);
		linNickname = (LinearLayout) getActivity().findViewById(
				R.id.linNickname);
		linSign = (LinearLayout) getActivity().findViewById(R.id.linSign);
		linBirthday = (LinearLayout) getActivity()
				.findViewById(R.id.linBirthday);
		linCity = (LinearLayout) getActivity().findViewById(R.id.linCity);
		linLook = (LinearLayout) getActivity().findViewById(R.id.linLook);
		linJob = (LinearLayout) getActivity().findViewById(R.id.linJob);
		linLike = (LinearLayout) getActivity().findViewById(R.id.linLike);
		linUnlike = (LinearLayout) getActivity().findViewById(R.id.linUnlike);
		linLanguage = (LinearLayout) getActivity().findViewById(
				R.id.linLanguage);

		// All rows share one listener; onClick tells them apart by view id.
		linNickname.setOnClickListener(this);
		linSign.setOnClickListener(this);
		linBirthday.setOnClickListener(this);
		linCity.setOnClickListener(this);
		linLook.setOnClickListener(this);
		linJob.setOnClickListener(this);
		linLike.setOnClickListener(this);
		linUnlike.setOnClickListener(this);
		linLanguage.setOnClickListener(this);
	}

	/**
	 * Rereads the current user and writes each field into its label, clearing the label (and
	 * hiding height, weight and appearance) when the value is empty.
	 */
	private void getUserInfo() {

		mlUser = UserHelper.getCurrentUser();
		// 签名
		if (!StringUtils.isEmpty(mlUser.getIntro())) {
			tvSign.setText(mlUser.getIntro());
		} else {
			tvSign.setText("");
		}

		// 昵称
		if (!StringUtils.isEmpty(mlUser.getNickname())) {
			tvNickname.setText(mlUser.getNickname());
		} else {
			tvNickname.setText("");

		}

		// 生日
		if (mlUser.getBirthday() != null
				&& !StringUtils.isEmpty(mlUser.getBirthday().toString())) {
			// Dates are shown as year-month-day, for example 1990-05-03; a null birthday shows a
			// single space.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			tvBirthday.setText(format.format(mlUser.getBirthday()));
		} else {
			tvBirthday.setText(" ");
		}

		// 地址
		String location = mlUser.getLocationCity();
		// City takes precedence; with no city the province is shown, and with neither only the
		// trailing space remains.
		if (StringUtils.isEmpty(location)) {
			location = mlUser.getLocationProvince();
		}
		if (StringUtils.isEmpty(location)) {
			location = "";
		}
		tvCity.setText(location + " ");

		// 身高
		if (!StringUtils.isEmpty(String.valueOf(mlUser.getHeight()))
				&& !String.valueOf(mlUser.getHeight()).equals("0")) {
			tvHeight.setText(String.valueOf(mlUser.getHeight()) + "cm");
			tvHeight.setVisibility(View.VISIBLE);
		} else {
			tvHeight.setText("");
			tvHeight.setVisibility(View.GONE);
		}

		// 体重
		if (!StringUtils.isEmpty(String.valueOf(mlUser.getWeight()))
				&& !String.valueOf(mlUser.getWeight()).equals("0")) {
			tvWeight.setText(String.valueOf(mlUser.getWeight()) + "kg");
			tvWeight.setVisibility(View.VISIBLE);
		} else {
			tvWeight.setText("");
			tvWeight.setVisibility(View.GONE);
		}

		// 模样
		if (!StringUtils.isEmpty(mlUser.getFigure())) {
			tvApperence.setVisibility(View.VISIBLE);
			tvApperence.setText(mlUser.getFigure());
		} else {
			tvApperence.setText("");
			tvApperence.setVisibility(View.GONE);
		}

		// 工作
		if (!StringUtils.isEmpty(mlUser.getJob())) {
			tvJob.setText(mlUser.getJob());
		} else {
			tvJob.setText("");
		}

		// 喜欢标签
		if (mlUser.getLikeTags() != null && mlUser.getLikeTags().size() > 0) {
			// Tags are joined with a space after each, so ["a", "b"] shows "a b ".
			StringBuffer like = new StringBuffer();
			for (String tempLike : mlUser.getLikeTags()) {
				like.append(tempLike + " ");
			}
			tvLike.setText(like);
		} else {
			tvLike.setText("");
		}

		// 不喜欢标签
		if (mlUser.getDislikeTags() != null && mlUser.getDislikeTags().size() > 0) {
			StringBuffer unlike = new StringBuffer();
			for (String tempLike : mlUser.getDislikeTags()) {
				unlike.append(tempLike + " ");
			}
			tvUnLike.setText(unlike);
		} else {
			tvUnLike.setText("");
		}

		// 语言
		languageList.clear();
		// Fills languageList and the label in one pass so the list sent to the language editor
		// matches what is displayed.
		if (mlUser.getLanguage() != null && mlUser.getLanguage().size() > 0) {
			StringBuffer language = new StringBuffer();
			for (String temp : mlUser.getLanguage()) {
				languageList.add(temp);
				language.append(temp + " ");
			}
			tvLanguage.setText(language);
		} else {
			tvLanguage.setText("");
		}
	}

	@Override
	public void onClick(View v) {
		// Birthday and city are saved here through dialogs; every other row opens its own editor
		// activity.
		switch (v.getId()) {
		case R.id.linLike:// 喜欢标签
			Intent likeIntent = new Intent(getActivity(), EditLike.class);
			startActivity(likeIntent);
			break;
		case R.id.linBirthday: // 生日
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			final View timePickerView = inflater.inflate(R.layout.timepicker,
					null);
			// A DatePickerView is created only so its height can be handed to the controller.
			DatePickerView screenInfo = new DatePickerView(getActivity());
			wheelMain = new DatePickerController(timePickerView);
			wheelMain.screenheight = screenInfo.getHeight();
			Calendar calendar = Calendar.getInstance();
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DATE);

			// The wheels start at today's date, taking the month from Calendar.MONTH.
			wheelMain.initDateTimePicker(year, month, day);
			final MyAlertDialog dialog = new MyAlertDialog(getActivity())
					.builder()
					.setTitle("生日选择")
					.setView(timePickerView)
					.setNegativeButton(
							"取消",
							new android.view.View.OnClickListener() {
								// Cancel has an empty handler, so closing the dialog changes
								// nothing.
								@Override
								public void onClick(View v) {

								}
							});
			dialog.setPositiveButton("确定",
					new android.view.View.OnClickListener() {

						@SuppressLint("SimpleDateFormat")
						@Override
						public void onClick(View v) {
							SimpleDateFormat sdf = new SimpleDateFormat(
									"yyyy-MM-dd");
							Date date = null;
							try {
								// If the picker's text does not parse as yyyy-MM-dd, date stays
								// null and that null is stored as the birthday.
								date = sdf.parse(wheelMain.getTime());
							} catch (ParseException e) {
								e.printStackTrace();
							}
							mlUser.setBirthday(date);
							// The label is updated only in the callback, after the save reports no
							// error.
							mlUser.saveInBackground(new SaveCallback() {

								@Override
								public void done(AVException e) {
									if (e == null) {
										SimpleDateFormat format = new SimpleDateFormat(
												"yyyy-MM-dd");
										tvBirthday.setText(format
												.format(mlUser.getBirthday()));
									}
								}
							});
							Toast.makeText(getActivity(), "保存成功",
									Toast.LENGTH_LONG).show();

						}

					});

			dialog.show();
			break;
		case R.id.linCity: // 地址
			// The picker supplies both the dialog's content view and the selected province and
			// city text.
			final CityPickerView myWheelCity = new CityPickerView(getActivity());
			View cityView = myWheelCity.getView();
			final MyAlertDialog cityDialog = new MyAlertDialog(getActivity())
					.builder()
					.setTitle("城市选择")
					.setView(cityView)
					.setNegativeButton(
							"取消",
							new android.view.View.OnClickListener() {
								@Override
								public void onClick(View v) {

								}
							});
			cityDialog.setPositiveButton("确定",
					new android.view.View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Picker text equal to the placeholder "未设定" means nothing was chosen,
							// so that field is left as it is.
							if (!myWheelCity.getProvinceText().equals("未设定")) {

								mlUser.setLocationProvince(myWheelCity
										.getProvinceText());
								// The UserProfile.needUpdate flag is raised only when a province
								// is chosen, not when only the city changes.
								UserProfile.needUpdate = true;
								location = myWheelCity.getProvinceText();

							}
							if (!myWheelCity.getCityText().equals("未设定")) {
								mlUser.setLocationCity(myWheelCity
										.getCityText());
								// Assigned after the province, so when both are chosen the label
								// shows the city.
								location = myWheelCity.getCityText();
							}
							// If neither value changed, location keeps its earlier value, which is
							// null until a first choice.
							mlUser.saveInBackground(new SaveCallback() {

								@Override
								public void done(AVException e) {
									if (e == null) {

										tvCity.setText(location);
									}
								}
							});

							Toast.makeText(getActivity(), "保存成功",
									Toast.LENGTH_LONG).show();

						}

					});

			cityDialog.show();
			break;
		case R.id.linSign: // 个性签名
			Intent signIntent = new Intent(getActivity(), EditSign.class);
			// Each editor receives the current value under its own key, such as "sign", "figure",
			// "job" or "nickname".
			signIntent.putExtra("sign", mlUser.getIntro());
			startActivity(signIntent);
			break;
		case R.id.linLook: // 模样
			Intent figureIntent = new Intent(getActivity(), EditApperance.class);
			figureIntent.putExtra("figure", mlUser.getFigure());
			startActivity(figureIntent);
			break;
		case R.id.linJob: // 工作
			Intent jobIntent = new Intent(getActivity(), EditJob.class);
			jobIntent.putExtra("job", mlUser.getJob());
			startActivity(jobIntent);
			break;
		case R.id.linUnlike: // 不喜欢标签
			// Unlike the other editors, the like and dislike editors get no extras.
			Intent unlikeIntent = new Intent(getActivity(), EditUnLike.class);
			startActivity(unlikeIntent);
			break;
		case R.id.linLanguage: // 语言
			Intent languageIntent = new Intent(getActivity(),
					EditLanguage.class);
			// The list is the one rebuilt by the last getUserInfo call.
			languageIntent.putStringArrayListExtra("language", languageList);
			startActivity(languageIntent);
			break;

		case R.id.linNickname: // 昵称
			Intent nicknameIntent = new Intent(getActivity(), EditNickName.class);
			nicknameIntent.putExtra("nickname", mlUser.getNickname());
			startActivity(nicknameIntent);
			break;
		default:
			break;
		}

	}

}
