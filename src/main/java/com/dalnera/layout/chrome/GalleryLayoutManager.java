package com.dalnera.layout.chrome;

import android.support.v7.widget.bh;

public final class GalleryLayoutManager extends bh
{
}
