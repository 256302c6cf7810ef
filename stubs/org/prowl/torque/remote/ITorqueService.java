// Stand-in for the Torque Pro plugin AIDL interface org.prowl.torque.remote.ITorqueService (the
// Torque app ships it to plugin authors; no registry serves it). Written as the Java that the
// AIDL compiler makes from it, with the one call the dashboard uses, getPIDValues.
package org.prowl.torque.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ITorqueService extends IInterface {
    /**
     * Current values of the given PIDs ("<pid hex>,<ecu>"), in the same order.
     */
    float[] getPIDValues(String[] pids) throws RemoteException;

    abstract class Stub extends Binder implements ITorqueService {
        private static final String DESCRIPTOR = "org.prowl.torque.remote.ITorqueService";
        static final int TRANSACTION_getPIDValues = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ITorqueService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ITorqueService) {
                return (ITorqueService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getPIDValues: {
                    data.enforceInterface(DESCRIPTOR);
                    String[] pids = data.createStringArray();
                    float[] result = getPIDValues(pids);
                    reply.writeNoException();
                    reply.writeFloatArray(result);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ITorqueService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public float[] getPIDValues(String[] pids) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStringArray(pids);
                    remote.transact(TRANSACTION_getPIDValues, data, reply, 0);
                    reply.readException();
                    return reply.createFloatArray();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
