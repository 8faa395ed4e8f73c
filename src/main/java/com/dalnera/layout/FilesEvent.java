package com.dalnera.layout;

import java.io.File;
import java.util.List;

public final class FilesEvent extends LayoutEvent {
    public final List<File> files;

    public FilesEvent(List<File> files) {
        this.files = files;
    }
}
