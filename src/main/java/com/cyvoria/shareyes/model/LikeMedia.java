package com.cyvoria.shareyes.model;

/**
 * Body of a like or unlike: the user and the media item.
 */
public class LikeMedia {
    public final String userId;
    public final String mediaId;

    public LikeMedia(String userId, String mediaId) {
        this.userId = userId;
        this.mediaId = mediaId;
    }
}
