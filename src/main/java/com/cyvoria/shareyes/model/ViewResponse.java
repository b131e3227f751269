package com.cyvoria.shareyes.model;

/**
 * Reply to a counted view; the app reads none of its members.
 */
public class ViewResponse {
}
