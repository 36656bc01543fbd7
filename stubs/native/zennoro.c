/*
 * Stand-in for the native driving model library "zennoro" (libzennoro.so), which can't be had
 * here. It implements the native methods of com.zennoro.jni.NDkInterface, as their callers use
 * them, with a plain model:
 *  - StateRecProc: moving (1) when the accelerometer magnitude varies over the window (standard
 *    deviation above MOVING_STDDEV m/s^2), else still (0).
 *  - TrackRtRecModProcess: from the speeds (km/h) it is given, driving (1) after DRIVE_FIXES
 *    fixes at DRIVE_SPEED or more; once driving, stopped (0) after STOP_FIXES fixes below
 *    STOP_SPEED; otherwise undecided (-1) before driving and still driving (1) after.
 *  - getModelAnalyseResult: totals from the GPS points (distance in km, time in s, average and
 *    max speed in km/h), hard acceleration / braking counted when the acceleration passes
 *    +/-HARD_ACC m/s^2, phone use counted from the operation type, simple 0-100 scores that drop
 *    with each event, and the trip valid (0, else 1 for too short) once its distance reaches the
 *    minimum InitSDKModels got.
 *  - getModelMidResult: the same totals, for splicing a trip (InitSDKModelsJoint resumes them).
 *  - GpsShiftProcModProcess: the point passes through unshifted (isGPSshift 0).
 * The Init and Exit calls reset its state.
 */
#include <jni.h>
#include <math.h>
#include <string.h>

#define MOVING_STDDEV 0.25
#define DRIVE_SPEED 10.0f
#define DRIVE_FIXES 2
#define STOP_SPEED 3.0f
#define STOP_FIXES 3
#define HARD_ACC 3.0f
#define EARTH_RADIUS_KM 6378.137

static struct {
	float min_distance;
	float total_distance, total_time, max_speed, last_speed;
	int samples, acc_cnt, dec_cnt, operate_cnt;
	double last_lat, last_lon;
	long long last_time;
	int has_last;
} model;

static struct {
	int driving, fast_fixes, slow_fixes;
} track;

static jobject list_get(JNIEnv *env, jobject list, int i) {
	jclass cls = (*env)->FindClass(env, "java/util/List");
	return (*env)->CallObjectMethod(env, list, (*env)->GetMethodID(env, cls, "get", "(I)Ljava/lang/Object;"), i);
}

static int list_size(JNIEnv *env, jobject list) {
	if (list == NULL) {
		return 0;
	}
	jclass cls = (*env)->FindClass(env, "java/util/List");
	return (*env)->CallIntMethod(env, list, (*env)->GetMethodID(env, cls, "size", "()I"));
}

static jfieldID field(JNIEnv *env, jobject obj, const char *name, const char *sig) {
	return (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), name, sig);
}

static float get_float(JNIEnv *env, jobject obj, const char *name) {
	return (*env)->GetFloatField(env, obj, field(env, obj, name, "F"));
}

static void set_float(JNIEnv *env, jobject obj, const char *name, float v) {
	(*env)->SetFloatField(env, obj, field(env, obj, name, "F"), v);
}

static void set_int(JNIEnv *env, jobject obj, const char *name, int v) {
	(*env)->SetIntField(env, obj, field(env, obj, name, "I"), v);
}

static int get_int(JNIEnv *env, jobject obj, const char *name) {
	return (*env)->GetIntField(env, obj, field(env, obj, name, "I"));
}

static double haversine_km(double lat1, double lon1, double lat2, double lon2) {
	double rad = M_PI / 180.0;
	double a = sin((lat2 - lat1) * rad / 2), b = sin((lon2 - lon1) * rad / 2);
	double h = a * a + cos(lat1 * rad) * cos(lat2 * rad) * b * b;
	return 2 * EARTH_RADIUS_KM * asin(sqrt(h));
}

static int score(int events) {
	int s = 100 - 10 * events;
	return s < 0 ? 0 : s;
}

static void reset_model(float min_distance) {
	memset(&model, 0, sizeof model);
	model.min_distance = min_distance;
}

JNIEXPORT void JNICALL Java_com_zennoro_jni_NDkInterface_InitStateRecMod(JNIEnv *env, jobject self) {
}

