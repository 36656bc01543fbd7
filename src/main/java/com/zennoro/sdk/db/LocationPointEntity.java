/*
 * Holds one stored location point of a drive as a serializable bean: raw position, speed, bearing,
 * accuracy, altitude and acceleration, integer codes for operation type, safe type and upload
 * status, the id of its drive record, and four optional corrected values. The DAO builds it
 * through the full constructor and refreshes it through the setters. The boxed correct* fields
 * stay null when no corrected value exists. toSTMLocation turns the point into an STMLocation,
 * taking the corrected value of a field wherever one is present.
 */
package com.zennoro.sdk.db;

import com.zennoro.sdk.STMLocation;
import com.zennoro.sdk.STMLocationAnalysis;

import java.io.Serializable;

/**
 * Entity mapped to table LOCATION_POINT_ENTITY.
 */
public class LocationPointEntity implements Serializable
{

    /**
     * Kept fixed so that instances serialized earlier still deserialize; changing it makes those
     * streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = -5860739663154527342L;
    /**
     * Null until the row is inserted, when the DAO writes the assigned row id back.
     */
    private Long              id;
    private double            latitude;
    private double            longitude;
    private float             speed;
    private long              time;
    private float             bearing;
    private float             accuracy;
    private double            altitude;
    private double            acceleration;
    private int               operationType;
    private int               uploadStatus;
    private int               safeType;
    /**
     * A primitive, so it is 0 rather than null on an instance built with the no-argument or
     * id-only constructor.
     */
    private long              driveInfoEntityId;
    /**
     * These four boxed fields are, besides the id, the only nullable values; null means no
     * corrected value and makes toSTMLocation fall back to the raw field.
     */
    private Double            correctLatitude;
    private Double            correctLongitude;
    private Float             correctSpeed;
    private Float             correctBearing;

    public LocationPointEntity()
    {
    }

    /**
     * Sets only the id; every other numeric field keeps its default of zero and the corrected
     * fields stay null.
     */
    public LocationPointEntity(Long id)
    {
        this.id = id;
    }

    /**
     * The DAO's readEntity passes cursor columns in exactly this order; because latitude and
     * longitude, or speed and bearing, share a type, swapping them still compiles but silently
     * mixes the values.
     */
    public LocationPointEntity(Long id, double latitude, double longitude, float speed, long time, float bearing, float accuracy, double altitude, double acceleration, int operationType, int uploadStatus,
            int safeType, long driveInfoEntityId, Double correctLatitude, Double correctLongitude, Float correctSpeed, Float correctBearing)
    {
        this.id = id;
        this.latitude = latitude;
        this.longitude = longitude;
        this.speed = speed;
        this.time = time;
        this.bearing = bearing;
        this.accuracy = accuracy;
        this.altitude = altitude;
        this.acceleration = acceleration;
        this.operationType = operationType;
        this.uploadStatus = uploadStatus;
        this.safeType = safeType;
        this.driveInfoEntityId = driveInfoEntityId;
        this.correctLatitude = correctLatitude;
        this.correctLongitude = correctLongitude;
        this.correctSpeed = correctSpeed;
        this.correctBearing = correctBearing;
    }

    public Long getId()
    {
        return id;
    }

    public void setId(Long id)
    {
        this.id = id;
    }

    public double getLatitude()
    {
        return latitude;
    }

    public void setLatitude(double latitude)
    {
        this.latitude = latitude;
    }

    public double getLongitude()
    {
        return longitude;
    }

    public void setLongitude(double longitude)
    {
        this.longitude = longitude;
    }

    public float getSpeed()
    {
        return speed;
    }

    public void setSpeed(float speed)
    {
        this.speed = speed;
    }

    public long getTime()
    {
        return time;
    }

    public void setTime(long time)
    {
        this.time = time;
    }

    public float getBearing()
    {
        return bearing;
    }

    public void setBearing(float bearing)
    {
        this.bearing = bearing;
    }

