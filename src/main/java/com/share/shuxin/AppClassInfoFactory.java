/*
 * Process-wide holder for an app-supplied factory that reports activity classes, the enterprise ID
 * and the package name; init keeps only the first factory passed.
 */
package com.share.shuxin;

public abstract class AppClassInfoFactory {

	private static AppClassInfoFactory mFactory = null;
	private static AppClassInfoFactory mInstance;
	
	public static void init(AppClassInfoFactory appFactory){
		if (mFactory == null)
			mFactory = appFactory;
	}
	
	/**
	 * Before init this returns null without caching it, so a later call made after init still
	 * picks up the factory.
	 */
	public static AppClassInfoFactory getInstance(){
		if (mInstance == null)
			mInstance = mFactory;
		return mInstance;
	}
	
	public abstract Class<?> getActLoginClass();
	public abstract Class<?> getActChartClass();
	public abstract String getEnterpriseId();
	public abstract Class<?> getActMainClass();
	public abstract Class<?> getActOrderDetailClass();
	public abstract String getPackageName();
	public abstract Class<?> getActRecomInfoClass();
}
