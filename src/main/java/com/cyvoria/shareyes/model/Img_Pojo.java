/*
 * Wraps one mutable url string behind a getter.
 */
package com.cyvoria.shareyes.model;

public class Img_Pojo {
    public String url;

    public String getUrl() {
        return url;
    }
}
