/*
 * Shared static state: a capture limit of nine and one process-wide mutable list of strings.
 */
package com.dalbenia.pushimage;

import java.util.ArrayList;

public class ListAndSize {
	/** 最大拍摄图片数*/
	public static int maxSize = 9;

	public static ArrayList<String> imageList = new ArrayList<String>();

}
