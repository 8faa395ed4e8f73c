/*
 * Host stand-in for the phone's media store (authority "media"), which Robolectric lacks.
 * It indexes the images under external storage on every query, into an in-memory SQLite
 * table with the MediaStore columns the gallery reads, and runs the caller's own
 * projection, selection and sort order on it. A photo keeps its id: a new file gets a new
 * one, and the row of a file that is gone is dropped. Files open from their content uri; a
 * thumbnail request gets the file itself, which the platform decodes down to the size it
 * asks for. The scan broadcast the app sends after saving a file tells observers.
 */
package host;

import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class MediaStoreProvider extends ContentProvider {
  public static final String AUTHORITY = "media";

  private SQLiteDatabase db;

  @Override
  public boolean onCreate() {
    IntentFilter scans = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
    scans.addDataScheme("file");
    getContext().registerReceiver(new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        context.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
      }
    }, scans, Context.RECEIVER_EXPORTED);
    return true;
  }

  private synchronized SQLiteDatabase index() {
    if (db == null) {
      db = SQLiteDatabase.create(null);
      db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE, orientation INTEGER,"
          + " bucket_id TEXT, bucket_display_name TEXT, date_added INTEGER, datetaken INTEGER, width INTEGER,"
          + " height INTEGER, mime_type TEXT)");
    }
    Set<String> found = new HashSet<String>();
    scan(Environment.getExternalStorageDirectory(), found);
    List<String> gone = new ArrayList<String>();
    try (Cursor rows = db.query("images", new String[] {"_data"}, null, null, null, null, null)) {
      while (rows.moveToNext()) {
        if (!found.contains(rows.getString(0))) {
          gone.add(rows.getString(0));
        }
      }
    }
    for (String path : gone) {
      db.delete("images", "_data = ?", new String[] {path});
    }
    return db;
  }

  private void scan(File dir, Set<String> found) {
    File[] files = dir.listFiles();
    if (files == null) {
      return;
    }
    for (File file : files) {
      if (file.isDirectory()) {
        scan(file, found);
        continue;
      }
      BitmapFactory.Options bounds = new BitmapFactory.Options();
      bounds.inJustDecodeBounds = true;
      BitmapFactory.decodeFile(file.getPath(), bounds);
      if (bounds.outMimeType == null || !bounds.outMimeType.startsWith("image/")) {
        continue;
      }
      ContentValues row = new ContentValues();
      row.put("_data", file.getPath());
      row.put("orientation", orientation(file));
      row.put("bucket_id", String.valueOf(dir.getPath().toLowerCase(Locale.ROOT).hashCode()));
      row.put("bucket_display_name", dir.getName());
      row.put("date_added", file.lastModified() / 1000);
      row.put("datetaken", file.lastModified());
      row.put("width", bounds.outWidth);
      row.put("height", bounds.outHeight);
      row.put("mime_type", bounds.outMimeType);
      found.add(file.getPath());
      if (db.update("images", row, "_data = ?", new String[] {file.getPath()}) == 0) {
        db.insert("images", null, row);
      }
    }
  }

  private static int orientation(File file) {
    try {
      switch (new ExifInterface(file.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)) {
        case ExifInterface.ORIENTATION_ROTATE_90:
          return 90;
        case ExifInterface.ORIENTATION_ROTATE_180:
          return 180;
        case ExifInterface.ORIENTATION_ROTATE_270:
          return 270;
        default:
          return 0;
      }
    } catch (IOException e) {
      return 0;
    }
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    Cursor cursor;
    synchronized (this) {
      cursor = index().query("images", projection, idSelection(uri, selection), selectionArgs, null, null, sortOrder);
      cursor.getCount();
    }
    cursor.setNotificationUri(getContext().getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    return cursor;
  }

  private static String idSelection(Uri uri, String selection) {
    String id = uri.getPathSegments().size() > 3 ? uri.getLastPathSegment() : null;
    if (id == null) {
      return selection;
    }
    return "_id = " + Long.parseLong(id) + (selection == null ? "" : " AND (" + selection + ")");
  }

  @Override
  public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
    if (uri.getPathSegments().size() <= 3) {
      throw new FileNotFoundException("no image in " + uri);
    }
    Cursor cursor = query(uri, new String[] {"_data"}, null, null, null);
    try {
      if (!cursor.moveToFirst()) {
        throw new FileNotFoundException(uri.toString());
      }
      return ParcelFileDescriptor.open(new File(cursor.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
    } finally {
      cursor.close();
    }
  }

  @Override
  public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
    return new AssetFileDescriptor(openFile(uri, "r"), 0, AssetFileDescriptor.UNKNOWN_LENGTH);
  }

  @Override
  public String getType(Uri uri) {
    return "image/jpeg";
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    throw new UnsupportedOperationException("the media store indexes files; it takes no inserts");
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    throw new UnsupportedOperationException("the media store indexes files; it takes no deletes");
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    throw new UnsupportedOperationException("the media store indexes files; it takes no updates");
  }
}
