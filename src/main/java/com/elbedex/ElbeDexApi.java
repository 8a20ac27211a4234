/*
 * Declares a second binding to the same native library as ElbeDex, built around the context rather
 * than handles. Its update calls load named variants such as the locking, locked, searching and AR
 * gift effects into a context by file or JSON. Its apply calls then render from one texture into
 * another without naming an effect. Constants that share a name with ElbeDex have the same values,
 * but the frame, game and event classes here are separate types. One static listener slot receives
 * basketball game events through basketBallGameCallbackFunc.
 */
package com.elbedex;

/**
 * ElbeDexApi.java
 * 接口类
 */

public class ElbeDexApi
{
    public static class OF_FaceFrameData
    {
        /**
         * Not allocated, so it stays null until the caller assigns an array.
         */
        public float []facePoints;
        public float openMouthIntensity;
    }

    /**
     * This is a separate type from ElbeDex.OF_FrameData, and the two are not interchangeable.
     * It has no image or tracking fields.
     */
    public static class OF_FrameData
    {
        public float []cameraMat;
        public float []pickPoint;
        public boolean pickOn;
        public boolean pickResult;
        public int curNode;
        public OF_FaceFrameData[] faceFrameDataArr;

        /**
         * Allocates only cameraMat (16 floats) and pickPoint (2 floats). faceFrameDataArr stays
         * null.
         */
        public OF_FrameData()
        {
            cameraMat = new float[16];
            pickPoint = new float[2];
        }
    }

    // 返回码
    public static final int OF_Result_Success = 0;
    public static final int OF_Result_Failed = 1;
    public static final int OF_Result_NotInit = 2;
    public static final int OF_Result_InvalidInput = 3;
    public static final int OF_Result_InvalidFilter = 4;
    public static final int OF_Result_InvalidEffect = 5;
    public static final int OF_Result_AnimationStoped = 6;

    // 配置项
    public static final int OF_ConfigKey_RenderType = 0;
    public static final int OF_ConfigKey_GlobalResDir = 1;
    public static final int OF_ConfigKey_IsSaveJsonPretty = 2;
    public static final int OF_ConfigKey_IsMirror = 3;
    public static final int OF_ConfigKey_ScreenWidth = 4;
    public static final int OF_ConfigKey_ScreenHeight = 5;
    public static final int OF_ConfigKey_ScreenOrientation = 6;
    public static final int OF_ConfigKey_IsSaveEffectLatestVersion = 7;

    // 美颜filter参数key
    public static final int KParamBeautyIntensity = 0;
    public static final int KParamWhiteness = 1;
    public static final int KParamGaussSize = 2;
    public static final int KParamRaduis = 3;
    public static final int KParamStep = 4;
    public static final int KParamEps = 5;
    public static final int KParamStrength = 6;

    public static final int OF_BlendMode_Normal = 0;
    public static final int OF_BlendMode_Substract = 1;
    public static final int OF_BlendMode_Multiply = 2;
    public static final int OF_BlendMode_Overlay = 3;
    public static final int OF_BlendMode_SoftLight = 4;
    public static final int OF_BlendMode_HardLight = 5;
    public static final int OF_BlendMode_LinearLight = 6;
    public static final int OF_BlendMode_Screen = 7;
    public static final int OF_BlendMode_ColorBurn = 8;

    // 美型filter
    public static final int OF_ParamFilterFaceLifting_ThinIntensity = 0;
    public static final int OF_ParamFilterFaceLifting_SmallfaceIntensity = 5;
    public static final int OF_ParamFilterFaceLifting_BigEyeIntensity = 8;
    public static final int OF_ParamFilterFaceLifting_NoseIntensity = 12;
    public static final int OF_ParamFilterFaceLifting_MouthIntensity = 15;
    public static final int OF_ParamFilterFaceLifting_SquashedFaceIntensity = 18;
    public static final int OF_ParamFilterFaceLifting_ChinLiftingIntensity = 21;
    public static final int OF_ParamFilterFaceLifting_ForeheadLiftingIntensity = 24;

    /**
     * Loads the same library name as ElbeDex. Within one class loader, the second
     * System.loadLibrary of an already loaded name is ignored. A failure is only printed, so later
     * native calls here throw UnsatisfiedLinkError.
     */
    static
    {
        try
        {
            System.loadLibrary("orangefilterjni");
        }
        catch (UnsatisfiedLinkError e)
        {
            e.printStackTrace();
        }
    }

