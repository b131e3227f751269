/*
 * Immutable holder for one report record: the constructor fills all eight public final fields and
 * the plain getters return them, with every value, timestamps and __v included, kept as a String.
 */
package com.cyvoria.shareyes.model;

public class ReportResponse {

    public final String _id;
    public final String updatedAt;
    public final String createdAt;
    public final String userId;
    public final String title;
    public final String mediaId;
    public final String description;
    public final String __v;

    /**
     * Parameter order differs from field order: title comes after description, and createdAt
     * before updatedAt, so callers must pass values in this constructor's order.
     */
    public ReportResponse(String _id, String userId, String mediaId
            , String description, String title, String createdAt, String updatedAt, String __v) {
        this._id = _id;
        this.userId = userId;
        this.mediaId = mediaId;
        this.description = description;
        this.title = title;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.__v = __v;

    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getDescription() {
        return description;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getTitle() {
        return title;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getUserId() {
        return userId;
    }

    public String get__v() {
        return __v;
    }

    public String get_id() {
        return _id;
    }
}
