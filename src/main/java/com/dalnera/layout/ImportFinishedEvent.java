package com.dalnera.layout;

public final class ImportFinishedEvent extends LayoutEvent {
}
