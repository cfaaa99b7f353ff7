/*
 * Formats ints as strings, left padding the digits to a minimum length.
 */
package com.garbelio.lib.render;

public class TextUtils {

	public static String padNumber(int number, int padLen){
		return padNumber(number, padLen, "0");
	}

	public static String padNumber(int number, int padLen, String pad){
		String str;
		boolean negative = number < 0;

		if(negative){
			number = -number;
			// The minus sign counts toward the length, so -5 padded to 3 gives "-05".
			padLen--;
		}

		str = number + "";

		while(str.length() < padLen){
			str = pad + str;
		}
		if(negative){
			str = "-" + str;
		}
		return str;
	}

	public static String formatInt(int src){
		return src + "";

	}

}
