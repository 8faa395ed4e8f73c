/*
 * Four states an autofocus attempt can report with its result.
 */
package com.facebook.optic;

public enum AutoFocusState
{
    FOCUSSING, 
    CANCELLED, 
    SUCCESS, 
    FAILED;
}
