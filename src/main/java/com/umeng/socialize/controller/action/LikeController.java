/*
 * Sends like and unlike requests for one SocializeEntity and reports the resulting status code to
 * a SocializeClientListener. toggleLike, like and unlike only choose a LikeAction and start a
 * LikeTask. The task logs in first when the entity is not logged in, then calls sendLikeRequest,
 * which posts a LikeRequest through ApiExecutor and updates the entity's like status on a 200
 * reply.
 */
package com.umeng.socialize.controller.action;

import static com.umeng.socialize.bean.LikeAction.LIKE;
import static com.umeng.socialize.bean.LikeAction.UNLIKE;

import android.content.Context;

import com.umeng.socialize.bean.LikeAction;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.common.SocializeTask;
import com.umeng.socialize.controller.ControllerFactory;
import com.umeng.socialize.controller.LikeService;
import com.umeng.socialize.controller.listener.SocializeListeners.SocializeClientListener;
import com.umeng.socialize.net.LikeRequest;
import com.umeng.socialize.net.base.ApiExecutor;
import com.umeng.socialize.net.base.ApiResponse;
import com.umeng.socialize.utils.SocializeUtils;

public class LikeController implements LikeService {

	SocializeEntity entity;

	public LikeController(SocializeEntity entity) {
		this.entity = entity;
	}

	@Override
	public void toggleLike(Context context,
			SocializeClientListener listener) {
		// Any status other than LIKE, not only UNLIKE, leads to a LIKE request.
		LikeAction action = entity.getLikeStatus() == LIKE ? UNLIKE
				: LIKE;
		new LikeTask(context, action, listener).execute();
	}

	@Override
	public void like(Context context, SocializeClientListener listener) {
		new LikeTask(context, LIKE, listener).execute();
	}

	@Override
	public void unlike(Context context,
			SocializeClientListener listener) {
		new LikeTask(context, UNLIKE, listener).execute();
	}

	private int sendLikeRequest(Context context, LikeAction action) {
		LikeRequest request = new LikeRequest(context, entity, action);
		ApiExecutor executor = new ApiExecutor();
		ApiResponse apiResult = executor.execute(request);

		// -102 is returned when ApiExecutor gives no response; otherwise the server code is
		// returned as is. Only a 200 updates the entity's like status: a 200 updates it and
		// returns 200, while a 500 returns 500 and leaves the status unchanged.
		int statCode = -102;
		if (apiResult != null) {
			if (apiResult.code == 200) {
				entity.updateLikeStatus();
			}
			statCode = apiResult.code;
		}
		return statCode;
	}

	class LikeTask extends SocializeTask<Integer> {
		/**
		 * Starts at -1 and keeps that value if sendLikeRequest is never reached.
		 */
		int result = -1;

		Context context;
		SocializeClientListener listener;
		LikeAction action;

		public LikeTask(Context context, LikeAction action,
				SocializeClientListener listener) {
			this.context = context;
			this.action = action;
			this.listener = listener;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (null != listener) {
				listener.onStart();
			}
		}

		@Override
		protected Integer runRequest() {
			// result is returned right after login is called, so on this path it is -1 unless the
			// login callback has already set it by then.
			if (!entity.loggedIn) {
				// log in first, then send the like request once logged in
				ControllerFactory.get(entity.config)
						.login(context,
						new SocializeClientListener() {
							@Override
							public void onStart() {
							}

							@Override
							public void onComplete(int status,
									SocializeEntity entity) {
								if (status == 200) {
									// Reads the outer entity, not the callback's entity parameter,
									// which shadows it.
									if (LikeController.this.entity.loggedIn) {
										result = sendLikeRequest(context,
												action);
									}
								}
							}
						});
			} else {
				result = sendLikeRequest(context, action);
			}
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (200 != result) {
				SocializeUtils.showError(context, null, result);
			}
			if (null != listener) {
				// A not-logged-in entity is reported as -104 whatever code the request produced,
				// even when an error for that code was already shown above.
				if (LikeController.this.entity.loggedIn == false) {
					listener.onComplete(-104, LikeController.this.entity);
				} else {
					listener.onComplete(result,
							LikeController.this.entity);
				}
			}
		}
	}

}
