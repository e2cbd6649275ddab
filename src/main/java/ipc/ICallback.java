/*
 * Defines a Binder callback that carries an integer code and a string; the nested Stub registers
 * itself under a fixed descriptor and unpacks incoming onMessage transactions for the subclass to
 * handle.
 */
package ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback APIs.
 */
public interface ICallback extends IInterface {

    void onMessage(int what, String info);

    abstract class Stub extends Binder implements ICallback {

        public Stub() {
            attachInterface(this, "com.garlenix.shuttle.tv.ICallback");
        }

        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.garlenix.shuttle.tv.ICallback");
                    return true;

                case TRANSACTION_onMessage:
                    // Throws SecurityException if the caller's parcel was written for another
                    // descriptor.
                    data.enforceInterface("com.garlenix.shuttle.tv.ICallback");
                    // Fields must be read in the writer's order, int then string.
                    int what = data.readInt();
                    String info = data.readString();

                    onMessage(what, info);
                    // Nothing is written to reply.
                    return true;
            }

            // Unknown codes fall back to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
    }

    static final int TRANSACTION_onMessage= (IBinder.FIRST_CALL_TRANSACTION + 0);
}
