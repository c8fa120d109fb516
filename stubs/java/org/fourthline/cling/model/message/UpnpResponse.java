// Stand-in for Cling's UpnpResponse (org.fourthline.cling.model.message), which is not served: the type of a
// failed action's response (the stand-in passes none).
package org.fourthline.cling.model.message;

/** A UPnP response message. */
public class UpnpResponse {
}
