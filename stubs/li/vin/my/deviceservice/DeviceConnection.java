// Stand-in for the My Vinli device service client (li.vin.my.deviceservice), which no registry
// here serves. The device link is not available: connect() reports that the service cannot be
// reached, while the install check and install dialog work as usual.
package li.vin.my.deviceservice;

import rx.Observable;

public interface DeviceConnection {
    String chipId();

    <T> Observable<T> observe(Param<T> param);
}
