package com.ralvolia.service;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.SignUpCallback;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralvolia.model.MLUser;
import com.ralvolia.util.BitmapUtils;
import com.ralvolia.util.StringUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

/**
 * 获取用户信息的service
 */
public class UserHelper {

	/**
	 * Holds the last value read by getCurrentUser, which is the only method that writes it.
	 */
	private static MLUser currentUser;

	/**
	 * Re-reads the signed-in user on every call and refreshes the cached field. It may return null
	 * when nobody is signed in.
	 */
	public static MLUser getCurrentUser() {
		currentUser = MLUser.getCurrentUser(MLUser.class);
		return currentUser;
	}

	public static String getCurrentUserId() {
		MLUser user = getCurrentUser();
		// Yields null when nobody is signed in instead of throwing.
		return user != null ? user.getObjectId() : null;
	}

	public static void followUser(final String userId) {
		// Needs a signed-in user, because the call is made on getCurrentUser's result. With a null
		// callback the outcome is not reported.
		getCurrentUser().followInBackground(userId, null);
	}

	public static void unfollowUser(final String userId) {
		getCurrentUser().unfollowInBackground(userId, null);
	}

	/**
	 * Returns at once; the outcome is delivered to callback.
	 */
	public static void signUp(String account, String passsword, String mobile,
			SignUpCallback callback) throws AVException {
		// Fields are set exactly as given; nothing here checks them for empty values.
		MLUser user = new MLUser();
		user.setUsername(account);
		user.setPassword(passsword);
		user.setMobilePhoneNumber(mobile);
		user.signUpInBackground(callback);
	}

	/**
	 * One loader instance is shared by every display helper; Universal Image Loader must be
	 * initialised before the first displayImage call.
	 */
	public static ImageLoader imageLoader = ImageLoader.getInstance();

	public static void displayAvatar(String url, ImageView imageView) {
		imageLoader.displayImage(url, imageView,
				BitmapUtils.defaultAvatarStretchOptions);
	}
	
	public static void displayThumbnail(String url, ImageView imageView) {
		imageLoader.displayImage(url, imageView, BitmapUtils.defaultAvatarSampleOptions);
	}
	
	public static void displayImage(String url, ImageView imageView) {
		imageLoader.displayImage(url, imageView, BitmapUtils.plainSampleOptions);
	}
	
	public static void displayDrawableImage(int url, ImageView imageView) {
		String imguri="drawable://"+url;
		imageLoader.displayImage(imguri, imageView, BitmapUtils.plainStretchOptions);
	}
	
	/**
	 * Builds the same URI as displayDrawableImage; only the display options differ.
	 */
	public static void displayResourceThumbnail(int url, ImageView imageView) {
		String imguri="drawable://"+url;
		imageLoader.displayImage(imguri, imageView, BitmapUtils.plainSampleOptions);
	}
	
	public static void displayResourceImage(int url, ImageView imageView) {
		String imguri="drawable://"+url;
		imageLoader.displayImage(imguri, imageView, BitmapUtils.plainExactOptions);
	}
	
	public static void displayPhoto(String url, ImageView imageView) {
		imageLoader.displayImage(url, imageView, BitmapUtils.plainExactOptions);
	}

	public static void displayCover(String url, ImageView imageView) {
		imageLoader.displayImage(url, imageView, BitmapUtils.articleOptions);
	}

	public static void displaySquareRecommend(String url, ImageView imageView) {
		imageLoader.displayImage(url, imageView,
				BitmapUtils.defaultAvatarSampleOptions);
	}

	public static void displayBanner(String url, ImageView imageView) {
		imageLoader.displayImage(url, imageView, BitmapUtils.emptyPhotoPlainOptions);
	}

	public static void displayIcon(String url, ImageView imageView) {
		imageLoader.displayImage(url, imageView, BitmapUtils.emptyPhotoOptions);
	}

