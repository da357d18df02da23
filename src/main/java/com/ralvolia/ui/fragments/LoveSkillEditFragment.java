/*
 * Shows the current user's own love-skill profile in editable form, where each section row opens a
 * separate edit activity and the screen is redrawn on every resume. initViews binds views through
 * the host activity, and loadVoices then fetches this user's voice records into the shared
 * Main.voiceList. The query's callback hands off to refreshInfo, which re-reads the current user
 * and fills the text fields and tag flow. Main.voiceList and Main.mediaPlayer are statics that
 * LoveSkillFragment also uses, so both fragments see and change the same list and player.
 */
package com.ralvolia.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.lidroid.xutils.ViewUtils;
import com.ralvolia.R;
import com.ralvolia.model.MLUser;
import com.ralvolia.model.MLVoice;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.EditBelong;
import com.ralvolia.ui.EditCall;
import com.ralvolia.ui.EditCalled;
import com.ralvolia.ui.EditLikeSytle;
import com.ralvolia.ui.EditVoice;
import com.ralvolia.ui.EditWilling;
import com.ralvolia.ui.Main;
import com.ralvolia.ui.uilib.FlowLayout;
import com.ralvolia.ui.uilib.LoadingDialog;
import com.ralvolia.ui.uilib.RandomColorWillingTag;
import com.ralvolia.ui.uilib.adapter.VoiceListAdapter;
import com.ralvolia.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class LoveSkillEditFragment extends Fragment implements View.OnClickListener {

	private TextView belongText;
	private TextView likeTypeText;
	private TextView callMeText;
	private TextView callYouText;

	private LinearLayout belongLayout;
	private LinearLayout likeTypeLayout;
	private LinearLayout callMeLayout;
	private LinearLayout callYouLayout;
	private LinearLayout wantULayout;
	private LinearLayout voiceLayout;

	private FlowLayout willingTagLayout;

	private ListView voiceListView;

	private LoadingDialog loadingDialog;
	private VoiceListAdapter voiceAdapter;

	private MLUser user = new MLUser();

	private ArrayList<String> selectedTags = new ArrayList<String>();
	private ArrayList<String> pendingTags = new ArrayList<String>();
	private ArrayList<String> willingTags;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_love_skill_edit, null);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are looked up with getActivity().findViewById, which finds this fragment's views
		// only once they are attached to the activity's hierarchy, so binding waits until here
		// rather than running in onCreateView.
		initViews();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on each resume is how values saved in the edit activities launched from
		// onClick reach this screen when the user comes back.
		loadVoices();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Voice playback is stopped only while a timer exists and the player is playing; the
		// player is reset so it can be prepared again, and the shared timer is cancelled.
		if (Main.timer != null && Main.mediaPlayer.isPlaying()) {
			Main.mediaPlayer.pause();
			Main.mediaPlayer.stop();
			Main.mediaPlayer.reset();
			Main.timer.cancel();
		}
	}

	private void initViews() {
		this.belongText = (TextView) getActivity().findViewById(R.id.tvBelong);
		this.likeTypeText = (TextView) getActivity().findViewById(
				R.id.tvLikeType);
		this.callMeText = (TextView) getActivity().findViewById(R.id.tvCallMe);
		this.callYouText = (TextView) getActivity()
				.findViewById(R.id.tvCallYou);
		this.belongLayout = (LinearLayout) getActivity().findViewById(
				R.id.linBelong);
		this.voiceLayout = (LinearLayout) getActivity().findViewById(
				R.id.linVoice);
		this.likeTypeLayout = (LinearLayout) getActivity().findViewById(
				R.id.linLikeType);
		this.callMeLayout = (LinearLayout) getActivity().findViewById(
				R.id.linCallMe);
		this.callYouLayout = (LinearLayout) getActivity().findViewById(
				R.id.linCallYou);
		this.wantULayout = (LinearLayout) getActivity().findViewById(
				R.id.linWantU);
		this.willingTagLayout = (FlowLayout) getActivity().findViewById(
				R.id.willingTag);
		this.voiceListView = (ListView) getActivity().findViewById(
				R.id.voiceListView);

		// The adapter is given Main.voiceList, the same list loadVoices clears and refills before
		// notifying it, and it is not attached to the list view until refreshInfo runs.
		this.voiceAdapter = new VoiceListAdapter(getActivity(),
				Main.voiceList, false);

		// Every row's click goes to onClick, which picks the edit activity by view id.
		belongLayout.setOnClickListener(this);
		likeTypeLayout.setOnClickListener(this);
		callMeLayout.setOnClickListener(this);
		callYouLayout.setOnClickListener(this);
		voiceLayout.setOnClickListener(this);
		wantULayout.setOnClickListener(this);
	}

	private void loadVoices() {
		this.user = UserHelper.getCurrentUser();

		// This local object carries only the current user's id, which is enough to match the
		// belong_to pointer in the query.
		MLUser user = new MLUser();
		user.setObjectId(UserHelper.getCurrentUserId());

		AVQuery<MLVoice> voiceQuery = new AVQuery<MLVoice>("MLVoice");
		voiceQuery.whereEqualTo("belong_to", user);
		voiceQuery.findInBackground(new FindCallback<MLVoice>() {

			@Override
			public void done(List<MLVoice> voices, AVException e) {
				// A page left while the query ran has nothing to show it on.
				if (!isAdded()) return;
				if (e == null) {
					// A successful query replaces the shared list's contents even when it returns
					// no voices, so an empty result empties the list; refreshInfo notifies the
					// adapter again in either case.
					Main.voiceList.clear();

					if (voices.size() > 0) {

						for (MLVoice voice : voices) {
							Main.voiceList.add(voice);
						}
						voiceAdapter.notifyDataSetChanged();
					}
					refreshInfo();
				} else {
					// On failure the shared list keeps whatever it held, but the profile text is
					// still refreshed.
					refreshInfo();
				}
			}
		});
	}

	private void refreshInfo() {
		// Reading the current user again picks up values the edit activities have saved.
		this.user = UserHelper.getCurrentUser();
		voiceAdapter.notifyDataSetChanged();
		// Attaching the adapter happens here on each refresh, since initViews only creates it.
		this.voiceListView.setAdapter(voiceAdapter);

		// A blank belong or like value leaves its text view unchanged, whereas an empty tag list
		// below clears its view.
		if (!StringUtils.isBlank(user.getBelong())) {
			belongText.setText(user.getBelong());
		}

		if (!StringUtils.isBlank(user.getLike())) {
			likeTypeText.setText(user.getLike());
		}

		if (user.getCalledTags() != null && user.getCalledTags().size() > 0) {
			// Each tag is followed by one space, so ["a", "b"] becomes "a b ".
			StringBuffer callMe = new StringBuffer();
			for (String tag : user.getCalledTags()) {
				callMe.append(tag + " ");
			}
			callMeText.setText(callMe);
		} else {
			callMeText.setText("");
		}

		if (user.getCallTags() != null && user.getCallTags().size() > 0) {
			StringBuffer callYou = new StringBuffer();
			for (String tag : user.getCallTags()) {
				callYou.append(tag + " ");
			}
			callYouText.setText(callYou);
		} else {
			callYouText.setText("");
		}

		if (user.getWillingTags() != null && user.getWillingTags().size() > 0) {
			willingTags = new ArrayList<String>();
			for (String tag : user.getWillingTags()) {
				willingTags.add(tag);
			}
			showWillingTags(willingTags);
		} else {
			willingTagLayout.removeAllViews();
		}

	}

	private void showWillingTags(ArrayList<String> tags) {
		// Clearing first stops repeated refreshes from stacking duplicate tags; each tag becomes
		// one RandomColorWillingTag child, in list order.
		this.willingTagLayout.removeAllViews();
		for (int i = 0; i < tags.size(); i++) {
			RandomColorWillingTag tag = new RandomColorWillingTag(getActivity());
			tag.setText(tags.get(i));
			willingTagLayout.addView(tag);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linVoice:
			Intent voiceIntent = new Intent(getActivity(), EditVoice.class);
			startActivity(voiceIntent);
			break;
		case R.id.linBelong:
			Intent belongIntent = new Intent(getActivity(), EditBelong.class);
			// Only the belong and like editors get the current value, as extras named belong and
			// like; the other editors are started with no extras.
			belongIntent.putExtra("belong", this.user.getBelong());
			startActivity(belongIntent);
			break;
		case R.id.linCallMe:
			Intent callMeIntent = new Intent(getActivity(), EditCalled.class);
			startActivity(callMeIntent);
			break;
		case R.id.linLikeType:
			Intent likeIntent = new Intent(getActivity(), EditLikeSytle.class);
			likeIntent.putExtra("like", this.user.getLike());
			startActivity(likeIntent);
			break;
		case R.id.linCallYou:
			startActivity(new Intent(getActivity(), EditCall.class));
			break;
		case R.id.linWantU:
			Intent wantUIntent = new Intent(getActivity(), EditWilling.class);
			startActivity(wantUIntent);

			break;
		default:
			break;
		}
	}

}
