/*
 * Shows a read-only love-skill profile for the user whose id comes in the host intent's userId
 * extra, falling back to the current user when that extra is absent. The current user's profile is
 * reloaded on every resume so their own edits appear, while another user's profile is loaded once
 * when the activity is created. loadUser shows a loading dialog, resolves the user, and then calls
 * loadVoices. The voices callback runs refreshUi, which fills the sections, hides empty ones and
 * dismisses the dialog. Voices go into the shared Main.voiceList, which the edit fragment also
 * fills.
 */
package com.ralvolia.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.GetCallback;
import com.lidroid.xutils.ViewUtils;
import com.ralvolia.R;
import com.ralvolia.model.MLUser;
import com.ralvolia.model.MLVoice;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.Main;
import com.ralvolia.ui.uilib.FlowLayout;
import com.ralvolia.ui.uilib.LoadingDialog;
import com.ralvolia.ui.uilib.RandomColorWillingTag;
import com.ralvolia.ui.uilib.adapter.VoiceListAdapter;
import com.ralvolia.util.StringUtils;
import com.ralvolia.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class LoveSkillFragment extends Fragment implements
		AdapterView.OnItemClickListener {
	String userId;
	
	private TextView belongText;
	private TextView likeTypeText;
	private TextView callMeText;
	private TextView callYouText;

	private LinearLayout belongLayout;
	private LinearLayout likeTypeLayout;
	private LinearLayout callMeLayout;
	private LinearLayout callYouLayout;
	private LinearLayout voiceLayout;
	private LinearLayout wantULayout;

	private FlowLayout willingTagLayout;

	private ListView voiceListView;

	private LoadingDialog loadingDialog;
	private VoiceListAdapter voiceAdapter;

	private MLUser user = new MLUser();

	private ArrayList<String> cachedTags = new ArrayList<String>();
	private ArrayList<String> cachedTagsAlt = new ArrayList<String>();
	private ArrayList<String> willingTags = new ArrayList<String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_love_skill, null);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A missing extra falls back to the current user, as loadUser does, before the equals
		// calls here and in onResume.
		userId = getActivity().getIntent().getStringExtra("userId");
		if(userId == null){
			userId = UserHelper.getCurrentUserId();
		}
		// Views must be bound before loadUser runs, because its chain ends with refreshUi writing
		// to them.
		bindViews();
		// Only one of this call and the one in onResume applies to a given userId: another user is
		// loaded here once, and the current user is loaded on each resume.
		if(!userId.equals(UserHelper.getCurrentUserId())){
			loadUser();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		if(userId.equals(UserHelper.getCurrentUserId())){
			loadUser();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Shared voice playback is stopped when the page leaves the foreground, in the same way as
		// the edit fragment, but only while a timer exists and the player is playing.
		if (Main.timer != null && Main.mediaPlayer.isPlaying()) {
			Main.mediaPlayer.pause();
			Main.mediaPlayer.stop();
			Main.mediaPlayer.reset();
			Main.timer.cancel();
		}
	}
	
	@Override
	public void onStop() {
    	super.onStop();
	}

	private void loadUser() {
		// The dialog is created with one message and switched to another before it is shown, so
		// only the second message is seen.
		loadingDialog = UiUtils.createLoadingDialog(getActivity(), "提交中..");
		loadingDialog.setMessage("加载中");
		loadingDialog.show();
		
		if(userId== null){
			userId = UserHelper.getCurrentUserId();
		}

		if(!userId.equals(UserHelper.getCurrentUserId())){
			// Another user's record is fetched by object id from the _User class; a failed fetch
			// only dismisses the dialog and leaves the views as they were.
			AVQuery<MLUser> userQuery = new AVQuery<MLUser>("_User");
			userQuery.getInBackground(this.userId, new GetCallback() {

				@Override
				public void done(AVObject getUser, AVException e) {
					handleUser((MLUser) getUser, e);
				}

				public void handleUser(MLUser getUser, AVException e) {
					if (e == null) {
						user = getUser;
						loadVoices();
					} else {
						loadingDialog.dismiss();
					}
				}
			});
		} else {
			// The current user is read locally, without a user fetch, before the voices are
			// queried.
			user = UserHelper.getCurrentUser();
			loadVoices();
		}		
	}

	private void bindViews() {
		this.belongText = (TextView) getActivity().findViewById(R.id.tvBelong);
		this.likeTypeText = (TextView) getActivity().findViewById(
				R.id.tvLikeType);
		this.callMeText = (TextView) getActivity().findViewById(R.id.tvCallMe);
		this.callYouText = (TextView) getActivity()
				.findViewById(R.id.tvCallYou);
		this.belongLayout = (LinearLayout) getActivity().findViewById(
				R.id.linBelong);
		this.likeTypeLayout = (LinearLayout) getActivity().findViewById(
				R.id.linLikeType);
		this.callMeLayout = (LinearLayout) getActivity().findViewById(
				R.id.linCallMe);
		this.callYouLayout = (LinearLayout) getActivity().findViewById(
				R.id.linCallYou);
		this.wantULayout = (LinearLayout) getActivity().findViewById(
				R.id.linWantU);
		this.voiceLayout = (LinearLayout) getActivity().findViewById(
				R.id.linVoice);

		this.willingTagLayout = (FlowLayout) getActivity().findViewById(
				R.id.willingTag);
		
		this.voiceListView = (ListView) getActivity().findViewById(
				R.id.voiceListView);
		this.voiceAdapter = new VoiceListAdapter(getActivity(), Main.voiceList,
				false);

		this.voiceListView.setAdapter(voiceAdapter);
	}

	private void loadVoices() {
		AVQuery<MLVoice> voiceQuery = new AVQuery<MLVoice>("MLVoice");
		// A pointer object holding only userId is enough to match belong_to, so the same query
		// serves both the user's own profile and another user's.
		MLUser getUser = new MLUser();
		getUser.setObjectId(userId);
		voiceQuery.whereEqualTo("belong_to", getUser);
		voiceQuery.findInBackground(new FindCallback<MLVoice>() {

			@Override
			public void done(List<MLVoice> voices, AVException e) {
				if (e == null) {
					Main.voiceList.clear();

					if (voices.size() > 0) {

						for (MLVoice voice : voices) {
							Main.voiceList.add(voice);
						}
						voiceAdapter.notifyDataSetChanged();
						// The voice row is shown only when the query returns at least one voice;
						// after a failed query its visibility stays as it was.
						voiceLayout.setVisibility(View.VISIBLE);
					} else {
						voiceLayout.setVisibility(View.GONE);
					}

					refreshUi();
				} else {
					refreshUi();
				}
			}
		});
	}

	private void refreshUi() {
		// Each section below follows one rule: a non-blank value or a non-empty tag list fills its
		// view and shows the row, and otherwise the row is hidden.
		this.voiceAdapter.notifyDataSetChanged();

		if (!StringUtils.isBlank(user.getBelong())) {
			belongText.setText(user.getBelong());
			belongLayout.setVisibility(View.VISIBLE);
		} else {
			belongLayout.setVisibility(View.GONE);
		}

		if (!StringUtils.isBlank(user.getLike())) {
			likeTypeText.setText(user.getLike());
			likeTypeLayout.setVisibility(View.VISIBLE);
		} else {
			likeTypeLayout.setVisibility(View.GONE);
		}

		if (user.getCalledTags() != null && user.getCalledTags().size() > 0) {
			StringBuffer callMe = new StringBuffer();
			for (String tag : user.getCalledTags()) {
				callMe.append(tag + " ");
			}
			callMeText.setText(callMe);
			callMeLayout.setVisibility(View.VISIBLE);
		} else {
			callMeLayout.setVisibility(View.GONE);
		}

		if (user.getCallTags() != null && user.getCallTags().size() > 0) {
			StringBuffer callYou = new StringBuffer();
			for (String tag : user.getCallTags()) {
				callYou.append(tag + " ");
			}
			callYouText.setText(callYou);
			callYouLayout.setVisibility(View.VISIBLE);
		} else {
			callYouLayout.setVisibility(View.GONE);
		}

		if (user.getWillingTags() != null && user.getWillingTags().size() > 0) {
			// The tags are copied into a fresh list kept in the field before they are drawn.
			this.willingTags = new ArrayList<String>();
			for (String tag : user.getWillingTags()) {
				this.willingTags.add(tag);
			}
			showWillingTags(this.willingTags);
			
			wantULayout.setVisibility(View.VISIBLE);
		} else {
			wantULayout.setVisibility(View.GONE);
		}

		// This dialog is the one loadUser created, because refreshUi is reached only through
		// loadUser and loadVoices.
		if (loadingDialog.isShowing())
			loadingDialog.dismiss();
	}

	private void showWillingTags(ArrayList<String> tags) {
		this.willingTagLayout.removeAllViews();
		for (int i = 0; i < tags.size(); i++) {
			// If the fragment is detached while the queries run, getActivity is null and no tags
			// are added, although the layout has still been cleared.
			if (getActivity() != null) {
				RandomColorWillingTag tag = new RandomColorWillingTag(
						getActivity());
				tag.setText(tags.get(i));
				willingTagLayout.addView(tag);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

}
