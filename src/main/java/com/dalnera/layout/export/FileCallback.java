package com.dalnera.layout.export;

import java.io.File;

public interface FileCallback {
    void onSuccess(File file);
    void onFailure();
}
