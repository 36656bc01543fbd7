/*
 * Collects accelerometer and gyroscope readings into two synchronized sample windows of about five
 * seconds each, and lets callers check whether each window spans enough time to use.
 * startSensorListener registers this object with the system SensorManager for both sensors at a
 * requested 50 ms interval. onSensorChanged then trims, appends and thins samples for the matching
 * sensor type, each under the lock of that sensor's list. The getters hand out the live lists, and
 * stopSensorListener unregisters and empties both. One shared instance is created through
 * getInstance, which keeps the first Context it receives.
 */
package com.zennoro.sdk.drive;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 传感器类
 */
public class SensorEvent implements SensorEventListener {
	
	private Context	context = null;
	private SensorManager sensorManager;
	/**
	 * Accelerometer samples, oldest first; every read or change here holds the list's own monitor,
	 * so multi-step checks such as size-then-get stay consistent.
	 */
	private List<SensorData> mSensorList = Collections.synchronizedList(new ArrayList<SensorData>());
	private List<GyrSensorData> gyrSensorList = Collections.synchronizedList(new ArrayList<GyrSensorData>());
    /**
     * Prevents registering the listener twice; set in startSensorListener and cleared in
     * stopSensorListener.
     */
    boolean listening = false;	
	
	private static SensorEvent sensorEventInstance = null;
    
    private SensorEvent(Context context) {
        this.context = context;
    }
    
    /**
     * Later calls ignore their context argument, because only the first call reaches the
     * constructor.
     */
    public static SensorEvent getInstance(Context context) {
        synchronized (SensorEvent.class) {
            if (sensorEventInstance == null) {
            	sensorEventInstance = new SensorEvent(context);
            }
        }
        return sensorEventInstance;
    }
	
    /**
	 * @return the gyrSensorList, or null if empty
	 */
	public List<GyrSensorData> getmGyrSensorList() {
		synchronized(gyrSensorList) {
			if(gyrSensorList.size() <= 0)
				return null;
			// Returns the shared list itself, so callers see later appends and removals made by
			// onSensorChanged.
			return gyrSensorList;
		}
	}
	
	/**
	 * @return the mSensorList, or null if empty
	 */
	public List<SensorData> getmSensorList() {
		synchronized(mSensorList) {
			if(mSensorList.size() <= 0)
				return null;
			return mSensorList;
		}
	}    
	
	/**
	 * Clear gyrSensorList
	 */
	public void clearGyrSensorList() {
		synchronized(gyrSensorList) {
			gyrSensorList.clear();
			System.gc();
		}
	}

    /**
     * Clear mSensorList
     */
    public void clearSensorList() {
        synchronized(mSensorList) {
            mSensorList.clear();
            System.gc();
        }
    }
	
	/**
	 * return gyroscope sensor status
	 */
	public boolean gyrSensorEnable() {		
		synchronized(gyrSensorList) {
			if(gyrSensorList.size() > 1) {
				GyrSensorData lastData = gyrSensorList.get(gyrSensorList.size() - 1);
				GyrSensorData startData = gyrSensorList.get(0);
				// True once the window spans at least 4.5 s, e.g. a first sample at 0 ms and a
				// last at 4600 ms; a single sample or an empty list gives false.
				if((lastData.time - startData.time) >= 4500) {
					return true;
				}
			}
			return false;
		}
	}
    
    /**
     * 传感器功能是否正常
     */
    public boolean sensorEnable()
    {
        synchronized (mSensorList) {
            if(mSensorList.size() > 1) {
                SensorData lastData = mSensorList.get(mSensorList.size() - 1);
                SensorData startData = mSensorList.get(0);
                // Same 4.5 s span rule as gyrSensorEnable, applied to accelerometer samples.
                if((lastData.time - startData.time) >= 4500) {
                    return true;
                }
            }
            return false;
        }
    }
    
