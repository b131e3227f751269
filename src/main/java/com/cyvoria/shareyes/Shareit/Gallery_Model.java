/*
 * Plain data holder pairing a file name and folder path with a Date. Its getters and setters read
 * and replace each field without checks, so any field may be null.
 */
package com.cyvoria.shareyes.Shareit;

import java.util.Date;

public class Gallery_Model {

    public String filesName, folderPath;
    public Date date;


    public Gallery_Model(String filesName, String folderPath, Date date) {
        this.filesName = filesName;
        this.folderPath = folderPath;
        this.date = date;
    }

    public String getFilesname() {
        return filesName;
    }

    public String getFolderpath() {
        return folderPath;
    }

    public Date getDate() {
        return date;
    }

    public void setFilesname(String filesName) {
        this.filesName = filesName;
    }


    public void setFolderpath(String folderPath) {

        this.folderPath = folderPath;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
