/*
 * Root of the parameter hierarchy; each instance copies the current AppConstants.applicationId
 * when it is constructed.
 */
package tr.com.galratec.kocaeli.api.parameters;

import tr.com.galratec.kocaeli.AppConstants;

public class BaseParameter {
    public String applicationId = AppConstants.applicationId;
}
