/*
 * Collects the rest of a new user's profile (avatar, nickname, gender, birthday, city, a "belong"
 * category and want tags) and saves it to the current user's record. Picker dialogs write into
 * shared fields such as sexType, birthDate, province, city, belongTo and avatarFile, and the
 * header's right action reads them. The belong picker needs sexType first, because its option list
 * depends on it. Want tags are edited in a separate activity and copied in on every onResume. The
 * left header action unsubscribes push channels and logs out; the back key needs two presses to
 * close the screen.
 */
package com.ralvolia.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.PushService;
import com.avos.avoscloud.SaveCallback;
import com.easemob.EMCallBack;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ralvolia.MLApplication;
import com.ralvolia.R;
import com.ralvolia.StateCache;
import com.ralvolia.model.MLGallery;
import com.ralvolia.model.MLUser;
import com.ralvolia.service.LoginService;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.uilib.ActionSheetDialog;
import com.ralvolia.ui.uilib.HeaderLayout;
import com.ralvolia.ui.uilib.LoadingDialog;
import com.ralvolia.ui.uilib.MyAlertDialog;
import com.ralvolia.ui.uilib.wheelcity.CityPickerView;
import com.ralvolia.ui.uilib.wheelcity.WheelView;
import com.ralvolia.ui.uilib.wheelcity.adapters.ArrayWheelAdapter;
import com.ralvolia.ui.uilib.wheelview.DatePickerController;
import com.ralvolia.ui.uilib.wheelview.DatePickerView;
import com.ralvolia.util.BitmapUtils;
import com.ralvolia.util.CameraUtil;
import com.ralvolia.util.StringUtils;
import com.ralvolia.util.UiUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/****
 * 注册第三步 输入跟多详细信息。 包括头像 昵称
 * 
 */
@SuppressLint("SimpleDateFormat")
@ContentView(R.layout.activity_register_3)
public class CreateUserInfo extends Activity {
	private static final int MODE_FIRST = 1;
	private static final int MODE_SECOND = 2;
	private LoginService loginService;
	@ViewInject(R.id.etNickname)
	private EditText nicknameInput;
	@ViewInject(R.id.etSex)
	private TextView sexText;
	@ViewInject(R.id.etBirthday)
	private TextView birthdayText;
	@ViewInject(R.id.etCity)
	private TextView cityText;
	@ViewInject(R.id.etBelong)
	private TextView belongText;
	@ViewInject(R.id.tvWant)
	private TextView wantText;
	@ViewInject(R.id.ivAvatar)
	private ImageView avatarImage;
	@ViewInject(R.id.linBirthday)
	private LinearLayout birthdayLayout;
	@ViewInject(R.id.linSex)
	private LinearLayout sexLayout;
	@ViewInject(R.id.linCity)
	private LinearLayout cityLayout;
	@ViewInject(R.id.linBelong)
	private LinearLayout belongLayout;
	@ViewInject(R.id.linWant)
	private LinearLayout wantLayout;
	@ViewInject(R.id.mainHeader)
	private HeaderLayout header;
	/**
	 * Set only after a crop result is compressed in onActivityResult. Until then submit shows the
	 * upload-avatar toast and checks nothing else.
	 */
	private AVFile avatarFile;
	private MLGallery gallery;
	/**
	 * Stays null until the birthday dialog is confirmed and the text parses; submit requires it.
	 */
	private Date birthDate = null;
	private Uri photoUri;
	private LoadingDialog loadingDialog;
	/**
	 * province and city come from the city picker's confirm handler; city is one of the required
	 * fields.
	 */
	private String province;
	private String city;
	private String county;
	private String nickname;
	/**
	 * Read from the "type" extra and passed unchanged to loginOrRegister after all saves succeed.
	 */
	private String loginType;
	/**
	 * Set by the belong picker from belongChoices; submit requires it to be non-empty.
	 */
	private String belongTo;
	/**
	 * 0 means not chosen yet; the sex picker stores the wheel index plus one, so only 1 or 2
	 * follow.
	 */
	int sexType = 0;
	/**
	 * Time of the last back press that showed the exit toast; 0 makes the first press always show
	 * it.
	 */
	private long lastBackTime = 0;
	/**
	 * One instance filled across calls: want tags are added in onResume and the profile fields on
	 * submit, then it is saved twice.
	 */
	final MLUser user = new MLUser();

