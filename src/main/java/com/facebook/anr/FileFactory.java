package com.facebook.anr;

import java.io.File;

interface FileFactory {
  File createFile();
}
