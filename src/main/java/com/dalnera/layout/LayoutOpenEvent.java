package com.dalnera.layout;

public final class LayoutOpenEvent extends LayoutEvent {
}
