/*
 * Holds static billing state; InAppHelper's inventory and purchase listeners set IS_MAPPADPRO.
 */
package com.pellelio.mappadpro.billing;

public class ExtensionsInfo {
    public static boolean IS_MAPPADPRO = false;
    public static String AK = "";
}
