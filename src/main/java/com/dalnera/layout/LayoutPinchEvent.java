package com.dalnera.layout;

public final class LayoutPinchEvent extends LayoutEvent {
}
