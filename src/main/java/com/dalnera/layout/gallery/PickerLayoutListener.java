package com.dalnera.layout.gallery;

import android.view.ViewTreeObserver;

final class PickerLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	
	final FolderPicker picker;

	PickerLayoutListener(FolderPicker picker) {
		this.picker = picker;
	}

	@Override
	public final void onGlobalLayout() {
		this.picker.onSpringUpdate(this.picker.spring);
	}
	
	
}
