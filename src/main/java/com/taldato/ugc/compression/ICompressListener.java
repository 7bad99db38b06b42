package com.taldato.ugc.compression;

/**
 * onStart is called before the background work. The other two come from onPostExecute, on the UI
 * thread.
 */
public interface ICompressListener{

    public void onStart(); /* Compression Start */
    public void onComplete(CompressResults results); /* Compression Finish */
    public void onError(CompressResults errorDtails); /* Compression Error */

}
