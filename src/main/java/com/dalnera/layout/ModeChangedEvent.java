package com.dalnera.layout;

public final class ModeChangedEvent extends LayoutEvent {
}
