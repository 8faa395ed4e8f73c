/*
 * Marker interface with no methods, so implementing it adds no callbacks.
 */
package com.facebook.optic;

public interface ScaleListener
{
}
