/*
 * Stand-in for the game's native engine, which is not part of this project and is not rebuilt.
 * It gives every static native method of com.garlatec a body that records the call, its name and
 * its arguments in order, through android.util.Log under the tag "Engine" (byte arrays as hex).
 * The natives that return a value answer plainly: isInitialized false (the game starts
 * uninitialized), getPublicKey an empty key, isConsumable false.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>

/* types: one letter an argument: i int, z boolean, f float or double, s String, b byte[] */
static void record(JNIEnv *env, const char *call, const char *types, ...)
{
	char *line = NULL;
	size_t size = 0;
	FILE *out = open_memstream(&line, &size);
	va_list args;

	fprintf(out, "%s(", call);
	va_start(args, types);
	for (const char *t = types; *t; t++) {
		if (t != types)
			fputs(", ", out);
		if (*t == 'i') {
			fprintf(out, "%d", va_arg(args, int));
		} else if (*t == 'z') {
			fputs(va_arg(args, int) ? "true" : "false", out);
		} else if (*t == 'f') {
			fprintf(out, "%g", va_arg(args, double));
		} else if (*t == 's') {
			jstring s = va_arg(args, jstring);
			const char *chars = s ? (*env)->GetStringUTFChars(env, s, NULL) : "null";
			fputs(chars, out);
			if (s)
				(*env)->ReleaseStringUTFChars(env, s, chars);
		} else if (*t == 'b') {
			jbyteArray a = va_arg(args, jbyteArray);
			jsize n = (*env)->GetArrayLength(env, a);
			jbyte *bytes = (*env)->GetByteArrayElements(env, a, NULL);
			for (jsize i = 0; i < n; i++)
				fprintf(out, "%02x", (unsigned char)bytes[i]);
			(*env)->ReleaseByteArrayElements(env, a, bytes, JNI_ABORT);
		}
	}
	va_end(args);
	fputc(')', out);
	fclose(out);

	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "Engine"), (*env)->NewStringUTF(env, line));
	free(line);
}

#define NATIVE(ret, cls, name) JNIEXPORT ret JNICALL Java_com_garlatec_##cls##_##name

/* VuHttpHelper */
NATIVE(void, VuHttpHelper, onDataReceived)(JNIEnv *e, jclass c, jint id, jbyteArray data, jint numBytes)
{ record(e, "VuHttpHelper.onDataReceived", "ibi", id, data, numBytes); }
NATIVE(void, VuHttpHelper, onFailure)(JNIEnv *e, jclass c, jint id)
{ record(e, "VuHttpHelper.onFailure", "i", id); }
NATIVE(void, VuHttpHelper, onSuccess)(JNIEnv *e, jclass c, jint id)
{ record(e, "VuHttpHelper.onSuccess", "i", id); }

/* VuGamePadHelper */
NATIVE(void, VuGamePadHelper, onMogaAxisEvent)(JNIEnv *e, jclass c, jint id, jfloat x, jfloat y, jfloat z, jfloat rx, jfloat lt, jfloat rt)
{ record(e, "VuGamePadHelper.onMogaAxisEvent", "iffffff", id, x, y, z, rx, lt, rt); }
NATIVE(void, VuGamePadHelper, onMogaButtonEvent)(JNIEnv *e, jclass c, jint id, jint code, jboolean down)
{ record(e, "VuGamePadHelper.onMogaButtonEvent", "iiz", id, code, down); }
NATIVE(void, VuGamePadHelper, onMogaConnected)(JNIEnv *e, jclass c)
{ record(e, "VuGamePadHelper.onMogaConnected", ""); }

/* VuSignInHelper */
NATIVE(jboolean, VuSignInHelper, isInitialized)(JNIEnv *e, jclass c)
{ record(e, "VuSignInHelper.isInitialized", ""); return JNI_FALSE; }
NATIVE(void, VuSignInHelper, onSignIn)(JNIEnv *e, jclass c, jstring id, jstring name)
{ record(e, "VuSignInHelper.onSignIn", "ss", id, name); }
NATIVE(void, VuSignInHelper, onSignOut)(JNIEnv *e, jclass c)
{ record(e, "VuSignInHelper.onSignOut", ""); }
NATIVE(void, VuSignInHelper, showMessage)(JNIEnv *e, jclass c, jstring message)
{ record(e, "VuSignInHelper.showMessage", "s", message); }