	/**
	 * Start sensor listener
	 */
	public void startSensorListener() {
		// Without a context nothing is registered and listening stays false, so a later call with
		// the same instance still cannot start.
		if(!listening && context != null) {
			listening = true;
			sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
			// 采样间隔 50000 微秒
			sensorManager.registerListener(this,
			sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					50000);

			sensorManager.registerListener(this,
					sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE),
					50000);
		}
	}
	
	/**
	 * Stop sensor listener
	 */
	public void stopSensorListener() {
		if(sensorManager != null) {
			listening = false;
			sensorManager.unregisterListener(this);
		}
		
		// The lists are emptied even when no listener was registered, so both enable checks report
		// false until 4.5 s of new samples arrive.
		clearGyrSensorList();
        clearSensorList();
	}	

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}
	
    /**
     * 传感器返回数据可能变化的监听
     */
	@Override
	public void onSensorChanged(android.hardware.SensorEvent event) {
		if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			float accX = event.values[0];
			float accY = event.values[1];
			float accZ = event.values[2];

			synchronized(mSensorList) {				
				boolean b5Second  = false;
				if(mSensorList.size() > 1) {					
					SensorData lastData = mSensorList.get(mSensorList.size()-1);
					SensorData startData = mSensorList.get(0);
					// The span is checked before appending. With the first sample at 0 ms and the
					// last at 5100 ms, one oldest sample is dropped; only one is removed per
					// event, so the window shrinks back gradually.
					if((lastData.time - startData.time) >= 5050) {
						b5Second = true;
					}
			    }								
			
				if(b5Second) {
					//如果时间超过5050毫秒就删除第一个元素
				    mSensorList.remove(0);
			    }
			    // Timestamps are wall-clock milliseconds at delivery, not the event's own
			    // timestamp.
			    mSensorList.add(new SensorData(accX,accY,accZ,System.currentTimeMillis()));
			
			    //如果相邻两个samples的间距小于65毫秒，删除最后一个
			    if(mSensorList.size() > 1) {
				    SensorData lastData = mSensorList.get(mSensorList.size()-1);
				    SensorData beforeData = mSensorList.get(mSensorList.size()-2);				    
				    // Drops the new sample if it follows the stored one by under 65 ms. With
				    // events every 50 ms, a stored sample at 0 ms causes the one at 50 ms to be
				    // dropped and the one at 100 ms to be kept, so about one sample per 100 ms
				    // remains.
				    if((lastData.time - beforeData.time) < 65) {
					    mSensorList.remove(mSensorList.size() - 1);
				    }
			    }
			}
		}
		
		
		// Same trim, append and thin steps as above, applied to gyroscope readings; the acc-named
		// locals here hold the gyroscope's three axis values.
		if(event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
			float accX = event.values[0];
			float accY = event.values[1];
			float accZ = event.values[2];

			synchronized(gyrSensorList) {				
				boolean b5Second  = false;
				if(gyrSensorList.size() > 1) {					
					GyrSensorData lastData = gyrSensorList.get(gyrSensorList.size()-1);
					GyrSensorData startData = gyrSensorList.get(0);
					if((lastData.time - startData.time) >= 5050) {
						b5Second = true;
					}
			    }								
			
				if(b5Second) {
					//如果时间超过5050毫秒就删除第一个元素
					gyrSensorList.remove(0);
			    }
				gyrSensorList.add(new GyrSensorData(accX,accY,accZ,System.currentTimeMillis()));
			
			    //如果相邻两个samples的间距小于65毫秒，删除最后一个
			    if(gyrSensorList.size() > 1) {
			    	GyrSensorData lastData = gyrSensorList.get(gyrSensorList.size()-1);
			    	GyrSensorData beforeData = gyrSensorList.get(gyrSensorList.size()-2);
				    if((lastData.time - beforeData.time) < 65) {
				    	gyrSensorList.remove(gyrSensorList.size() - 1);				    
				    }
			    }
			}
		}
	}
}
