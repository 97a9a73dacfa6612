/*
 * Declares nothing of its own: the token, pageIndex and application id are all inherited.
 */
package tr.com.galratec.kocaeli.api.parameters;

public class GetMemberVisitsParameter extends TokenedWithPagedParameter {
}
