/* Stand-in for the animation player's native library liby2aplayer (com.yy.y2aplayerandroid.Y2APlayer), a renderer
 * that cannot be had: it holds the natives Y2APlayer calls and answers as its failed-load path expects (no handle,
 * play refused), so the player reports the failure to its listener and draws nothing. */
#include <jni.h>

#define NATIVE(ret, name) JNIEXPORT ret JNICALL Java_com_yy_y2aplayerandroid_Y2APlayer_##name

NATIVE(void, nativeRender)(JNIEnv *env, jclass cls, jlong handler) {}
NATIVE(void, nativeResize)(JNIEnv *env, jclass cls, jint w, jint h, jlong handler) {}
NATIVE(jint, nativeIsStopped)(JNIEnv *env, jclass cls, jlong handler) { return 1; }
NATIVE(void, nativePause)(JNIEnv *env, jclass cls, jint pause, jlong handler) {}
NATIVE(jint, nativeLoad)(JNIEnv *env, jclass cls, jstring fileName, jlong handler) { return 0; }
NATIVE(jint, nativePlay)(JNIEnv *env, jclass cls, jfloat offset, jfloat scale, jint loop, jlong handler) { return -1; }
NATIVE(void, nativeStop)(JNIEnv *env, jclass cls, jlong handler) {}
NATIVE(void, nativeDestroy)(JNIEnv *env, jclass cls, jlong handler) {}
NATIVE(jlong, nativeGetSize)(JNIEnv *env, jclass cls, jlong handler) { return 0; }
NATIVE(void, nativeSetAnchor)(JNIEnv *env, jclass cls, jint x, jint y, jint anchor, jlong handler) {}
NATIVE(jint, nativeGetFPS)(JNIEnv *env, jclass cls, jlong handler) { return 25; }
NATIVE(void, nativeResourceRecycle)(JNIEnv *env, jclass cls) {}
NATIVE(void, nativeSetBottomMargin)(JNIEnv *env, jclass cls, jint margin, jlong handler) {}
