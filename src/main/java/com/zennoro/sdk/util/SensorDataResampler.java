package com.zennoro.sdk.util;

import com.zennoro.sdk.drive.GyrSensorData;
import com.zennoro.sdk.drive.SensorData;

import java.util.List;

/**
 * Sensor data normalization to 50 sample points
 */
public final class SensorDataResampler {

	/**
	 * Normalize the sensor dataset
	 */
	public static List<SensorData> normalizeSensorData(List<SensorData> src) {

		// The list is changed in place and returned, so it must support remove and add. Lists of 0
		// or 1 point come back untouched.
		if (src == null) {
			return null;
		}

		// In cases of the source data size is different than the given sample
		// points, do normalization
		try {
			// In cases of when the source size is greater than target size
			int srcSize = src.size();
			if (srcSize > 50) {

				while (srcSize > 50) {

					srcSize = srcSize - 1;

					// Get the random number among the specified range
					double seed = Math.random();
					int nActualPtNum = src.size() - 1;
					// Because Math.random() is below 1, nRan runs from 0 to size-2. With 60 points
					// it is 0..58, so the last point is never removed.
					int nRan = (int) (nActualPtNum * seed);

					// Remove the point at the random sequence number and
					// re-organize the sequence
					if (nRan >= 0 && nRan <= nActualPtNum) {
						src.remove(nRan);
					}

					srcSize = src.size();
				}
			}

			// In cases of when the source size is less than target size
			else if (srcSize < 50
					&& srcSize > 1) {

				while (srcSize < 50) {

					// Get the random number among the specified range
					double seed = Math.random();
					int nActualPtNum = src.size() - 2;
					// nRan runs from 0 to size-3, and the midpoint goes between nRan and nRan+1.
					// With 2 points it is always 0.
					int nRan = (int) (nActualPtNum * seed);

					// Add a new point at the random sequence number and
					// re-organize the sequence
					if (nRan >= 0 && nRan < nActualPtNum + 1) {
						float avg_x = (src.get(nRan).x + src.get(nRan + 1).x) / 2f;
						float avg_y = (src.get(nRan).y + src.get(nRan + 1).y) / 2f;
						float avg_z = (src.get(nRan).z + src.get(nRan + 1).z) / 2f;
						// Integer division: times 1000 and 1003 give 1001.
						long avg_t = (src.get(nRan).time + src.get(nRan + 1).time) / 2;
						SensorData pt = new SensorData(avg_x, avg_y, avg_z,
								avg_t);
						src.add(nRan + 1, pt);
					}

					srcSize = src.size();
				}
			}

		} catch (Exception e) {
			// Any exception stops resampling and the list is returned as it stands.
			e.printStackTrace();
		}

		return src;
	}

	/**
	 * Normalize the gyro dataset
	 */
	public static List<GyrSensorData> normalizeGyroData(List<GyrSensorData> src) {

		// Same rules as normalizeSensorData, applied to gyro samples.
		if (src == null) {
			return null;
		}

		// In cases of the source data size is different than the given sample
		// points, do normalization
		try {
			// In cases of when the source size is greater than target size
			int srcSize = src.size();
			if (srcSize > 50) {

				while (srcSize > 50) {

					// Get the random number among the specified range
					double seed = Math.random();
					int nActualPtNum = src.size() - 1;
					int nRan = (int) (nActualPtNum * seed);

					// Remove the point at the random sequence number and
					// re-organize the sequence
					if (nRan >= 0 && nRan <= nActualPtNum) {
						src.remove(nRan);
					}

					// update the source size
					srcSize = src.size();
				}
			}

			// In cases of when the source size is less than target size
			else if (srcSize < 50
					&& srcSize > 1) {

				while (srcSize < 50) {

					// Get the random number among the specified range
					double seed = Math.random();
					int nActualPtNum = src.size() - 2;
					int nRan = (int) (nActualPtNum * seed);

					// Add a new point at the random sequence number and
					// re-organize the sequence
					if (nRan >= 0 && nRan < nActualPtNum + 1) {
						float avg_x = (src.get(nRan).x + src.get(nRan + 1).x) / 2f;
						float avg_y = (src.get(nRan).y + src.get(nRan + 1).y) / 2f;
						float avg_z = (src.get(nRan).z + src.get(nRan + 1).z) / 2f;
						long avg_t = (src.get(nRan).time + src.get(nRan + 1).time) / 2;
						GyrSensorData pt = new GyrSensorData(avg_x, avg_y,
								avg_z, avg_t);
						src.add(nRan + 1, pt);
					}

					// update the source size
					srcSize = src.size();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return src;
	}

}
