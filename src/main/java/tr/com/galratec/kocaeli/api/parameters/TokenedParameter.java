/*
 * Adds a token string to the application id; the token stays null until assigned.
 */
package tr.com.galratec.kocaeli.api.parameters;

public class TokenedParameter extends BaseParameter {
    public String token;
}
