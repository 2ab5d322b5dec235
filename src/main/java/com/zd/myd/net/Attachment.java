package com.zd.myd.net;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A file to upload with UploadUtil: its type ("file", "image", "fileData", "voice", ...) picks
 * the part name and content type, path is the file on disk.
 */
public class Attachment {
    private final String type;
    private final String path;

    public Attachment(String type, String path) {
        this.type = type;
        this.path = path;
    }

    public String getType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    /**
     * The bytes of the file at path, read anew on each call.
     *
     * @throws IOException when the file cannot be read
     */
    public byte[] getData() throws IOException {
        if (path == null) {
            throw new IOException("no path");
        }
        InputStream in = new FileInputStream(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
