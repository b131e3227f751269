/*
 * Immutable record that ties a media id and a user id to a name and an image URL; all four are set
 * in the constructor and returned unchanged by the getters.
 */
package com.cyvoria.shareyes.model;

public class LikeResponse {

    public final String mediaId;
    public final String userId;
    public final String name;
    public final String image_url;

    public LikeResponse(String mediaId, String userId, String name, String image_url) {
        this.mediaId = mediaId;
        this.userId = userId;
        this.name = name;
        this.image_url = image_url;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getName() {
        return name;
    }

    public String getUserId() {
        return userId;
    }
}
