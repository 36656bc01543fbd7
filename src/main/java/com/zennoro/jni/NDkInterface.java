/*
 * Declares the JNI entry points for state recognition, track recognition, model analysis and GPS
 * shift processing. The static initializer loads the native library when the class initializes, so
 * a missing library fails at that point with UnsatisfiedLinkError.
 */
package com.zennoro.jni;

import com.zennoro.sdk.drive.GyrSensorData;
import com.zennoro.sdk.drive.SensorData;

import java.util.ArrayList;
import java.util.List;

/**
 * Every method is native and implemented in the "zennoro" library. The paired Init and Exit
 * methods bracket each native module.
 */
public class NDkInterface {
	public native void InitStateRecMod();
	public native int StateRecProc(List<SensorData> mSensorData);

    public native void InitSDKModels(float fSampleFre);

    /**
     * Takes the sample frequency as an int, whereas InitSDKModels takes a float.
     */
    public native void InitSDKModelsJoint(MidResult mModResult,int fSampleFre);

    public native int TrackRtRecModProcess(ArrayList<Float> MagneticArray, int iStartFlag, int iArrayLen,
                                           double RecTime, List<SensorData> Accele, int iTuntFlag, int iCarEationFlag);

    public native void initTrackRtRecMod(int Max_len);

    /**
     * Receives an existing ModelAnalyseResult as mResult and also returns one, just as
     * getModelMidResult does with MidResult.
     */
    public native ModelAnalyseResult getModelAnalyseResult(GPSInfo pGpsData, List<SensorData> pG_Sdriver_Acc,
                                                           List<GyrSensorData> gyrSensorList, ModelAnalyseResult mResult, int CarType);

    public native GpsMod GpsShiftProcModProcess(float Speed, float DeltaDist, float Duration, float GpsSpeedVE, float GpsSpeedVN,
                                                double Longitude, GpsMod pOutParam);

    public native void InitGpsShiftProcModParam();

    public native void ExitGpsShiftProcMod();

    public native void ExitSDKModels();

    public native MidResult getModelMidResult(MidResult mSDKMidResult);

    public native void exitTrackRtRecMod();

    static {
        System.loadLibrary("zennoro");
    }
}
