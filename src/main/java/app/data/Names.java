/*
 * Plain holder pairing a first and a last name string.
 */
package app.data;

public class Names {
    public String firstName;
    public String lastName;

}
