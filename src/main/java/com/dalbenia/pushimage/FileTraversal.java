package com.dalbenia.pushimage;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册: one folder of images, with its name and the paths of its files.
 */
public class FileTraversal {
	public String filename;
	public List<String> filecontent = new ArrayList<String>();
}
