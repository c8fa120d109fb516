// Stand-in for Cling's ControlPoint (org.fourthline.cling.controlpoint), which is not served: searches the
// stand-in LAN and sends actions to its devices.
package org.fourthline.cling.controlpoint;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.registry.Registry;
import org.fourthline.cling.standin.StandInRenderer;

/** Searches for devices and executes actions on their services. */
public class ControlPoint {

    private final Registry registry;

    public ControlPoint(Registry registry) {
        this.registry = registry;
    }

    /** Searches for all devices: each device on the LAN that answers enters the registry. */
    public void search() {
        // Devices are added at once, whereas Cling adds them as search answers arrive.
        for (Device<?, ?, ?> device : StandInRenderer.LAN) registry.addDevice(device);
    }

    /** Sends the callback's action to its device and reports the answer to the callback. */
    public void execute(ActionCallback callback) {
        ActionInvocation invocation = callback.getActionInvocation();
        Device<?, ?, ?> device = invocation.getService().getDevice();
        // This answers on the calling thread, unlike Cling's asynchronous execute.
        if (StandInRenderer.LAN.contains(device) && device.invoke(invocation)) {
            callback.success(invocation);
        } else {
            callback.failure(invocation, null, "Device did not answer " + invocation.getActionName());
        }
    }
}
