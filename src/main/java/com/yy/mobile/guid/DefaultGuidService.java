/*
 * Keeps one device GUID in three places: the in-memory cachedGuid, shared preferences
 * (AES-encrypted and Base64-encoded, or plain if encryption fails) and an AES-encrypted file under
 * the sd card path. init starts a file read through FileManagerImpl. On success, the file value
 * fills preferences only when they hold nothing. On error, the preference value is copied back to
 * the file or, if there is none, a fresh random UUID is written to both. getGuid reads preferences
 * lazily into cachedGuid, so it can return an empty string until one of those paths has stored a
 * value.
 */
package com.yy.mobile.guid;

import android.content.Context;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.file.FileManagerImpl;
import com.yy.mobile.file.FileData;
import com.yy.mobile.file.FileRequest;
import com.yy.mobile.file.FileRequestException;
import com.yy.mobile.file.Result;
import com.yy.mobile.file.ErrorListener;
import com.yy.mobile.file.Callback;
import com.yy.mobile.file.data.BytePutRequest;
import com.yy.mobile.file.data.DataSpec;
import com.yy.mobile.file.data.DataSpecImpl;
import com.yy.mobile.file.data.FileGetRequest;
import com.yy.mobile.util.Base64Utils;
import com.yy.mobile.util.log.MLogger;

import java.util.UUID;

public class DefaultGuidService implements GuidService {
    public static final String FILE_PATH = "Android/data/.dat";
    public static final String KEY_UUID = "uuid";
    /**
     * cache guid
     */
    protected String cachedGuid = "";
    /**
     * One codec is shared by the preference methods and both file tasks, so a value encrypted by
     * one can be decrypted by another.
     */
    protected Codec codec = new AesCodec();
    /**
     * Holds the decrypted file value from the last successful read.
     */
    private String sdCardUuid;

    @Override
    public void init() {
        MLogger.info(GuidConstants.TAG, "init");
        loadGuid();
    }

    /**
     * Get cached GUID, loading it from pref when empty
     */
    @Override
    public String getGuid() {
        try {
            // A non-empty cache is returned without touching preferences; an empty result from
            // preferences leaves the cache empty, so the next call reads again.
            if (cachedGuid.length() < 1) {
                cachedGuid = loadUuidFromPref();
            }
        } catch (Throwable e) {
            MLogger.errorWithStack(GuidConstants.TAG, "getGuid error:", e);
            // Any failure leaves the cache empty, so later calls retry the read.
            cachedGuid = "";
        }

        return cachedGuid;
    }

    /**
     * Generate guid
     */
    protected String generateUuid() {
        // randomUUID gives a 36-character string of hex digits and hyphens, which passes
        // isValidUuid.
        String uuid = UUID.randomUUID().toString();
        MLogger.debug(GuidConstants.TAG, "Generate UUID =%s", uuid);
        return uuid;
    }

    /**
     * Save UUID
     */
    protected void saveUuid(String uuid) {
        // Save to sd card
        saveUuidToSdCard(uuid);

        // Always write to pref
        this.saveUuidToPref(uuid);
    }

    /**
     * Save UUID,store it to shared pref
     */
    protected void saveUuidToPref(String newUuid) {
        MLogger.debug(GuidConstants.TAG, "Save UUID to pref=%s",
            newUuid);
        // If encryption fails, the plain UUID is stored instead. loadUuidFromPref accepts either a
        // plain valid UUID or a value that decodes and decrypts to one.
        byte[] encrypted = codec.encode(newUuid.getBytes());

        if (encrypted != null) {
            // Flag value 2 must stay the same as the one loadUuidFromPref decodes with.
            newUuid = Base64Utils.encodeToString(encrypted, 2);
        }

        MLogger.debug(GuidConstants.TAG, "Save UUID to pref after encode=%s",
            newUuid);

        GuidPreferences.getInstance().setUuid(newUuid);
    }

    /**
     * Load guid from pref
     */
    protected String loadUuidFromPref() {
        String uuid = GuidPreferences.getInstance().getUuid();
        MLogger.debug(GuidConstants.TAG, "Query UUID from pref=%s",
            uuid);

        // An empty stored value or a plain valid UUID is returned as it is.
        if (uuid != null && uuid.length() > 0 && !isValidUuid(uuid)) {
            // Decode binary data
            try {
                // Any non-empty value that isn't a plain UUID is taken as Base64 ciphertext. A
                // Base64 or decrypt failure, a null from the codec, or decrypted text that isn't a
                // UUID all yield an empty string.
                byte[] rawData = Base64Utils.decode(uuid, 2);
                byte[] decryptedData = codec.decode(rawData);

                if (decryptedData != null) {
                    uuid = new String(decryptedData);

                    if (!isValidUuid(uuid)) {
                        MLogger.warn(GuidConstants.TAG, "Query from pref error[invalid]");
                        uuid = "";
                    }
                } else {
                    MLogger.warn(GuidConstants.TAG, "Query from pref error[null]");
                    uuid = "";
                }
            } catch (Exception e) {
                MLogger.warn(GuidConstants.TAG, "Query from pref error[64]");
                uuid = "";
            }
        }

        MLogger.debug(GuidConstants.TAG, "Query UUID from pref after=%s",
            uuid);

        return uuid;
    }

