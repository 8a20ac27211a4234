/*
 * Declares the Java binding to a native image-processing library. It has plain data classes whose
 * public fields are passed to native calls, int constants for result codes, config ids and
 * parameter ids, and static native methods. Most of those methods take an int context from
 * createContext, and effects, filters and games are addressed by int handles rather than objects.
 * A static initializer loads the library when the class is first initialized. Each of the two game
 * kinds keeps one static listener, and the matching static callback method forwards events to that
 * listener.
 */
package com.elbedex;

/**
 * ElbeDex.java
 * 接口类
 */

public class ElbeDex {
    /**
     * Defaults to a 128 by 128 rectangle at the origin, so an object passed without setting any
     * field still has a non-zero size.
     */
    public static class OF_Rect {
        public float left = 0, top = 0, width = 128, height = 128;
    }

    /**
     * Defaults describe the identity: zero translation and rotation, and a scale of 1 rather than
     * 0.
     */
    public static class OF_Transform {
        public float translateX = 0, translateY = 0, rotation = 0;
        public float scale = 1;
    }

    public static class OF_FaceFrameData {
        /**
         * Not allocated here, so it stays null until the caller assigns an array.
         */
        public float[] facePoints;
        public float openMouthIntensity;
    }

    /**
     * Only cameraMat and pickPoint are allocated at construction, with 16 and 2 floats.
     * faceFrameDataArr and imageData stay null until they are assigned.
     */
    public static class OF_FrameData {
        public float[] cameraMat = new float[16];
        public float[] pickPoint = new float[2];
        public boolean pickOn;
        public boolean pickResult;
        public int curNode;
        public OF_FaceFrameData[] faceFrameDataArr;

        public boolean trackOn;
        public byte[] imageData;
        public int width;
        public int height;
        public int widthStep;
        public int format;
    }

    /**
     * Passed to getFilterParamfData, which takes this object as its last argument.
     */
    public static class OF_Paramf {
        public String name;
        public float minVal;
        public float maxVal;
        public float val;
        public float defVal;
    }

    /**
     * Passed to getEffectInfo. filterList and sceneList each have a fixed room of 30 ints, and
     * their counts are stored apart from the arrays, so an array's length does not tell how many
     * entries are in use.
     */
    public static class OF_EffectInfo {
        public int version;
        public String resPath;
        public int duration;
        public int[] filterList = new int[30];
        public int filterCount;
        public int[] sceneList = new int[30];
        public int sceneCount;
        public String audioName;
        public boolean isFadeout;
        public float fadeoutStart;

    }

    /**
     * Three distinct values, with 0 as the NotSet case.
     */
    public final static int MirrorMode_NotSet = 0;
    public final static int MirrorMode_ForceMirror = 1;
    public final static int MirrorMode_NotMirror = 2;

    /**
     * Zero, the same value as OF_Result_Success, so an int return means a handle or a status only
     * by what the particular method yields.
     */
    public static final int OF_INVALID_HANDLE = 0;

    /**
     * Success is 0 and every other listed code is non-zero and distinct, so a status can be
     * checked by comparing it with OF_Result_Success.
     */
    public static final int OF_Result_Success = 0;
    public static final int OF_Result_Failed = 1;
    public static final int OF_Result_NotInit = 2;
    public static final int OF_Result_InvalidInput = 3;
    public static final int OF_Result_InvalidFilter = 4;
    public static final int OF_Result_InvalidEffect = 5;
    public static final int OF_Result_AnimationStoped = 6;

    /**
     * These config ids match ElbeDexApi for 0 to 7. Both classes load the same native
     * library, so keep the shared values in step. Key 8 exists only here.
     */
    public static final int OF_ConfigKey_RenderType = 0;
    public static final int OF_ConfigKey_GlobalResDir = 1;
    public static final int OF_ConfigKey_IsSaveJsonPretty = 2;
    public static final int OF_ConfigKey_IsMirror = 3;
    public static final int OF_ConfigKey_ScreenWidth = 4;
    public static final int OF_ConfigKey_ScreenHeight = 5;
    public static final int OF_ConfigKey_ScreenOrientation = 6;
    public static final int OF_ConfigKey_IsSaveEffectLatestVersion = 7;
    public static final int OF_ConfigKey_Animation2DPlaySpeed = 8;

