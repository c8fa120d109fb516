// Stand-in for Cling's UpnpServiceImpl (org.fourthline.cling), which is not served: a UPnP service whose
// network is the stand-in LAN of org.fourthline.cling.standin.StandInRenderer.
package org.fourthline.cling;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.registry.Registry;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A running UPnP service: its registry of known devices and its control point. */
public class UpnpServiceImpl {

    /** Services running now; the stand-in LAN tells them when a device leaves. */
    public static final List<UpnpServiceImpl> RUNNING = new CopyOnWriteArrayList<>();

    private final Registry registry = new Registry();
    private final ControlPoint controlPoint = new ControlPoint(registry);

    public UpnpServiceImpl() {
        RUNNING.add(this);
    }

    public Registry getRegistry() {
        return registry;
    }

    public ControlPoint getControlPoint() {
        return controlPoint;
    }

    /** Stops the service: its registry forgets its listeners. */
    public void shutdown() {
        RUNNING.remove(this);
        registry.shutdown();
    }
}
