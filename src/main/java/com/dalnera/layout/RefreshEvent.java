package com.dalnera.layout;

public final class RefreshEvent extends LayoutEvent {
}