JNIEXPORT jint JNICALL Java_com_zennoro_jni_NDkInterface_StateRecProc(JNIEnv *env, jobject self, jobject samples) {
	int n = list_size(env, samples);
	if (n == 0) {
		return 0;
	}
	double sum = 0, sum2 = 0;
	for (int i = 0; i < n; i++) {
		jobject s = list_get(env, samples, i);
		float x = get_float(env, s, "x"), y = get_float(env, s, "y"), z = get_float(env, s, "z");
		double m = sqrt(x * x + y * y + z * z);
		sum += m;
		sum2 += m * m;
		(*env)->DeleteLocalRef(env, s);
	}
	double mean = sum / n;
	double var = sum2 / n - mean * mean;
	return sqrt(var > 0 ? var : 0) > MOVING_STDDEV ? 1 : 0;
}

JNIEXPORT void JNICALL Java_com_zennoro_jni_NDkInterface_InitSDKModels(JNIEnv *env, jobject self, jfloat min_distance) {
	reset_model(min_distance);
}

JNIEXPORT void JNICALL Java_com_zennoro_jni_NDkInterface_InitSDKModelsJoint(JNIEnv *env, jobject self, jobject mid,
		jint freq) {
	reset_model(model.min_distance);
	if (mid == NULL) {
		return;
	}
	model.total_distance = get_float(env, mid, "TotalDistance");
	model.total_time = get_float(env, mid, "TotalTime");
	model.max_speed = get_float(env, mid, "MaxSpeed");
	model.min_distance = get_float(env, mid, "DistThre");
	model.samples = get_int(env, mid, "SampleCount");
	model.acc_cnt = get_int(env, mid, "AccCnt");
	model.dec_cnt = get_int(env, mid, "DecCnt");
	model.operate_cnt = get_int(env, mid, "OperateCnt");
}

JNIEXPORT void JNICALL Java_com_zennoro_jni_NDkInterface_initTrackRtRecMod(JNIEnv *env, jobject self, jint max_len) {
	memset(&track, 0, sizeof track);
}

JNIEXPORT void JNICALL Java_com_zennoro_jni_NDkInterface_exitTrackRtRecMod(JNIEnv *env, jobject self) {
	memset(&track, 0, sizeof track);
}

JNIEXPORT jint JNICALL Java_com_zennoro_jni_NDkInterface_TrackRtRecModProcess(JNIEnv *env, jobject self, jobject speeds,
		jint count, jint flag, jdouble time, jobject samples, jint sample_count, jint type) {
	jclass float_cls = (*env)->FindClass(env, "java/lang/Float");
	jmethodID float_value = (*env)->GetMethodID(env, float_cls, "floatValue", "()F");
	int n = list_size(env, speeds);
	for (int i = 0; i < n; i++) {
		jobject boxed = list_get(env, speeds, i);
		float speed = (*env)->CallFloatMethod(env, boxed, float_value);
		(*env)->DeleteLocalRef(env, boxed);
		if (speed >= DRIVE_SPEED) {
			track.fast_fixes++;
			track.slow_fixes = 0;
		} else if (speed < STOP_SPEED) {
			track.slow_fixes++;
			track.fast_fixes = 0;
		}
		if (!track.driving && track.fast_fixes >= DRIVE_FIXES) {
			track.driving = 1;
		} else if (track.driving && track.slow_fixes >= STOP_FIXES) {
			track.driving = 0;
			track.fast_fixes = track.slow_fixes = 0;
			return 0;
		}
	}
	return track.driving ? 1 : -1;
}

