package com.dalnera.common.imageloader;

enum SourceType {
    FILE,
    EMOJI,
    MINI_PREVIEW,
    NETWORK
}
