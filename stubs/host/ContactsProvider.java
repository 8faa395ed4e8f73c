/*
 * Host stand-in for the phone's contacts provider (authority "com.android.contacts"),
 * which Robolectric lacks. Contacts live as data rows (contact_id, mimetype, display_name,
 * sort_key, data1, data5, data6) in an in-memory SQLite table: a row is added by inserting
 * into Data.CONTENT_URI; the contacts, data, emails, phones and postals uris are queried with
 * the caller's own projection, selection and sort order.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

public final class ContactsProvider extends ContentProvider {
  public static final String AUTHORITY = ContactsContract.AUTHORITY;

  private SQLiteDatabase db;

  @Override
  public boolean onCreate() {
    db = SQLiteDatabase.create(null);
    db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id INTEGER, mimetype TEXT,"
        + " display_name TEXT, sort_key TEXT, data1 TEXT, data5 INTEGER, data6 TEXT)");
    db.execSQL("CREATE VIEW contacts AS SELECT contact_id AS _id, display_name, sort_key FROM data GROUP BY contact_id");
    return true;
  }

  private static String table(Uri uri) {
    String path = uri.getPath();
    if (path.startsWith("/contacts")) {
      return "contacts";
    }
    switch (path) {
      case "/data/emails":
        return "(SELECT * FROM data WHERE mimetype = 'vnd.android.cursor.item/email_v2')";
      case "/data/phones":
        return "(SELECT * FROM data WHERE mimetype = 'vnd.android.cursor.item/phone_v2')";
      case "/data/postals":
        return "(SELECT * FROM data WHERE mimetype = 'vnd.android.cursor.item/postal-address_v2')";
      default:
        return "data";
    }
  }

  @Override
  public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    Cursor cursor = db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    cursor.getCount();
    cursor.setNotificationUri(getContext().getContentResolver(), ContactsContract.AUTHORITY_URI);
    return cursor;
  }

  @Override
  public synchronized Uri insert(Uri uri, ContentValues values) {
    long id = db.insert("data", null, values);
    getContext().getContentResolver().notifyChange(ContactsContract.AUTHORITY_URI, null);
    return ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, id);
  }

  @Override
  public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
    int count = db.delete("data", selection, selectionArgs);
    getContext().getContentResolver().notifyChange(ContactsContract.AUTHORITY_URI, null);
    return count;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    throw new UnsupportedOperationException("contacts are added and deleted as data rows");
  }

  @Override
  public String getType(Uri uri) {
    return null;
  }
}
