package com.dalnera.layout;

public final class LayoutUpdateEvent extends LayoutEvent {
}
