package com.dalnera.layout;

public final class LayoutShowEvent extends LayoutEvent {
}
