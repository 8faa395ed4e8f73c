package com.facebook.optic;

public interface ZoomCallback
{
}
