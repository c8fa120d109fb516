// Stand-in for Cling's ActionInvocation (org.fourthline.cling.model.action), which is not served.
package org.fourthline.cling.model.action;

import org.fourthline.cling.model.meta.Service;

import java.util.Map;

/** A named action with its input values, addressed to one service. */
public class ActionInvocation {

    private final Service service;
    private final String actionName;
    private final Map<String, String> input;

    public ActionInvocation(Service service, String actionName, Map<String, String> input) {
        this.service = service;
        this.actionName = actionName;
        this.input = input;
    }

    public Service getService() {
        return service;
    }

    public String getActionName() {
        return actionName;
    }

    /**
     * Gives the plain string, where Cling's getInput returns an ActionArgumentValue.
     */
    public String getInput(String name) {
        return input.get(name);
    }
}
