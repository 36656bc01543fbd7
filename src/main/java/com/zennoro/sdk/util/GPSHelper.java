/*
 * Converts points between WGS84, the China offset system the comments call Mars coordinates, and
 * the system the Baidu-named methods use. It also computes distance, acceleration and time gaps
 * between consecutive GPS fixes. InternationalToBaidu runs InternationalToChinese and then
 * ChineseToBaidu, and BaiduToInternational runs the reverse pair. The two China conversions share
 * the offset polynomials and ellipsoid constants, and leave points outside a latitude/longitude
 * box unshifted. Every GeoPoint here is built longitude first, and all state is read-only static
 * fields.
 */
package com.zennoro.sdk.util;

import android.content.Context;
import android.location.LocationManager;

import com.zennoro.sdk.STMEngine;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.Locale;

public class GPSHelper
{
    private static double pi = 3.1415926535897932384626;

    private static double xPi = 52.35987755982988;
    // Semi-major axis of assumed ellipsoid
    private static double semiMajorAxis = 6378245.0;

    private static double eccentricitySquared = 6.6934216229659430e-3; 

    /**
     * A rectangle, not a border test. For example, latitude 35 with longitude 40 is outside
     * because 40 < 72.004. Any point with longitude 72.004–137.8347 and latitude 0.8293–55.8271
     * counts as inside.
     */
    public static boolean isOutsideOfChina(double latitude, double longitude)
    {
        return longitude < 72.004 || longitude > 137.8347 || latitude < 0.8293 || latitude > 55.8271;
    }

    public static GeoPoint ChineseToBaidu(GeoPoint point) // Coordinate conversion point (x = longitude y = latitude)
    {
        double longitude = point.longitude;
        double latitude = point.latitude;
        double newX, newY;    
        // Works in polar form: the radius and angle get small sinusoidal nudges, then fixed
        // offsets shift the result. BaiduToChinese removes the shift first and subtracts the
        // nudges, but it evaluates them at the shifted values, so a round trip is close rather
        // than exact.
        double z = Math.sqrt(longitude * longitude + latitude * latitude) + 0.00002 * Math.sin(xPi * latitude);
        double angel = Math.atan2(latitude, longitude) + 0.000003 * Math.cos(longitude * xPi);
        newX = z * Math.cos(angel) + 0.0065;
        newY = z * Math.sin(angel) + 0.006;

        return new GeoPoint(newX, newY);
    }

    public static GeoPoint BaiduToChinese(GeoPoint point) // Coordinate conversion point (x = longitude y = latitude)
    {
        
        double newX, newY;
        double x = point.longitude - 0.0065, y = point.latitude - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * xPi);
        double angel = Math.atan2(y, x) - 0.000003 * Math.cos(x * xPi);
        newX = z * Math.cos(angel);
        newY = z * Math.sin(angel);

