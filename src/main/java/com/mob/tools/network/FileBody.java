/*
 * Body read from a file on disk. setFile or setFilePath must be called before the body is opened,
 * measured or printed, and each open creates a new FileInputStream.
 */
package com.mob.tools.network;

import com.dodola.rocoo.Hack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * 磁盘文件体，这里可能包含文件数据
 */
public class FileBody extends Body {
	private File file;
	
	public FileBody() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	
	public void setFile(File file) {
		this.file = file;
	}
	
	public void setFilePath(String filePath) {
		this.file = new File(filePath);
	}
	
	protected InputStream getInputStream() throws FileNotFoundException {
		return new FileInputStream(file);
	}

	public String toString() {
		return file.toString();
	}

	protected long length() {
		// This returns 0 for a missing file, while opening the same file throws
		// FileNotFoundException.
		return file.length();
	}
	
}
