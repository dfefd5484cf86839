/*
 * Declares an empty utility class holding no fields or methods.
 */
package com.garrilor.android.utils;

public class PersonalLevelUtil {

}