        return new GeoPoint(newX, newY);
    }

    // Latitude offset for the WGS84 to China coordinate conversion
    public static double LatitudeConversionForChina(double x, double y)
    {
        // Callers pass x and y relative to longitude 105 and latitude 35. The result is an offset
        // in metres, which InternationalToChinese converts to degrees.
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * pi) + 40.0 * Math.sin(y / 3.0 * pi)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * pi) + 320 * Math.sin(y * pi / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    // Longitude offset for the WGS84 to China coordinate conversion
    public static double LongitudeConversionForChina(double x, double y)
    {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * pi) + 40.0 * Math.sin(x / 3.0 * pi)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * pi) + 300.0 * Math.sin(x / 30.0 * pi)) * 2.0 / 3.0;
        return ret;
    }

    // WGS84 (us GPS coordinate used by foreign devices, such as mobile phones) coordinate conversion to Mars coordinates in China Mars coordinates
    public static GeoPoint InternationalToChinese(GeoPoint point)
    {
        double dLat, dLon;
        double radLat, magic, sqrtMagic;

        if (isOutsideOfChina(point.latitude, point.longitude))
        {
            // A new point with the same coordinates is returned, not the input object.
            return new GeoPoint(point.longitude, point.latitude);
        }
        else
        {
            dLat = LatitudeConversionForChina(point.longitude - 105.0, point.latitude - 35.0);
            dLon = LongitudeConversionForChina(point.longitude - 105.0, point.latitude - 35.0);
            // magic is 1 − e²·sin²(lat). Dividing by the meridian radius a(1−e²)/magic^1.5, or by
            // the parallel radius a/√magic·cos(lat), and scaling by 180/π turns the metre offsets
            // into degrees.
            radLat = point.latitude / 180.0 * pi;
            magic = Math.sin(radLat);
            magic = 1 - eccentricitySquared * magic * magic;
            sqrtMagic = Math.sqrt(magic);
            dLat = (dLat * 180.0) / ((semiMajorAxis * (1 - eccentricitySquared)) / (magic * sqrtMagic) * pi);
            dLon = (dLon * 180.0) / (semiMajorAxis / sqrtMagic * Math.cos(radLat) * pi);

            return new GeoPoint(point.longitude + dLon, point.latitude + dLat);
        }
    }

    // Coordinate conversion in China Mars coordinates WGS84 coordinates
    public static GeoPoint ChineseToInternational(GeoPoint point)
    {
        double dLat, dLon;
        double radLat, magic, sqrtmagic;

        if (isOutsideOfChina(point.latitude, point.longitude))
        {
            return new GeoPoint(point.longitude, point.latitude);

        }
        else
        {
            // Subtracts the offset computed at the given point. The forward offset was computed at
            // the original WGS84 point, so this only approximates an exact inverse.
            dLat = LatitudeConversionForChina(point.longitude - 105.0, point.latitude - 35.0);
            dLon = LongitudeConversionForChina(point.longitude - 105.0, point.latitude - 35.0);
            radLat = point.latitude / 180.0 * pi;
            magic = Math.sin(radLat);
            magic = 1 - eccentricitySquared * magic * magic;
            sqrtmagic = Math.sqrt(magic);
            dLat = (dLat * 180.0) / ((semiMajorAxis * (1 - eccentricitySquared)) / (magic * sqrtmagic) * pi);
            dLon = (dLon * 180.0) / (semiMajorAxis / sqrtmagic * Math.cos(radLat) * pi);

            return new GeoPoint(point.longitude - dLon, point.latitude - dLat);
        }
    }


    // Baidu coordinate transformation WGS84 coordinates
    public static GeoPoint BaiduToInternational(double d, double l)
    {
        try
        {
            // d and l go into the GeoPoint constructor in that order, so d is the longitude. If
            // any step throws, the input point is returned unconverted.
            return ChineseToInternational(BaiduToChinese(new GeoPoint(d, l)));
        }
        catch (Exception ex)
        {
            return new GeoPoint(d, l);
        }
    }

    // WGS84 (us GPS coordinate used by foreign devices, such as mobile phones) conversion to Chinese Baidu coordinates
    public static GeoPoint InternationalToBaidu(double d, double l)
    {
        try
        {
            // As in BaiduToInternational, any exception yields the input coordinates unchanged.
            return ChineseToBaidu(InternationalToChinese(new GeoPoint(d, l)));
        }
        catch (Exception ex)
        {
            return new GeoPoint(d, l);
        }
    }
    
    private static double toRadians(double d)
    {
        return d * Math.PI / 180.0;
    }

    public static double getDemicalSixDouble(double d)
    {
        // Rounds to 6 decimals, e.g. 1.2345678 -> 1.234568; "0" keeps one integer digit. The
        // decimal point is always '.', whatever the device's locale.
        DecimalFormat decimalFormat = new DecimalFormat("#####0.000000", DecimalFormatSymbols.getInstance(Locale.US));
        return Double.valueOf(decimalFormat.format(d));
    }

    public static double GetDistance(double preLat, double preLng,double curLat, double curLng)
    {
    	// Haversine formula with r in km. For one degree of latitude along a meridian,
    	// 2·asin(sin(a/2)) = a = 0.0174533 rad; times r, this gives 111.319491 km after rounding.
    	double r = 6378.137;
        
        double radPreLat = toRadians(preLat);
        double radCurLat = toRadians(curLat);

        double a = radPreLat - radCurLat;
        double b = toRadians(preLng) - toRadians(curLng);

        double distance = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radPreLat) * Math.cos(radCurLat) * Math.pow(Math.sin(b / 2), 2)));

        distance = distance * r;

        //Unit km
        return getDemicalSixDouble(distance);
    }
    

    public static double GetAcceleration(double preSpeed,double curSpeed,Long preTime, Long curTime) throws ParseException {
    	// Millisecond timestamps are truncated to whole seconds, and speeds in km/h are divided by
    	// 3.6 to give m/s. For example, 36→54 km/h at 1000 and 3500 ms gives seconds 1 and 3, so
    	// 18/3.6/2 = 2.5 m/s². A gap of zero seconds or less returns 0, and a null Long throws on
    	// unboxing.
    	long preTimeSecond = preTime / 1000;
    	long curTimeSecond = curTime / 1000;
    	
    	if(curTimeSecond <= preTimeSecond) {
    		return 0;
    	}
    	
     	return (curSpeed -  preSpeed) * 1.0 / 3.6 / (curTimeSecond - preTimeSecond);
    }
    
    public static double GetTimeSpan(Long preTime, Long curTime) throws ParseException {
    	// Uses the same whole-second truncation: 1999 ms and 2000 ms are 1 s apart, while 1000 ms
    	// and 1999 ms give 0.
    	long preTimeSecond = preTime / 1000;
    	long curTimeSecond = curTime / 1000;
    	
    	if(curTimeSecond <= preTimeSecond) {
    		return 0;
    	}
    	
     	return curTimeSecond - preTimeSecond;
    }
    
    
    public static boolean isProviderEnabled() {
		// Reports only whether the GPS provider is switched on, not whether a fix exists. It needs
		// STMEngine.getInstance() to already hold a context.
		LocationManager manager = (LocationManager) STMEngine.getInstance()
				.getContext().getSystemService(Context.LOCATION_SERVICE);
		return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
