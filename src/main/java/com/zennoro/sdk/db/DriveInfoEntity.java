/*
 * Holds one recorded drive. Its values include per-category scores, speed, duration and distance,
 * counts of driving events, start and end positions and several spare columns. It also has three
 * lists of location, accelerometer and gyroscope records that are queried by the drive's id. Once
 * a DaoSession attaches itself through __setDaoSession, the lists load lazily through the related
 * DAOs, and delete, update and refresh go through the drive's own DAO. Without a session, those
 * calls throw DaoException. toSTMTrip copies the stored values into an STMTrip and parses three of
 * the string spare columns as floats.
 */
package com.zennoro.sdk.db;

import com.zennoro.sdk.STMTrip;

import de.greenrobot.dao.DaoException;

import java.io.Serializable;
import java.util.List;

/**
 * The session and DAO references are transient, so a deserialized copy keeps its values but must
 * be reattached before lazy loads or before delete, update and refresh.
 */
public class DriveInfoEntity implements Serializable {

	/**
	 * Kept fixed so instances serialized earlier still deserialize after compatible field changes;
	 * changing it makes those older instances unreadable.
	 */
	private static final long serialVersionUID = 9004995656610074059L;
	
	private Long id;
    private String userId;
    private String driveId;
    private Float totalScore;
    private Float safeScore;
    private Float economyScore;
    private Float environmentScore;
    private Float smoothScore;
    private Float focusScore;
    /** 平均速度 */
    private Float averageSpeed;
    /** 最大速度 */
    private Float maxSpeed;
    /** 行程时间 */
    private Long driveTimes;
    /** 行程距离 */
    private Float driveDistances;
    /** 开始位置 */
    private String startLocationPointEntityName;
    /** 结束位置 */
    private String endLocationPointEntityName;
    /** 上传状态 */
    private Integer uploadStatus;
    /**
     * toSTMTrip copies this into the trip's valid flag when it is non-null.
     */
    private Integer valid;
    /** 预留 */
    private String reserve1;
    /** 预留 */
    private String reserve2;
    /** 预留 */
    private String reserve3;
    /** 预留 */
    private String reserve4;
    /** 预留 */
    private Integer reserve5;
    
    /** 急加速次数 */
    private Integer hardAccelerationNum;    
    /** 急减速次数 */
    private Integer aggressiveBreakingNum;
    /** 高速急转弯次数 */
    private Integer highSpeedTurningNum;
    /** 盘头急转弯次数 */
    private Integer hardingTurningNum;
    /** 急转弯次数 */
    private Integer greatTurningNum;
    /** 平顺起步次数 */
    private Integer smoothStartupNum;
    /** 平顺停车次数 */
    private Integer smoothParkingNum;
    /** 速度误操作次数 */
    private Integer operationNum;

    
    // 开始位置信息
    private Long startLocationTime;
    /**
     * Boxed Double, so an unset coordinate stays null rather than reading as 0.
     */
    private Double startLocationLatitude;
    private Double startLocationLongitude;
    // 结束位置信息
    private Long endLocationTime;
    private Double endLocationLatitude;
    private Double endLocationLongitude;
    
    /** Used for active entity operations. */
    private transient DaoSession daoSession;
    /**
     * Set together with the session by __setDaoSession. Like the session, it is not serialized.
     */
    private transient DriveInfoEntityDao driveInfoEntityDao;
    
    /**
     * Null means not loaded yet: the getter fills it on first access, and the matching reset sets
     * it back to null. The field is not transient, so a loaded list is serialized with the entity.
     */
    private List<LocationPointEntity> locationPointEntityList;
    private List<AccelerometerEntity> accelerometerEntityList;
    private List<GyroscopeEntity> gyroscopeEntityList;

    /**
     * Leaves every field null, including id.
     */
    public DriveInfoEntity() {
    }

    /**
     * Sets only the key; all other fields stay null.
     */
    public DriveInfoEntity(Long id) {
        this.id = id;
    }

