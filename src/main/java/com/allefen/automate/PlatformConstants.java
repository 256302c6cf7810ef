/*
 * Holds the JVM's line separator, read once when the class loads.
 */
package com.allefen.automate;

public class PlatformConstants {
    public static final String lineSeparator = System.getProperty("line.separator");
}
