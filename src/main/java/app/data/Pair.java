/*
 * Plain holder for two public string values with no behaviour.
 */
package app.data;

public class Pair {
    public String first;
    public String second;
}
