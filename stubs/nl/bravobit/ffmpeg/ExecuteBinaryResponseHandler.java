package nl.bravobit.ffmpeg;

/**
 * Stand-in for the unserved android-ffmpeg library: the callbacks of one ffmpeg run, all made on
 * the main thread. Each does nothing until overridden.
 */
public class ExecuteBinaryResponseHandler {
    public void onStart() {
    }

    public void onProgress(String message) {
    }

    public void onSuccess(String message) {
    }

    public void onFailure(String message) {
    }

    public void onFinish() {
    }
}
