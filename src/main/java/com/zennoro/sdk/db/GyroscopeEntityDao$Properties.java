package com.zennoro.sdk.db;

import de.greenrobot.dao.Property;

/**
 * Properties of entity GyroscopeEntity.<br/>
 * Can be used for QueryBuilder and for referencing column names.
*/
public class GyroscopeEntityDao$Properties {
    /**
     * The first argument is the column position that readEntity uses; bindValues uses that
     * position plus one. Id is the only primary key and maps to "_id".
     */
    public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    public final static Property Time = new Property(1, long.class, "time", false, "TIME");
    public final static Property X = new Property(2, float.class, "x", false, "X");
    public final static Property Y = new Property(3, float.class, "y", false, "Y");
    public final static Property Z = new Property(4, float.class, "z", false, "Z");
    public final static Property GyroDriveInfoEntityId = new Property(5, long.class, "GyroDriveInfoEntityId", false, "GYRO_DRIVE_INFO_ENTITY_ID");
    public final static Property UploadStatus = new Property(6, int.class, "uploadStatus", false, "UPLOAD_STATUS");
}
