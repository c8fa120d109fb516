// Stand-in for Cling's Device (org.fourthline.cling.model.meta), which is not served.
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.types.UDAServiceType;

/** A UPnP device on the network with its name and services. */
public abstract class Device<DI, D extends Device, S extends Service> {

    /** The name shown to users. */
    public abstract String getDisplayString();

    /** The device's service of the given type, or null. */
    public abstract S findService(UDAServiceType serviceType);

    /** Carries out an action sent to one of its services; false when it can't. */
    public abstract boolean invoke(ActionInvocation invocation);
}
