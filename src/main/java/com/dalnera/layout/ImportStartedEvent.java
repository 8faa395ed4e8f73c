package com.dalnera.layout;

public final class ImportStartedEvent extends LayoutEvent {
}
