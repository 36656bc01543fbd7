package com.zennoro.sdk.db;

import de.greenrobot.dao.Property;

/**
 * Properties of entity LocationPointEntity.<br/>
 * Can be used for QueryBuilder and for referencing column names.
*/
public class LocationPointEntityDao$Properties {
    /**
     * The first argument is the column position used by readEntity, and bindValues uses that
     * position plus one. These positions must stay in step with createTable.
     */
    public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    public final static Property Latitude = new Property(1, double.class, "latitude", false, "LATITUDE");
    public final static Property Longitude = new Property(2, double.class, "longitude", false, "LONGITUDE");
    public final static Property Speed = new Property(3, float.class, "speed", false, "SPEED");
    public final static Property Time = new Property(4, long.class, "time", false, "TIME");
    public final static Property Bearing = new Property(5, float.class, "bearing", false, "BEARING");
    public final static Property Accuracy = new Property(6, float.class, "accuracy", false, "ACCURACY");
    public final static Property Altitude = new Property(7, double.class, "altitude", false, "ALTITUDE");
    public final static Property Acceleration = new Property(8, double.class, "acceleration", false, "ACCELERATION");
    public final static Property OperationType = new Property(9, int.class, "operationType", false, "OPERATION_TYPE");
    public final static Property UploadStatus = new Property(10, int.class, "uploadStatus", false, "UPLOAD_STATUS");
    public final static Property SafeType = new Property(11, int.class, "safeType", false, "SAFE_TYPE");
    /**
     * This is the property the to-many lookup in LocationPointEntityDao filters on.
     */
    public final static Property DriveInfoEntityId = new Property(12, long.class, "driveInfoEntityId", false, "DRIVE_INFO_ENTITY_ID");
    /**
     * Boxed Double and Float types mark the nullable CORRECT columns. Primitive types match the
     * NOT NULL columns.
     */
    public final static Property CorrectLatitude = new Property(13, Double.class, "correctLatitude", false, "CORRECT_LATITUDE");
    public final static Property CorrectLongitude = new Property(14, Double.class, "correctLongitude", false, "CORRECT_LONGITUDE");
    public final static Property CorrectSpeed = new Property(15, Float.class, "correctSpeed", false, "CORRECT_SPEED");
    public final static Property CorrectBearing = new Property(16, Float.class, "correctBearing", false, "CORRECT_BEARING");
}
