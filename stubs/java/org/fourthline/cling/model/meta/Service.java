// Stand-in for Cling's Service (org.fourthline.cling.model.meta), which is not served.
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.UDAServiceType;

/** A service of a device, of one service type. */
public class Service {

    private final Device<?, ?, ?> device;
    private final UDAServiceType serviceType;

    /**
     * Cling's Service is abstract and generic; this is neither.
     */
    public Service(Device<?, ?, ?> device, UDAServiceType serviceType) {
        this.device = device;
        this.serviceType = serviceType;
    }

    public Device<?, ?, ?> getDevice() {
        return device;
    }

    public UDAServiceType getServiceType() {
        return serviceType;
    }
}
