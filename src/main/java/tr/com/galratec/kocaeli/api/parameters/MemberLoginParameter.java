/*
 * Carries an email and password with the application id; it has no token field.
 */
package tr.com.galratec.kocaeli.api.parameters;

public class MemberLoginParameter extends BaseParameter {
    public String email;
    public String password;
}
