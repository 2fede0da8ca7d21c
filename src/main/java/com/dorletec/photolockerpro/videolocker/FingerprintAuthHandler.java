/*
 * Receives fingerprint results on API 23 and later and forwards success and failure to one
 * FingerprintResultListener. startAuthentication stores the listener, creates a fresh
 * CancellationSignal and starts the scan. stopListening cancels that signal. Error and help
 * callbacks do nothing, so only a match or a rejected finger reaches the listener.
 */
package com.dorletec.photolockerpro.videolocker;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

@TargetApi(Build.VERSION_CODES.M)
public class FingerprintAuthHandler extends
        FingerprintManager.AuthenticationCallback {
    private CancellationSignal cancellationSignal;
    /**
     * Set true by stopListening and reset to false whenever a new signal is created.
     */
    private boolean cancelled;
    public FingerprintResultListener listener;

    public FingerprintAuthHandler(Context context) {
    }

    /**
     * Only resets the signal and flag; it does not call authenticate, so no scan starts from here.
     */
    public void startListening() {
        cancellationSignal = new CancellationSignal();
        cancelled = false;
    }

    public void startAuthentication(FingerprintManager fingerprintManager,
                                    FingerprintManager.CryptoObject cryptoObject,
                                    FingerprintResultListener listener) {
        this.listener = listener;
        cancellationSignal = new CancellationSignal();
        cancelled = false;
        // A null handler delivers the callbacks on the main thread.
        fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
    }

    public void stopListening() {
        if (cancellationSignal != null) {
            cancelled = true;
            cancellationSignal.cancel();
            // Cleared so a second stopListening call skips the cancel.
            cancellationSignal = null;
        }
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
    }

    @Override
    public void onAuthenticationFailed() {
        // Runs for a readable but unrecognised finger. The listener must already have been set by
        // startAuthentication.
        listener.onFailure();
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {

    }

    @Override
    public void onAuthenticationSucceeded(
            FingerprintManager.AuthenticationResult result) {

        listener.onSuccess();
    }

    public interface FingerprintResultListener {
        void onFailure();

        void onSuccess();
    }

}
