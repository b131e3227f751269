/*
 * Holds a media id and a device id, fixed at construction, plus a user id that only the
 * three-argument constructor sets.
 */
package com.cyvoria.shareyes.model;

public class ViewModel {

    public final String mediaId;
    public final String deviceId;
    public String userId;

    /**
     * Leaves userId null, so getUserId returns null for objects built here.
     */
    public ViewModel(String mediaId, String deviceId) {
        this.mediaId = mediaId;
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getMediaId() {
        return mediaId;
    }
    public String getUserId() {
        return userId;
    }

    public ViewModel(String userId, String mediaId, String deviceId) {
        this.userId = userId;
        this.mediaId = mediaId;
        this.deviceId = deviceId;
    }
}
