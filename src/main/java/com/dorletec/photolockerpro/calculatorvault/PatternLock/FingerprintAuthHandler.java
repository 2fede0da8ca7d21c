/*
 * Bridges FingerprintManager callbacks to a small listener interface. startListening stores the
 * listener, makes a fresh CancellationSignal and starts authentication with this object as the
 * callback. stopListening cancels that signal and clears it. Only success and failure reach the
 * listener; error and help callbacks do nothing.
 */
package com.dorletec.photolockerpro.calculatorvault.PatternLock;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

@TargetApi(23)
public class FingerprintAuthHandler extends FingerprintManager.AuthenticationCallback {

    private CancellationSignal cancellationSignal; // used to cancel fingerprint listening
    private boolean cancelled;
    public FingerprintAuthListener listener;

    public FingerprintAuthHandler(Context c) {
    }

    /**
     * Resets the cancellation state without starting authentication; startListening repeats the
     * same two steps itself.
     */
    public void prepareListening() {
        cancellationSignal = new CancellationSignal();
        cancelled = false;
    }

    public void startListening(FingerprintManager fingerprintManager, FingerprintManager.CryptoObject crypto, FingerprintAuthListener listener) {

        this.listener = listener; // store the fingerprint scanned listener
        cancellationSignal = new CancellationSignal();
        cancelled = false;
        // Start listening for authentication events
        fingerprintManager.authenticate(crypto, cancellationSignal, 0 /* flags */, this, null);
    }

    public void stopListening() {
        // After the first call the signal is null, so repeated stopListening calls do nothing.
        if (cancellationSignal != null) {
            cancelled = true;
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }


    @Override
    public void onAuthenticationFailed() {
        // Called when a finger is read but not recognised; the sensor keeps listening, so this can
        // fire several times before success or an error.
        listener.onFailure();

    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
    }


    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {

    }


    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        listener.onSuccess();

    }

    public interface FingerprintAuthListener {
        void onFailure();

        void onSuccess();
    }
}
