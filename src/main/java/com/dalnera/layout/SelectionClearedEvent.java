package com.dalnera.layout;

public final class SelectionClearedEvent extends LayoutEvent {
}
