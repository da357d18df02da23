/*
 * Shows a user's profile: the signed-in user's own, or another user's whose id arrives as the
 * "userId" extra on the activity's intent. onActivityCreated first looks up the views, then
 * resolves the user. The own profile is read locally and shown at once, while another user's is
 * fetched in the background from the "_User" table. Either path ends in getUserInfo, which fills
 * the text rows, hides empty ones and loads the gallery images. The gallery's image files are
 * shared through static fields on UserProfile and MLApplication: a non-empty list is reused,
 * otherwise the "MLGallery" table is queried and the result is stored back into those fields.
 */
package com.ralvolia.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.GetCallback;
import com.lidroid.xutils.ViewUtils;
import com.ralvolia.MLApplication;
import com.ralvolia.R;
import com.ralvolia.model.MLGallery;
import com.ralvolia.model.MLUser;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.UserProfile;
import com.ralvolia.ui.uilib.BaZhangTuView;
import com.ralvolia.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.LinkedList;
import java.util.List;

public class MyProfileFragment extends Fragment implements
		AdapterView.OnItemClickListener {
	/**
	 * Gallery view that getUserInfo fills with image URLs, either from the shared cache or from
	 * the fetched gallery.
	 */
	public BaZhangTuView mGalleryView;
	/**
	 * Empty placeholder; getUser replaces it before getUserInfo reads from it.
	 */
	private MLUser mlUser = new MLUser();
	private MLGallery mlGallery = new MLGallery();
	/**
	 * Images of the fetched gallery; the same list is also published to UserProfile.mlAVFileList.
	 */
	private List<AVFile> mlAVFileList = new LinkedList<AVFile>();
	private LinearLayout linName, linBirthday, linCity, linSign, linJob,
			linLike, linLook, linUnlike, linLanguage;
	private TextView tvSign, tvNickName, tvBirthday, tvCity, tvMolianNumber,
			tvHeight, tvWeight, tvFigure, tvJob, tvLike, tvUnLike, tvLanguage;
	private MLGallery curGallery;
	/**
	 * Set in getUser; onResume and getUserInfo compare it with the current user id, so it must be
	 * resolved before they run.
	 */
	private String userId;
	private MLApplication mlApplication;
	/**
	 * True only between the synchronous own-profile render in getUser and the next onResume, so
	 * the first resume does not render a second time.
	 */
	private boolean infoLoadedOnCreate;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_profile, null);
		// The cast assumes the application class is MLApplication.
		mlApplication = (MLApplication) getActivity().getApplication()
				.getApplicationContext();
		ViewUtils.inject(this, rootView);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView has to run first, because getUser can call getUserInfo synchronously and that
		// writes into the views initView looks up.
		initView();
		getUser();
	}

	private void getUser() {
		userId = getActivity().getIntent().getStringExtra("userId");
		//if null, means owner is current user, else someone else
		if (userId == null) {
			// A missing extra means the profile belongs to the signed-in user.
			userId = UserHelper.getCurrentUserId();
		}
		if (!userId.equals(UserHelper.getCurrentUserId())) {
			// get other's user info from internet
			AVQuery<MLUser> query = new AVQuery<MLUser>("_User");
			// For another user the render happens only in this callback; on error nothing is
			// filled in and infoLoadedOnCreate stays false.
			query.getInBackground(userId, new GetCallback<MLUser>() {
				@Override
				public void done(MLUser user, AVException e) {
					if (e == null) {
						mlUser = user;
						getUserInfo();
					}
				}
			});
		} else {
			// set user from local
			mlUser = UserHelper.getCurrentUser();
			getUserInfo();
			infoLoadedOnCreate = true;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Skips the resume right after creation, which was already rendered; afterwards the own
		// profile is re-read on each resume, while another user's profile is never refreshed here.
		if (infoLoadedOnCreate) {
			infoLoadedOnCreate = false;
		} else if (userId.equals(UserHelper.getCurrentUserId())) {
			mlUser = UserHelper.getCurrentUser();
			getUserInfo();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	private void initView() {
		// Views are found through the activity's hierarchy rather than the inflated root, so this
		// relies on the fragment's layout being attached by the time onActivityCreated runs.
		mGalleryView = (BaZhangTuView) getActivity().findViewById(
				R.id.userGallery);
		tvSign = (TextView) getActivity().findViewById(R.id.tvSign);
		tvNickName = (TextView) getActivity().findViewById(R.id.tvNickName);
		tvBirthday = (TextView) getActivity().findViewById(R.id.tvBirthday);
		tvCity = (TextView) getActivity().findViewById(R.id.tvCity);
		tvMolianNumber = (TextView) getActivity().findViewById(
				R.id.tvMolianNumber);

		tvHeight = (TextView) getActivity().findViewById(R.id.tvHeight);
		tvWeight = (TextView) getActivity().findViewById(R.id.tvWeight);
		tvFigure = (TextView) getActivity().findViewById(R.id.tvFigure);
		tvJob = (TextView) getActivity().findViewById(R.id.tvJob);

		tvLike = (TextView) getActivity().findViewById(R.id.tvLike);
		tvUnLike = (TextView) getActivity().findViewById(R.id.tvUnLike);

		tvLanguage = (TextView) getActivity().findViewById(R.id.tvLanguage);
		linName = (LinearLayout) getActivity().findViewById(R.id.linName);
		linBirthday = (LinearLayout) getActivity().findViewById(
				R.id.linBirthday);
		linCity = (LinearLayout) getActivity().findViewById(R.id.linCity);
		linSign = (LinearLayout) getActivity().findViewById(R.id.linSign);

		linLook = (LinearLayout) getActivity().findViewById(R.id.linLook);
		linJob = (LinearLayout) getActivity().findViewById(R.id.linJob);
		linLike = (LinearLayout) getActivity().findViewById(R.id.linLike);
		linUnlike = (LinearLayout) getActivity().findViewById(R.id.linUnlike);
		linLanguage = (LinearLayout) getActivity().findViewById(
				R.id.linLanguage);
	}

	/**
	 * Each section follows one pattern: when the value is present, set its text and show its row;
	 * otherwise set the row to GONE so the layout collapses around it.
	 */
	private void getUserInfo() {
		if (!StringUtils.isEmpty(mlUser.getIntro())) {
			tvSign.setText(mlUser.getIntro());
			linSign.setVisibility(View.VISIBLE);
		} else {
			linSign.setVisibility(View.GONE);
		}

		if (!StringUtils.isEmpty(String.valueOf(mlUser.getMolianId()))) {
			tvMolianNumber.setText(String.valueOf(mlUser.getMolianId()));
			tvMolianNumber.setVisibility(View.VISIBLE);
		} else {
			tvMolianNumber.setVisibility(View.GONE);
		}

		if (!StringUtils.isEmpty(mlUser.getNickname())) {
			tvNickName.setText(mlUser.getNickname());
			linName.setVisibility(View.VISIBLE);
		} else {
			linName.setVisibility(View.GONE);
		}

		if (mlUser.getBirthday() != null
				&& !StringUtils.isEmpty(mlUser.getBirthday().toString())) {
			// A birthday on 5 March 1990 is shown as 1990-03-05.
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
			tvBirthday.setText(f.format(mlUser.getBirthday()));
			linBirthday.setVisibility(View.VISIBLE);
		} else {
			linBirthday.setVisibility(View.GONE);
		}
		if (!StringUtils.isEmpty(mlUser.getLocationCity())) {
			tvCity.setText(mlUser.getLocationCity());
			linCity.setVisibility(View.VISIBLE);
		} else {
			linCity.setVisibility(View.GONE);
		}
		// Records whether any of height, weight or figure was shown; linLook is visible only if at
		// least one was.
		boolean flag = false;
		// A value of 0 counts as absent; for example, height 170 and weight 0 show "170cm", hide
		// the weight, and leave linLook visible.
		if (!StringUtils.isEmpty(String.valueOf(mlUser.getHeight()))
				&& !String.valueOf(mlUser.getHeight()).equals("0")) {
			tvHeight.setText(String.valueOf(mlUser.getHeight()) + "cm");
			tvHeight.setVisibility(View.VISIBLE);
			flag = true;
		} else {
			tvHeight.setVisibility(View.GONE);
		}
		if (!StringUtils.isEmpty(String.valueOf(mlUser.getWeight()))
				&& !String.valueOf(mlUser.getWeight()).equals("0")) {
			tvWeight.setText(String.valueOf(mlUser.getWeight()) + "kg");
			tvWeight.setVisibility(View.VISIBLE);
			flag = true;
		} else {
			tvWeight.setVisibility(View.GONE);
		}
		// Compared against "null" because String.valueOf of a null object reference yields that
		// text.
		if (!StringUtils.isEmpty(String.valueOf(mlUser.getFigure()))
				&& !String.valueOf(mlUser.getFigure()).equals("null")) {
			tvFigure.setText(String.valueOf(mlUser.getFigure()));
			tvFigure.setVisibility(View.VISIBLE);
			flag = true;
		} else {
			tvFigure.setVisibility(View.GONE);
		}
		if (flag) {
			linLook.setVisibility(View.VISIBLE);
		} else {
			linLook.setVisibility(View.GONE);
		}

		if (!StringUtils.isEmpty(mlUser.getJob())) {
			tvJob.setText(mlUser.getJob());
			linJob.setVisibility(View.VISIBLE);
		} else {
			linJob.setVisibility(View.GONE);
		}
		if (mlUser.getLikeTags() != null && mlUser.getLikeTags().size() > 0) {
			// Tags are joined with a space after each one, so ["a","b"] becomes "a b ".
			StringBuffer like = new StringBuffer();
			for (String tempLike : mlUser.getLikeTags()) {
				like.append(tempLike + " ");
			}
			tvLike.setText(like);
			linLike.setVisibility(View.VISIBLE);
		} else {
			linLike.setVisibility(View.GONE);
		}
		if (mlUser.getDislikeTags() != null && mlUser.getDislikeTags().size() > 0) {
			StringBuffer unlike = new StringBuffer();
			for (String tempLike : mlUser.getDislikeTags()) {
				unlike.append(tempLike + " ");
			}
			tvUnLike.setText(unlike);
			linUnlike.setVisibility(View.VISIBLE);
		} else {
			linUnlike.setVisibility(View.GONE);
		}
		if (mlUser.getLanguage() != null && mlUser.getLanguage().size() > 0) {
			StringBuffer language = new StringBuffer();
			for (String temp : mlUser.getLanguage()) {
				language.append(temp + " ");
			}
			tvLanguage.setText(language);
			linLanguage.setVisibility(View.VISIBLE);
		} else {
			linLanguage.setVisibility(View.GONE);
		}

		// Built up front but only executed when the shared image list is empty.
		AVQuery<AVObject> query = new AVQuery<AVObject>("MLGallery");
		query.whereEqualTo("belong_to", mlUser);
		query.include("images");

		// For the owner, the list cached in MLApplication is shared into UserProfile before the
		// cache check below.
		if (userId.equals(UserHelper.getCurrentUserId())) {
			// For the owner, the list cached in the application replaces whatever another profile
			// left in UserProfile.
			UserProfile.mlAVFileList = MLApplication.getInstance().getAvFileList();
		}
		// A non-empty cache skips the network query. The view is seeded with MLApplication.stringList
		// before the URLs are added, so the paths come from both sources.
		if (UserProfile.mlAVFileList != null
				&& UserProfile.mlAVFileList.size() > 0) {
			// On this path the view is neither made visible nor is UserProfile.imgsPath updated;
			// it reuses the state left by an earlier fetch.
			mGalleryView.setImagePaths(MLApplication.stringList);
			for (int i = 0; i < UserProfile.mlAVFileList.size(); i++) {
				mGalleryView.addImagePath(UserProfile.mlAVFileList.get(i)
						.getUrl());
				mGalleryView.addBigImagePath(UserProfile.mlAVFileList.get(i)
						.getUrl());
			}
			mGalleryView.refreshImages();
		} else {

			query.findInBackground(new FindCallback<AVObject>() {
				@Override
				public void done(List<AVObject> gallery, AVException e) {
					if (e == null) {
						if (gallery.size() != 0) {
							// the gallery belonging to this user
							curGallery = (MLGallery) gallery.get(0);
							mlAVFileList = curGallery.getImages();
							UserProfile.mlAVFileList = mlAVFileList;
							if (userId.equals(UserHelper.getCurrentUserId())) {
								MLApplication.getInstance().setAvFileList(mlAVFileList);
							}
							// A gallery with no images list still counts as found; the view is
							// then left as it was.
							if (mlAVFileList != null) {
								for (int i = 0; i < mlAVFileList.size(); i++) {
									mGalleryView.addImagePath(mlAVFileList.get(
											i).getUrl());
									mGalleryView.addBigImagePath(mlAVFileList
											.get(i).getUrl());
								}
								mGalleryView.refreshImages();
								// Big-image paths are stored after refreshImages so that other screens
								// can read them from UserProfile.
								UserProfile.imgsPath = mGalleryView
										.getBigImagePaths();
								mGalleryView.setVisibility(View.VISIBLE);
							}
							// Owner only: the gallery is shared with SelfFragment, and its
							// big-image paths are kept in MLApplication.stringList, which seeds
							// the view on the cached path next time.
							if (userId.equals(UserHelper.getCurrentUserId())) {
								MLApplication.getInstance().setAvFileList(mlAVFileList);
								SelfFragment.gallery = curGallery;
								MLApplication.stringList = mGalleryView
										.getBigImagePaths();
							}
						} else {
							mGalleryView.setVisibility(View.GONE);
						}
						// The shared loading dialog is dismissed on both success and error, so it
						// does not stay up after a failed query.
						if (UserProfile.loading.isShowing()) {
							UserProfile.loading.dismiss();
						}
					} else {
						if (UserProfile.loading.isShowing()) {
							UserProfile.loading.dismiss();
						}
					}
				}
			});
		}
	}
}
