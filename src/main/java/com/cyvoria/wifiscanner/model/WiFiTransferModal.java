/*
 * Serializable pair of a file list and a host address string, with getters, setters and a toString
 * that prints both.
 */
package com.cyvoria.wifiscanner.model;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

public class WiFiTransferModal implements Serializable {
    public ArrayList<File> message;
    public String inetAddress;

    /**
     * Stores the given list reference as is, so later changes to the caller's list show through
     * getMessage.
     */
    public WiFiTransferModal(ArrayList<File> message, String inetAddress) {
        this.message = message;
        this.inetAddress = inetAddress;
    }

    public String getInetAddress() {
        return this.inetAddress;
    }

    public ArrayList<File> getMessage() {
        return this.message;
    }

    public void setInetAddress(String inetAddress) {
        this.inetAddress = inetAddress;
    }

    public void setMessage(ArrayList<File> message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "message: " + this.message + ", inetAddress: " + this.inetAddress;
    }
}
