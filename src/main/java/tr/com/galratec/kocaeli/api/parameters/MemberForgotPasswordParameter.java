/*
 * Carries only an email plus the inherited application id; it has no token field.
 */
package tr.com.galratec.kocaeli.api.parameters;

public class MemberForgotPasswordParameter extends BaseParameter {
    public String email;
}
