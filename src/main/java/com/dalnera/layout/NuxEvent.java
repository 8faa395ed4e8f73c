package com.dalnera.layout;

public class NuxEvent extends LayoutEvent {
}