	@SuppressLint("HandlerLeak")
	public static void setImageViewFromUrl(final String url,
			final ImageView imageView) {
		// The Handler binds to the calling thread's Looper, so call this from a thread that has
		// one, normally the UI thread.
		final Handler handler_imgview = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				Drawable myDrawable = (Drawable) msg.obj;
				imageView.setImageDrawable(myDrawable);
			}
		};

		final HashMap<String, SoftReference<Drawable>> singleImageCache = new HashMap<String, SoftReference<Drawable>>();

		// Each call starts its own thread, so the network read never blocks the caller.
		new Thread() {
			@Override
			public void run() {
				Drawable drawable = loadImageFromUrl(url);
				if (drawable != null) {
					singleImageCache
							.put(url, new SoftReference<Drawable>(drawable));
				}

				// A null drawable is still posted, which clears the image view.
				Message message = handler_imgview.obtainMessage(0, drawable);
				// sendMessage hands the drawable to the handler's thread, the only place here that
				// touches the view.
				handler_imgview.sendMessage(message);

			}
		}.start();
	}

	// 抓取网上图片
	public static Drawable loadImageFromUrl(String url) {
		// Reads the whole response into memory in 16 KB chunks before decoding. Any failure, such
		// as a bad URL or a body that is not an image, returns null.
		URL m;
		InputStream i = null;
		int BUFFER_SIZE = 16 * 1024;
		try {
			m = new URL(url);
			i = (InputStream) m.openStream();

			BufferedInputStream bis = new BufferedInputStream(i, BUFFER_SIZE);
			ByteArrayOutputStream buf = new ByteArrayOutputStream(BUFFER_SIZE);

			byte[] buffer = new byte[BUFFER_SIZE];
			// read returns -1 at the end of the stream; each pass copies only the len bytes that
			// the last read filled.
			for (int len = bis.read(buffer); len != -1; len = bis.read(buffer)) {
				buf.write(buffer, 0, len);
			}

			bis.close();
			ByteArrayInputStream isBm = new ByteArrayInputStream(buf
					.toByteArray());

			Drawable d = Drawable.createFromStream(isBm, "src");

			return d;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				i.close();
			} catch (Exception e) {
			}
		}
		return null;
	}

	/**
	 * Blocking network query, so keep it off the UI thread. Failures surface as AVException.
	 */
	public static List<MLUser> findFollowee(MLUser usr) throws AVException {
		AVQuery<MLUser> query = MLUser.followeeQuery(usr.getObjectId(),
				MLUser.class);
		List<MLUser> users = query.find();
		return users;
	}

	/**
	 * Starts at 100 and takes 4 points for each missing profile item. 17 items plus 8 photo slots
	 * make 25 × 4 = 100. For example, 5 photos with intro and job empty gives 100 − 12 − 8 = 80.
	 * Expects a signed-in user.
	 */
	public static int getProfileScore(int photoCount) {
		MLUser user = getCurrentUser();
		int profileIntegrityScore = 100;
		if (TextUtils.isEmpty(user.getAvatarUrl())) {
			profileIntegrityScore -= 4;
		}
		if (TextUtils.isEmpty(user.getNickname())) {
			profileIntegrityScore -= 4;
		}
		// A gender or age of 0 counts as unset.
		if (user.getGender() == 0) {
			profileIntegrityScore -= 4;
		}
		if (user.getAgeFromBirthday() == 0) {
			profileIntegrityScore -= 4;
		}
		if (TextUtils.isEmpty(user.getLocationCity() + "")) {
			profileIntegrityScore -= 4;
		}
		if (TextUtils.isEmpty(user.getIntro())) {
			profileIntegrityScore -= 4;
		}
		// Height, weight and figure count as one item. It is deducted only when all three are
		// empty.
		if (String.valueOf(user.getHeight()).equals("0")&&String.valueOf(user.getWeight()).equals("0")&&StringUtils.isEmpty(user.getFigure())) {
			profileIntegrityScore -= 4;
		}
		if (TextUtils.isEmpty(user.getJob())) {
			profileIntegrityScore -= 4;
		}
		// Tag lists count as missing when they are null or empty.
		if (user.getLikeTags() == null || user.getLikeTags().size() == 0) {
			profileIntegrityScore -= 4;
		}
		if (user.getDislikeTags() == null || user.getDislikeTags().size() == 0) {
			profileIntegrityScore -= 4;
		}
		if (user.getLanguage() == null || user.getLanguage().size() == 0) {
			profileIntegrityScore -= 4;
		}
		// 8 photo slots in total; each missing one costs 4 points
		int photoScore = 8 - photoCount;
		// More than 8 photos makes photoScore negative and adds points. The check below caps the
		// total at 100; nothing clamps the lower end.
		profileIntegrityScore -= photoScore * 4;
		if (StringUtils.isEmpty(user.getBelong())) {
			profileIntegrityScore -= 4;
		}
		if (StringUtils.isEmpty(user.getLike())) {
			profileIntegrityScore -= 4;
		}
		if (user.getWillingTags() == null || user.getWillingTags().size() == 0) {
			profileIntegrityScore -= 4;

		}
		if (user.getCalledTags() == null || user.getCalledTags().size() == 0) {
			profileIntegrityScore -= 4;
		}
		if (user.getCallTags() == null || user.getCallTags().size() == 0) {
			profileIntegrityScore -= 4;
		}
		// A user with no recorded voice loses 4 points.
		if (!user.isHasVoice()) {
			profileIntegrityScore -= 4;
		}
		if (profileIntegrityScore>100) {
			profileIntegrityScore=100;
		}
		return profileIntegrityScore;
	}

}