    /**
     * Check if its valid
     */
    protected boolean isValidUuid(String uuid) {
        // Checks only length and characters, not hyphen positions: exactly 36 letters, digits or
        // hyphens. So "123e4567-e89b-12d3-a456-426614174000" passes, while a 44-character Base64
        // string fails.
        return uuid.matches("[A-Za-z0-9\\-]{36}");
    }

    /**
     * Load sdcard guid
     */
    protected void loadGuid() {
        // Uses the same path and key that saveUuidToSdCard writes with, so the read finds the
        // stored file.
        DataSpecImpl dataSpec = new DataSpecImpl(FILE_PATH, KEY_UUID);
        FileRequest request = new ReadUuidTask(AppConfig.getInstance().getAppContext(), dataSpec);
        request.setResponseListener(new Callback<byte[]>() {
            @Override
            public void onResponse(byte[] response) {
                onSdCardUuidLoaded(response);
            }

            public void onSdCardUuidLoaded(byte[] response) {
                // The bytes arrive already decrypted by ReadUuidTask.setParsedData.
                sdCardUuid = new String(response);
                MLogger.debug(GuidConstants.TAG, "QueryUUIDFromSDCard = %s",
                    sdCardUuid);
                String uuid = loadUuidFromPref();

                // 缓存没有时使用sd卡的覆盖掉
                if (uuid == null || uuid.length() < 1) {
                    // cachedGuid is not set here; getGuid picks the value up from preferences on
                    // its next call.
                    saveUuidToPref(sdCardUuid);
                }
            }
        });

        // Fall back to pref or a new uuid when the sd card read fails
        request.setErrorListener(new ErrorListener() {
            @Override
            public void onError(FileRequestException error) {
                MLogger.errorWithStack(GuidConstants.TAG, "Guid request error:",
                    error);
                String uuid = loadUuidFromPref();

                // An existing preference value wins over a new one and is written back, so the
                // file exists on the next read.
                if (uuid != null && uuid.length() >= 1) {
                    cachedGuid = uuid;
                    saveUuidToSdCard(cachedGuid);
                } else {
                    // Neither source has a value, so the new UUID goes to the cache, the file and
                    // preferences.
                    cachedGuid = generateUuid();
                    saveUuid(cachedGuid);
                }
            }
        });

        FileManagerImpl.getInstance().dispatch(request);
    }

    /**
     * Save uuid into sdcard
     */
    protected void saveUuidToSdCard(String uuid) {
        MLogger.verbose(GuidConstants.TAG, "saveUUIDToSDCard %s", uuid);
        DataSpecImpl dataSpec = new DataSpecImpl(FILE_PATH, KEY_UUID);
        // Passes the plain bytes; WriteUuidTask encrypts them just before writing.
        WriteUuidTask task = new WriteUuidTask(AppConfig.getInstance().getAppContext(), dataSpec, uuid.getBytes());
        FileManagerImpl.getInstance().dispatch(task);
    }


    /**
     * Write uuid
     */
    class WriteUuidTask extends BytePutRequest {

        public WriteUuidTask(Context context, DataSpec spec, byte[] data) {
            super(context, spec, data);
        }

        @Override
        public FileData parseResponse() throws FileRequestException {
            // Replaces the pending bytes with their encrypted form before the base class handles
            // them, so the file receives ciphertext. If encryption fails, it throws instead of
            // passing plain text on.
            mData = codec.encode(mData);

            if (mData == null) {
                throw new RuntimeException("Crypto decode error");
            }

            return super.parseResponse();
        }

    }

    /**
     * Read uuid
     */
    class ReadUuidTask extends FileGetRequest {

        public ReadUuidTask(Context context, DataSpec spec) {
            super(context, spec);
        }

        @Override
        public void setParsedData(FileData data) {
            // With no data, nothing is decrypted and no success result is set.
            if (data != null) {
                byte[] sdCardData = codec.decode(data.getData());

                if (sdCardData == null) {
                    throw new RuntimeException("Crypto decode error");
                }

                // The success result carries the decrypted plain bytes, not the file contents.
                response = Result.success(sdCardData);
            }
        }


    }
}
