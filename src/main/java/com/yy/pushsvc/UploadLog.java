package com.yy.pushsvc;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Files handed to a log upload that are to be removed once the upload is through.
 */
public class UploadLog {
    public static final Set<String> mFileToRemove = Collections.synchronizedSet(new HashSet<String>());
}
