// Stand-in for ShareSDK's platform (cn.sharesdk.framework.Platform): a sign-in/share service that is not reachable here.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

/**
 * One sign-in/share service. Its client app reads as not installed, no account is ever authorised, and each action
 * (showUser, share) ends in the listener's onError, delivered later on the main looper.
 */
public abstract class Platform {

	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	public static final int SHARE_WEBPAGE = 4;

	/** What to share: title, text, links and image. No share goes out here, so none of it is kept. */
	public static class ShareParams {
		public void setTitle(String title) {
		}

		public void setTitleUrl(String titleUrl) {
		}

		public void setText(String text) {
		}

		public void setImageUrl(String imageUrl) {
		}

		public void setUrl(String url) {
		}

		public void setSite(String site) {
		}

		public void setSiteUrl(String siteUrl) {
		}

		public void setShareType(int shareType) {
		}
	}

	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	public abstract String getName();

	/** Whether the platform's client app is installed: never here. */
	public boolean isClientValid() {
		return false;
	}

	/** The authorised account: always empty here. */
	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener l) {
		listener = l;
	}

	/** Signs in (when needed) and fetches the account's user; ends in onError. */
	public void showUser(String account) {
		fail(ACTION_USER_INFOR, "无法连接" + getName() + "授权服务");
	}

	/** Ends in onError. */
	public void share(ShareParams params) {
		fail(ACTION_SHARE, "无法连接" + getName() + "分享服务");
	}

	private void fail(final int action, String msg) {
		final Throwable t = new Throwable(msg);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onError(Platform.this, action, t);
				}
			}
		});
	}
}
