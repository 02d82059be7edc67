/*
 * Converts between a separated string and a list of trimmed strings.
 */
package ch.torroren.swisshockey.java;

import java.util.Arrays;
import java.util.List;

public class MyStringUtils {
	public static List<String> stringToList(String stringList, String separator) { 
		// The separator is a regular expression, trailing empty pieces are dropped, and the
		// returned list is fixed-size.
		String[] matchesArray = stringList.split(separator);
		for (int i = matchesArray.length - 1; i >= 0; i--) {
			matchesArray[i] = matchesArray[i].trim();
		}
		return Arrays.asList(matchesArray);
	}
	
	public static String listToString(List<String> stringList, String separator) {
		String toReturn = "";
		for (String element : stringList) {
			// A separator follows every element, the last included: [a, b] with "," gives "a,b,".
			toReturn += element + separator;
		}
		return toReturn;
	}
}
