/*
 * Carries email, password, name, surname and an IP address string, but no token.
 */
package tr.com.galratec.kocaeli.api.parameters;

public class MemberRegisterParameter extends BaseParameter {
    public String email;
    public String password;
    public String name;
    public String surname;
    public String ipAddress;
}
