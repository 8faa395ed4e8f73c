package com.dalnera.layout;

public final class LayoutHideEvent extends LayoutEvent {
}
