// Stand-in for the AndFix hot-patch engine (com.alipay.euler.andfix), which no registry serves:
// it cannot replace methods at run time, so loading or adding a patch fails and the updater
// takes its own "patch failed" path.
package com.alipay.euler.andfix.patch;

import android.content.Context;

import java.io.IOException;

public class PatchManager {
    private String appVersion;

    public PatchManager(Context context) {
    }

    public void init(String appVersion) {
        this.appVersion = appVersion;
    }

    public void loadPatch() {
        throw new UnsupportedOperationException("no hot-patch engine for " + appVersion);
    }

    public void addPatch(String path) throws IOException {
        throw new IOException("no hot-patch engine, patch not applied: " + path);
    }

    public void cleanPatch() {
    }
}
