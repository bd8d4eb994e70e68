/*
 * Declares an Android IInterface with one cancel call, which may fail with RemoteException.
 */
package com.zaldator.m18mobile;

import android.os.IInterface;
import android.os.RemoteException;

public interface RemoteCancelable extends IInterface {

    void cancel() throws RemoteException;

}