    public static native int createContext();
    public static native int destroyContext(int context);
    public static native int setConfigInt(int context, int id, int param);
    public static native int setConfigBool(int context, int id, boolean param);

    public static native int createGameFromFile(int context, String gameName, String resDir);
    public static native int startGame(int context, int gameHandle);
    public static native int stopGame(int context, int gameHandle);
    public static native int pauseGame(int context, int gameHandle);
    public static native int resumeGame(int context, int gameHandle);
    public static native int applyGameRGBA(int context, int gameHandle, int nTexIn, int nInWidth, int nInHeight, int nMirrorMode, int nTexOut, int nOutWidth, int nOutHeight, int nOutFormat, OF_FrameData frameData);
    public static native int destroyGame(int context, int gameHandle);

    /**
     * Unlike ElbeDex, these take no effect id and return only an int. The target is chosen by
     * which method is called, by file name under resDir or by JSON text.
     */
    public static native int updateEffectFromFile(int context, String resDir, String name);
    public static native int updateEffectFromData(int context, String resDir, String json);
    public static native int updateLockingEffectFromFile(int context, String resDir, String name);
    public static native int updateLockingEffectFromData(int context, String resDir, String json);
    public static native int updateLockedEffectFromFile(int context, String resDir, String name);
    public static native int updateLockedEffectFromData(int context, String resDir, String json);
    public static native int updateSearchingEffectFromFile(int context, String resDir, String name);
    public static native int updateSearchingEffectFromData(int context, String resDir, String json);
    public static native int updateArGiftFromFile(int context, String resDir, String name);
    public static native int updateArGiftFromData(int context, String resDir, String json);

    /**
     * Each restart takes only the context, so it acts on whichever effect of that kind the context
     * holds.
     */
    public static native int restartEffectAnimation(int context);
    public static native int restartLockingAnimation(int context);
    public static native int restartArGiftAnimation(int context);

    /**
     * applyCopyRGB, applyBeautyRGB and applyLookupTableRGB take no frame data. The other apply
     * calls in this group add an OF_FrameData of this class, not of ElbeDex.
     */
    public static native int applyCopyRGB(int context, int nTexIn, int nInWidth, int nInHeight, int nMirrorMode, int nTexOut, int nOutWidth, int nOutHeight, int nOutFormat);
    public static native int applyBeautyRGB(int context, int nTexIn, int nInWidth, int nInHeight, int nMirrorMode, int nTexOut, int nOutWidth, int nOutHeight, int nOutFormat);
    public static native int applyEffectRGB(int context, int nTexIn, int nInWidth, int nInHeight, int nMirrorMode, int nTexOut, int nOutWidth, int nOutHeight, int nOutFormat, OF_FrameData frameData);
    public static native int applyLockingEffectRGB(int context, int nTexIn, int nInWidth, int nInHeight, int nMirrorMode, int nTexOut, int nOutWidth, int nOutHeight, int nOutFormat, OF_FrameData frameData);
    public static native int applyLockedEffectRGB(int context, int nTexIn, int nInWidth, int nInHeight, int nMirrorMode, int nTexOut, int nOutWidth, int nOutHeight, int nOutFormat, OF_FrameData frameData);
    public static native int applyArGiftRGB(int context, int nTexIn, int nInWidth, int nInHeight, int nMirrorMode, int nTexOut, int nOutWidth, int nOutHeight, int nOutFormat, OF_FrameData frameData);
    public static native int apply3dArFilterRGB(int context, int nTexIn, int nInWidth, int nInHeight, int nMirrorMode, int nTexOut, int nOutWidth, int nOutHeight, int nOutFormat, OF_FrameData frameData);
    public static native int applyLookupTableRGB(int context, int nTexIn, int nInWidth, int nInHeight, int nMirrorMode, int nTexOut, int nOutWidth, int nOutHeight, int nOutFormat);
    public static native int applySearchingEffectRGB(int context, int nTexIn, int nInWidth, int nInHeight, int nMirrorMode, int nTexOut, int nOutWidth, int nOutHeight, int nOutFormat, OF_FrameData frameData);
    public static native int applyFaceLiftingRGB(int context, int nTexIn, int nInWidth, int nInHeight, int nMirrorMode, int nTexOut, int nOutWidth, int nOutHeight, int nOutFormat, OF_FrameData frameData);
    public static native int applyThinFaceRGB(int context, int nTexIn, int nInWidth, int nInHeight, int nMirrorMode, int nTexOut, int nOutWidth, int nOutHeight, int nOutFormat, OF_FrameData frameData);

