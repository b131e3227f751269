/*
 * Holds the media service root address as one public constant.
 */
package com.cyvoria.shareyes.api;

public class APIUrl {

   public static final String BASE_URL = "https://media-service.example";
}
