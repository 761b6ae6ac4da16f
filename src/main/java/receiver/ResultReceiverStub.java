package receiver;

import android.os.IBinder;

/** The binder transaction that carries a result. */
public final class ResultReceiverStub {
    public static final int transactionCode = IBinder.FIRST_CALL_TRANSACTION;
}
