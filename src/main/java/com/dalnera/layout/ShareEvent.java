package com.dalnera.layout;

public final class ShareEvent extends LayoutEvent {
}
