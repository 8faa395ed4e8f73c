package com.dalnera.layout;

import com.dalnera.layout.gallery.Album;
import com.dalnera.layout.gallery.FaceDetectTask;
import com.dalnera.layout.gallery.FaceDetectionHelper;
import com.dalnera.layout.gallery.FolderList;
import com.dalnera.layout.gallery.GalleryItem;
import com.dalnera.layout.gallery.GalleryManager;
import com.dalnera.layout.gallery.MediaItem;

import java.util.ArrayList;
import java.util.List;

final class GalleryRefreshRunnable implements Runnable {
    final LayoutActivity activity;

    GalleryRefreshRunnable(LayoutActivity layoutActivity) {
        this.activity = layoutActivity;
    }

    @Override
    public final void run() {
        if (!this.activity.isFinishing()) {
            LayoutActivity.markReady(this.activity);
            FolderList loader = this.activity.galleryLoader;
            loader.foldersById.clear();
            loader.folders.clear();
            loader.allFolder.items.clear();
            loader.addAllFolder();
            loader.addMoreFolder();
            for (MediaItem mediaItem : this.activity.galleryItems) {
                FolderList currentLoader = this.activity.galleryLoader;
                if (mediaItem.bucketName == null || !mediaItem.bucketName.equals(currentLoader.photoBoothFolder.name)) {
                    currentLoader.allFolder.add(mediaItem);
                    Album album = currentLoader.foldersById.get(mediaItem.bucketId);
                    if (!(mediaItem.path == null || mediaItem.bucketName == null || "layout_imports".equals(mediaItem.bucketName) || FolderList.DCIM_PATTERN.matcher(mediaItem.path).matches() || FolderList.NUMBERED_PATTERN.matcher(mediaItem.bucketName).matches())) {
                        if (album == null) {
                            album = new Album(mediaItem.bucketId, mediaItem.bucketName);
                            currentLoader.foldersById.put(mediaItem.bucketId, album);
                            currentLoader.folders.add(album);
                            currentLoader.sortFolders();
                        }
                        album.add(mediaItem);
                    }
                } else {
                    currentLoader.photoBoothFolder.add(mediaItem);
                    if (currentLoader.foldersById.get(currentLoader.photoBoothFolder.id) == null) {
                        currentLoader.foldersById.put(currentLoader.photoBoothFolder.id, currentLoader.photoBoothFolder);
                        currentLoader.folders.add(currentLoader.photoBoothFolder);
                        currentLoader.sortFolders();
                    }
                }
            }
            FaceDetectionHelper faceDetectionHelper = FaceDetectionHelper.getInstance();
            List detectList = this.activity.galleryItems;
            FaceDetectionHelper.EXECUTOR.execute(new FaceDetectTask(faceDetectionHelper, detectList));
            int stickyFolderId = LayoutPrefs.getStickyFolderId();
            GalleryManager galleryManager = this.activity.galleryPresenter;
            List list = this.activity.galleryItems;
            galleryManager.items.clear();
            galleryManager.items.addAll(list);
            galleryManager.itemsByPath.clear();
            galleryManager.itemsByUri.clear();
            for (MediaItem item : (List<MediaItem>) list) {
                galleryManager.itemsByPath.put(item.uriString, item);
                galleryManager.itemsByUri.put(item.uri, item);
            }
            galleryManager.showAlbum(stickyFolderId);
            List arrayList = new ArrayList();
            for (MediaItem item : (List<MediaItem>) list) {
                arrayList.add(new GalleryItem(0, item));
            }
            galleryManager.replaceAdapter.setItems(arrayList);
            galleryManager.replaceAdapter.notifyDataSetChanged();
            galleryManager.showSelected();
            this.activity.galleryLoader.selectFolder(stickyFolderId, false);
            this.activity.folderPicker.folderList.getAdapter().notifyDataSetChanged();
            this.activity.runPendingAction();
        }
    }
}
