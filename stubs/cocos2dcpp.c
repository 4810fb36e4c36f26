/*
 * Stand-in for the native game, libcocos2dcpp (C++ on Cocos2d-x), which is not rebuilt. It
 * implements every native method of com.evvolia.utils.JNIManager: each call it receives is written
 * to stderr, and it holds the game's map level and win and lose counts for the three getters.
 * The numbers are JNIManager.JNIType ordinals.
 */
#include <jni.h>
#include <stdio.h>

#define GAMESTART 9
#define CLOUD_RECEIVE 58

static jint mapLevel = 1;
static jint winCount = 0;
static jint loseCount = 0;

JNIEXPORT jint JNICALL Java_com_evvolia_utils_JNIManager_java2cppGetWinCount(JNIEnv *env, jobject self) {
	return winCount;
}

JNIEXPORT jint JNICALL Java_com_evvolia_utils_JNIManager_java2cppGetLoseCount(JNIEnv *env, jobject self) {
	return loseCount;
}

JNIEXPORT jint JNICALL Java_com_evvolia_utils_JNIManager_java2cppGetMapLevel(JNIEnv *env, jobject self) {
	return mapLevel;
}

JNIEXPORT void JNICALL Java_com_evvolia_utils_JNIManager_java2cpp(JNIEnv *env, jobject self, jint type) {
	fprintf(stderr, "native: java2cpp %d\n", type);
}

JNIEXPORT void JNICALL Java_com_evvolia_utils_JNIManager_java2cppString(JNIEnv *env, jobject self, jint type, jstring str) {
	const char *chars = str ? (*env)->GetStringUTFChars(env, str, NULL) : NULL;
	fprintf(stderr, "native: java2cppString %d %s\n", type, chars ? chars : "(null)");
	if (chars)
		(*env)->ReleaseStringUTFChars(env, str, chars);
}

JNIEXPORT void JNICALL Java_com_evvolia_utils_JNIManager_java2cppInt(JNIEnv *env, jobject self, jint type, jint param) {
	fprintf(stderr, "native: java2cppInt %d %d\n", type, param);
	if (type == GAMESTART)
		mapLevel = param;
}

JNIEXPORT void JNICALL Java_com_evvolia_utils_JNIManager_java2cppGameStart(JNIEnv *env, jobject self, jint type, jint param) {
	fprintf(stderr, "native: java2cppGameStart %d %d\n", type, param);
	mapLevel = param;
}

JNIEXPORT void JNICALL Java_com_evvolia_utils_JNIManager_java2cppReceivePosition(JNIEnv *env, jobject self, jint type, jint x, jint y, jint v) {
	fprintf(stderr, "native: java2cppReceivePosition %d %d %d %d\n", type, x, y, v);
}

JNIEXPORT void JNICALL Java_com_evvolia_utils_JNIManager_java2cppInt2(JNIEnv *env, jobject self, jint type, jint param1, jint param2) {
	fprintf(stderr, "native: java2cppInt2 %d %d %d\n", type, param1, param2);
	if (type == CLOUD_RECEIVE) {
		winCount = param1;
		loseCount = param2;
	}
}
