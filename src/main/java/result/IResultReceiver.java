/*
 * Binder interface that carries a result code and an optional Bundle between processes. The stub
 * turns incoming transaction 1 into onReceiveResult, and asInterface gives back the local object
 * when the binder lives in the same process and a proxy otherwise. ParcelUtils reads an optional
 * Parcelable written after a presence flag.
 */
package result;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IResultReceiver extends IInterface {
    void onReceiveResult(int resultCode, Bundle resultData);

    public static abstract class ResultReceiverStub extends Binder implements IResultReceiver {
        public ResultReceiverStub() {
            this.attachInterface(this, "android.support.v4.os.IResultReceiver");
        }

        /**
         * queryLocalInterface finds an object only when the binder was created in this process
         * under this descriptor; in that case calls go straight to it without parcelling.
         */
        public static IResultReceiver asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface("android.support.v4.os.IResultReceiver");
            if (iInterface != null && iInterface instanceof IResultReceiver) {
                return (IResultReceiver) iInterface;
            }
            return new ResultReceiverProxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * For codes in the checked range the caller must have written this descriptor first, or
         * enforceInterface throws. Transaction 1 reads the int then the optional Bundle, so the
         * sender must write them in that order; one other code just answers with the descriptor
         * string.
         */
        @Override
        public boolean onTransact(int n, Parcel parcel, Parcel parcel2, int n2) throws RemoteException {
            if (n >= 1 && n <= 16777215) {
                parcel.enforceInterface("android.support.v4.os.IResultReceiver");
            }
            if (n == 1598968902) {
                parcel2.writeString("android.support.v4.os.IResultReceiver");
                return true;
            }
            switch (n) {
                default:
                    return super.onTransact(n, parcel, parcel2, n2);
                case 1:
                    this.onReceiveResult(parcel.readInt(), ParcelUtils.<Bundle>readParcelable(parcel, Bundle.CREATOR));
                    return true;
            }
        }

        private static class ResultReceiverProxy implements IResultReceiver {
            private IBinder remote;

            ResultReceiverProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onReceiveResult(int resultCode, Bundle resultData) {
                throw new UnsupportedOperationException();
            }
        }

    }

    public static class ParcelUtils {

        /**
         * A leading int of 0 means null; any other value means the object follows and the creator
         * reads it.
         */
        private static <T> T readParcelable(Parcel parcel, Parcelable.Creator<T> creator) {
            if (parcel.readInt() != 0) {
                return creator.createFromParcel(parcel);
            }
            return null;
        }
    }

}
