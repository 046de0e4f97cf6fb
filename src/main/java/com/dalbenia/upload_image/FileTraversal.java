package com.dalbenia.upload_image;

/**
 * The picker's name for an album; the same as com.dalbenia.pushimage.FileTraversal.
 */
public class FileTraversal extends com.dalbenia.pushimage.FileTraversal {
}
