/*
 * Writes a zip archive at destination from two input sets, the sources array and the files list,
 * adding each input as one entry named after its last path segment. Inputs are set through the
 * constructors, addFile, setSource or setSources before compress is called. compress returns no
 * result: it prints any exception and closes the streams in finally.
 */
package com.yy.base;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipArchiver {
    private static final int bufferSize = 2048;

    /**
     * Starts empty for the array constructors; the list constructor replaces it with the caller's
     * own list, so addFile then appends to that list.
     */
    private List<String> files = new ArrayList<String>();
    private String[] sources;
    private String destination;

    public ZipArchiver(String source, String destination) {
        this.sources = new String[] { source };
        this.destination = destination;
    }

    public ZipArchiver(String[] sources, String destination) {
        this.sources = sources;
        this.destination = destination;
    }

    public ZipArchiver(List<String> sources, String destination) {
        this.files = sources;
        this.destination = destination;
    }
    
    public void addFile(String file) {
        files.add(file);
    }

    public void setSources(final String[] sources) {
        this.sources = sources;
    }

    public void setSource(final String source) {
        sources = new String[] { source };
    }

    public void setDestination(final String destination) {
        this.destination = destination;
    }

    public void compress() {
        BufferedInputStream origin = null;
        FileOutputStream dest = null;
        ZipOutputStream out = null;
        try {
            dest = new FileOutputStream(destination);
            out = new ZipOutputStream(
                    new BufferedOutputStream(dest));
            byte data[] = new byte[bufferSize];
            // The null check lets an archiver built from a list, where sources stays null, go
            // straight to the files loop.
            for (int i = 0; sources != null && i < sources.length; i++) {
                Log.v("Compress", "Adding: " + sources[i]);
                FileInputStream fi = new FileInputStream(sources[i]);
                origin = new BufferedInputStream(fi, bufferSize);
                // Only the text after the last '/' is kept, e.g. "/a/b/log.txt" becomes "log.txt".
                // Two inputs with the same final name make putNextEntry throw a ZipException,
                // which ends compress through the catch.
                ZipEntry entry = new ZipEntry(sources[i].substring(sources[i]
                        .lastIndexOf("/") + 1));
                out.putNextEntry(entry);
                int count;
                // read returns -1 at end of file; each chunk of up to 2048 bytes from the shared
                // buffer is written to the current entry.
                while ((count = origin.read(data, 0, bufferSize)) != -1) {
                    out.write(data, 0, count);
                }
                origin.close();
            }
            for (String file : files) {
                Log.v("Compress", "Adding: " + file);
                FileInputStream fi = new FileInputStream(file);
                origin = new BufferedInputStream(fi, bufferSize);
                ZipEntry entry = new ZipEntry(file.substring(file.lastIndexOf("/") + 1));
                out.putNextEntry(entry);
                int count;
                while ((count = origin.read(data, 0, bufferSize)) != -1) {
                    out.write(data, 0, count);
                }
                origin.close();
            }
            // Closing out finishes the archive and also closes the wrapped dest. The finally block
            // closes them again and releases origin if an input failed mid-copy.
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(origin);
            closeQuietly(out);
            closeQuietly(dest);
        }
    }

    /**
     * Null streams, such as ones never opened because an earlier step threw, are skipped.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
