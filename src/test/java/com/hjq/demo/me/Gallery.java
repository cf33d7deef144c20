/*
 * Registers a content provider under MediaStore.AUTHORITY, so that app code saving images to the
 * gallery has somewhere to write. Each insert reserves a new cache file named by its position and
 * returns an image URI whose id is that position, counted from 1. openFile, delete and update map
 * the id back to the file. Tests add photos with addPhoto and read back what was written through
 * images() and size().
 */
package com.hjq.demo.me;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The phone's photo gallery (the media store), which the test device lacks: each image inserted is kept as a file.
 */
public final class Gallery extends ContentProvider {

    private static Gallery sGallery;

    /**
     * List order is id order: the file at index i has id i + 1. A file is listed at insert, even
     * before anything is written to it.
     */
    private final List<File> mImages = new ArrayList<>();

    /** Puts a gallery on the test device, empty. */
    static Gallery install() {
        sGallery = Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        return sGallery;
    }

    /** Adds a photo of this size, as a camera would, and returns its address. */
    Uri addPhoto(int width, int height) throws IOException {
        // insert only reserves a file and an id. The photo is written afterwards, to the file
        // found through that same URI.
        Uri uri = insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        writePhoto(file(uri), width, height);
        return uri;
    }

    /** Writes a plain PNG photo of this size into the file. */
    static void writePhoto(File file, int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The images the gallery keeps, oldest first. */
    List<File> images() {
        List<File> images = new ArrayList<>();
        for (File image : mImages) {
            // Skips files that an insert reserved but nothing wrote, or that are empty, so only
            // images with written bytes are counted.
            if (image.exists() && image.length() > 0) {
                images.add(image);
            }
        }
        return images;
    }

    /** The width and height of an image. */
    static int[] size(File image) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the image header, so the width and height are filled in without decoding the
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(image.getPath(), options);
        return new int[]{options.outWidth, options.outHeight};
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The name uses the count after the add. With two images kept, a third insert creates
        // gallery-3 and returns the URI with id 3.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery-" + (mImages.size() + 1));
        mImages.add(file);
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mImages.size());
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = file(uri);
        // A read mode needs an existing file. Write modes are let through, so the reserved file
        // can be created by the writer.
        if (file == null || (mode.startsWith("r") && !file.exists())) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        File file = file(uri);
        // Returns 1 only when the id maps to a file and that file was deleted.
        return file != null && file.delete() ? 1 : 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Nothing is stored besides the file, so update only reports whether the id is known.
        return file(uri) != null ? 1 : 0;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // No rows are kept, so every query gets null rather than a cursor.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return "image/png";
    }

    private File file(Uri uri) {
        long id = ContentUris.parseId(uri);
        // Ids outside 1 to size, such as 0 or one past the last insert, give null. openFile turns
        // that null into FileNotFoundException.
        return id >= 1 && id <= mImages.size() ? mImages.get((int) id - 1) : null;
    }
}
