// Stand-in for a DLNA MediaRenderer on the local network (a TV or box that Cling would find): it records the
// URI and the Play it is sent. LAN is the stand-in network that searches answer from.
package org.fourthline.cling.standin;

import org.fourthline.cling.UpnpServiceImpl;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.UDAServiceType;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A media renderer with an AVTransport service. */
public class StandInRenderer extends Device<Object, StandInRenderer, Service> {

    /** The one renderer on the stand-in network. */
    public static final StandInRenderer RENDERER = new StandInRenderer("客厅电视 (MediaRenderer)");

    /** Devices that answer a search. */
    public static final List<Device<?, ?, ?>> LAN = new CopyOnWriteArrayList<>(List.of(RENDERER));

    private final String name;
    private final Service avTransport = new Service(this, new UDAServiceType("AVTransport"));

    /** The URI last set, and how many Play actions came after it. */
    public volatile String uri;
    public volatile int plays;

    public StandInRenderer(String name) {
        this.name = name;
    }

    /** Takes a device off the network; running services report it removed. */
    public static void leave(Device<?, ?, ?> device) {
        LAN.remove(device);
        for (UpnpServiceImpl service : UpnpServiceImpl.RUNNING) service.getRegistry().removeDevice(device);
    }

    @Override
    public String getDisplayString() {
        return name;
    }

    @Override
    public Service findService(UDAServiceType serviceType) {
        return avTransport.getServiceType().equals(serviceType) ? avTransport : null;
    }

    @Override
    public boolean invoke(ActionInvocation invocation) {
        switch (invocation.getActionName()) {
            case "SetAVTransportURI":
                uri = invocation.getInput("CurrentURI");
                plays = 0;
                return uri != null;
            case "Play":
                if (uri == null) return false;
                // Nothing is played: a real renderer would start the URI, this one only counts.
                plays++;
                return true;
            default:
                // Any other action, Stop and GetTransportInfo included, fails here, though an
                // AVTransport service offers them.
                return false;
        }
    }
}
