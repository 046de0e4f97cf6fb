package com.dalbenia;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part: for an app targeting SDK 29 or lower, Android has the media provider scan a
 * file:// camera output and hands the camera a content:// for it. Robolectric's media provider has no
 * scan, so the camera here keeps writing to the file itself.
 */
@Implements(Intent.class)
public class FileUriIntentShadow {

    @Implementation
    protected Uri maybeConvertFileToContentUri(Context context, Uri uri) {
        return uri;
    }
}
