package com.yang.mall.tool;

import java.io.File;

public class FileUtils {
	
	public static boolean createParentDirs(String path) {
		boolean flag = false;
		if(!path.equals("")) {
			// A bare file name has no parent folder to make.
			File file = new File(path).getParentFile();
			if (file != null) {
				file.mkdirs();
			}
			flag = true;
		}
		return flag;
		
	}
	
	public enum PathStatus {
		SUCCESS,EXITS,ERROR;
	}

}
