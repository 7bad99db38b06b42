// Stand-in for nl.bravobit.ffmpeg.exceptions.FFmpegCommandAlreadyRunningException (FFmpeg-Android is not served).
package nl.bravobit.ffmpeg.exceptions;

public class FFmpegCommandAlreadyRunningException extends Exception {

    public FFmpegCommandAlreadyRunningException(String message) {
        super(message);
    }
}
