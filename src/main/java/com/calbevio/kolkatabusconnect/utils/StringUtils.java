/*
 * Joins a list of strings into one comma-separated string.
 */
package com.calbevio.kolkatabusconnect.utils;

import java.util.List;

public class StringUtils {

    /**
     * For ["A", "B"] the loop builds "A, B, ", and the final substring trims it to "A, B".
     */
    public static String concatListValues(List<String> pickups) {
        String result = "";
        for (String pickup:pickups) {
            result+=pickup+", ";
        }
        // An empty list leaves the result empty, and returning early avoids a negative substring
        // end that would throw.
        if (result.isEmpty()) {
            return result;
        }
        // drop the trailing ", "
        return result.substring(0,result.length()-2);
    }
}