    /**
     * Takes every scalar value in declaration order. The session, the DAO and the relation lists
     * stay unset until the entity is attached or the lists are loaded.
     */
    public DriveInfoEntity(Long id, String userId, String driveId, Float totalScore, Float safeScore, Float economyScore, Float environmentScore, Float smoothScore, Float focusScore,
    		Float averageSpeed, Float maxSpeed, Long driveTimes, Float driveDistances, 
    		String startLocationPointEntityName, String endLocationPointEntityName, 
    		Integer uploadStatus, Integer valid, String reserve1, String reserve2, String reserve3, String reserve4, Integer reserve5, 
    		Integer hardAccelerationNum, Integer aggressiveBreakingNum, Integer highSpeedTurningNum, Integer hardingTurningNum, Integer greatTurningNum, Integer smoothStartupNum, Integer smoothParkingNum, Integer operationNum, 
    		Long startLocationTime, Double startLocationLatitude, Double startLocationLongitude, Long endLocationTime, Double endLocationLatitude, Double endLocationLongitude) {
        this.id = id;
        this.userId = userId;
        this.driveId = driveId;
        this.totalScore = totalScore;
        this.safeScore = safeScore;
        this.economyScore = economyScore;
        this.environmentScore = environmentScore;
        this.smoothScore = smoothScore;
        this.focusScore = focusScore;
        
        this.averageSpeed = averageSpeed;
        this.maxSpeed = maxSpeed;
        this.driveTimes = driveTimes;
        this.driveDistances = driveDistances;
        this.startLocationPointEntityName = startLocationPointEntityName;
        this.endLocationPointEntityName = endLocationPointEntityName;
        this.uploadStatus = uploadStatus;
        this.valid = valid;
        this.reserve1 = reserve1;
        this.reserve2 = reserve2;
        this.reserve3 = reserve3;
        this.reserve4 = reserve4;
        this.reserve5 = reserve5;
        
        this.hardAccelerationNum = hardAccelerationNum;
        this.aggressiveBreakingNum = aggressiveBreakingNum;
        this.highSpeedTurningNum = highSpeedTurningNum;
        this.hardingTurningNum = hardingTurningNum;
        this.greatTurningNum = greatTurningNum;
        this.smoothStartupNum = smoothStartupNum;
        this.smoothParkingNum = smoothParkingNum;
        this.operationNum = operationNum;
        
        this.startLocationTime = startLocationTime;
        this.startLocationLatitude = startLocationLatitude;
        this.startLocationLongitude = startLocationLongitude;
        this.endLocationTime = endLocationTime;
        this.endLocationLatitude = endLocationLatitude;
        this.endLocationLongitude = endLocationLongitude;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears the cached DAO, so delete, update and refresh throw again.
        driveInfoEntityDao = daoSession != null ? daoSession.getDriveInfoEntityDao() : null;
    }
    
    /**
     * The relation getters query by this value, so changing id after a list has loaded leaves that
     * list holding the old drive's records until it is reset.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDriveId() {
        return driveId;
    }

    public void setDriveId(String driveId) {
        this.driveId = driveId;
    }

    /**
     * toSTMTrip reports reserve4 instead of this value as the trip total when reserve4 holds text.
     */
    public Float getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(Float totalScore) {
        this.totalScore = totalScore;
    }

    public Float getSafeScore() {
        return safeScore;
    }

    public void setSafeScore(Float safeScore) {
        this.safeScore = safeScore;
    }

    public Float getEconomyScore() {
        return economyScore;
    }

    public void setEconomyScore(Float economyScore) {
        this.economyScore = economyScore;
    }

    public Float getEnvironmentScore() {
        return environmentScore;
    }

    public void setEnvironmentScore(Float environmentScore) {
        this.environmentScore = environmentScore;
    }

    public Float getSmoothScore() {
        return smoothScore;
    }

