/*
 * Holds one cached file's path, key, hash, size and time as public fields, with no checks or
 * behavior.
 */
package com.garvato.core.sharpgirl.entity;

import com.dodola.rocoo.Hack;

public class CachedFile {

    public String filePath;
    public String key;
    public String hash;
    public long fileSize;
    public long time;

    public CachedFile() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