JNIEXPORT jobject JNICALL Java_com_zennoro_jni_NDkInterface_getModelAnalyseResult(JNIEnv *env, jobject self,
		jobject gps, jobject acc, jobject gyro, jobject result, jint car_type) {
	double lat = get_float(env, gps, "mLatitude"), lon = get_float(env, gps, "mLongitude");
	float speed = get_float(env, gps, "mSpeed"), acceleration = get_float(env, gps, "mAcceleration");
	long long t = (*env)->GetLongField(env, gps, field(env, gps, "mTime", "J"));
	int behavior = 0;
	if (model.has_last) {
		model.total_distance += haversine_km(model.last_lat, model.last_lon, lat, lon);
		if (t > model.last_time) {
			model.total_time += t - model.last_time;
		}
	}
	model.has_last = 1;
	model.last_lat = lat;
	model.last_lon = lon;
	model.last_time = t;
	model.last_speed = speed;
	model.samples++;
	if (speed > model.max_speed) {
		model.max_speed = speed;
	}
	if (acceleration >= HARD_ACC) {
		model.acc_cnt++;
		behavior = 1;
	} else if (acceleration <= -HARD_ACC) {
		model.dec_cnt++;
		behavior = 2;
	}
	if (get_int(env, gps, "operationType") != 0) {
		model.operate_cnt++;
	}
	if (result == NULL) {
		return NULL;
	}
	int style = score(model.acc_cnt + model.dec_cnt), focus = score(model.operate_cnt);
	int eco = score(model.acc_cnt), smooth = score(model.dec_cnt), road = 100;
	set_int(env, result, "behaviorType", behavior);
	set_int(env, result, "AccCnt", model.acc_cnt);
	set_int(env, result, "DecCnt", model.dec_cnt);
	set_int(env, result, "OperateCnt", model.operate_cnt);
	set_int(env, result, "styleGoal", style);
	set_int(env, result, "ecoGoal", eco);
	set_int(env, result, "smoothGoal", smooth);
	set_int(env, result, "focusGoal", focus);
	set_int(env, result, "roadGoal", road);
	set_int(env, result, "cautionGoal", style);
	set_int(env, result, "fatigueGoal", model.total_time > 4 * 3600 ? 60 : 100);
	set_int(env, result, "totalGoal", (style * 45 + eco * 10 + smooth * 10 + road * 5 + focus * 30) / 100);
	/* STMTrip.VALID (0), or INVALID_SHORT_DISTANCE (1) while the trip is shorter than the minimum */
	set_int(env, result, "isValidFlag", model.total_distance >= model.min_distance ? 0 : 1);
	set_float(env, result, "totalDistance", model.total_distance);
	set_float(env, result, "totalTime", model.total_time);
	set_float(env, result, "averageSpeed", model.total_time > 0 ? model.total_distance * 3600 / model.total_time : 0);
	set_float(env, result, "maxSpeed", model.max_speed);
	set_float(env, result, "realTimeECO", speed * (1 + (acceleration > 0 ? acceleration : 0)));
	return result;
}

JNIEXPORT jobject JNICALL Java_com_zennoro_jni_NDkInterface_getModelMidResult(JNIEnv *env, jobject self, jobject mid) {
	if (mid == NULL) {
		return NULL;
	}
	set_float(env, mid, "TotalDistance", model.total_distance);
	set_float(env, mid, "TotalTime", model.total_time);
	set_float(env, mid, "MaxSpeed", model.max_speed);
	set_float(env, mid, "PreSpeed", model.last_speed);
	set_float(env, mid, "DistThre", model.min_distance);
	set_int(env, mid, "SampleCount", model.samples);
	set_int(env, mid, "AccCnt", model.acc_cnt);
	set_int(env, mid, "DecCnt", model.dec_cnt);
	set_int(env, mid, "OperateCnt", model.operate_cnt);
	(*env)->SetDoubleField(env, mid, field(env, mid, "dLatitude", "D"), model.last_lat);
	(*env)->SetDoubleField(env, mid, field(env, mid, "dLongitude", "D"), model.last_lon);
	return mid;
}

JNIEXPORT void JNICALL Java_com_zennoro_jni_NDkInterface_ExitSDKModels(JNIEnv *env, jobject self) {
	reset_model(0);
}

JNIEXPORT void JNICALL Java_com_zennoro_jni_NDkInterface_InitGpsShiftProcModParam(JNIEnv *env, jobject self) {
}

JNIEXPORT void JNICALL Java_com_zennoro_jni_NDkInterface_ExitGpsShiftProcMod(JNIEnv *env, jobject self) {
}

/* The callers pass longitude, latitude, speed (km/h), bearing, accuracy and time (s). */
JNIEXPORT jobject JNICALL Java_com_zennoro_jni_NDkInterface_GpsShiftProcModProcess(JNIEnv *env, jobject self,
		jfloat lon, jfloat lat, jfloat speed, jfloat bearing, jfloat accuracy, jdouble time, jobject out) {
	set_int(env, out, "isGPSshift", 0);
	(*env)->SetDoubleField(env, out, field(env, out, "longitude", "D"), lon);
	(*env)->SetDoubleField(env, out, field(env, out, "latitude", "D"), lat);
	set_float(env, out, "speed", speed);
	set_float(env, out, "bearing", bearing);
	return out;
}
