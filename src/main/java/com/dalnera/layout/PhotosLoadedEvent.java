package com.dalnera.layout;

public final class PhotosLoadedEvent extends LayoutEvent {
}