    public void setSmoothScore(Float smoothScore) {
        this.smoothScore = smoothScore;
    }

    public Float getFocusScore() {
        return focusScore;
    }

    public void setFocusScore(Float focusScore) {
        this.focusScore = focusScore;
    }

    
	public Float getAverageSpeed() {
		return averageSpeed;
	}

	public void setAverageSpeed(Float averageSpeed) {
		this.averageSpeed = averageSpeed;
	}

	public Float getMaxSpeed() {
		return maxSpeed;
	}

	public void setMaxSpeed(Float maxSpeed) {
		this.maxSpeed = maxSpeed;
	}

	public Long getDriveTimes() {
		return driveTimes;
	}

	public void setDriveTimes(Long driveTimes) {
		this.driveTimes = driveTimes;
	}

	public Float getDriveDistances() {
		return driveDistances;
	}

	public void setDriveDistances(Float driveDistances) {
		this.driveDistances = driveDistances;
	}


	public String getStartLocationPointEntityName() {
		return startLocationPointEntityName;
	}


	public void setStartLocationPointEntityName(String startLocationPointEntityName) {
		this.startLocationPointEntityName = startLocationPointEntityName;
	}


	public String getEndLocationPointEntityName() {
		return endLocationPointEntityName;
	}


	public void setEndLocationPointEntityName(String endLocationPointEntityName) {
		this.endLocationPointEntityName = endLocationPointEntityName;
	}


	public Integer getUploadStatus() {
		return uploadStatus;
	}


	public void setUploadStatus(Integer uploadStatus) {
		this.uploadStatus = uploadStatus;
	}


	public Integer getValid() {
		return valid;
	}


	public void setValid(Integer valid) {
		this.valid = valid;
	}

    
    

	public String getReserve1() {
		return reserve1;
	}


	public void setReserve1(String reserve1) {
		this.reserve1 = reserve1;
	}


	public String getReserve2() {
		return reserve2;
	}


	public void setReserve2(String reserve2) {
		this.reserve2 = reserve2;
	}


	public String getReserve3() {
		return reserve3;
	}


	public void setReserve3(String reserve3) {
		this.reserve3 = reserve3;
	}


	public String getReserve4() {
		return reserve4;
	}


	public void setReserve4(String reserve4) {
		this.reserve4 = reserve4;
	}


	public Integer getReserve5() {
		return reserve5;
	}


	public void setReserve5(Integer reserve5) {
		this.reserve5 = reserve5;
	}


	public Integer getHardAccelerationNum() {
		return hardAccelerationNum;
	}

	public void setHardAccelerationNum(Integer hardAccelerationNum) {
		this.hardAccelerationNum = hardAccelerationNum;
	}

	public Integer getAggressiveBreakingNum() {
		return aggressiveBreakingNum;
	}

	public void setAggressiveBreakingNum(Integer aggressiveBreakingNum) {
		this.aggressiveBreakingNum = aggressiveBreakingNum;
	}

	public Integer getHighSpeedTurningNum() {
		return highSpeedTurningNum;
	}

	public void setHighSpeedTurningNum(Integer highSpeedTurningNum) {
		this.highSpeedTurningNum = highSpeedTurningNum;
	}

	public Integer getHardingTurningNum() {
		return hardingTurningNum;
	}

	public void setHardingTurningNum(Integer hardingTurningNum) {
		this.hardingTurningNum = hardingTurningNum;
	}

	public Integer getGreatTurningNum() {
		return greatTurningNum;
	}

	public void setGreatTurningNum(Integer greatTurningNum) {
		this.greatTurningNum = greatTurningNum;
	}

	public Integer getSmoothStartupNum() {
		return smoothStartupNum;
	}

	public void setSmoothStartupNum(Integer smoothStartupNum) {
		this.smoothStartupNum = smoothStartupNum;
	}

	public Integer getSmoothParkingNum() {
		return smoothParkingNum;
	}

