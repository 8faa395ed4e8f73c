package com.dalnera.layout;

import android.content.Context;

public interface ContextProvider {
    Context getContext();
}
