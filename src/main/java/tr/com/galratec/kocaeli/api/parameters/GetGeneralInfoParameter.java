/*
 * Adds no fields; its only data is the inherited application id.
 */
package tr.com.galratec.kocaeli.api.parameters;

public class GetGeneralInfoParameter extends BaseParameter {
}
