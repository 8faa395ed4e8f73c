package com.dalnera.layout;

public final class SaveEvent extends LayoutEvent {
}
