// Stand-in for Cling's Play (org.fourthline.cling.support.avtransport.callback), which is not served.
package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;

import java.util.HashMap;
import java.util.Map;

/** The AVTransport action that starts playing the renderer's URI at normal speed. */
public abstract class Play extends ActionCallback {

    public Play(Service service) {
        super(new ActionInvocation(service, "Play", input()));
    }

    private static Map<String, String> input() {
        Map<String, String> input = new HashMap<>();
        input.put("InstanceID", "0");
        input.put("Speed", "1");
        return input;
    }
}
