/*
 * Starts and stops an FFmpeg re-encode of a video through the FFmpeg singleton. compressVideo
 * builds the output path in Downloads/NetVideo and runs the command asynchronously, with progress
 * and outcome going to the caller's handler; cancelCompression kills whatever command that
 * singleton is running. FFCompressionDetails mirrors CompressResults as a chained result holder.
 */
package com.taldato.ugc.compression;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.lang.ref.WeakReference;

import nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler;
import nl.bravobit.ffmpeg.FFmpeg;
import nl.bravobit.ffmpeg.exceptions.FFmpegCommandAlreadyRunningException;

public class FFCompressAsync {

    private WeakReference<Context> contextRef;
    private static final String ENVIRONMENT_PATH = "NetVideo";


    private String fileToCompressPath;


    public FFCompressAsync(Context context, String file) {
        contextRef = new WeakReference<>(context);
        fileToCompressPath = file;
    }


    /**
     * Stops any running command; an exception from killing it is printed and swallowed.
     */
    public static void cancelCompression(Context context){
        try{
            FFmpeg.getInstance(context).killRunningProcesses();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public static void compressVideo(final Context context, String fileToCompressPath, final ExecuteBinaryResponseHandler binaryResponseHandler) {

        File folder = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS), ENVIRONMENT_PATH);

        if (!folder.exists()) {
            folder.mkdir();
        }

        // Named by whole seconds since the epoch, as COM_VID_<seconds>.mp4.
        File newVideo = new File(folder, "COM_VID_" + System.currentTimeMillis() / 1000 + ".mp4");


        FFmpeg ffmpeg = FFmpeg.getInstance(context);
        // The command re-encodes with the mpeg2video codec at the hd480 size; the handler hears of
        // progress, success or failure, but is not given the output path.
        try {
            // Paths are passed as single arguments so spaces in them stay intact
            String[] command = new String[]{"-i", String.valueOf(fileToCompressPath), "-vcodec", "mpeg2video",
                    "-preset", "ultrafast", "-s", "hd480", newVideo.getAbsolutePath()};
            // If a command is already running, the handler is told of the failure.
            ffmpeg.execute(command, binaryResponseHandler);
        } catch (FFmpegCommandAlreadyRunningException e) {
            binaryResponseHandler.onFailure(e.getMessage());
        }


    }

    /**
     * Inner, not static, so an instance needs an enclosing FFCompressAsync; Error clears isSuccess
     * and both setters return this for chaining.
     */
    public class FFCompressionDetails {

        public boolean isSuccess = true;
        public String size = "0";
        public String newFilePath = "";
        public String errorMessage = "";

        public FFCompressionDetails Error(String message) {
            isSuccess = false;
            errorMessage = message;
            return this;
        }

        public FFCompressionDetails Complete(String filepath, String newSize){
            this.newFilePath = filepath;
            this.size = newSize;
            return this;
        }


    }


}