/* VuAchievementHelper */
NATIVE(void, VuAchievementHelper, onRefreshAchievementResult)(JNIEnv *e, jclass c, jstring name, jboolean unlocked)
{ record(e, "VuAchievementHelper.onRefreshAchievementResult", "sz", name, unlocked); }
NATIVE(void, VuAchievementHelper, onRefreshAchievementsDone)(JNIEnv *e, jclass c)
{ record(e, "VuAchievementHelper.onRefreshAchievementsDone", ""); }
NATIVE(void, VuAchievementHelper, onUnlockResult)(JNIEnv *e, jclass c, jboolean success)
{ record(e, "VuAchievementHelper.onUnlockResult", "z", success); }

/* VuLeaderboardHelper */
NATIVE(void, VuLeaderboardHelper, onGetScoresSuccessBegin)(JNIEnv *e, jclass c)
{ record(e, "VuLeaderboardHelper.onGetScoresSuccessBegin", ""); }
NATIVE(void, VuLeaderboardHelper, onGetScoresSuccessAddRow)(JNIEnv *e, jclass c, jint rank, jint score, jstring name)
{ record(e, "VuLeaderboardHelper.onGetScoresSuccessAddRow", "iis", rank, score, name); }
NATIVE(void, VuLeaderboardHelper, onGetScoresSuccessEnd)(JNIEnv *e, jclass c)
{ record(e, "VuLeaderboardHelper.onGetScoresSuccessEnd", ""); }
NATIVE(void, VuLeaderboardHelper, onGetScoresFailure)(JNIEnv *e, jclass c)
{ record(e, "VuLeaderboardHelper.onGetScoresFailure", ""); }
NATIVE(void, VuLeaderboardHelper, onSubmitResult)(JNIEnv *e, jclass c, jboolean success)
{ record(e, "VuLeaderboardHelper.onSubmitResult", "z", success); }

/* VuCloudDataHelper */
NATIVE(void, VuCloudDataHelper, onLoadResult)(JNIEnv *e, jclass c, jstring result, jbyteArray data)
{ record(e, "VuCloudDataHelper.onLoadResult", "sb", result, data); }

/* VuAdHelper */
NATIVE(void, VuAdHelper, nativeOnInterstitialCompleted)(JNIEnv *e, jclass c)
{ record(e, "VuAdHelper.nativeOnInterstitialCompleted", ""); }
NATIVE(void, VuAdHelper, nativeOnPreloadFinished)(JNIEnv *e, jclass c, jboolean loaded)
{ record(e, "VuAdHelper.nativeOnPreloadFinished", "z", loaded); }
NATIVE(void, VuAdHelper, nativeOnRewardDeclined)(JNIEnv *e, jclass c)
{ record(e, "VuAdHelper.nativeOnRewardDeclined", ""); }
NATIVE(void, VuAdHelper, nativeOnRewardGranted)(JNIEnv *e, jclass c)
{ record(e, "VuAdHelper.nativeOnRewardGranted", ""); }
NATIVE(void, VuAdHelper, nativeOnRewardUnavailable)(JNIEnv *e, jclass c)
{ record(e, "VuAdHelper.nativeOnRewardUnavailable", ""); }

/* VuBillingHelper */
NATIVE(void, VuBillingHelper, setTransactionId)(JNIEnv *e, jclass c, jstring id)
{ record(e, "VuBillingHelper.setTransactionId", "s", id); }
NATIVE(void, VuBillingHelper, setItemPrice)(JNIEnv *e, jclass c, jstring id, jstring price, jstring currency, jdouble amount)
{ record(e, "VuBillingHelper.setItemPrice", "sssf", id, price, currency, amount); }
NATIVE(void, VuBillingHelper, verifyPurchase)(JNIEnv *e, jclass c, jstring id, jstring receipt, jstring signature, jstring token)
{ record(e, "VuBillingHelper.verifyPurchase", "ssss", id, receipt, signature, token); }
NATIVE(jboolean, VuBillingHelper, isConsumable)(JNIEnv *e, jclass c, jstring sku)
{ record(e, "VuBillingHelper.isConsumable", "s", sku); return JNI_FALSE; }
NATIVE(void, VuBillingHelper, addOwnedItem)(JNIEnv *e, jclass c, jstring sku)
{ record(e, "VuBillingHelper.addOwnedItem", "s", sku); }
NATIVE(jstring, VuBillingHelper, getPublicKey)(JNIEnv *e, jclass c)
{ record(e, "VuBillingHelper.getPublicKey", ""); return (*e)->NewStringUTF(e, ""); }
NATIVE(void, VuBillingHelper, showMessage)(JNIEnv *e, jclass c, jstring message)
{ record(e, "VuBillingHelper.showMessage", "s", message); }
NATIVE(void, VuBillingHelper, finishPurchaseFlow)(JNIEnv *e, jclass c, jstring resultCode)
{ record(e, "VuBillingHelper.finishPurchaseFlow", "s", resultCode); }
