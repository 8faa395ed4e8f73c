package com.dalnera.layout;

public final class LayoutRefreshEvent extends LayoutEvent {
}
