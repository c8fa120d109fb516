// Stand-in for Cling's SetAVTransportURI (org.fourthline.cling.support.avtransport.callback), not served.
package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;

import java.util.HashMap;
import java.util.Map;

/** The AVTransport action that gives a renderer the URI to play. */
public abstract class SetAVTransportURI extends ActionCallback {

    public SetAVTransportURI(Service service, String uri, String metadata) {
        super(new ActionInvocation(service, "SetAVTransportURI", input(uri, metadata)));
    }

    private static Map<String, String> input(String uri, String metadata) {
        Map<String, String> input = new HashMap<>();
        input.put("InstanceID", "0");
        input.put("CurrentURI", uri);
        input.put("CurrentURIMetaData", metadata);
        return input;
    }
}
