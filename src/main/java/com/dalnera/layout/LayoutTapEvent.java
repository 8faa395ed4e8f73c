package com.dalnera.layout;

public final class LayoutTapEvent extends LayoutEvent {
}
