package nl.bravobit.ffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the unserved android-ffmpeg library: it hands the work to the machine's own
 * ffmpeg (Debian's package). isSupported() links that binary to filesDir/ffmpeg, where the
 * library keeps its binary; execute() runs it off the main thread and reports on the main thread.
 */
public class FFmpeg {
    /** Whether the machine's ffmpeg runs, found out once for the process. */
    private static Boolean runs;
    private final Context context;

    private FFmpeg(Context context) {
        this.context = context.getApplicationContext();
    }

    public static FFmpeg getInstance(Context context) {
        return new FFmpeg(context);
    }

    /** True when the machine's ffmpeg runs; it is then linked at filesDir/ffmpeg. */
    public boolean isSupported() {
        File binary = new File(context.getFilesDir(), "ffmpeg");
        try {
            if (runs == null) {
                runs = runBinary(Arrays.asList("ffmpeg", "-version"), null) == 0;
            }
            if (!runs) {
                return false;
            }
            if (!binary.exists()) {
                binary.getParentFile().mkdirs();
                Files.createSymbolicLink(binary.toPath(), new File(which()).toPath());
            }
            return true;
        } catch (IOException | InterruptedException e) {
            return false;
        }
    }

    public void execute(final String[] command, final ExecuteBinaryResponseHandler handler) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            main.post(handler::onStart);
            List<String> args = new ArrayList<>();
            args.add("ffmpeg");
            args.addAll(Arrays.asList(command));
            StringBuilder output = new StringBuilder();
            int status;
            try {
                status = runBinary(args, line -> {
                    output.append(line).append('\n');
                    main.post(() -> handler.onProgress(line));
                });
            } catch (IOException | InterruptedException e) {
                output.append(e);
                status = -1;
            }
            final String result = output.toString();
            final boolean success = status == 0;
            main.post(() -> {
                if (success) {
                    handler.onSuccess(result);
                } else {
                    handler.onFailure(result);
                }
                handler.onFinish();
            });
        }).start();
    }

    private interface LineSink {
        void accept(String line);
    }

    /** Runs a command with its output merged, hands each line on, and returns the exit status. */
    private static int runBinary(List<String> args, LineSink sink) throws IOException, InterruptedException {
        Process process = new ProcessBuilder(args).redirectErrorStream(true).start();
        process.getOutputStream().close();
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            if (sink != null) {
                sink.accept(line);
            }
        }
        return process.waitFor();
    }

    private static String which() {
        for (String dir : System.getenv("PATH").split(File.pathSeparator)) {
            File candidate = new File(dir, "ffmpeg");
            if (candidate.canExecute()) {
                return candidate.getAbsolutePath();
            }
        }
        return "ffmpeg";
    }
}
