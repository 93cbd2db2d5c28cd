/*
 * Stand-in for the native engine (Allegro) and the game library: built once under each name that
 * AllegroActivity loads. It implements every native method the Java side declares; each call
 * prints one line with its arguments through Java's System.out, so a run shows what reached the
 * engine. nativeOnCreate answers true, and AllegroInputStream's handle is a file descriptor that
 * nativeRead reads.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <unistd.h>

static void say(JNIEnv *env, const char *fmt, ...)
{
	char line[256];
	va_list ap;
	va_start(ap, fmt);
	vsnprintf(line, sizeof line, fmt, ap);
	va_end(ap);
	jclass sys = (*env)->FindClass(env, "java/lang/System");
	jobject out = (*env)->GetStaticObjectField(env, sys,
		(*env)->GetStaticFieldID(env, sys, "out", "Ljava/io/PrintStream;"));
	jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out),
		"println", "(Ljava/lang/String;)V");
	jstring text = (*env)->NewStringUTF(env, line);
	(*env)->CallVoidMethod(env, out, println, text);
	(*env)->DeleteLocalRef(env, text);
}

#define ACTIVITY(name) JNICALL Java_com_gallaria_oth_AllegroActivity_##name
#define INTERFACE(name) JNICALL Java_com_gallaria_oth_AndroidInterface_##name
#define SURFACE(name) JNICALL Java_com_gallaria_oth_AllegroSurface_##name

JNIEXPORT jboolean ACTIVITY(nativeOnCreate)(JNIEnv *env, jobject self) { say(env, "[engine] nativeOnCreate()"); return JNI_TRUE; }
JNIEXPORT void ACTIVITY(nativeOnDestroy)(JNIEnv *env, jobject self) { say(env, "[engine] nativeOnDestroy()"); }
JNIEXPORT void ACTIVITY(nativeOnPause)(JNIEnv *env, jobject self) { say(env, "[engine] nativeOnPause()"); }
JNIEXPORT void ACTIVITY(nativeOnResume)(JNIEnv *env, jobject self) { say(env, "[engine] nativeOnResume()"); }
JNIEXPORT void ACTIVITY(nativeOnOrientationChange)(JNIEnv *env, jobject self, jint orientation, jboolean initial)
{ say(env, "[engine] nativeOnOrientationChange(%d, %s)", orientation, initial ? "true" : "false"); }
JNIEXPORT void ACTIVITY(nativeOnAccel)(JNIEnv *env, jobject self, jint type, jfloat x, jfloat y, jfloat z)
{ say(env, "[engine] nativeOnAccel(%d, %g, %g, %g)", type, x, y, z); }

JNIEXPORT void INTERFACE(nativeRestoreIAP)(JNIEnv *env, jclass cls, jint result) { say(env, "[engine] nativeRestoreIAP(%d)", result); }
JNIEXPORT void INTERFACE(nativePurchaseDone)(JNIEnv *env, jclass cls, jint result) { say(env, "[engine] nativePurchaseDone(%d)", result); }
JNIEXPORT void INTERFACE(nativeUpdateSave)(JNIEnv *env, jclass cls, jbyteArray buff)
{ say(env, "[engine] nativeUpdateSave(%d bytes)", buff ? (*env)->GetArrayLength(env, buff) : -1); }
JNIEXPORT void INTERFACE(nativeOnPressBack)(JNIEnv *env, jclass cls) { say(env, "[engine] nativeOnPressBack()"); }
JNIEXPORT void INTERFACE(nativeVideoAdStart)(JNIEnv *env, jclass cls) { say(env, "[engine] nativeVideoAdStart()"); }
JNIEXPORT void INTERFACE(nativeVideoAdEnd)(JNIEnv *env, jclass cls) { say(env, "[engine] nativeVideoAdEnd()"); }
JNIEXPORT void INTERFACE(nativeVideoAdComplete)(JNIEnv *env, jclass cls, jint coins) { say(env, "[engine] nativeVideoAdComplete(%d)", coins); }
JNIEXPORT void INTERFACE(nativeVideoCachedDone)(JNIEnv *env, jclass cls) { say(env, "[engine] nativeVideoCachedDone()"); }
JNIEXPORT void INTERFACE(nativeAddCoins)(JNIEnv *env, jclass cls, jint coins) { say(env, "[engine] nativeAddCoins(%d)", coins); }

JNIEXPORT void SURFACE(nativeOnKeyDown)(JNIEnv *env, jobject self, jint key, jint unichar)
{ say(env, "[engine] nativeOnKeyDown(%d, %d)", key, unichar); }
JNIEXPORT void SURFACE(nativeOnChange)(JNIEnv *env, jobject self, jint format, jint width, jint height)
{ say(env, "[engine] nativeOnChange(0x%X, %d, %d)", (unsigned) format, width, height); }

/* Reads up to length bytes of the file open under handle; -1 at its end or on an error. */
JNIEXPORT jint JNICALL Java_com_gallaria_oth_AllegroInputStream_nativeRead(JNIEnv *env, jobject self,
	jlong handle, jbyteArray buffer, jint offset, jint length)
{
	jbyte *bytes = (*env)->GetByteArrayElements(env, buffer, NULL);
	ssize_t n = read((int) handle, bytes + offset, (size_t) length);
	(*env)->ReleaseByteArrayElements(env, buffer, bytes, 0);
	say(env, "[engine] nativeRead(%lld, %d, %d) = %d", (long long) handle, offset, length, (int) n);
	return n > 0 ? (jint) n : -1;
}
