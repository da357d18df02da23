/*
 * Shares text or a single image to the LINE app by sending an ACTION_SEND intent pinned to the
 * package "jp.naver.line.android". a() builds the platform bean, whose click listener stores the
 * context and platform and then starts sharing. Sharing shows a toast when b() finds no app, and
 * otherwise calls d(). d() refreshes the content through g(), requires text or a UMImage, chooses
 * the first matching send target, and attaches an image file from c() or else the text F. After
 * launch, a(true) forwards the shared content with the LINE platform name.
 */
package com.umeng.socialize.line.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.umeng.socialize.bean.g;
import com.umeng.socialize.bean.l;
import com.umeng.socialize.bean.m;
import com.umeng.socialize.common.b_2;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.line.media.LineShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.h;
import com.umeng.socialize.utils.i;

import java.io.File;
import java.util.List;

/**
 * 通过 Line 客户端分享
 */
public class a_2 extends h {

	/**
	 * Log tag, used only when the PackageManager query returns no activities.
	 */
	private final static String b = a_2.class.getSimpleName();
	/**
	 * Compared as a lowercase substring with both the package and the activity name of every send
	 * target, and also used by b().
	 */
	private final static String a = "jp.naver.line.android";

	public a_2(Context context) {
		this.E = context;
	}

	@Override
	protected com.umeng.socialize.bean.a_2 a() {
		String showWord = b_2.a(E, "line_showword");
		int iconId = b_2.a(E, b_2.a_2.DRAWABLE, "umeng_socialize_line");

		H = new com.umeng.socialize.bean.a_2("line", showWord, iconId);
		H.d = b_2.a(E, b_2.a_2.DRAWABLE, "umeng_socialize_line_gray");
		
		// Setting E and C here means the content and context used by d() come from the latest
		// click, not from the constructor.
		H.k = new SocializeListeners.OnSnsPlatformClickListener() {

			@Override
			public void onClick(Context context, m platform,
					SocializeListeners.SnsPostListener socilizeListener) {

				a_2.this.E = context;
				a_2.this.C = platform;
				a(H, platform, socilizeListener);

			}
		};
		return H;
	}

	@Override
	protected void a(com.umeng.socialize.bean.a_2 shareBean, m platform,
			SocializeListeners.SnsPostListener socilizeListener) {
		l.e(g.LINE);

		// The listener reaches D.b before b() is checked, even when the app is missing and only
		// the toast appears.
		D.b(socilizeListener);
		if (b()) {
			d();
		} else {
			String str = b_2.a(E, "line_no_client");
			Toast.makeText(E, str, 0).show();
		}
	}

	@Override
	public boolean b() {
		return com.umeng.socialize.utils.b_2.a(a, E);
	}

    @Override
	public boolean d() {
		// Must come first: F and G are reloaded here and then read by f(), the MIME type choice
		// and c().
		g();

        if (!f()) {
            return false;
        }
		Intent intent = new Intent(Intent.ACTION_SEND);
        if (G != null) {
            intent.setType("image/*");
        } else {
            intent.setType("text/*");
        }

		List<ResolveInfo> resInfo = E.getPackageManager()
				.queryIntentActivities(intent, 0);

		// An empty query result means no app handles the send intent, so d() logs and returns
		// false.
		if (!resInfo.isEmpty()) {
			boolean hasLINEIntent = false;
			// e.g. targets "com.android.mms" and "jp.naver.line.android": the loop breaks on the
			// second and setPackage pins the intent to it.
			for (ResolveInfo info : resInfo) {
				if (info.activityInfo.packageName.toLowerCase().contains(
						a)
						|| info.activityInfo.name.toLowerCase().contains(
								a)) {

					String imagePath = c();
					// A missing image path sends F as EXTRA_TEXT instead of the file stream.
					if (!TextUtils.isEmpty(imagePath)) {
						intent.putExtra(Intent.EXTRA_STREAM,
								Uri.fromFile(new File(imagePath)));
					} else {
						intent.putExtra(Intent.EXTRA_TEXT, F);
					}

					intent.setPackage(info.activityInfo.packageName);
					hasLINEIntent = true;
					break;
				}
			}
			if (!hasLINEIntent)
				return false;
			// RESET_TASK_IF_NEEDED is combined with NEW_TASK so the launch works from a
			// non-Activity context.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			E.startActivity(intent);
			a(true);
		} else {
			i.e(b, "don't scan package name...");
			return false;
		}
		return true;
	}

	/**
	 * Returns null when G is not a UMImage; otherwise returns a path for the image.
	 */
	private String c() {
		String imagePath = null;
		// 用户设置的分享图片
		if (G != null && G instanceof UMImage) {
			UMImage image = (UMImage) G;
			if (!image.n()) {
				image.o();
			}

			// 用户设置的分享图片
			String url = image.k();
            // Only urls without a listed suffix go through a(url, suffix), which may append one
            // taken from common.a_2.a(image.c_()).
            if (!a(url)) {
                imagePath = a(url, com.umeng.socialize.common.a_2.a(image.c_()));
            } else {
                imagePath = url;
            }
		}
		return imagePath;
	}

	/**
	 * 判断当前路径 是否具有 已知类型后缀名
	 */
	private boolean a(final String path) {
		// The split is at the first dot: "pic.png" gives index 3 and "png", while "a.b.png" gives
		// "b.png", which matches only if it is listed in common.a_2.m.
		int lastIndex = path.indexOf(".");
		if (lastIndex <= 0 || lastIndex >= path.length() - 1) {
			return false;
		}
		String suffix_name = path.substring(lastIndex + 1);
		for (String end : com.umeng.socialize.common.a_2.m) {
			if (suffix_name.equals(end)) {
				return true;
			}
		}
		return false;
	}


    private boolean f() {
        // True when F is non-empty or G is a UMImage; an empty F with no UMImage stops d() before
        // any intent is built.
        return !TextUtils.isEmpty(F) || G != null && G instanceof UMImage;
    }

	private void g() {
		F = C.d();
		G = C.a();

		// A LineShareContent is replaced by its parts: k() goes to F and l() goes to G.
		if (G instanceof LineShareContent) {
			LineShareContent media = (LineShareContent) G;
			this.F = media.k();
			G = media.l();

		}
	}

	@Override
	protected void a(boolean isSuccess) {
		// isSuccess is unused; this reports E, C.c, F, G and the LINE name through utils.m.a.
		com.umeng.socialize.utils.m.a(E, C.c, F, G, g.LINE.toString());
	}

	@Override
	public void a(Activity activity,
			SocializeListeners.UMAuthListener listener) {

	}

	@Override
	public void a(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public int e() {
		return 10101;
	}

    /**
     * With no Bitmap obtained for url, url is returned unchanged. Otherwise url + "." + suffix
     * (e.g. "pic" and "jpg" give "pic.jpg") is passed through utils.a_2.c, the bitmap is written
     * via utils.a_2.a and then recycled, and the resulting path is returned.
     */
    private String a(String url, String suffux) {
        String imagePath;
        Bitmap bitmap = com.umeng.socialize.utils.a_2.b(url);
        if (bitmap != null) {
            imagePath = url + "." + suffux;
            imagePath = com.umeng.socialize.utils.a_2.c(imagePath);
            com.umeng.socialize.utils.a_2.a(imagePath, bitmap);
            bitmap.recycle();
        } else {
            imagePath = url;
        }
        return imagePath;
    }

}
