/*
 * Declares the Binder interface for custom tab callbacks and a stub that decodes incoming
 * transactions. For each known code, onTransact reads the arguments in the order the caller wrote
 * them. If field b (type a_2) of the f_2 subclass is not null, it wraps them in a runnable and
 * hands it to stub.a.post. Code 7 differs: it calls extraCallbackWithResult directly and writes
 * the returned Bundle back. A concrete subclass must be an f_2, because every handled case casts
 * this to that type.
 */
package customtabs;

import tasks.BundleTask;
import tasks.CallbackTask;
import tasks.DispatchTask;
import app.tasks4.TaskRunnable;

import events.EventRunnable;

import jobs.JobRunnable;

import a2.a_2;
import a2.b_2;
import a2.c_2;
import a2.d_2;
import a2.e_2;
import a2.f_2;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface CustomTabsCallback extends IInterface {
    /**
     * Replacing each '$' with '.' yields the dotted interface name that both sides must use as the
     * interface token.
     */
    public static final String DESCRIPTOR = "android$support$customtabs$ICustomTabsCallback".replace('$', '.');

    final class ParcelReader {
        /**
         * Reads an int presence flag. A nonzero flag means a parcelable follows and is built with
         * creator; zero means null and nothing more is read. This matches the 1-or-0 prefix that
         * ParcelWriter writes in CustomTabsService.
         */
        public static Object readNullableParcelable(Parcel parcel, Parcelable.Creator creator) {
            if (parcel.readInt() != 0) {
                return creator.createFromParcel(parcel);
            }
            return null;
        }
    }

    abstract class CustomTabsCallbackStub extends Binder implements CustomTabsCallback {
        @Override
        public final IBinder asBinder() {
            // The stub is its own Binder, so asBinder returns this object.
            return this;
        }

        @Override
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = CustomTabsCallback.DESCRIPTOR;
            // Only codes in the user call range, FIRST_CALL_TRANSACTION (1) to
            // LAST_CALL_TRANSACTION (0xFFFFFF), are checked; enforceInterface throws
            // SecurityException when the caller's token differs from the descriptor.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface(descriptor);
            }
            // 1598968902 is IBinder.INTERFACE_TRANSACTION, which is answered with the descriptor
            // so the caller can check which interface it reached.
            if (code == 1598968902) {
                reply.writeString(descriptor);
                return true;
            }
            switch (code) {
                case 2: {
                    // Arguments are read before the null check, so the parcel is fully consumed
                    // even when b is null; in that case nothing is posted and the reply stays
                    // empty.
                    int intValue = data.readInt();
                    Bundle bundle = (Bundle) ParcelReader.readNullableParcelable(data, Bundle.CREATOR);
                    f_2 stub = (f_2) this;
                    a_2 callback = stub.b;
                    if (callback == null) {
                        break;
                    } else {
                        stub.a.post(new b_2(stub, intValue, bundle));
                        break;
                    }
                }
                case 3: {
                    String readString = data.readString();
                    Bundle bundle = (Bundle) ParcelReader.readNullableParcelable(data, Bundle.CREATOR);
                    f_2 stub = (f_2) this;
                    a_2 callback = stub.b;
                    if (callback == null) {
                        break;
                    } else {
                        stub.a.post(new CallbackTask(5, stub, readString, bundle));
                        break;
                    }
                }
                case 4: {
                    Bundle bundle = (Bundle) ParcelReader.readNullableParcelable(data, Bundle.CREATOR);
                    f_2 stub = (f_2) this;
                    a_2 callback = stub.b;
                    if (callback == null) {
                        // Unlike codes 2 and 3, this code writes a no-exception header whether or
                        // not b is set.
                        reply.writeNoException();
                        break;
                    } else {
                        EventRunnable eventRunnable = new EventRunnable(10, stub, bundle);
                        stub.a.post(eventRunnable);
                        reply.writeNoException();
                        break;
                    }
                }
                case 5: {
                    String readString = data.readString();
                    Bundle bundle = (Bundle) ParcelReader.readNullableParcelable(data, Bundle.CREATOR);
                    f_2 stub = (f_2) this;
                    a_2 callback = stub.b;
                    if (callback == null) {
                        reply.writeNoException();
                        break;
                    } else {
                        TaskRunnable taskRunnable = new TaskRunnable(1, stub, readString, bundle);
                        stub.a.post(taskRunnable);
                        reply.writeNoException();
                        break;
                    }
                }
                case 6: {
                    int intValue = data.readInt();
                    Uri uri = (Uri) ParcelReader.readNullableParcelable(data, Uri.CREATOR);
                    // The boolean travels as an int, and any nonzero value is true.
                    boolean flag = data.readInt() != 0;
                    Bundle bundle = (Bundle) ParcelReader.readNullableParcelable(data, Bundle.CREATOR);
                    f_2 stub = (f_2) this;
                    a_2 callback = stub.b;
                    if (callback == null) {
                        break;
                    } else {
                        stub.a.post(new c_2(stub, intValue, uri, flag, bundle));
                        break;
                    }
                }
                case 7: {
                    String readString = data.readString();
                    Bundle bundle = (Bundle) ParcelReader.readNullableParcelable(data, Bundle.CREATOR);
                    a_2 callback = ((f_2) this).b;
                    // Runs on the calling Binder thread because its result goes into the reply;
                    // when b is null the result is null.
                    Bundle result = callback == null ? null : callback.extraCallbackWithResult(readString, bundle);
                    reply.writeNoException();
                    if (result != null) {
                        // Writes a presence flag and then the bundle, using
                        // PARCELABLE_WRITE_RETURN_VALUE (1) because it is a return value; the
                        // reader must expect the same 1-or-0 prefix.
                        reply.writeInt(1);
                        result.writeToParcel(reply, 1);
                        break;
                    } else {
                        reply.writeInt(0);
                        break;
                    }
                }
                case 8: {
                    int firstInt = data.readInt();
                    int secondInt = data.readInt();
                    Bundle bundle = (Bundle) ParcelReader.readNullableParcelable(data, Bundle.CREATOR);
                    f_2 stub = (f_2) this;
                    a_2 callback = stub.b;
                    if (callback == null) {
                        break;
                    } else {
                        stub.a.post(new d_2(stub, firstInt, secondInt, bundle));
                        break;
                    }
                }
                case 9: {
                    Bundle bundle = (Bundle) ParcelReader.readNullableParcelable(data, Bundle.CREATOR);
                    f_2 stub = (f_2) this;
                    a_2 callback = stub.b;
                    if (callback != null) {
                        BundleTask bundleTask = new BundleTask(7, stub, bundle, false);
                        stub.a.post(bundleTask);
                        break;
                    }
                    break;
                }
                // Five ints are read in order before the bundle, and reordering them would shift
                // every later field.
                case 10: {
                    int firstInt = data.readInt();
                    int secondInt = data.readInt();
                    int thirdInt = data.readInt();
                    int fourthInt = data.readInt();
                    int fifthInt = data.readInt();
                    Bundle bundle = (Bundle) ParcelReader.readNullableParcelable(data, Bundle.CREATOR);
                    f_2 stub = (f_2) this;
                    a_2 callback = stub.b;
                    if (callback == null) {
                        break;
                    } else {
                        stub.a.post(new e_2(stub, firstInt, secondInt, thirdInt, fourthInt, fifthInt, bundle));
                        break;
                    }
                }
                case 11: {
                    Bundle bundle = (Bundle) ParcelReader.readNullableParcelable(data, Bundle.CREATOR);
                    f_2 stub = (f_2) this;
                    a_2 callback = stub.b;
                    if (callback == null) {
                        break;
                    } else {
                        stub.a.post(new JobRunnable(5, stub, bundle));
                        break;
                    }
                }
                case 12: {
                    Bundle bundle = (Bundle) ParcelReader.readNullableParcelable(data, Bundle.CREATOR);
                    f_2 stub = (f_2) this;
                    a_2 callback = stub.b;
                    if (callback == null) {
                        break;
                    } else {
                        stub.a.post(new DispatchTask(4, stub, bundle));
                        break;
                    }
                }
                default:
                    // Codes not handled here fall through to Binder's own onTransact.
                    return super.onTransact(code, data, reply, flags);
            }
            // Every handled code reports success, even when b was null and nothing was posted.
            return true;
        }
    }
}
