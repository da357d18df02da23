/*
 * Keeps a context, an optional article and an optional listener. share sets the text from the
 * article, posts it to WeChat through the Umeng service, and calls the listener only when the post
 * succeeds.
 */
package com.ralvolia.service;

import android.content.Context;

import com.ralvolia.model.MLArticle;
import com.umeng.socialize.bean.g;
import com.umeng.socialize.bean.m;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * Shares an article, or the app itself, to WeChat through the Umeng social service; the listener
 * hears when the post has gone out.
 */
public class shareService {

	public interface shareCompleteListener {
		void onComplate();
	}

	private final Context context;
	private shareCompleteListener listener;
	/**
	 * Null for an app share; share checks it to choose the text.
	 */
	private MLArticle article;

	/** Shares the app. */
	public shareService(Context context) {
		this.context = context;
	}

	/** Shares the article; the caller counts the share when the listener hears of it. */
	public shareService(Context context, MLArticle article) {
		this(context);
		this.article = article;
	}

	public void setShareCompleteListener(shareCompleteListener listener) {
		this.listener = listener;
	}

	public void share() {
		// The service is fetched by the same descriptor on every share.
		UMSocialService service = UMServiceFactory.getUMSocialService("com.umeng.share");
		if (article != null) {
			// The text is the title and the address, with one space between them.
			service.setShareContent(article.getTitle() + " " + article.getAddress());
		} else {
			// An app share sets no text of its own.
			service.setShareContent(null);
		}
		service.postShare(context, g.WEIXIN,
				new SocializeListeners.SnsPostListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(g platform, int status, m entity) {
						// Only status 200 counts as complete; a failure, or a missing listener,
						// makes no call.
						if (status == 200 && listener != null) {
							listener.onComplate();
						}
					}
				});
	}
}