    public float getAccuracy()
    {
        return accuracy;
    }

    public void setAccuracy(float accuracy)
    {
        this.accuracy = accuracy;
    }

    public double getAltitude()
    {
        return altitude;
    }

    public void setAltitude(double altitude)
    {
        this.altitude = altitude;
    }

    public double getAcceleration()
    {
        return acceleration;
    }

    public void setAcceleration(double acceleration)
    {
        this.acceleration = acceleration;
    }

    public int getOperationType()
    {
        return operationType;
    }

    public void setOperationType(int operationType)
    {
        this.operationType = operationType;
    }

    public int getUploadStatus()
    {
        return uploadStatus;
    }

    public void setUploadStatus(int uploadStatus)
    {
        this.uploadStatus = uploadStatus;
    }

    public int getSafeType()
    {
        return safeType;
    }

    public void setSafeType(int safeType)
    {
        this.safeType = safeType;
    }

    public long getDriveInfoEntityId()
    {
        return driveInfoEntityId;
    }

    public void setDriveInfoEntityId(long driveInfoEntityId)
    {
        this.driveInfoEntityId = driveInfoEntityId;
    }

    /**
     * Returns null when no corrected latitude is stored.
     */
    public Double getCorrectLatitude()
    {
        return correctLatitude;
    }

    public void setCorrectLatitude(Double correctLatitude)
    {
        this.correctLatitude = correctLatitude;
    }

    public Double getCorrectLongitude()
    {
        return correctLongitude;
    }

    public void setCorrectLongitude(Double correctLongitude)
    {
        this.correctLongitude = correctLongitude;
    }

    public Float getCorrectSpeed()
    {
        return correctSpeed;
    }

    public void setCorrectSpeed(Float correctSpeed)
    {
        this.correctSpeed = correctSpeed;
    }

    public Float getCorrectBearing()
    {
        return correctBearing;
    }

    public void setCorrectBearing(Float correctBearing)
    {
        this.correctBearing = correctBearing;
    }

    /**
     * Time, accuracy and altitude are copied as stored, while latitude, longitude, bearing and
     * speed take the corrected value when it is non-null. For example, a null correctLatitude with
     * latitude 31.2 yields 31.2, and correctSpeed 12.5 with speed 13.0 yields 12.5.
     */
    public STMLocation toSTMLocation()
    {
        STMLocation stmLocation = new STMLocation();
        stmLocation.setTime(time);
        // The choice is made field by field, so a result can combine a corrected latitude with a
        // raw longitude.
        if (correctLatitude != null)
        {
            stmLocation.setLatitude(correctLatitude);
        }
        else
        {
            stmLocation.setLatitude(latitude);
        }
        if (correctLongitude != null)
        {
            stmLocation.setLongitude(correctLongitude);
        }
        else
        {
            stmLocation.setLongitude(longitude);
        }
        // 以下字段没有取correct值
        stmLocation.setAccuracy(accuracy);
        // Altitude has no corrected counterpart in this entity.
        stmLocation.setAltitude(altitude);
        // 有取correct值
        if (correctBearing != null)
        {
            stmLocation.setBearing(correctBearing);
        }
        else
        {
            stmLocation.setBearing(bearing);
        }
        if (correctSpeed != null)
        {
            stmLocation.setSpeed(correctSpeed);
        }
        else
        {
            stmLocation.setSpeed(speed);
        }
        // Safe type, operation type and acceleration are carried by a separate analysis object
        // attached to the location rather than by the location itself.
        STMLocationAnalysis locationAnalysis = new STMLocationAnalysis();
        locationAnalysis.setSafeType(safeType);
        locationAnalysis.setOperationType(operationType);
        // Acceleration is stored as a double but narrowed to float here, so precision beyond a
        // float is lost in the result.
        locationAnalysis.setAcceleration((float) acceleration);
        stmLocation.setSTMLocationAnalysis(locationAnalysis);
        return stmLocation;
    }
}
