package com.dalnera.layout;

public abstract class LayoutEvent {
}
