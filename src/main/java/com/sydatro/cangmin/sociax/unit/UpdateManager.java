/*
 * Shows an update prompt when the server's version info is newer than the installed build, and on
 * confirm opens the download address through an ACTION_VIEW intent. checkUpdateInfo compares
 * vInfo's versionCode with the package's own, which getVersionCode reads through PackageManager.
 * Null info, or an equal or older code, ends without any UI. The dialog's two handlers both
 * dismiss it before doing anything else.
 */
package com.sydatro.cangmin.sociax.unit;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.sydatro.cangmin.sociax.component.ModelVersionInfo;

/**
 * 升级提示：服务器上的版本比本机新时询问是否更新，更新即在浏览器里打开安装包地址。
 */
public class UpdateManager {

	private Context context;

	public UpdateManager(Context context) {
		this.context = context;
	}

	public void checkUpdateInfo(final ModelVersionInfo vInfo) {
		// Only a strictly newer code prompts. With an installed code of 5, a server code of 5
		// returns and 6 prompts. If the installed code can't be read it is 0, so any positive
		// server code prompts.
		if (vInfo == null || vInfo.getVersionCode() <= getVersionCode()) {
			return;
		}
		final ConfirmDialog dialog = new ConfirmDialog(context, "发现新版本 "
				+ vInfo.getVersionName(), vInfo.getContent(), "立即更新", "以后再说");
		dialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
			@Override
			public void doConfirm() {
				dialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(vInfo
						.getDownloadUrl()));
				// NEW_TASK lets startActivity work even when context is not an Activity, such as
				// the application context.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					context.startActivity(intent);
				} catch (Exception e) {
					CMToast.showToast(context, "无法打开下载地址");
				}
			}

			@Override
			public void doCancel() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * @return 本机的 versionCode，读不到时为 0
	 */
	private int getVersionCode() {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}
}
