package com.dalnera.common.imageloader;

enum RequestState {
    Running,
    Cancelled
}
