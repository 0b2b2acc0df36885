// Outcome of one requestWithCallback: the PC's receipt, or none within the wait.
package com.prirator.android.studyfun.sdk;

interface IReqCallback {
    void receiveReceipt();
    void timeout();
}
