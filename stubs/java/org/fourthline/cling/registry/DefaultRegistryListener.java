// Stand-in for Cling's DefaultRegistryListener (org.fourthline.cling.registry), which is not served.
package org.fourthline.cling.registry;

import org.fourthline.cling.model.meta.Device;

/** Told when a device is added to or removed from a registry; does nothing unless overridden. */
public class DefaultRegistryListener {

    public void deviceAdded(Registry registry, Device device) {
    }

    public void deviceRemoved(Registry registry, Device device) {
    }
}
