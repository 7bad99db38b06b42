/*
 * Result holder passed to ICompressListener: it starts as a success of size "0", and Error or
 * Complete change it and return it for chaining.
 */
package com.taldato.ugc.compression;

public class CompressResults {

    public boolean isSuccess = true;
    public String size = "0";
    public String newFilePath = "";
    public String errorMessage = "";

    public CompressResults Error(String message) {
        isSuccess = false;
        errorMessage = message;
        return this;
    }

    public CompressResults Complete(String filepath, String newSize){
        this.newFilePath = filepath;
        this.size = newSize;
        return this;
    }


}
