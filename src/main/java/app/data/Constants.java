/*
 * Two mutable static strings shared across the process; nothing here assigns them.
 */
package app.data;

public class Constants {
    public static String primary;
    public static String secondary;
}
