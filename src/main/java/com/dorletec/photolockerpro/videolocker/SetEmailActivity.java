/*
 * Screen for choosing the recovery email address, offering the device's account names as a
 * tappable list and prefilling the text field. onCreate collects account names that look like
 * email addresses and removes duplicates. It then either hides the list when none are found or
 * shows them through an adapter whose click listener copies the chosen entry into the field. The
 * fromReset extra decides whether the field starts with the first listed account or with the
 * address already stored under regEmail. Saving and going back are handled by listeners that are
 * given this activity.
 */
package com.dorletec.photolockerpro.videolocker;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorletec.photolockerpro.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.regex.Pattern;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SetEmailActivity extends Activity {

    EditText emailField;
    ImageView doneButton;
    android.content.SharedPreferences.Editor prefsEditor;
    FrameLayout backLayout;
    boolean isFromReset;

    /**
     * Stricter than the platform pattern: the address must end in a dot and a label of at least
     * two letters, so a host with no dot, or a last label of one letter or containing digits,
     * fails. The pattern is compiled anew on every call.
     */
    final boolean isValidEmail(String target) {
        return Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$").matcher(target).matches();
    }

    @Override
    @SuppressLint("WrongConstant") protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens, even though the layout has a text
        // field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        isFromReset = getIntent().getBooleanExtra("fromReset", false);
        setContentView(R.layout.activity_set_email);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        prefsEditor = prefs.edit();
        ((TextView) findViewById(R.id.textView111)).setTypeface(AppUtils.typeface);
        doneButton = (ImageView) findViewById(R.id.item_done);
        backLayout = (FrameLayout) findViewById(R.id.rlBackkk);
        emailField = (EditText) findViewById(R.id.editText1);
        doneButton.setOnClickListener(new SetEmailSaveListener(this));
        backLayout.setOnClickListener(new SetEmailBackListener(this));

        final Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        // Accounts of every type are returned; only names that match the platform email pattern
        // are kept.
        Account[] accounts = AccountManager.get(getApplicationContext()).getAccounts();

        final ArrayList emailSet = new ArrayList();

        for (Account account : accounts) {
            if (emailPattern.matcher(account.name).matches()) {
                emailSet.add(account.name);
            }
        }

        // Remove duplicate account addresses
        HashSet hs = new HashSet(emailSet);
        // Copying through the HashSet drops duplicates but leaves the list in the set's iteration
        // order, so the first entry need not be the first account.
        emailSet.clear();
        emailSet.addAll(hs);

        ListView lvEmailList = (ListView) findViewById(R.id.listView1);
        try {
            // With no matching accounts, the field is prefilled only from a stored address longer
            // than two characters, the list and textView4 are hidden, and onCreate returns before
            // any adapter is set.
            if (emailSet.isEmpty()) {
                if (prefs.getString("regEmail", "").length() > 2) {
                    try {
                        emailField.setText(prefs.getString("regEmail", ""));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                lvEmailList.setVisibility(View.GONE);
                findViewById(R.id.textView4)
                        .setVisibility(View.GONE);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The list is non-empty at this point, so get(0) has an element.
            if (!isFromReset) {
                emailField.setText((CharSequence) emailSet.get(0));
            } else {

                if (prefs.getString("regEmail", "").length() > 2) {
                    emailField.setText(prefs.getString("regEmail", ""));
                }
            }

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

        // The adapter and the click listener share the same list object, so a tapped position maps
        // to the entry shown.
        lvEmailList.setAdapter(new ArrayAdapter(getApplicationContext(), R.layout.tv_email_raw_item, emailSet));
        lvEmailList.setOnItemClickListener(new EmailItemClickListener(emailSet));
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    class EmailItemClickListener
            implements AdapterView.OnItemClickListener {

        private final ArrayList emails;

        EmailItemClickListener(ArrayList emailSet) {
            emails = emailSet;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Overwrites whatever the field holds with the tapped entry; nothing is written to
            // preferences here.
            emailField.setText((CharSequence) emails.get(position));
        }
    }
}
