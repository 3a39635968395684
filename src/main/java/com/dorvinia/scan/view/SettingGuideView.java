/*
 * Frame view holding a popup window; dismiss closes the popup only when it is showing.
 */
package com.dorvinia.scan.view;

import android.widget.FrameLayout;
import android.widget.PopupWindow;

public final class SettingGuideView extends FrameLayout {
	private PopupWindow popupWindow;

	public final void dismiss() {
		if (this.popupWindow.isShowing()) {
			this.popupWindow.dismiss();
		}

	}

	protected SettingGuideView() {
		super(null);
	}

}
