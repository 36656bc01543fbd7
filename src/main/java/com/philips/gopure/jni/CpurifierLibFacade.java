/*
 * Java facade over the native CpurifierLib library for PM readings and calibration. The library
 * loads when the class is first initialized, and the constructor hands the app's files directory
 * to native init as its config path. getResult is the one public computation path. It feeds raw
 * readings to the native setters, runs the native steps, and packs the current PM, v5h and
 * calibration flag into a PMEntity. If any step reports failure, it returns null instead.
 */
package com.philips.gopure.jni;

import android.content.Context;

import com.neusoft.plugins.NLog;

public class CpurifierLibFacade {

    /**
     * Read into the result by getResult after the native steps return true.
     */
    private float fCurrentPM;

    private int v5h;
    //PM校准使用
    static{
    	System.loadLibrary("CpurifierLib");
    }
    public final static String TAG = "CpurifierLibFacade";
    
    /**
     * Creates the files directory if it is absent so the path given to init exists; the string and
     * its length are passed together.
     */
    public CpurifierLibFacade(Context context){
    	//get the jni lib cfg file
    	String cfgPath = context.getFilesDir().getAbsolutePath();
    	if(!context.getFilesDir().exists()){
    		context.getFilesDir().mkdir();
    	}
	    init(cfgPath, cfgPath.length());
    }

    public native boolean destroy();
    /**
     * 校正系数设置
     * */
    private native void setACMA(float fAMC);

    /**
     * 传数据 v0
     * */
    private native void setV0(int v0);
    /**
     * 传数据 vcurrent
     * */
    private native void setVcurrent(int vcurrent);
    /**
     * 计算PM值
     *  
     * */
    private native boolean getCurrentPMValue();
    
    private native boolean getV500();
    /**
     * 计算校正系数
     * */
    private native boolean doCalibration(int iFlags);
    /**
     * 获取校准的结果
     * */
    private native boolean isCalibrated();
    
    private native boolean init(String cfgpath, int len); 


    
    /**
     * Non-static inner class, so each instance belongs to a facade; it carries one getResult
     * outcome.
     */
    public class PMEntity {

        private float fCurrentPM;
        
        private int v5h;
        
        private boolean isCalibrated;

        public float getfCurrentPM() {
            return fCurrentPM;
        }

        public void setfCurrentPM(float fCurrentPM) {
            this.fCurrentPM = fCurrentPM;
        }

        public int getV5h() {
            return v5h;
        }

        public void setV5h(int v5h) {
            this.v5h = v5h;
        }
        
        public boolean isCalibrated(){
            return isCalibrated;
        }
        
        public void setCalibrated(boolean isCalibrated){
            this.isCalibrated = isCalibrated;
        }

    }

    private float getfCurrentPM() {
        return fCurrentPM;
    }

    private void setfCurrentPM(float fCurrentPM) {
        this.fCurrentPM = fCurrentPM;
    }

    private int getV5h() {
        return v5h;
    }

    private void setV5h(int v5h) {
        this.v5h = v5h;
    }

    public PMEntity getResult(int v0, int vCurrent, float acma, int bCalibrated) {
        boolean rtn = false;
        boolean isCalibrated = false;
        NLog.i(TAG, "the data: "+v0+","+vCurrent+","+acma+","+bCalibrated);
        // A flag of 1 sets v0, the current reading and the coefficient, runs doCalibration(1) and
        // then queries isCalibrated. Any other value sets only the current reading and leaves
        // isCalibrated false.
        if (bCalibrated == 1) {
            setV0(v0);
            setVcurrent(vCurrent);
            setACMA(acma);
            rtn = doCalibration(1);
            // &= keeps rtn true only if every step succeeds; being non-short-circuit, the later
            // native calls still run after an earlier one fails.
            rtn &= getCurrentPMValue();
            rtn &= getV500();
            isCalibrated = isCalibrated(); 
        } else {
            setVcurrent(vCurrent);
            rtn = getCurrentPMValue();
            rtn &= getV500();
        }
        // A failed step gives callers null, never a partial entity.
        PMEntity pmEntity = null;
        if (rtn) {
            pmEntity = new PMEntity();
            pmEntity.setfCurrentPM(getfCurrentPM());
            pmEntity.setV5h(getV5h());
            pmEntity.setCalibrated(isCalibrated);
        }
        return pmEntity;
    }
}
