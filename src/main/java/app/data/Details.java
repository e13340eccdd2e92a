/*
 * Plain holder of a count and three public text fields, with no behaviour.
 */
package app.data;

public class Details {


    public int count;
    public String detail;
    public String label;
    public String note;
}
