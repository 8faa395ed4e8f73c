/*
 * On each global layout pass, calls the picker's onSpringUpdate with the picker's own spring,
 * reapplying its current state to the new layout.
 */
package com.dalnera.layout.gallery;

import android.view.ViewTreeObserver;

final class SpringLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	
	final FolderPicker picker;

	SpringLayoutListener(FolderPicker picker) {
		this.picker = picker;
	}

	@Override
	public final void onGlobalLayout() {
		this.picker.onSpringUpdate(this.picker.spring);
	}
	
	
}
