/*
 * Declares the custom tabs service interface and a proxy that turns each method call into a Binder
 * transaction on remote. Each proxy method obtains a data Parcel and a reply Parcel, writes the
 * interface token and then its arguments in a fixed order. It calls transact with its own code,
 * rethrows any remote exception through readException, then reads an int result. Both parcels are
 * recycled in a finally block, so they go back to the pool even when transact or readException
 * throws. The service side must read arguments in the same order and under the same codes for
 * calls to match.
 */
package customtabs;

import a2.f_2;
import a2.j_2;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface CustomTabsService extends IInterface {
    /**
     * Turning '$' into '.' forms the dotted descriptor that is written as the interface token on
     * every call.
     */
    public static final String DESCRIPTOR = "android$support$customtabs$ICustomTabsService".replace('$', '.');

    final class ParcelWriter {
        /**
         * Writes 1 followed by the parcelable, or a lone 0 for null, so the reader can tell an
         * absent value from a present one; flags 0 marks it as an argument rather than a return
         * value.
         */
        public static void writeNullableParcelable(Parcel parcel, Parcelable parcelable) {
            if (parcelable != null) {
                parcel.writeInt(1);
                parcelable.writeToParcel(parcel, 0);
                return;
            }
            parcel.writeInt(0);
        }
    }

    abstract class CustomTabsServiceStub extends Binder implements CustomTabsService {
        public static final int TRANSACTION_NONE = 0;

        public static final class CustomTabsServiceProxy implements CustomTabsService {
            /**
             * remote must be set before any method runs; each call dereferences it without a null
             * check, so an unset value throws NullPointerException.
             */
            public IBinder remote;

            @Override
            public final boolean warmup() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(CustomTabsService.DESCRIPTOR);
                    // A long 0 is sent as warmup's only argument.
                    data.writeLong(0L);
                    // Code 2 with flags 0 is a blocking two-way call, so reply is filled before
                    // transact returns.
                    this.remote.transact(2, data, reply, 0);
                    reply.readException();
                    // Booleans come back as ints: any nonzero value is true and 0 is false.
                    if (reply.readInt() != 0) {
                        return true;
                    }
                    return false;
                } finally {
                    reply.recycle();
                    // reply is recycled first, then data; neither may be used after this point.
                    data.recycle();
                }
            }

            @Override
            public final int postMessage(f_2 callback, String message, Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(CustomTabsService.DESCRIPTOR);
                    // writeStrongInterface writes the callback's binder, or null when callback is
                    // null, which gives the service a handle to call back through.
                    data.writeStrongInterface(callback);
                    data.writeString(message);
                    ParcelWriter.writeNullableParcelable(data, bundle);
                    this.remote.transact(8, data, reply, 0);
                    reply.readException();
                    // The int is returned exactly as the service wrote it, with no mapping.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final boolean validateRelationship(f_2 callback, j_2 binder, Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(CustomTabsService.DESCRIPTOR);
                    data.writeStrongInterface(callback);
                    // binder is written as a raw IBinder here, unlike callback, which goes through
                    // its interface.
                    data.writeStrongBinder(binder);
                    ParcelWriter.writeNullableParcelable(data, bundle);
                    // Code 14 carries callback, binder and an optional bundle, in that order.
                    this.remote.transact(14, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        return true;
                    }
                    return false;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final boolean prefetchUri(f_2 callback, Uri uri) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(CustomTabsService.DESCRIPTOR);
                    data.writeStrongInterface(callback);
                    ParcelWriter.writeNullableParcelable(data, uri);
                    this.remote.transact(7, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        return true;
                    }
                    return false;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final IBinder asBinder() {
                // Returns the wrapped remote binder rather than this object.
                return this.remote;
            }

            @Override
            public final boolean newSession(f_2 callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(CustomTabsService.DESCRIPTOR);
                    data.writeStrongInterface(callback);
                    // Code 3 carries only the callback, and the service answers with an int that
                    // is read back as the boolean result.
                    this.remote.transact(3, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        return true;
                    }
                    return false;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final boolean updateVisuals(f_2 callback, Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(CustomTabsService.DESCRIPTOR);
                    data.writeStrongInterface(callback);
                    ParcelWriter.writeNullableParcelable(data, bundle);
                    this.remote.transact(13, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        return true;
                    }
                    return false;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final boolean mayLaunchUrl(f_2 callback, Uri uri, Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(CustomTabsService.DESCRIPTOR);
                    data.writeStrongInterface(callback);
                    // The uri and then the bundle are written, each with its own presence flag,
                    // and the service must read them in this order.
                    ParcelWriter.writeNullableParcelable(data, uri);
                    ParcelWriter.writeNullableParcelable(data, bundle);
                    this.remote.transact(11, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        return true;
                    }
                    return false;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    boolean mayLaunchUrl(f_2 callback, Uri uri, Bundle bundle) throws RemoteException;

    boolean newSession(f_2 callback) throws RemoteException;

    int postMessage(f_2 callback, String message, Bundle bundle) throws RemoteException;

    boolean prefetchUri(f_2 callback, Uri uri) throws RemoteException;

    boolean updateVisuals(f_2 callback, Bundle bundle) throws RemoteException;

    boolean validateRelationship(f_2 callback, j_2 binder, Bundle bundle) throws RemoteException;

    boolean warmup() throws RemoteException;
}
