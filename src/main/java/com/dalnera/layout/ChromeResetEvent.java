package com.dalnera.layout;

public class ChromeResetEvent extends LayoutEvent {
}
