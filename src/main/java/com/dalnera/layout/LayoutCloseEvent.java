package com.dalnera.layout;

public final class LayoutCloseEvent extends LayoutEvent {
}
