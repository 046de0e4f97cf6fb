package com.dalbenia.tools;

/**
 * Login state checks. isQuit is true once the quit broadcast has closed the app, and is cleared again
 * by the next successful login.
 */
public class Validator {

	public static boolean isQuit = false;
}
