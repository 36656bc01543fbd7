/*
 * Stand-in for the native library CpurifierLib (libCpurifierLib.so), which can't be had here.
 * It implements the native methods of com.philips.gopure.jni.CpurifierLibFacade with a plain
 * dust-sensor law: the PM value rises linearly with the sensor voltage above its zero-dust
 * voltage v0,
 *     pm = (vCurrent - v0) * SLOPE * acma      (never below 0)
 * where acma is the calibration coefficient. Until a calibration has been done, v0 and acma take
 * DEFAULT_V0 and 1. A calibration (doCalibration with v0 > 0 and acma > 0) is kept in a file
 * under the directory init is given, so a later facade computes with it. getV500 gives the
 * sensor voltage at which the same law reads 500.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

#define DEFAULT_V0 600
#define SLOPE 0.2f
#define CFG_FILE "/cpurifier.cfg"

static char cfg_path[4096];
static int in_v0, in_vcurrent;
static float in_acma;
static int cal_v0 = DEFAULT_V0;
static float cal_acma = 1.0f;
static int calibrated;

static void set_float(JNIEnv *env, jobject self, const char *name, float value) {
	jclass cls = (*env)->GetObjectClass(env, self);
	(*env)->SetFloatField(env, self, (*env)->GetFieldID(env, cls, name, "F"), value);
}

static void set_int(JNIEnv *env, jobject self, const char *name, int value) {
	jclass cls = (*env)->GetObjectClass(env, self);
	(*env)->SetIntField(env, self, (*env)->GetFieldID(env, cls, name, "I"), value);
}

JNIEXPORT jboolean JNICALL Java_com_philips_gopure_jni_CpurifierLibFacade_init(JNIEnv *env, jobject self,
		jstring dir, jint len) {
	const char *chars = (*env)->GetStringUTFChars(env, dir, NULL);
	snprintf(cfg_path, sizeof cfg_path, "%.*s%s", (int) len, chars, CFG_FILE);
	(*env)->ReleaseStringUTFChars(env, dir, chars);
	cal_v0 = DEFAULT_V0;
	cal_acma = 1.0f;
	calibrated = 0;
	FILE *f = fopen(cfg_path, "r");
	if (f != NULL) {
		int v0;
		float acma;
		if (fscanf(f, "%d %f", &v0, &acma) == 2) {
			cal_v0 = v0;
			cal_acma = acma;
			calibrated = 1;
		}
		fclose(f);
	}
	return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_philips_gopure_jni_CpurifierLibFacade_setACMA(JNIEnv *env, jobject self, jfloat acma) {
	in_acma = acma;
}

JNIEXPORT void JNICALL Java_com_philips_gopure_jni_CpurifierLibFacade_setV0(JNIEnv *env, jobject self, jint v0) {
	in_v0 = v0;
}

JNIEXPORT void JNICALL Java_com_philips_gopure_jni_CpurifierLibFacade_setVcurrent(JNIEnv *env, jobject self,
		jint vcurrent) {
	in_vcurrent = vcurrent;
}

JNIEXPORT jboolean JNICALL Java_com_philips_gopure_jni_CpurifierLibFacade_doCalibration(JNIEnv *env, jobject self,
		jint flags) {
	if (in_v0 <= 0 || in_acma <= 0) {
		return JNI_FALSE;
	}
	FILE *f = fopen(cfg_path, "w");
	if (f == NULL) {
		return JNI_FALSE;
	}
	fprintf(f, "%d %f\n", in_v0, in_acma);
	fclose(f);
	cal_v0 = in_v0;
	cal_acma = in_acma;
	calibrated = 1;
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_philips_gopure_jni_CpurifierLibFacade_getCurrentPMValue(JNIEnv *env,
		jobject self) {
	float pm = (in_vcurrent - cal_v0) * SLOPE * cal_acma;
	set_float(env, self, "fCurrentPM", pm > 0 ? pm : 0);
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_philips_gopure_jni_CpurifierLibFacade_getV500(JNIEnv *env, jobject self) {
	set_int(env, self, "v5h", cal_v0 + (int) (500 / (SLOPE * cal_acma) + 0.5f));
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_philips_gopure_jni_CpurifierLibFacade_isCalibrated(JNIEnv *env, jobject self) {
	return calibrated ? JNI_TRUE : JNI_FALSE;
}
