/*
 * Singleton loader whose objects are the downloaded files themselves; with a capacity of zero its
 * cache keeps nothing, so each load goes to DownloadManager again.
 */
package com.share.shuxin.download;

import java.io.File;

public class MeidaLoader extends ObjLoader<File> {

	private static MeidaLoader instance = null;

	public static MeidaLoader getInstance() {
		if(instance == null){
			instance = new MeidaLoader();
		}
		return instance;
	}
	
	private MeidaLoader(){
		
	}


	@Override
	protected File getObjFromFile(File f) throws Throwable{
		return f;
	}

	@Override
	protected int getMaxObj() {
		return 0;
	}
}
