/*
 * Holds two HTTP endpoint addresses in public static, non-final fields, so any code can read or
 * reassign them.
 */
package com.obrilia.videoprojectorprank.utils;

public class Apis {

    public static String api_config ="http://www.adservice.example/ads/phpservice.php";
    public static String api_clicks ="http://www.adservice.example/ads/clicks.php";
}