	public void setSmoothParkingNum(Integer smoothParkingNum) {
		this.smoothParkingNum = smoothParkingNum;
	}

	public Integer getOperationNum() {
		return operationNum;
	}

	public void setOperationNum(Integer operationNum) {
		this.operationNum = operationNum;
	}

	public Long getStartLocationTime() {
		return startLocationTime;
	}

	public void setStartLocationTime(Long startLocationTime) {
		this.startLocationTime = startLocationTime;
	}

	public Double getStartLocationLatitude() {
		return startLocationLatitude;
	}

	public void setStartLocationLatitude(Double startLocationLatitude) {
		this.startLocationLatitude = startLocationLatitude;
	}

	public Double getStartLocationLongitude() {
		return startLocationLongitude;
	}

	public void setStartLocationLongitude(Double startLocationLongitude) {
		this.startLocationLongitude = startLocationLongitude;
	}

	public Long getEndLocationTime() {
		return endLocationTime;
	}

	public void setEndLocationTime(Long endLocationTime) {
		this.endLocationTime = endLocationTime;
	}

	public Double getEndLocationLatitude() {
		return endLocationLatitude;
	}

	public void setEndLocationLatitude(Double endLocationLatitude) {
		this.endLocationLatitude = endLocationLatitude;
	}

	public Double getEndLocationLongitude() {
		return endLocationLongitude;
	}

	public void setEndLocationLongitude(Double endLocationLongitude) {
		this.endLocationLongitude = endLocationLongitude;
	}

