package com.facebook.optic.util;

/** Kind of media file to name. */
public enum MediaType
{
    MEDIA_TYPE_IMAGE;
}
