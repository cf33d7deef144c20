package com.hjq.http.model;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the EasyHttp library (com.hjq.http), which no registry serves: a file known only by its content Uri.
 * Uploading it streams the content resolver's data for that Uri.
 */
public class FileContentResolver extends File {

    private final Context mContext;
    private final Uri mContentUri;

    public FileContentResolver(Context context, Uri uri, String fileName) {
        super(fileName);
        mContext = context;
        mContentUri = uri;
    }

    public Uri getContentUri() {
        return mContentUri;
    }

    /** A new stream of the content, opened through the content resolver. */
    public InputStream openInputStream() throws IOException {
        InputStream inputStream = mContext.getContentResolver().openInputStream(mContentUri);
        if (inputStream == null) {
            throw new IOException("Cannot open " + mContentUri);
        }
        return inputStream;
    }
}
