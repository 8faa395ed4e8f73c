package com.dalnera.layout;

public final class LayoutFocusEvent extends LayoutEvent {
}
