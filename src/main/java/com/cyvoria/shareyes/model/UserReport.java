package com.cyvoria.shareyes.model;

/**
 * Body of a report: who reports which media item, the chosen reason and a description.
 */
public class UserReport {
    public final String userId;
    public final String mediaId;
    public final String reason;
    public final String description;

    public UserReport(String userId, String mediaId, String reason, String description) {
        this.userId = userId;
        this.mediaId = mediaId;
        this.reason = reason;
        this.description = description;
    }
}
