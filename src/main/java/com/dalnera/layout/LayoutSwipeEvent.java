package com.dalnera.layout;

public final class LayoutSwipeEvent extends LayoutEvent {
}
