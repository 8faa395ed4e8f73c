/*
 * Receives the result of a file save: the saved file, or an error.
 */
package com.dalnera.layout.export;

import java.io.File;

public interface FileCallback {
    void onFileSaved(File file);
    void onError();
}