    /**
     * These are string identifiers, unlike the int parameter ids that follow. KFilter3DAR ends in
     * a lowercase "filter" unlike the others, so it must be used exactly as spelled.
     */
    public static final String KFilterBeauty5 = "BeautyFilter5";
    public static final String KFilterBasicThinFace = "BasicThinFaceFilter";
    public static final String KFilterFaceLifting = "FaceLiftingFilter";
    public static final String KFilterLookUpTable = "LookUpTableFilter";
    public static final String KFilterCopy = "CopyFilter";
    public static final String KFilter3DAR = "Ar3dfilter";
    /**
     * Consecutive ids 0 to 6. ElbeDexApi declares the same names with the same values.
     */
    public static final int KParamBeautyIntensity = 0;
    public static final int KParamWhiteness = 1;
    public static final int KParamGaussSize = 2;
    public static final int KParamRaduis = 3;
    public static final int KParamStep = 4;
    public static final int KParamEps = 5;
    public static final int KParamStrength = 6;

    /**
     * These ids are not consecutive (0, 5, 8, 12 and so on up to 24), so they cannot be treated as
     * indexes 0 to 7.
     */
    public static final int OF_ParamFilterFaceLifting_ThinIntensity = 0;
    public static final int OF_ParamFilterFaceLifting_SmallfaceIntensity = 5;
    public static final int OF_ParamFilterFaceLifting_BigEyeIntensity = 8;
    public static final int OF_ParamFilterFaceLifting_NoseIntensity = 12;
    public static final int OF_ParamFilterFaceLifting_MouthIntensity = 15;
    public static final int OF_ParamFilterFaceLifting_SquashedFaceIntensity = 18;
    public static final int OF_ParamFilterFaceLifting_ChinLiftingIntensity = 21;
    public static final int OF_ParamFilterFaceLifting_ForeheadLiftingIntensity = 24;

    // blend mode:0,1,2,3,4...
    public static final int OF_BlendMode_Normal = 0;
    public static final int OF_BlendMode_Substract = 1;
    public static final int OF_BlendMode_Multiply = 2;
    public static final int OF_BlendMode_Overlay = 3;
    public static final int OF_BlendMode_SoftLight = 4;
    public static final int OF_BlendMode_HardLight = 5;
    public static final int OF_BlendMode_LinearLight = 6;
    public static final int OF_BlendMode_Screen = 7;
    public static final int OF_BlendMode_ColorBurn = 8;

    // Game
    public static abstract class GameData {
        /**
         * Each subclass sets this in its instance initializer: 1 for BasketballGameData and 2 for
         * FoodGameData. That makes the object given to setGameData carry its kind, and reassigning
         * the field breaks the link.
         */
        public int type;
    }

    /**
     * Has no members. It serves only as the declared parameter type of setFilterExtData.
     */
    public static abstract class FilterExtData {
    }

    public static class TrackTextFilterExtData extends FilterExtData {
        /**
         * Null by default, since nothing here assigns it.
         */
        public String text;
    }

