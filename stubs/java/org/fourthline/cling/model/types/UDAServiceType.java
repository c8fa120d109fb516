// Stand-in for Cling's UDAServiceType (org.fourthline.cling.model.types), which is not served.
package org.fourthline.cling.model.types;

/** A standard UPnP service type such as "AVTransport"; equal when the names are equal. */
public class UDAServiceType {

    private final String type;

    public UDAServiceType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        // Only the names are compared; Cling also compares namespace and version.
        return o instanceof UDAServiceType && ((UDAServiceType) o).type.equals(type);
    }

    @Override
    public int hashCode() {
        return type.hashCode();
    }
}