	/**
	 * Index order matters: index 0 becomes sexType 1 and index 1 becomes sexType 2.
	 */
	private String[] sexOptions = {"男", "女"};
	private String[] wantOptions = {"软妹萝莉系","温柔依人系","阳光治愈系","知性御姐系","傲娇女王系", "百变全能系"};
	private String[] belongOptionsA = new String[]{"小鲜肉系","高冷型男系","幽默逗比系","知心暖男系","霸道总裁系","百变全能系"};
	/**
	 * Replaced in clickBelong by belongOptionsA or wantOptions before each picker opens, so this
	 * initial value is only a default.
	 */
	private String[] belongChoices = { "小鲜肉系", "高冷型男系", "幽默逗比系", "知心暖男系", "霸道总裁系","百变全能系" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Must run before any @ViewInject field is touched; initUserData and onResume below write
		// to injected views.
		ViewUtils.inject(this);
		loginService = new LoginService(CreateUserInfo.this);
		loadingDialog = UiUtils.createLoadingDialog(this, "注册中...");
		// Replaces the message given to createLoadingDialog, so the dialog shows this text while
		// saving.
		loadingDialog.setMessage("保存中");
		initHeader();
		initUserData();
	}

	private void initUserData() {

		// Gives the local object the current user's id, so the later saves write to that user's
		// existing record.
		user.setObjectId(UserHelper.getCurrentUserId());
		nickname = getIntent().getStringExtra("nickname");
		loginType = getIntent().getStringExtra("type");
		// A nickname passed in the intent pre-fills the field; a blank or missing extra leaves it
		// empty.
		if (!StringUtils.isBlank(nickname)) {
			nicknameInput.setText(nickname);
			nicknameInput.setEms(10);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs when returning from EditWantBeforeCreateInfo, so tags chosen there
		// reach user before submit checks them.
		if (UserHelper.getCurrentUser().getWantTags() != null) {
			user.addWantTags(UserHelper.getCurrentUser().getWantTags());
		}
		if (UserHelper.getCurrentUser().getWantTags() != null
				&& UserHelper.getCurrentUser().getWantTags().size() > 0) {
			// Joins the tags with a trailing space each, e.g. tags A and B show as "A B ".
			StringBuffer sb = new StringBuffer();
			for (String leixing :UserHelper
					.getCurrentUser().getWantTags()) {
				sb.append(leixing+" ");
			}
			wantText.setText(sb);
			wantText.setTextColor(getResources().getColor(R.color.text_666));

		} else {

			// Placeholder in the lighter colour when the current user has no tags.
			wantText.setText("请选择");
			wantText.setTextColor(getResources().getColor(R.color.text_bcbcbc));
		}
	}

	public void initHeader() {
		header = (HeaderLayout) findViewById(R.id.mainHeader);
		header.setTitleStyle(HeaderLayout.TitleStyle.IMG_TITLE_TEXT);
		header.setRightText("完成");
		header.setMiddleText("个人信息");
		header.setRighttContainerClickListener(new HeaderLayout.onRightContainerListener() {
			@Override
			public void onClick() {
				// The avatar check comes first; only with an avatar present are the other fields
				// validated together.
				if (avatarFile == null) {
					UiUtils.showToast(CreateUserInfo.this, "请上传一个头像");
				} else {
					nickname = nicknameInput.getText().toString();
					final String belongValue = belongText.getText().toString();
					/*
					 * 判断所输入是否完整
					 */
					if (!TextUtils.isEmpty(nickname)
							&& !StringUtils.isBlank(city)
							&& !TextUtils.isEmpty(belongTo) && sexType != 0
							&& birthDate != null
							&& user.getWantTags() != null
							&& user.getWantTags().size() > 0) {
						// Length is checked only after completeness; a 17-character nickname is
						// rejected before any save starts.
						if (nickname.length() > 16) {
							UiUtils.showToast(CreateUserInfo.this, "昵称不能超过16个字");
						} else {
							loadingDialog.show();
							user.setObjectId(UserHelper.getCurrentUserId());
							user.setLocationCity(city);
							user.setLocationProvince(province);
							user.setLocationDistrict(county);
							// Fixed defaults for a new profile: intro text, zero coordinates,
							// level and follow counts.
							user.setIntro("我们虚拟恋爱吧");
							user.setNickname(UiUtils.formatText(nickname));
							user.setAvatar(avatarFile);
							user.setGender(sexType);
							user.setBirthday(birthDate);
							user.setLatitude(0d);
							user.setLongitude(0d);
							user.setLevel(0);
							user.setFollowerCount(0);
							user.setFollowingCount(0);
							user.setBelong(belongValue);
							// Age is derived from the birthday formatted through
							// UiUtils.formatDate.
							user.setAge(UiUtils.getAge(UiUtils
									.formatDate(birthDate)));
							// The notify number is copied only when the current user has a
							// non-blank phone number.
							if (UserHelper.getCurrentUser().getMobilePhoneNumber() != null
									&& !StringUtils.isBlank(UserHelper.getCurrentUser()
											.getMobilePhoneNumber())) {
								String phoneNumber = UserHelper.getCurrentUser()
										.getMobilePhoneNumber();
								user.setNotifyPhoneNum(phoneNumber);
							}
							// The saves are chained: profile, then subAvatar, then gallery, then
							// loginOrRegister. subAvatar needs the uploaded file's thumbnail URL,
							// which exists only after the first save. Every failure branch
							// dismisses the loading dialog and stops the chain.
							user.saveInBackground(new SaveCallback() {

								@Override
								public void done(AVException e) {
									if (e != null) {
										UiUtils.showToast(CreateUserInfo.this,
												e.getCode() +e.getMessage());
										loadingDialog.dismiss();
									} else {
										// Requests a 100x100 thumbnail URL from the saved avatar
										// file and stores it in a second save.
										user.setSubAvatar(user.getAvatar()
												.getThumbnailUrl(true, 100, 100));
										user.saveInBackground(new SaveCallback() {
											@Override
											public void done(AVException e) {
												if (e != null) {
													loadingDialog.dismiss();
													UiUtils.showToast(CreateUserInfo.this,
															"网络错误");
												} else {
													// The gallery starts with the avatar as its only
													// image and points back to this user.
													gallery = new MLGallery();
													gallery.add("images",
															avatarFile);
													gallery.setBelongTo(user);
													gallery.saveInBackground(new SaveCallback() {
														@Override
														public void done(
																AVException e) {
															// Dismissed before branching, so the dialog closes
															// on both success and failure of the last save.
															loadingDialog.dismiss();
															if (e == null) {
																loginService
																		.loginOrRegister(loginType);
															} else {
																UiUtils.showToast(CreateUserInfo.this,
																		"网络错误");
															}
														}
													});

												}
											}
										});
									}
								}
							});

						}
					} else {
						// Any missing nickname, city, belong, gender, birthday or want tag reaches
						// this toast.
						UiUtils.showToast(CreateUserInfo.this, "请完善您的注册信息");
					}
				}
			}
		});

		header.setLeftContainerClickListener(new HeaderLayout.onLeftContainerListener() {
			@Override
			public void onClick() {
				// Push channels are dropped before the installation is saved, so the save sends
				// the reduced channel list.
				unsubscribePushChannels();
				AVInstallation.getCurrentInstallation().saveInBackground();
				//显示“正在退出”对话框
					final ProgressDialog progressDialog = new ProgressDialog(CreateUserInfo.this);
					progressDialog.setMessage(getResources().getString(R.string.Are_logged_out));
					progressDialog.setCanceledOnTouchOutside(false);
					progressDialog.show();
					// Logout finishes only in the chat callback's onSuccess, on the UI thread.
					// On a chat error onError closes the progress dialog and shows a message, and
					// the screen stays open.
					MLApplication.getInstance().setChatCallback(new EMCallBack() {
						
						@Override
						public void onSuccess() {
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									// Order: end the user session, clear cached state, close the
									// dialog, then open Login and finish this screen.
									MLUser.logOut();
									StateCache.clearAll();
									progressDialog.dismiss();									
									// 重新显示登陆页面
									Intent intent = new Intent(
											CreateUserInfo.this,
											Login.class);
									startActivity(intent);
									finish();
								}
							});
						}
						
						// Progress updates are ignored; only success or error changes the screen.
						@Override
						public void onProgress(int progress, String status) {
							
						}
						
						@Override
						public void onError(int code, String message) {
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									progressDialog.dismiss();
									UiUtils.showToast(CreateUserInfo.this, "退出失败，请重试");
								}
							});
						}
					});
			}
		});
	}

	/**
	 * Always drops the channel named by the user id; a gender channel is dropped only for user
	 * type 1 or 2, SweetMale for gender 1 and SweetFemale for gender 2, and no other value drops
	 * one.
	 */
	private void unsubscribePushChannels() {
		PushService.unsubscribe(this, UserHelper.getCurrentUserId());
		if (UserHelper.getCurrentUser().getType() == 1
				|| UserHelper.getCurrentUser().getType() == 2) {
			if(UserHelper.getCurrentUser().getGender()==1){
				PushService.unsubscribe(this,"SweetMale");
			}else if(UserHelper.getCurrentUser().getGender()==2){
				PushService.unsubscribe(this, "SweetFemale");
			}
		}
		
	}

	/*
	 * 头像 onclick
	 */
	@OnClick(R.id.ivAvatar)
	public void onAvatarClick(View view) {

		// Both options leave this screen; the picked or captured image comes back through
		// onActivityResult.
		ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this).builder()
				.setCancelable(true).setCanceledOnTouchOutside(true);
		actionSheetDialog.addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Gray,
				new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						CameraUtil.openAlbum(CreateUserInfo.this);
					}
				});
		actionSheetDialog.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Gray,
				new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						CameraUtil.takePhoto(CreateUserInfo.this);

					}
				});
		actionSheetDialog.show();
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result ends here for every request code, so no crop starts and avatarFile is
        // unchanged.
        if (resultCode == RESULT_CANCELED) {
            return;
        };
        // Camera (5001) and album (5002) results both start a 1:1 crop at 600x600, which comes
        // back as 5003.
        switch (requestCode) {
			// 拍照返回，裁剪拍下的照片
			case 5001:
				 if (CameraUtil.photoUri != null) {
						CameraUtil.cropImage(this, CameraUtil.photoUri, 1, 1, 600, 600);
				 }
				break;
			// 相册返回，裁剪所选图片
			case 5002:
				if (data != null){
					Uri sourceUri = data.getData();
					if (sourceUri != null){
	                    CameraUtil.cropImage(this, sourceUri, 1, 1, 600, 600);
					}
	            }
				break;
			// 裁剪完成，压缩后作为头像
			case 5003:
				if (CameraUtil.cropUri != null) {
					// The preview shows the cropped file before compression; the compressed copy
					// is what gets uploaded.
					File f = CameraUtil.getFileFromUri(CameraUtil.cropUri, this);
					UserHelper.displayImage("file://" + f.getAbsolutePath(),
							avatarImage);
					try {
                       
 
                        // Writes the compressed copy beside the crop, e.g. /a/b/crop.jpg gives
                        // /a/b/AndroidCompressPhoto.jpg, so each new avatar overwrites the
                        // previous copy.
                        String compressedPath = f.getAbsolutePath().substring(0,f.getAbsolutePath().lastIndexOf("/"))+"/"+"AndroidCompressPhoto.jpg";
                        BitmapUtils.compressLargeImage(f.getAbsolutePath(),compressedPath);
                        // The upload keeps the cropped file's name but carries the compressed
                        // file's content.
                        avatarFile = AVFile.withAbsoluteLocalPath(f.getName(), compressedPath);
					} catch (FileNotFoundException e) {
						// On an I/O error avatarFile keeps its earlier value, null on first use,
						// so submit still asks for an avatar.
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				break;
		}
	}

	/*
	 * 生日 onclick
	 */

	DatePickerController datePicker;

	@OnClick(R.id.linBirthday)
	public void onDateClick(View view) {
		LayoutInflater inflater = LayoutInflater.from(this);
		// The dialog shows timePickerView; the picker inside it comes from a separate
		// DatePickerView.
		View timePickerView = inflater.inflate(R.layout.timepicker, null);
		DatePickerView datePickerView = new DatePickerView(this);
		datePicker = new DatePickerController(timePickerView);
		datePicker.picker = datePickerView.getPicker();
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int mMonth = calendar.get(Calendar.MONTH);
		int mDay = calendar.get(Calendar.DATE);
		// Opens on today's date; Calendar.MONTH is zero-based and passed as is.
		datePicker.setDate(year, mMonth, mDay);

		MyAlertDialog myAlertDialog = new MyAlertDialog(CreateUserInfo.this)
				.builder()
				.setTitle("生日选择")
				.setView(timePickerView)
				.setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				});
		myAlertDialog.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// 获取 生日 Date
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				try {
					// The pattern must match what getDate returns; a parse failure leaves
					// birthDate at its previous value.
					birthDate = sdf.parse(datePicker.getDate());
				} catch (ParseException e) {
					e.printStackTrace();
				}

				// 在输入框显示生日日期
				SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
				birthdayText.setText(sdf1.format(birthDate));
				birthdayText.setTextColor(getResources().getColor(
						R.color.text_666));
			}
		});
		myAlertDialog.show();
	}

	/*
	 * 性别 onclick
	 */
	@OnClick(R.id.linSex)
	public void onSexClick(View view) {
		LayoutInflater inflater = LayoutInflater.from(this);
		View cityView = inflater.inflate(R.layout.wheelcity_cities_layout,
				null);

		// Reuses the three-wheel city layout and hides two wheels to make a single-column list.
		final WheelView wheel = (WheelView) cityView
				.findViewById(R.id.wheelcity_city);
		WheelView wheel_city = (WheelView) cityView
				.findViewById(R.id.wheelcity_country);
		WheelView wheel_ccity = (WheelView) cityView
				.findViewById(R.id.wheelcity_ccity);
		wheel_ccity.setVisibility(View.GONE);
		wheel_city.setVisibility(View.GONE);
		ArrayWheelAdapter adapter = new ArrayWheelAdapter<String>(this,
				sexOptions);
		adapter.setTextSize(18);
		wheel.setViewAdapter(adapter);
		wheel.setCurrentItem(0);
		MyAlertDialog myAlertDialog = new MyAlertDialog(CreateUserInfo.this)
				.builder()
				.setTitle("性别选择")
				.setView(cityView)
				.setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				});
		myAlertDialog.setPositiveButton("确定", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sexText.setText(sexOptions[wheel.getCurrentItem()]);
				sexText.setTextColor(getResources().getColor(R.color.text_666));

				// Wheel index 0 gives sexType 1, index 1 gives sexType 2.
				sexType = wheel.getCurrentItem() + 1;
			}
		});
		myAlertDialog.show();
	}

	/*
	 * 城市 onclick
	 */
	@OnClick(R.id.linCity)
	public void onCityClick(View view) {

		final CityPickerView mViewProvince = new CityPickerView(this);
		View pickerView = mViewProvince.getView();
		MyAlertDialog myAlertDialog = new MyAlertDialog(CreateUserInfo.this)
				.builder()
				.setTitle("城市选择")
				.setView(pickerView)
				.setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				});
		myAlertDialog.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Either level still at the picker's unset value rejects the choice and leaves
				// province and city unchanged.
				if (mViewProvince.getProvince().equals("未设定")
						|| mViewProvince.getCity().equals("未设定")) {
					UiUtils.showToast(CreateUserInfo.this,
							"您还未选择城市");
				} else {
					if (!mViewProvince.getProvince().equals("未设定"))
						province = mViewProvince.getProvince();
					if (!mViewProvince.getCity().equals("未设定")) {
						city = mViewProvince.getCity();
						cityText.setText(city);
						cityText.setTextColor(getResources().getColor(
								R.color.text_666));
					}
				}
			}
		});
		myAlertDialog.show();
	}

	/*
	 * 属于 onclick
	 */
	@OnClick(R.id.linBelong)
	public void clickBelong(View view) {
		// The option list depends on gender, so the picker cannot open before sexType is set.
		if (sexType == 0) {
			UiUtils.showToast(CreateUserInfo.this,
					"您还没选择性别");
			return;
		} else {
			// sexType 1 uses belongOptionsA; any other non-zero value uses wantOptions.
			if (sexType == 1) {
				this.belongChoices = belongOptionsA;

			} else {
				this.belongChoices = wantOptions;
			}
			LayoutInflater inflater = LayoutInflater.from(this);
			View cityView = inflater.inflate(R.layout.wheelcity_cities_layout,
					null);

			final WheelView wheel = (WheelView) cityView
					.findViewById(R.id.wheelcity_city);
			WheelView wheel_city = (WheelView) cityView
					.findViewById(R.id.wheelcity_country);
			WheelView wheel_ccity = (WheelView) cityView
					.findViewById(R.id.wheelcity_ccity);
			wheel_ccity.setVisibility(View.GONE);
			wheel_city.setVisibility(View.GONE);
			ArrayWheelAdapter adapter = new ArrayWheelAdapter<String>(this,
					belongChoices);
			adapter.setTextSize(18);
			wheel.setViewAdapter(adapter);
			wheel.setCurrentItem(0);
			MyAlertDialog myAlertDialog = new MyAlertDialog(CreateUserInfo.this)
					.builder()
					.setTitle("我属于")
					.setView(cityView)
					.setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {

						}
					});
			myAlertDialog.setPositiveButton("确定", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Read at confirm time from the list chosen when the picker opened.
					belongTo = belongChoices[wheel.getCurrentItem()];
					belongText.setText(belongTo);
					belongText.setTextColor(getResources().getColor(
							R.color.text_666));
				}
			});
			myAlertDialog.show();
		}

	}

	/*
	 * 想恋爱类型 onclick
	 */
	@OnClick(R.id.linWant)
	public void clickWant(View view) {
		// The tags chosen there are picked up by onResume when this screen comes back.
		startActivity(new Intent(CreateUserInfo.this,EditWantBeforeCreateInfo.class));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes to handleBackPress and skips the default key handling; other keys use
		// it.
		boolean b = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleBackPress();
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	private void handleBackPress() {
		// Example: a press at 0 ms shows the toast, a press at 1500 ms finishes, and a press at
		// 2500 ms would show the toast again.
		if (System.currentTimeMillis() - lastBackTime > 2000) {
			Toast t = Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_LONG);
			t.setGravity(Gravity.BOTTOM, 0, 150);
			t.show();
			lastBackTime = System.currentTimeMillis();
		} else {
			this.finish();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

	}
}
