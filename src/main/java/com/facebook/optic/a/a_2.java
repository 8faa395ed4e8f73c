package com.facebook.optic.a;

/** Kind of media file to name. */
public enum a_2
{
    MEDIA_TYPE_IMAGE;
}
