package com.dalnera.layout;

public final class LayoutResetEvent extends LayoutEvent {
}
