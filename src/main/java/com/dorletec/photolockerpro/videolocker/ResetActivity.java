/*
 * Password recovery screen that first checks the answer to a stored security question, then either
 * lets the user type a new password or sends them on to create a new lock. onCreate reads the
 * question, the answer and the flags from the default shared preferences and hands them to
 * ResetClickListener. That listener runs a two-stage flow keyed on whether the new-password layout
 * is visible. Repeated wrong answers can reveal a mail option, whose dialog uses SendEmailListener
 * to post the stored address and password and CloseDialogListener to leave. The static instance
 * and wrongAnswerCount are state shared by these listener objects.
 */
package com.dorletec.photolockerpro.videolocker;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorletec.photolockerpro.R;
import com.dorletec.photolockerpro.applock.LockPatternActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public class ResetActivity extends Activity {

    /**
     * Set in onCreate and not cleared here; the dialog listeners reach the activity through it, so
     * it refers to the most recently created ResetActivity.
     */
    public static ResetActivity instance;
    /**
     * Counts wrong answers for the life of this activity object and is only ever incremented, so
     * after the third miss every later miss also meets the threshold of three.
     */
    int wrongAnswerCount = 0;
    /**
     * Its visibility is the mode switch for ResetClickListener: hidden means the security answer
     * is being checked, visible means a new password is being entered.
     */
    LinearLayout newPwdLayout;
    /**
     * Revealed after enough wrong answers and hidden again once the answer is right.
     */
    LinearLayout mailLayout;

    @SuppressLint("WrongConstant") private void showToast(String s) {
        Toast.makeText(this, s, Toast.LENGTH_LONG).show();
    }

    @Override
    @SuppressLint("WrongConstant") public void onBackPressed() {
        // Brings the home screen forward before the default back handling finishes this activity,
        // so leaving recovery lands on the launcher.
        Intent i = new Intent("android.intent.action.MAIN");
        i.addCategory("android.intent.category.HOME");
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        super.onBackPressed();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar colour call exists only from Lollipop, and the system paints the bar
        // background only when the drawing flag is added first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(-13615201);
        }
        setContentView(R.layout.activity_reset_password_new);
        // Assigned before any listener can be clicked, since the dialog listeners read it at click
        // time.
        instance = this;
        // True when this screen was opened while resetting the lock itself; the listener then
        // skips the new-password stage and never reveals the mail option.
        boolean isFromReset = getIntent().getBooleanExtra("isFromReset", false);
        newPwdLayout = (LinearLayout) findViewById(R.id.llNewPwd);
        mailLayout = (LinearLayout) findViewById(R.id.llMail);
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        final SharedPreferences.Editor editor = prefs.edit();
        // Null when no answer was saved; equalsIgnoreCase then returns false, so every typed
        // answer counts as wrong.
        final String secreteAnswer = prefs.getString("seq_answer", null);
        final EditText newPwd = (EditText) findViewById(R.id.new_pwd);
        final EditText reNewPwd = (EditText) findViewById(R.id.repeat_pwd);
        TextView tv_que = (TextView) findViewById(R.id.tv_que);
        final EditText et_ans = (EditText) findViewById(R.id.et_ans);
        tv_que.setText(prefs.getString("seq_question", "Doesn't save any question yet."));
        tv_que.setTypeface(AppUtils.typeface);
        ((TextView) findViewById(R.id.textView1)).setTypeface(AppUtils.typeface);
        Button resetBtn = (Button) findViewById(R.id.save_btn);
        resetBtn.setText("Reset");
        resetBtn.setTypeface(AppUtils.typeface);
        // The listener keeps this one editor, and the new password is later written and committed
        // through it.
        resetBtn.setOnClickListener(new ResetClickListener(newPwd, reNewPwd, et_ans, secreteAnswer, prefs, isFromReset, editor));

        Button sendBtn = (Button) findViewById(R.id.send_btn);
        sendBtn.setText("Send password to registered Email address");
        sendBtn.setTypeface(AppUtils.typeface);
        sendBtn.setOnClickListener(new SendPasswordListener(prefs));
    }

    @Override
    protected void onPause() {
        // Applies the custom exit animation to the transition pending as this screen is paused.
        overridePendingTransition(0, R.anim.exit);
        super.onPause();
    }

    @Override
    protected void onResume() {
        overridePendingTransition(R.anim.activitychange, android.R.anim.fade_out);
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Sends the address and password captured when the dialog was built, so later preference
     * changes do not affect a dialog already on screen.
     */
    class SendEmailListener implements android.view.View.OnClickListener {
        private final String password;
        private final Activity activity;
        private final String email;
        private final Dialog dialog;

        SendEmailListener(Activity activity, String email, String password, Dialog dialog) {
            this.activity = activity;
            this.email = email;
            this.password = password;
            this.dialog = dialog;
        }

        @Override
        @SuppressLint("WrongConstant")
        public void onClick(View v) {

            // Without a network only a toast is shown and the dialog stays open, so the user can
            // retry.
            if (AppUtils.isNetworkAvailable(activity)) {
                String postData;
                try {
                    // The address and password go in the body of an HTTPS POST, never in the URL.
                    postData = "email=" + URLEncoder.encode(email, "UTF-8")
                            + "&password=" + URLEncoder.encode(password, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 is always supported, but if encoding did fail the click returns with
                    // nothing sent and the dialog still open.
                    e.printStackTrace();
                    return;
                }
                // "mailerUrl" points the mail at another server (e.g. the stand-in in stubs/mailer).
                new AppUtils.SendMailTask(activity).execute(PreferenceManager.getDefaultSharedPreferences(activity)
                        .getString("mailerUrl", "https://www.password-mailer.example/mailer/index.php"), postData);
                // Dismissed as soon as the task is started, without waiting for the send to finish
                // or succeed.
                dialog.dismiss();
            } else {
                Toast.makeText(activity, "Please connect to internet", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Opens the mail dialog for the registered address; its two buttons either send the password
     * or close the dialog and this activity.
     */
    class SendPasswordListener implements android.view.View.OnClickListener {


        private final SharedPreferences prefs;

        SendPasswordListener(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        @Override
        @SuppressLint("WrongConstant")
        public void onClick(View v) {

            // Called before the dialog is built; a missing key becomes an empty string.
            AppUtils.prepareRecoveryMail(ResetActivity.this, prefs.getString("regEmail", ""), prefs.getString("mpass", ""));
            LayoutInflater factory = ResetActivity.instance.getLayoutInflater();
            final View textEntryView = factory.inflate(R.layout.set_pwd_dialog, null);
            // Built on the static instance rather than ResetActivity.this; the two are the same
            // object unless another ResetActivity was created later.
            final Dialog dialog = new Dialog(ResetActivity.instance, R.style.ThemeAppCompatDialog);
            TextView tvmail = (TextView) textEntryView.findViewById(R.id.tvmailid);
            tvmail.setVisibility(View.VISIBLE);
            tvmail.setText(prefs.getString("regEmail", ""));
            // The address and password are read again at click time and fixed inside the send
            // listener.
            textEntryView.findViewById(R.id.button1).setOnClickListener(
                    new SendEmailListener(ResetActivity.instance, prefs.getString("regEmail", ""), prefs.getString("mpass", ""), dialog));
            textEntryView.findViewById(R.id.button2).setOnClickListener(
                    new CloseDialogListener(dialog));
            dialog.setContentView(textEntryView);
            // Not cancelable, so back presses and outside touches do not close it; only the two
            // buttons do.
            dialog.setCancelable(false);
            dialog.show();
        }

    }

    class CloseDialogListener implements android.view.View.OnClickListener {
        private final Dialog dialog;

        CloseDialogListener(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {

            dialog.dismiss();
            try {
                // isDestroyed needs API 17, matching the class annotation; the check avoids
                // finishing an activity already torn down, and any exception from this step is
                // swallowed.
                if ((ResetActivity.instance != null) && (!ResetActivity.instance.isDestroyed())) {
                    ResetActivity.instance.finish();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Handles every press of the reset button, re-reading all three fields each time and using
     * newPwdLayout's visibility to tell which stage it is in.
     */
    class ResetClickListener implements android.view.View.OnClickListener {

        private final String secreteAnswer;
        private final EditText newPwd;
        private final EditText reNewPwd;
        private final SharedPreferences prefs;
        private final boolean isFromReset;
        private final EditText et_ans;
        private final SharedPreferences.Editor editor;

        ResetClickListener(EditText newPwd, EditText reNewPwd, EditText et_ans, String secreteAnswer, SharedPreferences prefs, boolean isFromReset, SharedPreferences.Editor editor) {
            this.newPwd = newPwd;
            this.reNewPwd = reNewPwd;
            this.et_ans = et_ans;
            this.secreteAnswer = secreteAnswer;
            this.prefs = prefs;
            this.isFromReset = isFromReset;
            this.editor = editor;
        }

        @Override
        @SuppressLint("WrongConstant")
        public void onClick(View v) {

            String inputNewPwd = newPwd.getText().toString();
            String inputReNewPwd = reNewPwd.getText().toString();
            String inputAns = et_ans.getText().toString();
            try {
                // Stage one runs while the new-password layout is hidden.
                if (newPwdLayout.getVisibility() != View.VISIBLE) {
                    // Blank or all-space answers are rejected without counting as wrong; the
                    // comparison below uses the untrimmed text, so surrounding spaces make a typed
                    // answer differ from the stored one.
                    if (inputAns.trim().length() < 1) {
                        showToast("Please Enter Answer First");
                        return;
                    }
                    // Case is ignored: a stored Blue accepts blue or BLUE.
                    if (!inputAns.equalsIgnoreCase(secreteAnswer)) {
                        wrongAnswerCount++;
                        showToast("Incorrect Answer!!!");
                        // After three wrong answers offer sending the password by mail
                        if ((wrongAnswerCount >= 3) && (prefs.getString("regEmail", "").length() > 3) && (!isFromReset)) {
                            mailLayout.setVisibility(View.VISIBLE);
                            mailLayout.startAnimation(AnimationUtils.loadAnimation(ResetActivity.this.getApplicationContext(), R.anim.fade_in));
                        }
                        return;
                    }
                    // In the normal flow a right answer only switches to stage two; the next click
                    // then checks the new-password fields.
                    if (!isFromReset) {
                        newPwdLayout.setVisibility(View.VISIBLE);
                        newPwdLayout.startAnimation(AnimationUtils.loadAnimation(ResetActivity.this.getApplicationContext(), R.anim.fade_in));
                        mailLayout.setVisibility(View.GONE);
                        return;
                    }
                    // During a lock reset the stored isPattern flag picks whether a new pattern or
                    // a new password is created; only the pattern branch finishes this activity.
                    if (prefs.getBoolean("isPattern", false)) {
                        Intent i = new Intent(LockPatternActivity.ACTION_CREATE_PATTERN, null, ResetActivity.this, LockPatternActivity.class);
                        i.putExtra("isFromReset", true);
                        startActivity(i);
                        finish();
                    } else {
                        startActivity(new Intent(getApplicationContext(), StartSetPasswordActivity.class));
                    }
                    return;
                }
                // Stage two checks emptiness by raw length, so a password made of spaces is
                // accepted.
                if (inputNewPwd.length() < 1) {
                    showToast("Please Enter New Password");
                    return;
                }
                if (inputReNewPwd.length() < 1) {
                    showToast("Please reEnter Password");
                    return;
                }
                // On a match the new password replaces mpass with a synchronous commit, then the
                // user is sent to the home screen and this activity finishes.
                if (inputReNewPwd.equals(inputNewPwd)) {
                    editor.putString("mpass", inputNewPwd);
                    editor.commit();
                    Toast.makeText(getApplicationContext(), "Password has been reset.", Toast.LENGTH_SHORT).show();
                    Intent i = new Intent("android.intent.action.MAIN");
                    i.addCategory("android.intent.category.HOME");
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    finish();
                    return;
                }
                showToast("Both passwords did not match.");
                return;
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (StackOverflowError e) {
                e.printStackTrace();
            }
        }

    }
}
