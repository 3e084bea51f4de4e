package com.yang.mall.tool;

import java.io.File;

public class FileUtils {
	
	public static boolean createParentDirs(String path) {
		boolean flag = false;
		if(!path.equals("")) {
			// Only "/" counts as a separator; a path without one makes substring throw
			// StringIndexOutOfBoundsException.
			String parentPath = path.substring(0,path.lastIndexOf("/"));
			File file = new File(parentPath);
			file.mkdirs();
			flag = true;
		}
		return flag;
		
	}
	
	public enum PathStatus {
		SUCCESS,EXITS,ERROR;
	}

}
