/*
 * Immutable pair of a user id and a media id, set in the constructor and returned by two getters.
 */
package com.cyvoria.shareyes.model;

public class MediaDeleted {
    public final String userId;
    public final String mediaId;

    public MediaDeleted(String userId, String mediaId) {
        this.userId = userId;
        this.mediaId = mediaId;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getUserId() {
        return userId;
    }

}