    static {
        // Runs once during class initialization. A load failure is only printed, so the class
        // still initializes and the first native call then throws UnsatisfiedLinkError.
        try {
            System.loadLibrary("orangefilterjni");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    /**
     * The returned int is the context argument that most other natives here take first, and
     * destroyContext takes it back.
     */
    public static native int createContext();

    public static native int destroyContext(int context);

    public static native int prepareFrameData(int context, int width, int height, OF_FrameData frameData);

    /**
     * The tracker methods take no context, only frame data, a transform or rect, and an int
     * trackerId or trackerResType.
     */
    public static native int initTracker(OF_FrameData frameData, OF_Transform preTransform, int trackerResType);

    public static native int addTracker(int trackerId, OF_FrameData frameData, OF_Rect preRect,
                                        int trackerResType);

    public static native int changeTracker(int trackerId, OF_FrameData frameData, OF_Transform preTransform);

    public static native int processTracker(int trackerId, OF_FrameData frameData, int trackerResType);

    public static native int removeTracker(int trackerId);

    /**
     * The FromFile variants take a name under resDir, and the FromData variants take the JSON text
     * itself. The update variants also take the existing effectId.
     */
    public static native int createEffectFromFile(int context, String resDir, String name);

    public static native int createEffectFromData(int context, String resDir, String json);

    public static native int updateEffectFromFile(int context, int effectId, String resDir, String name);

    public static native int updateEffectFromData(int context, int effectId, String resDir, String json);

    public static native int destroyEffect(int context, int effectHandle);

    public static native int getEffectInfo(int context, int effectHandle, OF_EffectInfo effectInfo);

    /**
     * Textures are passed as int ids. Input and output each get their own width and height, so the
     * output size is given independently of the input.
     */
    public static native int applyEffect(int context, int effectHandle, int nTexIn, int nInWidth, int nInHeight, int nMirrorMode, int nTexOut, int nOutWidth, int nOutHeight, int nOutFormat, OF_FrameData frameData);

    /**
     * Takes a second effect handle, a float ratio and an orientation flag. All other arguments
     * keep applyEffect's order.
     */
    public static native int applyDoubleEffect(int context, int effectHandle, int secondEffectHandle, float ratio, boolean isVertical, int nTexIn, int nInWidth, int nInHeight, int nMirrorMode, int nTexOut, int nOutWidth, int nOutHeight, int nOutFormat, OF_FrameData frameData);

    public static native int playEffectAnimation(int context, int effectHandle);
    public static native int pauseEffectAnimation(int context, int effectHandle);
    public static native int seekEffectAnimation(int context, int effectHandle, int frameIndex);
    public static native int restartEffectAnimation(int context, int effectHandle);

    public static native int createFilter(int context, String filterName);

    public static native int destroyFilter(int context, int filterHandle);

    public static native int applyFilter(int context, int filterHandle, int nTexIn, int nInWidth, int nInHeight, int nMirrorMode, int nTexOut, int nOutWidth, int nOutHeight, int nOutFormat, OF_FrameData frameData);

    public static native String getFilterType(int context, int filterHandle);

    public static native int getFilterParamCount(int context, int filterHandle);

    /**
     * Returns a float, not an int status, so its result cannot be compared with the OF_Result
     * codes.
     */
    public static native float setFilterParamf(int context, int filterHandle, int paramId, float val);

    public static native float getFilterParamf(int context, int filterHandle, int paramId);

    public static native float getFilterDefaultParamf(int context, int filterHandle, int paramId);

    public static native int getFilterParamfData(int context, int filterHandle, int paramId, OF_Paramf paramf);

    public static native int startGame(int context, int gameHandle);

    public static native int stopGame(int context, int gameHandle);

    public static native int pauseGame(int context, int gameHandle);

    public static native int resumeGame(int context, int gameHandle);

    public static native int applyGameRGBA(int context, int gameHandle, int nTexIn, int nInWidth, int nInHeight, int nMirrorMode, int nTexOut, int nOutWidth, int nOutHeight, int nOutFormat, OF_FrameData frameData);

    /**
     * The gameData argument's type field, fixed by its subclass, is what distinguishes basketball
     * data from food data.
     */
    public static native int setGameData(int context, int gameHandle, GameData gameData);

    public static native int setFilterExtData(int context, int filterHandle, FilterExtData extData);

    public static native int createGameFromFile(int context, String gameName, String resDir);

    public static native int destroyGame(int context, int gameHandle);

    public static native float getEffectParam(int context, int effectHandle, int paramId);

    public static native int setEffectParam(int context, int effectHandle, int paramId, float val);

    public static native int setConfigInt(int context, int id, int param);

    public static native int setConfigBool(int context, int id, boolean param);

    public static native int setEffectMirrorMode(int context, int effectHandle, int mirrorMode);

    /**
     * One static slot for the whole process, shared across all contexts. Setting a listener
     * replaces any earlier one.
     */
    private static BasketBallGameListener mBasketBallGameListener;

    public static void setBasketBallGameListener(BasketBallGameListener callback) {
        mBasketBallGameListener = callback;
    }

    /**
     * The argument is not consulted: whatever listener is stored is cleared.
     */
    public static void freeBasketBallGameListener(BasketBallGameListener callback) {
        mBasketBallGameListener = null;
    }

    /**
     * Forwards the event to the stored listener. If none is set, the event is dropped without
     * error.
     */
    public static void basketBallGameCallbackFunc(int eventType, BasketballGameEventData eventData) {
        if (mBasketBallGameListener != null) {
            mBasketBallGameListener.basketBallGameCallbackFunc(eventType, eventData);
        }
    }

    public interface BasketBallGameListener {
        void basketBallGameCallbackFunc(int eventType, BasketballGameEventData eventData);
    }

    public static class BasketballGameEventData {
        public int ballNo;
        public int finalScore;
        public int totalCombo;
    }

    public static class BasketballGameData extends GameData {
        public int topScore;
        public int gameMode;

        {
            // An instance initializer runs for every new object before any constructor body, so
            // each BasketballGameData starts tagged as type 1.
            this.type = 1;
        }
    }

    /**
     * A separate slot from the basketball listener, so the two game kinds can have different
     * listeners at the same time.
     */
    private static FoodGameListener mFoodGameListener;

    public static void setFoodGameListener(FoodGameListener callback) {
        mFoodGameListener = callback;
    }

    public static void freeFoodGameListener(FoodGameListener callback) {
        // As with the basketball slot, the passed callback is ignored and the slot is simply
        // emptied.
        mFoodGameListener = null;
    }

    public static void foodGameCallbackFunc(int eventType, FoodGameEventData eventData) {
        if (mFoodGameListener != null) {
            mFoodGameListener.foodGameCallbackFunc(eventType, eventData);
        }
    }

    public interface FoodGameListener {
        void foodGameCallbackFunc(int eventType, FoodGameEventData eventData);
    }

    public static class FoodGameEventData {
        public int finalScore;
        public int goodCnt;
        public int perfectCnt;
    }

    public static class FoodGameData extends GameData {
        public int topScore;
        public int gameMode;
        public int faceIndex;
        public int speedMode;
        public int isLowDevice;
        public int isShowLogo;

        {
            // Every new FoodGameData starts with gameMode 4, faceIndex -1 and isShowLogo 1, and
            // the other fields at 0. A caller only needs to override the fields that differ.
            this.type = 2;
            gameMode = 4;
            topScore = 0;
            faceIndex = -1;
            speedMode = 0;
            isLowDevice = 0;
            isShowLogo = 1;
        }
    }

    // Common
    public static native int nv12DownSample(byte []inData, byte []outData, int inWidth, int inHeigth, int outWidth, int outHeight);

    // Ar 3D Filter
    public static native int set3dArData(int context, int effectHandle, int effectResType, String arName, String jsonData);
    /**
     * Takes a path string, whereas set3dArData takes JSON text together with a name.
     */
    public static native int setLookupTable(int context, int lookupHandle, String lokupPath);

    /**
     * Same argument order as applyFilter, with arHandle in the handle position.
     */
    public static native int apply3dArFilter(int context, int arHandle, int nTexIn, int nInWidth, int nInHeight, int nMirrorMode, int nTexOut, int nOutWidth, int nOutHeight, int nOutFormat, OF_FrameData frameData);
}
