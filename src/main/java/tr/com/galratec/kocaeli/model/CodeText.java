/*
 * Plain holder that pairs an integer code with its text.
 */
package tr.com.galratec.kocaeli.model;

public class CodeText{
    public int code;
    public String text;
}
