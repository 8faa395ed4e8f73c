package com.dalnera.layout;

public final class LayoutScrollEvent extends LayoutEvent {
}
