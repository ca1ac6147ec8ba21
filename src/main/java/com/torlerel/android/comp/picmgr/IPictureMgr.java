package com.torlerel.android.comp.picmgr;

/**
 * Pictures of the app, kept as files in its external "pictures" folder.
 */
public interface IPictureMgr
{
    /**
     * Deletes every picture whose file name starts with prefix.
     */
    void deletePictures(String prefix);

    /**
     * Paths of the pictures whose file name starts with refId.
     */
    Iterable<String> getFileUris(String refId);
}
