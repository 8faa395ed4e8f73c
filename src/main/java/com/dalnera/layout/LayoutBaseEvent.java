package com.dalnera.layout;

public final class LayoutBaseEvent extends LayoutEvent {
}
