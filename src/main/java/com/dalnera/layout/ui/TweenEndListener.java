/*
 * Single-method callback interface whose implementors receive a no-argument onFinished call.
 */
package com.dalnera.layout.ui;

public interface TweenEndListener {
    void onFinished();
}
