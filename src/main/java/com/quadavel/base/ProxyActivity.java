/*
 * A base activity that asks the ad manager once, in onCreate, whether to intercept back; when the
 * answer is yes, it ignores every back press for the rest of that activity's life.
 */
package com.quadavel.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import unnamed.AdManager;

public abstract class ProxyActivity extends BaseActivity {
	private boolean backIntercepted;

	protected final boolean isBackIntercepted() {
		return backIntercepted;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		backIntercepted = AdManager.getInstance().interceptBack(
				(FragmentActivity) this, false);
	}

	@Override
	public void onBackPressed() {
		if (backIntercepted) return;

		super.onBackPressed();
	}
}
