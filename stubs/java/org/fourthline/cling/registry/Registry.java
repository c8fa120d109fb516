// Stand-in for Cling's Registry (org.fourthline.cling.registry), which is not served: the devices a UPnP
// service knows, telling its listeners as devices come and go.
package org.fourthline.cling.registry;

import org.fourthline.cling.model.meta.Device;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Known devices and the listeners told of them. */
public class Registry {

    private final List<DefaultRegistryListener> listeners = new CopyOnWriteArrayList<>();
    private final List<Device<?, ?, ?>> devices = new CopyOnWriteArrayList<>();

    public void addListener(DefaultRegistryListener listener) {
        listeners.add(listener);
    }

    /** A device answered a search: known devices are not reported twice. */
    public void addDevice(Device<?, ?, ?> device) {
        if (devices.contains(device)) return;
        devices.add(device);
        // Cling's Registry is an interface; here listeners run on the caller's thread, not on
        // Cling's listener executor.
        for (DefaultRegistryListener l : listeners) l.deviceAdded(this, device);
    }

    /** A device left the network. */
    public void removeDevice(Device<?, ?, ?> device) {
        if (!devices.remove(device)) return;
        for (DefaultRegistryListener l : listeners) l.deviceRemoved(this, device);
    }

    public void shutdown() {
        listeners.clear();
        devices.clear();
    }
}
