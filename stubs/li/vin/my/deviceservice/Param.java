// Stand-in for the My Vinli device service client (li.vin.my.deviceservice), which no registry
// here serves. The device link is not available: connect() reports that the service cannot be
// reached, while the install check and install dialog work as usual.
package li.vin.my.deviceservice;

/**
 * An OBD value the device streams, with the type of its values.
 */
public final class Param<T> {
    private final String id;
    private final Class<T> type;

    Param(String id, Class<T> type) {
        this.id = id;
        this.type = type;
    }

    public String id() {
        return id;
    }

    public Class<T> type() {
        return type;
    }

    @Override
    public String toString() {
        return id;
    }
}
