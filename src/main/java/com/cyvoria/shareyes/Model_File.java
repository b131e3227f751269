/*
 * Holds one folder's path, folder name, image and video path lists and display names, reached
 * through public fields or through underscore-named getters and setters that map to the camelCase
 * fields.
 */
package com.cyvoria.shareyes;

import java.util.ArrayList;

public class Model_File {
    public String path;
    public String strFolder;
    public ArrayList<String> alImagepath;
    public ArrayList<String> alVideopath;
    public String videoName;
    public String imageName;

    public String getVideo_name() {
        return videoName;
    }

    public void setVideo_name(String video_name) {
        this.videoName = video_name;
    }

    public String getImage_name() {
        return imageName;
    }

    public void setImage_name(String image_name) {
        this.imageName = image_name;
    }

    public ArrayList<String> getAl_imagepath() {
        return alImagepath;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through getAl_imagepath.
     */
    public void setAl_imagepath(ArrayList<String> alImagepath) {
        this.alImagepath = alImagepath;
    }

    public ArrayList<String> getAl_videopath() {
        return alVideopath;
    }

    public void setAl_videopath(ArrayList<String> alVideopath) {
        this.alVideopath = alVideopath;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getStr_folder() {
        return strFolder;
    }

    public void setStr_folder(String str_folder) {
        strFolder = str_folder;
    }
}