    /**
     * Returns an int, whereas the ElbeDex method of this name also takes an effect handle. The
     * getters here return floats.
     */
    public static native int setEffectParam(int context, int nParamId, float nParamVal);
    public static native int setBeautyParamFromIndex(int context, int nParamId, float nParamVal);
    public static native float getEffectParam(int context, int nParamId);
    public static native float getBeautyParamFromIndex(int context, int nParamId);
    public static native int getCurrentEffectVersion(int context);
    public static native int setLookupTable(int context, String lookupPath);
    public static native int setLookupTableIntensity(int context, float intensity);
    /**
     * Thin face has a single value per context, while face lifting values are set and read by an
     * int index.
     */
    public static native int setThinFaceValue(int context, float val);
    public static native int setFaceLiftingValue(int context, int index, float val);
    public static native float getThinFaceValue(int context);
    public static native float getFaceLiftingValue(int context, int index);

    /**
     * Takes a texture id with its width, height and format, plus a destination path string, and
     * returns an int.
     */
    public static native int saveTexture(int context, int nTexIn, int nWidth, int nHeight, int nFormat, String filepath);

    // Game
    public static class OF_BasketballGameData extends OF_GameData
    {
        /**
         * OF_GameData is package-private with a package-private constructor, so new game data
         * kinds can only be declared inside com.elbedex.
         */
        public int topScore;
        public int gameMode;

        {
            // Uses type 1, the same tag as ElbeDex.BasketballGameData.
            this.type = 1;
        }
    }

    /**
     * Declared with this class's OF_GameData, so ElbeDex game data objects cannot be passed here.
     */
    public static native int setGameData(int context, int gameHandle, OF_GameData gameData);

    // Common
    public static native int nv12DownSample(byte []inData, byte []outData, int inWidth, int inHeigth, int outWidth, int outHeight);

    // Ar 3D Filter
    public static native int set3dArData(int context, int effectResType, String arName, String jsonData);
    /**
     * Takes no effect handle, unlike the set3dArData in ElbeDex.
     */
    public static native int setRadom3dArNode(int context, int nRandomID);
    /**
     * Takes two ints, whereas setRadom3dArNode takes one.
     */
    public static native int remove3dArNode(int context, int nRemoveID, int nRemoveNode);

    /**
     * Only two event values are defined here, 0 and 1.
     */
    public final static int OF_GameEvent_CreateBall  = 0;
    public final static int OF_GameEvent_GameOver    = 1;

    public static class OF_BasketballGameEventData {
        public int ballNo;
        public int finalScore;
        public int totalCombo;
    }

    abstract static class OF_GameData
    {
        /**
         * Package-private, so only code in com.elbedex can construct a subclass.
         */
        OF_GameData() { }

        /**
         * Set by each subclass initializer rather than by this constructor, so it is 0 until a
         * subclass assigns it.
         */
        public int type;
    }

    /**
     * Separate from the listener slot in ElbeDex, so registering here does not register there, and
     * the reverse holds too.
     */
    private static basketBallGameListener mBasketBallGameListener;
    public static void setBasketBallGameListener(basketBallGameListener callback) {
        mBasketBallGameListener = callback;
    }

    public static void freeBasketBallGameListener(basketBallGameListener callback) {
        // The passed callback is ignored; the single stored listener is cleared whatever object is
        // given.
        mBasketBallGameListener = null;
    }

    /**
     * Forwards to the stored listener when one is set, and otherwise drops the event.
     */
    public static void basketBallGameCallbackFunc(int eventType, OF_BasketballGameEventData eventData) {
        if(mBasketBallGameListener != null) {
            mBasketBallGameListener.basketBallGameCallbackFunc(eventType, eventData);
        }
    }

    /**
     * A distinct interface from ElbeDex.BasketBallGameListener, taking this class's
     * OF_BasketballGameEventData, so one implementation cannot serve both without implementing
     * both.
     */
    public interface basketBallGameListener {
        void basketBallGameCallbackFunc(int eventType, OF_BasketballGameEventData eventData);
    }
}
