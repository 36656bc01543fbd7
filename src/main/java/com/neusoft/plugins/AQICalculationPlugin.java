/*
 * Passes sensor readings from JavaScript to the native CpurifierLibFacade and returns its computed
 * particulate result. execute accepts one action and gives the first argument object to
 * getAQIResult. getAQIResult reads four fields, creates a fresh facade, and replies with three
 * keyed values or an error with an empty message. All of this runs on the thread that called
 * execute.
 */
package com.neusoft.plugins;

import com.philips.gopure.jni.CpurifierLibFacade;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AQICalculationPlugin extends CordovaPlugin{
	
	public static final String TAG = "AQICalculationPlugin";
	
	public static final String ACTION_AQI_CALCULATION = "ACTION_AQI_CALCULATION";
	
	/**
	 * Keys of the reply object sent back to JavaScript.
	 */
	public static final String MESSAGE_KEY_AQI_NUMBER = "MESSAGE_KEY_AQI_NUMBER";
	public static final String MESSAGE_KEY_AQI_500 = "MESSAGE_KEY_AQI_500";
	public static final String MESSAGE_KEY_ISCALBRATED = "MESSAGE_KEY_ISCALBRATED";
	
	/**
	 * Keys read from the argument object.
	 */
	public static final String V0 = "v0";
	public static final String VCURRENT = "vCurrent";
	public static final String ACMA = "acma";
	public static final String BCALIBRATED = "bCalibrated";
	
	private CpurifierLibFacade goPureLibFacade; 

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
    	boolean result = false;
		// The match ignores case. Any other action returns false and gets no callback.
		if(ACTION_AQI_CALCULATION.equalsIgnoreCase(action)){
			NLog.i(TAG, "the args: " + args);
			NLog.i(TAG, "the args: " + args.optJSONObject(0));
			getAQIResult(args.optJSONObject(0), callbackContext);
			result = true;
		}
        return result;
    }
    
    private void getAQIResult(JSONObject obj , CallbackContext callbackContext){
    	try {
			// A missing or non-numeric field throws JSONException, which replies with an empty
			// error. getInt also accepts numeric strings and truncates decimals, so 7.9 becomes 7.
			int v0 = obj.getInt(V0);
			int vCurrent = obj.getInt(VCURRENT);
			// The double is narrowed to float to match the facade's parameter.
			float acma = (float) obj.getDouble(ACMA);
			int bCalibrated = obj.getInt(BCALIBRATED);
			
			NLog.i(TAG, "the data11: " + v0 + "," + vCurrent + "," + acma + "," + bCalibrated);
			
			// A new facade is built for every request, and the field keeps only the latest one.
			goPureLibFacade = new CpurifierLibFacade(cordova.getActivity().getApplicationContext());
			
			CpurifierLibFacade.PMEntity pmEntity = goPureLibFacade.getResult(v0, vCurrent, acma, bCalibrated); 
			NLog.i(TAG, "the pmEntity: " + pmEntity);
			if(pmEntity != null){
				float fCurrentPM = pmEntity.getfCurrentPM();
				int v5h = pmEntity.getV5h();
				boolean isCal = pmEntity.isCalibrated();
				NLog.i(TAG, "the result: " + fCurrentPM + "," + v5h + "," + isCal);
				JSONObject result = new JSONObject();
				result.put(MESSAGE_KEY_AQI_NUMBER, fCurrentPM);
				result.put(MESSAGE_KEY_AQI_500, v5h);
				result.put(MESSAGE_KEY_ISCALBRATED, isCal);
				callbackContext.success(result);
			}else{
				// A null result from the facade is reported as an error with an empty message.
				callbackContext.error("");
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			callbackContext.error("");
		}
    }
    
}
