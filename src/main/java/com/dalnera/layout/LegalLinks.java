package com.dalnera.layout;

import android.net.Uri;

public abstract class LegalLinks {
    public static final Uri privacyUri;
    public static final Uri termsUri;

    static {
        privacyUri = Uri.parse("https://legal.example/privacy");
        termsUri = Uri.parse("https://legal.example/terms");
    }
}
