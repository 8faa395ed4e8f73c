/*
 * Callback interface whose single method signals a shutter event.
 */
package com.facebook.optic;

public interface ShutterCallback
{
    void onShutter();
}