	/** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<LocationPointEntity> getLocationPointEntityList() {
        // A list that has already loaded is returned even if the entity has since been detached;
        // the session check guards only the query.
        if (locationPointEntityList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The query runs outside the lock, so the database call never holds this entity's
            // monitor. Two threads may both query, but the recheck below keeps only the first
            // result, and both then return that stored list.
            List<LocationPointEntity> locationPointEntityListNew = daoSession.getLocationPointEntityDao()._queryDriveInfoEntity_LocationPointEntityList(id);
            synchronized (this) {
                if(locationPointEntityList == null) {
                    locationPointEntityList = locationPointEntityListNew;
                }
            }
        }
        return locationPointEntityList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetLocationPointEntityList() {
        // Synchronized like the store in the getter, so a reset lands either before or after that
        // recheck-and-assign, never between them.
        locationPointEntityList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<AccelerometerEntity> getAccelerometerEntityList() {
        if (accelerometerEntityList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // Same lazy pattern as the location list, querying accelerometer rows by this drive's
            // id.
            List<AccelerometerEntity> accelerometerEntityListNew = daoSession.getAccelerometerEntityDao()._queryDriveInfoEntity_AccelerometerEntityList(id);
            synchronized (this) {
                if(accelerometerEntityList == null) {
                    accelerometerEntityList = accelerometerEntityListNew;
                }
            }
        }
        return accelerometerEntityList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetAccelerometerEntityList() {
        // The next getAccelerometerEntityList call queries again.
        accelerometerEntityList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<GyroscopeEntity> getGyroscopeEntityList() {
        if (gyroscopeEntityList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // Same lazy pattern again, querying gyroscope rows by this drive's id.
            List<GyroscopeEntity> gyroscopeEntityListNew = daoSession.getGyroscopeEntityDao()._queryDriveInfoEntity_GyroscopeEntityList(id);
            synchronized (this) {
                if(gyroscopeEntityList == null) {
                    gyroscopeEntityList = gyroscopeEntityListNew;
                }
            }
        }
        return gyroscopeEntityList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetGyroscopeEntityList() {
        // The next getGyroscopeEntityList call queries again.
        gyroscopeEntityList = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // Tests the DAO cached by __setDaoSession rather than the session field; the two are
        // always set together.
        if (driveInfoEntityDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        driveInfoEntityDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (driveInfoEntityDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        // Writes the current field values to the row matching id.
        driveInfoEntityDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (driveInfoEntityDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        // Reloads the fields from the database, overwriting any unsaved changes on this object.
        driveInfoEntityDao.refresh(this);
    }
    
    /** Convenient call for get STMTrip */
    public STMTrip toSTMTrip() {
    	// Each null source field below is skipped, so that trip property keeps whatever value a
    	// new STMTrip starts with.
    	STMTrip t = new STMTrip();
    	// Copied even when null, unlike the guarded fields that follow.
    	t.setTripId(this.driveId);
    	if(this.id != null) {
    		t.setDbId(this.id);
    	}
   		if(this.totalScore != null) {
   			t.setTotalScore(this.totalScore);
   		}
   		// The environment score becomes the trip's road score.
   		if(this.environmentScore != null) {
   			t.setRoadScore(this.environmentScore);
   		}
   		if(this.safeScore != null) {
   			t.setSafeScore(this.safeScore);
   		}
   		if(this.economyScore != null) {
   			t.setEconomyScore(this.economyScore);
   		}
   		if(this.smoothScore != null) {
   			t.setSmoothScore(this.smoothScore);
   		}
   		if(this.focusScore != null) {
   			t.setFocusScore(this.focusScore);
   		}
   		if(this.averageSpeed != null) {
   			t.setAverageSpeed(this.averageSpeed);
   		}
   		if(this.maxSpeed != null) {
   			t.setMaxSpeed(this.maxSpeed);
   		}
   		if(this.driveTimes != null) {
   			t.setTripTime(this.driveTimes);
   		}
   		if(this.driveDistances != null) {
   			t.setTripDistance(this.driveDistances);
   		}
   		if(this.valid != null) {
   			t.setValid(this.valid);
   		}
   		// The spare string columns carry extra trip values. An empty string is skipped in the same
   		// way as null. reserve1 becomes the order number as is, while reserve2 to reserve4 are
   		// parsed as floats, so non-numeric text in them throws NumberFormatException out of this
   		// method.
   		if(this.reserve1 != null && this.reserve1.length() != 0) {
			t.setOrderNo(this.reserve1);
		}
   		if(this.reserve2 != null && this.reserve2.length() != 0) {
   			t.setAlertScore(Float.parseFloat(this.reserve2));
   		}
   		if(this.reserve3 != null && this.reserve3.length() != 0) {
   			t.setTiredScore(Float.parseFloat(this.reserve3));
		}
		// When reserve4 holds a number, it replaces the total score set from totalScore above. For
		// example, totalScore 80 and reserve4 "85.5" give a trip total of 85.5.
		if(this.reserve4 != null && this.reserve4.length() != 0) {
			t.setTotalScore(Float.parseFloat(this.reserve4));
		}
		// The trip's operation count comes from reserve5.
		if(this.reserve5 != null) {
			t.setOperationNum(this.reserve5);
		}
		
		// The event counts are copied one to one, each only when it is non-null.
		if(this.hardAccelerationNum != null)
			t.setHardAccelerationNum(this.hardAccelerationNum);    
		if(this.aggressiveBreakingNum != null)
			t.setAggressiveBreakingNum(this.aggressiveBreakingNum);
		if(this.highSpeedTurningNum != null)
			t.setHighSpeedTurningNum(this.highSpeedTurningNum);
		if(this.hardingTurningNum != null)
			t.setHardingTurningNum(this.hardingTurningNum);
		if(this.greatTurningNum != null)
			t.setGreatTurningNum(this.greatTurningNum);
		if(this.smoothStartupNum != null)
			t.setSmoothStartupNum(this.smoothStartupNum);
		if(this.smoothParkingNum != null)
			t.setSmoothParkingNum(this.smoothParkingNum);
			
    	// The location names are set even when null. Of the start and end location data, only
    	// these names reach the trip; the times and coordinates are not copied.
    	t.setStartSTMLocationName(startLocationPointEntityName);
    	t.setEndSTMLocationName(endLocationPointEntityName);
		
		
		return t;
    }

}
