/*
 * Lets JavaScript run raw SQL against the app database through Cordova: one query that returns
 * rows as JSON, one write statement, or a list of statements run in a single transaction. execute
 * only reads the arguments and returns. Each operation then runs on Cordova's thread pool, opens
 * its own helper and connection, closes them, and replies through the callback's success or error.
 * The path argument is only logged; every operation opens the database named in
 * DataBaseOpenHelper.
 */
package com.neusoft.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.neusoft.plugins.NLog;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONObject;

public class DataBaseOpenPlugin extends CordovaPlugin{
	/** Common tag used for logging statements. */
	protected static final String LOG_TAG = "DataBaseOpenPlugin";
	
	
	/**
	 * A return of false means the action is unknown or its arguments could not be read. A return
	 * of true means only that work was queued, and the outcome arrives later through the callback.
	 */
	@Override
	public boolean execute(String action, final JSONArray optArgs, final CallbackContext callbackContext) {
		boolean result = true; 
		String pathToDatabase;
		String sqlString;
		
		try {
			if(action.equals("dataBaseFind")){
				pathToDatabase = optArgs.getString(0);
				sqlString = optArgs.getString(1);
				NLog.d(LOG_TAG, pathToDatabase);
				dataBaseFind(pathToDatabase, sqlString, callbackContext);
			}else if(action.equals("dataBaseInsertUpdateDelete")){
				pathToDatabase = optArgs.getString(0);
				sqlString = optArgs.getString(1);
				NLog.d(LOG_TAG, pathToDatabase);
				dataBaseInsertUpdateDelete(pathToDatabase,sqlString,callbackContext);
			}else if (action.equals("dataBaseBatchProcess")){
				pathToDatabase = optArgs.getString(0);
				// The batch action takes a JSON array of SQL strings as its second argument.
				JSONArray sqlStrings = optArgs.getJSONArray(1);
				NLog.d(LOG_TAG, pathToDatabase);
				dataBaseBatchProcess(pathToDatabase, sqlStrings, callbackContext);
			}else{
				result = false;
			}
		} catch (Exception e) {
			result = false;
		}
		
		return result;
	}

	/**
	 * All statements share one transaction. If any statement throws, setTransactionSuccessful is
	 * skipped and endTransaction rolls back the ones already run. For example, a valid INSERT
	 * followed by a malformed statement leaves neither applied, and error gets the message.
	 */
	private void dataBaseBatchProcess(final String pathToDatabase, final JSONArray sqlStrings,final CallbackContext callbackContextRef){
	    cordova.getThreadPool().execute(new Runnable() {
	    	@Override
	    	public void run() {
	    		
	    	    // The application context is used, so the helper does not hold the activity.
	    	    Context context = cordova.getActivity().getApplicationContext();
	    	    try {  
	    	    	//连接到数据库  
		    		DataBaseOpenHelper dbHelper = new DataBaseOpenHelper(context, null);
		    		SQLiteDatabase db = dbHelper.getWritableDatabase();
		    		//开始事务
		    		db.beginTransaction();
		    		try {
					//循环执行批量事务
					for(int i = 0; i < sqlStrings.length(); i++) {
						NLog.e(LOG_TAG, sqlStrings.getString(i));
						db.execSQL(sqlStrings.getString(i));
					}
					//标记事务完成
		    		db.setTransactionSuccessful();  
		    		} finally {
		    		//结束事务
		    		db.endTransaction();
		    		//关闭数据库
		    		db.close();	
		    		}
	    	    } catch (Exception e) {  
	    	        //记录错误信息
	    	        callbackContextRef.error(e.getMessage());  
	    	        // Returning here keeps success from being sent after error.
	    	        return;
	    	    }  
			    //记录成功信息
	    	    callbackContextRef.success();    
	    	}
	    });
	}
	

	
	/**
	 * synchronized covers only handing the task to the pool. The statement itself runs later on a
	 * pool thread.
	 */
	private synchronized void dataBaseInsertUpdateDelete(final String pathToDatabase,final String sql, final CallbackContext callbackContextRef) {
	    cordova.getThreadPool().execute(new Runnable() {
	    	@Override
	    	public void run() {
	    		
	    	    Context context = cordova.getActivity().getApplicationContext();
	    	    try {  
	    	        //新建Sqlite
	    	    	DataBaseOpenHelper dbHelper = new DataBaseOpenHelper(context, null);
	    	    	SQLiteDatabase db = dbHelper.getWritableDatabase();
	    	        //数据库操作
	    	        try {
	    	        // execSQL runs one statement and returns no rows, so queries that need results
	    	        // go through dataBaseFind instead.
	    	        db.execSQL(sql);
	    	        } finally {
	    	        //关闭数据库
	    	        db.close();
	    	        }
	    	    } catch (Exception e) {  
	    	        //记录错误信息
	    	        callbackContextRef.error(e.getMessage());  
	    	        return;
	    	    }  
			    //记录成功信息
	    	    callbackContextRef.success();    
	    	}
	    });
	}


