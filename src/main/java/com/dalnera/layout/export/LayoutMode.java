package com.dalnera.layout.export;

/** The app's screens; ModeController moves between them. */
public enum LayoutMode {
    INIT,
    NUX_MODE,
    LAYOUT_CHOOSER_MODE,
    PHOTO_BOOTH_MODE,
    EDIT_MODE,
    REPLACE_MODE,
    SHARE_MODE,
    CI_MODE
}
