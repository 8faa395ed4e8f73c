/*
 * A background loader that turns an incoming uri into a media item wrapped in an Optional. It
 * first looks the uri up among external images in the media store. For document uris it uses part
 * of the document id; otherwise it uses a path segment. If no row is found, it copies the uri's
 * content into a new import file and builds an item from that file. Any failure, or a path inside
 * the app's own data directory, yields an empty Optional.
 */
package com.dalnera.layout.gallery;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.dalnera.common.io.util.Closeables;
import java.util.Optional;
import com.dalnera.layout.export.MediaFiles;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

public class UriImageLoader extends AsyncTaskLoader {
    private static final Class<?> TAG = UriImageLoader.class;
    private final String suffix;
    private final Uri uri;

    /**
     * Runs on the loader's worker thread. The Optional of MediaItem is returned as a raw Object.
     */
    @Override
    public Object loadInBackground() {
        return loadImage();
    }

    public UriImageLoader(Context context, Uri uri, String suffix) {
        super(context);
        this.uri = uri;
        this.suffix = suffix;
    }

    private Optional<MediaItem> loadImage() {
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            MediaItem mediaItem;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || !DocumentsContract.isDocumentUri(getContext(), this.uri)) {
                mediaItem = findByUri(this.uri);
            } else {
                // The part after the first colon is the media id, so an id like type:42 queries
                // _id 42. An id with no colon finds nothing and falls through to copying.
                String[] parts = DocumentsContract.getDocumentId(this.uri).split(":");
                if (parts.length < 2) {
                    mediaItem = null;
                } else {
                    mediaItem = queryByMediaId(parts[1]);
                }
            }
            if (mediaItem != null) {
                return Optional.of(mediaItem);
            }
            File inputFile = new File(this.uri.getPath());
            String appDataDir = getContext().getApplicationInfo().dataDir;
            // The canonical form resolves links and dot segments before the prefix check, and
            // matching paths are refused instead of copied.
            if (inputFile.getCanonicalPath().startsWith(appDataDir)) {
                com.facebook.common.logging.FLog.w(TAG, "refusing to copy uri from internal storage");
                return Optional.empty();
            }
            // Not in the media store: copy the content into a new image file
            inputStream = getContext().getContentResolver().openInputStream(this.uri);
            File outputFile = MediaFiles.getImportFile(com.facebook.optic.util.MediaType.MEDIA_TYPE_IMAGE, this.suffix);
            fileOutputStream = new FileOutputStream(outputFile);
            // Copies in 1 KB chunks until read returns -1. Both streams are closed in finally
            // whether or not the copy succeeds.
            byte[] buffer = new byte[1024];
            while (true) {
                int length = inputStream.read(buffer);
                if (length == -1) {
                    break;
                }
                fileOutputStream.write(buffer, 0, length);
            }
            return Optional.of(MediaItem.fromFile(outputFile));
        } catch (Exception e) {
            com.facebook.common.logging.FLog.w(TAG, "error loading external uri", e);
            return Optional.empty();
        } finally {
            Closeables.closeQuietly(inputStream);
            Closeables.closeQuietly(fileOutputStream);
        }
    }

    /**
     * Uses the last path segment as the media id, so a uri ending in /media/17 queries _id 17. An
     * empty path gives null.
     */
    private MediaItem findByUri(Uri uri) {
        List<String> uriParts = uri.getPathSegments();
        if (uriParts.isEmpty()) {
            return null;
        }
        String idStr = uriParts.get(uriParts.size() - 1);
        // The media id sits in the uri nested before the trailing "ACTUAL" segment
        if ("ACTUAL".equals(idStr)) {
            try {
                // The second-to-last segment is parsed as a uri and its last segment becomes the
                // id. Any exception here leaves idStr as ACTUAL for the query.
                Uri thumbUri = Uri.parse(uriParts.get(uriParts.size() - 2));
                List<String> thumbParts = thumbUri.getPathSegments();
                if (thumbParts.isEmpty()) {
                    return null;
                }
                idStr = thumbParts.get(thumbParts.size() - 1);
            } catch (Exception e) {
            }
        }
        return queryByMediaId(idStr);
    }

    /**
     * Builds an item from the first matching row. No rows, a null cursor, a row without a path or
     * a query error all give null, and a non-null cursor is closed in finally.
     */
    private MediaItem queryByMediaId(String mediaId) {
        Cursor cursor = null;
        try {
            cursor = getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, GalleryQuery.PROJECTION, "_id=?", new String[]{mediaId}, null);
            MediaItem mediaItem = null;
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                mediaItem = MediaItem.fromCursor(cursor);
            }
            return mediaItem;
        } catch (Exception e) {
            com.facebook.common.logging.FLog.w(TAG, "error loading external uri", e);
            return null;
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
