package com.dalnera.layout;

public final class LayoutDropEvent extends LayoutEvent {
}
