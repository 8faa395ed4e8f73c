package com.dalnera.layout;

public final class LayoutDragEvent extends LayoutEvent {
}
