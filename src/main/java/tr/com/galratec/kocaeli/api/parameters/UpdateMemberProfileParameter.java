/*
 * Carries the profile fields and the token; gender and age are ints, so unset ones remain 0.
 */
package tr.com.galratec.kocaeli.api.parameters;

public class UpdateMemberProfileParameter extends TokenedParameter {
    public String email;
    public String name;
    public String surname;
    public int gender;
    public String oldPassword;
    public String newPassword;
    public String profileImage;
    public int age;
}
