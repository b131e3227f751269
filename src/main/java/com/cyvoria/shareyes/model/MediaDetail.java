/*
 * Describes one media item, with its metadata, URLs, counters, uploader and likes, and can pass
 * through a Parcel. The Parcel constructor reads seventeen values in exactly the order
 * writeToParcel writes them, so a field added to one must be added at the same place in the other.
 * userDetail and likes are not written to the Parcel, so a copy read back has both null. The
 * nested UserDetail and likes classes parcel themselves the same way. The many constructors each
 * fill only some fields; the rest keep null or 0.
 */
package com.cyvoria.shareyes.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class MediaDetail implements Parcelable {
    @Expose
    public String name;
    @Expose
    public String title;
    @Expose
    public String description;
    @Expose
    public String userId;
    @Expose
    public String mediaUrl;

    @Expose
    public UserDetail userDetail;
    @Expose
    public String _id;
    @Expose
    public int isActive;
    @Expose
    public int isDeleted;
    @Expose
    public String createdAt;
    @Expose
    public String updatedAt;
    @Expose
    public int __v;

    @Expose
    public String type;
    @Expose
    public String thumbnail;
    @Expose
    public int views;

    public String image_url;

    @Expose
    public ArrayList<likes> likes;
    @Expose
    public String mp4_url;

    public int lenght;


    /**
     * Read order: _id, title, description, mediaUrl, userId, createdAt, updatedAt, __v, isActive,
     * mp4_url, thumbnail, isDeleted, views, name, lenght, image_url, type. Each string or int must
     * match the type written at the same place, or every later value shifts.
     */
    public MediaDetail(Parcel in) {
        _id = in.readString();
        title = in.readString();
        description = in.readString();
        mediaUrl = in.readString();
        userId = in.readString();
        createdAt = in.readString();
        updatedAt = in.readString();
        __v = in.readInt();
        isActive = in.readInt();
        mp4_url = in.readString();
        thumbnail = in.readString();
        isDeleted = in.readInt();
        views = in.readInt();
        name = in.readString();
        lenght = in.readInt();
        image_url=in.readString();
        type=in.readString();
    }

    /**
     * The framework calls this Creator to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<MediaDetail> CREATOR = new Creator<MediaDetail>() {
        @Override
        public MediaDetail createFromParcel(Parcel in) {
            return new MediaDetail(in);
        }

        @Override
        public MediaDetail[] newArray(int size) {
            return new MediaDetail[size];
        }
    };

    public String getCreatedAt() {
        return createdAt;
    }

    public String getDescription() {
        return description;
    }

    public String getImage_url() {
        return image_url;
    }

    public int getLenght() {
        return lenght;
    }

    public ArrayList<likes> getLikes() {
        return likes;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public String getMp4_url() {
        return mp4_url;
    }

    public String getName() {
        return name;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public UserDetail getUserDetail() {
        return userDetail;
    }

    public String getUserId() {
        return userId;
    }

    public int getViews() {
        return views;
    }

    public int get__v() {
        return __v;
    }

    public String get_id() {
        return _id;
    }

    /**
     * Returns the stored int as it is, not a boolean, despite the is prefix; the same holds for
     * isDeleted.
     */
    public int isActive() {
        return isActive;
    }

    public int isDeleted() {
        return isDeleted;
    }

    public void setLenght(int lenght) {
        this.lenght = lenght;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Includes only the ten fields set by the ten-argument constructor; name, media URLs, type,
     * counters, likes and userDetail are left out.
     */
    @NotNull
    @Override
    public String toString() {
        return "ImageDetail{" +
                "title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", userId=" + userId +
                ", mediaUrl=" + mediaUrl +
                ", _id=" + _id +
                ", isActive=" + isActive +
                ", isDeleted=" + isDeleted +
                ", createdAt=" + createdAt +
                ", updatedAt=" + updatedAt +
                ", __v=" + __v +
                '}';
    }

    /**
     * Sets identity, timestamps, version and state flags only; name, type, thumbnail, URLs, views,
     * likes and lenght stay null or 0.
     */
    public MediaDetail(String id, String title, String description, String mediaUrl, String userId, String createdAt, String updatedAt, int version, int isActive, int isDeleted) {
        this._id = id;
        this.title = title;
        this.description = description;
        this.mediaUrl = mediaUrl;
        this.userId = userId;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.__v = version;
        this.isActive = isActive;
        this.isDeleted = isDeleted;
    }

    /**
     * Leaves every field null or 0; Gson uses a no-argument constructor like this one when one
     * exists.
     */
    public MediaDetail() {
    }

    /**
     * 0 because the Parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_id);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(mediaUrl);
        dest.writeString(userId);
        dest.writeString(createdAt);
        dest.writeString(updatedAt);
        dest.writeInt(__v);
        dest.writeInt(isActive);
        dest.writeString(mp4_url);
        dest.writeString(thumbnail);
        dest.writeInt(isDeleted);
        dest.writeInt(views);
        dest.writeString(name);
       dest.writeInt(lenght);
       dest.writeString(image_url);
       dest.writeString(type);
    }



    /**
     * Uploader details; the fields are final and set here only through the Parcel constructor,
     * which reads userId, name, image_url in the order writeToParcel writes them.
     */
    public static class UserDetail implements Parcelable {

        public final String name;
        public final String userId;
        public final String image_url;

        public UserDetail(Parcel in) {
            userId = in.readString();
            name = in.readString();
            image_url=in.readString();

        }

        public static final Creator<UserDetail> CREATOR = new Creator<UserDetail>() {
            @Override
            public UserDetail createFromParcel(Parcel in) {
                return new UserDetail(in);
            }

            @Override
            public UserDetail[] newArray(int size) {
                return new UserDetail[size];
            }
        };

        public String getImage_url() {
            return image_url;
        }

        public String getName() {
            return name;
        }

        public String getUserId() {
            return userId;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(userId);
            dest.writeString(name);
            dest.writeString(image_url);

        }
    }

    /**
     * One like entry, parceled as userId then name; the constructor and writeToParcel must keep
     * that order.
     */
    public static class likes implements Parcelable {

        public final String name;
        public final String userId;

        public likes(Parcel in) {
            userId = in.readString();
            name = in.readString();

        }

        public static final Creator<likes> CREATOR = new Creator<likes>() {
            @Override
            public likes createFromParcel(Parcel in) {
                return new likes(in);
            }

            @Override
            public likes[] newArray(int size) {
                return new likes[size];
            }
        };

        public String getName() {
            return name;
        }

        public String getUserId() {
            return userId;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(userId);
            dest.writeString(name);

        }
    }

    /**
     * Note the order: userId comes third and mediaUrl fourth among the string parameters, unlike
     * the ten-argument constructor; _id and the timestamps stay null.
     */
    public MediaDetail(String title, String description, String userId, String mediaUrl, String type, int isActive, String thumbnail) {
        this.title = title;
        this.description = description;
        this.mediaUrl = mediaUrl;
        this.userId = userId;
        this.type=type;
        this.isActive=isActive;
        this.thumbnail=thumbnail;
    }

    /**
     * mediaUrl comes first and id third; type, userId, likes and the counters stay null or 0.
     */
    public MediaDetail(String mediaUrl, String title, String id,String description, String name, String thumbnail, String mp4_url) {
        this.name = name;
        this.title = title;
        this._id = id;
        this.description=description;
        this.mediaUrl = mediaUrl;
        this.thumbnail = thumbnail;
        this.mp4_url=mp4_url;

    }

    /**
     * The second argument is stored as _id; only these two fields are set.
     */
    public MediaDetail(String userId, String mediaId) {
        this.userId = userId;
        this._id = mediaId;
    }

    /**
     * Sets only the title; every other field keeps its default.
     */
    public MediaDetail(String title) {
        this.title = title;
    }
    /**
     * The int arguments arrive as length then views, and length is stored in lenght; userId,
     * timestamps and flags are not set.
     */
    public MediaDetail(String mediaUrl, String title, String id, String description, String name, String image_url, ArrayList<MediaDetail.likes> likes,int length,int views,String type,String thumbnail,String mp4_url) {
        this.mediaUrl = mediaUrl;
        this.title = title;
        this._id = id;
        this.description=description;
        this.name = name;
        this.image_url = image_url;
        this.likes = likes;
        this.views=views;
        this.lenght=length;
        this.type=type;
        this.thumbnail=thumbnail;
        this.mp4_url=mp4_url;
    }

}