	/**
	 * Replies with a JSON array holding one object per row, keyed by column name, with every value
	 * as a string.
	 */
	private synchronized void dataBaseFind(final String pathToDatabase, final String sqlString,final CallbackContext callbackContextRef) {
	    cordova.getThreadPool().execute(new Runnable() {
	    	@Override
	    	public void run() {
	    		
	    		try{
	    		
	    			//新建一个JSONArray，用于存储数据库查询结果
	    			JSONArray resultSet     = new JSONArray();  
			        Context context = cordova.getActivity().getApplicationContext();
		    	    	  DataBaseOpenHelper dbHelper = new DataBaseOpenHelper(context, null);
				          SQLiteDatabase db = dbHelper.getReadableDatabase();  
				          try {
				    	  // No bind arguments are passed, so sqlString must hold its values
				    	  // inline.
				    	  Cursor cur = db.rawQuery(sqlString, null);
				    	  
				    	  if (cur != null) {  
				    	  try {
				    			  // Rows are read in cursor order, and each becomes one object in
				    			  // resultSet.
				    			  while (cur.moveToNext()) {  
				    				  
				    				  //查询结果的总列数
				    				  int totalColumn = cur.getColumnCount();  
				    				  //每行结果
				    				  JSONObject rowObject = new JSONObject(); 
				    				  for( int i = 0 ;  i < totalColumn ; i++ ) {  
				    					  if( cur.getColumnName(i) != null ) {  
				    						try {  
		
				    							// getString turns numbers into text; for example, an
				    							// integer 42 becomes "42". SQL NULL becomes "", so
				    							// the key is still present. If two columns share a
				    							// name, such as id from two joined tables, put keeps
				    							// only the later value.
				    							if( cur.getString(i) != null ) {  
				    								
				    								NLog.d(LOG_TAG, cur.getString(i));
				    								rowObject.put(cur.getColumnName(i) ,cur.getString(i) );  
				    							}  
				    							else {   
				    								rowObject.put(cur.getColumnName(i),"" );  
				    							}  
				    						} catch( Exception e ) {  
				    							// The return leaves run, but the finally blocks
				    							// still close the cursor and the database, and no
				    							// success is sent.
				    							callbackContextRef.error(e.getMessage());  
				    							return;
				    						}  
				    					  }  
				    				  
				    				  }  
				    				  //将每行结果添加到结果数组
				    				  resultSet.put(rowObject);
				    				  }
				    	  } finally {
								  cur.close();  
				    	  }
						}

				          } finally {
					 // success is sent only after the cursor and the database are closed.
					 db.close();
				          }
					 //返回最终获得的查询结果
					callbackContextRef.success(resultSet);
					
			 } catch (Exception e) {  
				  //对于异常，记入日志并返回错误
				  NLog.i(LOG_TAG, "Exception: " + e.getMessage());
				  // This catches failures from opening the database as well as from the query.
				  callbackContextRef.error(e.getMessage());
			   } 
			}
	    });
    }
}
