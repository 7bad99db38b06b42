// Stand-in for nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler (FFmpeg-Android is not served): override the events
// wanted.
package nl.bravobit.ffmpeg;

public class ExecuteBinaryResponseHandler {

    public void onStart() {
    }

    public void onFailure(String message) {
    }

    public void onFinish() {
    }
}
