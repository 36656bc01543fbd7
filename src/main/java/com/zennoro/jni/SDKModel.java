/*
 * Groups one MidResult and one ModelAnalyseResult, both created with default field values when an
 * SDKModel is constructed.
 */
package com.zennoro.jni;

public class SDKModel {
	
	public MidResult mMidResult;
	public ModelAnalyseResult mModelAnalyseResult;
	public SDKModel(){
		mMidResult =new MidResult();
		mModelAnalyseResult = new ModelAnalyseResult();
	}
}
