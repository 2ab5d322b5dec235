package com.zd.myd.net;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.HttpEntityWrapper;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Wraps a request entity (the multipart body of an upload) and tells the listener how many bytes
 * of it have been written so far, as they are written.
 */
public class ProgressEntity extends HttpEntityWrapper {

    public interface ProgressListener {
        /** Bytes of the body written so far, counted from 0 for each write of the entity. */
        void onProgress(long current);
    }

    private final ProgressListener listener;

    /**
     * A null entity (no body was built) is sent as an empty body.
     */
    public ProgressEntity(HttpEntity entity, ProgressListener listener) {
        super(entity != null ? entity : new ByteArrayEntity(new byte[0]));
        this.listener = listener;
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        super.writeTo(new CountingOutputStream(outstream, listener));
    }

    private static class CountingOutputStream extends FilterOutputStream {
        private final ProgressListener listener;
        private long transferred;

        CountingOutputStream(OutputStream out, ProgressListener listener) {
            super(out);
            this.listener = listener;
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            // Written in one piece: FilterOutputStream would otherwise go byte by byte.
            out.write(b, off, len);
            transferred += len;
            report();
        }

        @Override
        public void write(int b) throws IOException {
            out.write(b);
            transferred++;
            report();
        }

        private void report() {
            if (listener != null) {
                listener.onProgress(transferred);
            }
        }
    }
}
