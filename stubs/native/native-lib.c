/*
 * Stand-in for the app's native library "native-lib" (libnative-lib.so), which is not in the first
 * commit. SplashScreenActivity and com.app.protectt.security.NativeInteractor load it with
 * System.loadLibrary("native-lib"). The real library hands NativeInteractor hidden strings; this
 * one holds none of them: every NativeInteractor getter throws UnsupportedOperationException and
 * returns NULL. Built by the pom with gcc into ${build.dir}/native.
 */
#include <jni.h>

static jstring none(JNIEnv *env) {
    jclass c = (*env)->FindClass(env, "java/lang/UnsupportedOperationException");
    if (c != NULL) (*env)->ThrowNew(env, c, "native-lib stand-in: holds no strings");
    return NULL;
}

#define GETTER(m) JNIEXPORT jstring JNICALL \
    Java_com_app_protectt_security_NativeInteractor_##m(JNIEnv *env, jobject self) { return none(env); }

GETTER(getFrCmd)
GETTER(getSbinInCapsBase64)
GETTER(getSbinInSmallBase64)
GETTER(getSbinCamelBase64)
GETTER(getTrpMainPckgNameBase64)
GETTER(getSslMainPckgNameBase64)
GETTER(getExpMainPckgNameBase64)
GETTER(getZygoSoloPckgBase64)
GETTER(getManagerBase64)
GETTER(getZygoPckgName)
GETTER(getXMainPckgName)
GETTER(getXPckgName)
GETTER(getFrFilter)
GETTER(getSubSPckgName)
GETTER(getSubSMsPckgName)
GETTER(getSudoName)
GETTER(getSbinCommand)
GETTER(getProcCommand)
