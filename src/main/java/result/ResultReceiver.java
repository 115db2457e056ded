/*
 * Parcelable wrapper that lets a result callback cross process boundaries. Writing it to a parcel
 * puts in a binder, creating a local stub on first write; reading it back wraps the binder with
 * asInterface. Results arriving at the stub go to onReceiveResult, posted through the handler when
 * one is set and called directly otherwise; the parcel constructor sets no handler.
 */
package result;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;

@SuppressLint("BanParcelableUsage")
public class ResultReceiver implements Parcelable {
    public static final Parcelable.Creator<ResultReceiver> CREATOR = new Parcelable.Creator<ResultReceiver>(){

        public ResultReceiver createFromParcel(Parcel in) {
            return new ResultReceiver(in);
        }

        public ResultReceiver[] newArray(int size) {
            return new ResultReceiver[size];
        }
    };
    final boolean local;
    final Handler handler;
    IResultReceiver receiver;
    /**
     * Binder endpoint for this receiver: it forwards each result to the outer onReceiveResult,
     * which subclasses override.
     */
    class MyResultReceiver
    extends IResultReceiver.ResultReceiverStub {
        @Override
        public void onReceiveResult(int resultCode, Bundle resultData) {
            if (ResultReceiver.this.handler != null) {
                ResultReceiver.this.handler.post(ResultReceiver.this.new MyRunnable(resultCode, resultData));
            } else {
                ResultReceiver.this.onReceiveResult(resultCode, resultData);
            }
        }
    }

    /**
     * Holds one result so it can be delivered later on the handler's thread.
     */
    class MyRunnable
    implements Runnable {
        final int resultCode;
        final Bundle resultData;

        MyRunnable(int resultCode, Bundle resultData) {
            this.resultCode = resultCode;
            this.resultData = resultData;
        }

        @Override
        public void run() {
            ResultReceiver.this.onReceiveResult(this.resultCode, this.resultData);
        }
    }

    ResultReceiver(Parcel in) {
        this.local = false;
        this.handler = null;
        this.receiver = IResultReceiver.ResultReceiverStub.asInterface(in.readStrongBinder());
    }

    protected void onReceiveResult(int resultCode, Bundle resultData) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Synchronized so two parcels written at the same time share one stub instead of each creating
     * its own; later writes reuse the same receiver.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        synchronized (this) {
            if (this.receiver == null) {
                this.receiver = new MyResultReceiver();
            }
            dest.writeStrongBinder(this.receiver.asBinder());
            return;
        }
    }
}
