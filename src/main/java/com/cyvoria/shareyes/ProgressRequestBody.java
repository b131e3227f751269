/*
 * Streams a file as an OkHttp request body and reports upload progress to a listener on the main
 * thread. writeTo reads the file in 2048-byte chunks. For each chunk it posts a ProgressUpdater to
 * a main-looper Handler, carrying the byte count sent before that chunk, and then writes the chunk
 * to the sink. Each updater turns its count into a percentage of the file length: a 4096-byte file
 * yields updates of 0 and 50.
 */
package com.cyvoria.shareyes;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

import org.jetbrains.annotations.NotNull;

public class ProgressRequestBody extends RequestBody {
    public String mPath;
    public final String content_type;
    public final File mFile;
    public final UploadCallbacks mListener;
    public final static int DEFAULT_BUFFER_SIZE = 2048;

    public interface UploadCallbacks {
        void onProgressUpdate(int percentage);
        void onError();
        void onFinish();
    }

    public ProgressRequestBody(final File file, String content_type, final UploadCallbacks listener) {
        this.content_type = content_type;
        mFile = file;
        mListener = listener;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse(content_type + "/*");
    }

    @Override
    public long contentLength() {
        // Reports the file's size at the time of the call, which writeTo measures again, so the
        // file should keep its size until the upload ends.
        return mFile.length();
    }

    @Override
    public void writeTo(@NotNull BufferedSink sink) throws IOException {
        long fileLength = mFile.length();
        long uploaded = 0;
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        try (FileInputStream in = new FileInputStream(mFile)) {
            int read;
            Handler handler = new Handler(Looper.getMainLooper());
            while ((read = in.read(buffer)) != -1) {
                // update progress on UI thread
                handler.post(new ProgressUpdater(uploaded, fileLength));
                uploaded += read;
                sink.write(buffer, 0, read);
            }
        }
    }

    public class ProgressUpdater implements Runnable {
        public final long mUploaded;
        public final long mTotal;

        public ProgressUpdater(long uploaded, long total) {
            mUploaded = uploaded;
            mTotal = total;
        }

        @Override
        public void run() {
            // Multiplies before dividing so integer division keeps precision: 1024 of 4096 bytes
            // gives 102400 / 4096 = 25.
            mListener.onProgressUpdate((int) (100 * mUploaded / mTotal));
        }
    }
}
