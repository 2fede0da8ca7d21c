/*
 * Runs a two-step setup screen. The user types a new password twice, and once both entries match,
 * the first panel fades out and a second panel fades in for a security question and answer. The
 * create listener keeps the typed password on the activity. The save listener later reads that
 * password back, writes it with the question and answer into default shared preferences, and
 * returns it to the caller with RESULT_OK before finishing. Both click handlers show a long toast
 * for each failed check and catch a fixed set of exceptions and errors, printing their stack
 * traces.
 */
package com.dorletec.photolockerpro.videolocker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dorletec.photolockerpro.R;

import java.util.ArrayList;
import java.util.List;

public class StartSetPasswordActivity extends Activity {
	/**
	 * A fixed list of four prompts backs the spinner, and it is rebuilt on every onCreate.
	 */
	List<String> questions;
	/**
	 * Holds the first password field's text, overwritten on every Create click whether or not the
	 * checks pass; Save reads it from here.
	 */
	String password;
	String repeatPassword;
	Spinner questionSpinner;

	@SuppressLint("WrongConstant")
	private void showToast(final String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);

		// A single editor is created here and handed to the save listener, so everything it puts
		// goes out in that listener's one commit.
		final SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();

		final EditText createPassword = (EditText) findViewById(R.id.new_pwd);
		final EditText reTypePassword = (EditText) findViewById(R.id.repeat_pwd);

		final TextView questionTextView = (TextView) findViewById(R.id.et_que);
		final EditText answerTextView = (EditText) findViewById(R.id.et_ans);

		final LinearLayout llOp1 = (LinearLayout) findViewById(R.id.llOp1);
		final LinearLayout llOp2 = (LinearLayout) findViewById(R.id.llOp2);

		final Button create = (Button) findViewById(R.id.create_btn);
		create.setText("Create Password");
		// The typeface is kept in a static field on AppUtils, so the font asset is loaded only
		// while that field is null and is reused afterwards.
		if(AppUtils.typeface == null){
			AppUtils.typeface = Typeface.createFromAsset(getAssets(), AppConstants.fontFileName);
		}
		create.setTypeface(AppUtils.typeface);
		this.questionSpinner = (Spinner) findViewById(R.id.spinner1);
		this.questions = new ArrayList<>();
		this.questions.add("Enter your nickname.");
		this.questions.add("Enter your favorite color.");
		this.questions.add("Enter your birth Place.");
		this.questions.add("Enter favorite books name.");

		// The same one-line dropdown layout is used both for the closed spinner and for its open
		// list.
		final ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, this.questions);
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		this.questionSpinner.setAdapter(spinnerAdapter);
		this.questionSpinner.setOnItemSelectedListener(new HintTextSelectionListener(this, questionTextView));

		// Create receives both password fields and both panels so it can validate the entries and
		// then swap the panels itself.
		create.setOnClickListener(new CreateClickListener(createPassword, reTypePassword, llOp1, llOp2));

		final Button save = (Button) findViewById(R.id.save_btn);
		save.setText("Save and Start");
		save.setTypeface(AppUtils.typeface);
		// Save reads the question from the text view, not from the spinner, so whatever text that
		// view holds at click time is what gets stored.
		save.setOnClickListener(new SaveClickListener(questionTextView, answerTextView, prefsEditor));
	}

	@Override
	protected void onPause() {
		// Passing 0 as the enter animation means only the exit animation plays when this screen is
		// left.
		this.overridePendingTransition(0, R.anim.exit);
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Plays the activitychange animation for this screen coming in while the previous screen
		// fades out.
		this.overridePendingTransition(R.anim.activitychange,
				android.R.anim.fade_out);
		super.onResume();
	}

	class CreateClickListener implements View.OnClickListener {
		private final EditText passwordField;
		private final EditText repeatField;
		private final LinearLayout layoutOne;
		private final LinearLayout layoutTwo;

		CreateClickListener(EditText passwordField, EditText repeatField,LinearLayout layoutOne, LinearLayout layoutTwo) {
			this.passwordField = passwordField;
			this.repeatField = repeatField;
			this.layoutOne = layoutOne;
			this.layoutTwo = layoutTwo;
		}

		@Override
		public void onClick(View v) {
			StartSetPasswordActivity.this.password = this.passwordField.getText().toString();
			StartSetPasswordActivity.this.repeatPassword = this.repeatField.getText().toString();
			try {
				// Checks stop at the first failure, in this order: empty first field, empty
				// repeat, then mismatch. For example, "abc" and "abd" pass both length checks and
				// get the third toast. Length is tested without trimming, so a password made only
				// of spaces is accepted.
				if (StartSetPasswordActivity.this.password.length() < 1) {
					StartSetPasswordActivity.this.showToast("Please Enter New Password");
				} else if (StartSetPasswordActivity.this.repeatPassword.length() < 1) {
					StartSetPasswordActivity.this.showToast("Please reEnter Password");
				} else if (!StartSetPasswordActivity.this.repeatPassword.equals(StartSetPasswordActivity.this.password)) {
					StartSetPasswordActivity.this.showToast("Please reEnter Correct Password");
				} else {
					final Animation fadeOutAnimation = AnimationUtils.loadAnimation(StartSetPasswordActivity.this.getApplicationContext(), R.anim.fade_out);
					final Animation fadeInAnimation = AnimationUtils.loadAnimation(StartSetPasswordActivity.this.getApplicationContext(), R.anim.fade_in);
					// The fade-in starts only from the fade-out's end callback, so the second
					// panel never animates while the first one is still shown.
					fadeOutAnimation.setAnimationListener(new FadeSwitchListener(this.layoutOne, this.layoutTwo, fadeInAnimation));
					this.layoutOne.startAnimation(fadeOutAnimation);
				}
			} catch (final OutOfMemoryError e) {
				e.printStackTrace();
			} catch (final ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
			} catch (final ActivityNotFoundException e) {
				e.printStackTrace();
			} catch (final Resources.NotFoundException e) {
				e.printStackTrace();
			} catch (final NullPointerException e) {
				e.printStackTrace();
			}catch (final StackOverflowError e) {
				e.printStackTrace();
			}
		}

		/**
		 * Holds the panel to hide, the panel to show and the fade-in to run, so the end of one
		 * animation can start the next.
		 */
		public class FadeSwitchListener implements Animation.AnimationListener {
			private final LinearLayout hideLayout;
			private final LinearLayout showLayout;
			private final Animation fadeInAnimation;

			@SuppressLint("WrongConstant")
			public FadeSwitchListener(LinearLayout hideLayout, LinearLayout showLayout, Animation fadeInAnimation){
				this.hideLayout = hideLayout;
				this.showLayout = showLayout;
				this.fadeInAnimation = fadeInAnimation;
			}

			// The first layout gives way to the second once it has faded out.
			@Override
			public void onAnimationEnd(Animation animation){
				startFadeIn();
			}

			@Override
			public void onAnimationRepeat(Animation animation){
			}

			@Override
			public void onAnimationStart(Animation animation){
			}

			@SuppressLint("WrongConstant")
			private void startFadeIn(){
				// Hiding with GONE before showing lets the second panel take the layout space the
				// first one gave up.
				this.hideLayout.setVisibility(View.GONE);
				this.showLayout.setVisibility(View.VISIBLE);
				this.showLayout.startAnimation(this.fadeInAnimation);
			}
		}
	}

	/**
	 * Checks the question and answer, then stores them together with the password and ends the
	 * activity.
	 */
	class SaveClickListener implements View.OnClickListener {
		private final TextView questionView;
		private final EditText answerField;
		private final SharedPreferences.Editor prefsEditor;

		SaveClickListener(TextView questionView, EditText answerField, SharedPreferences.Editor prefsEditor) {
			this.questionView = questionView;
			this.answerField = answerField;
			this.prefsEditor = prefsEditor;
		}

		@Override
		public void onClick(View v) {
			String question = this.questionView.getText().toString();
			String answer = this.answerField.getText().toString();
			try {
				// Both checks trim, so blank or whitespace-only text is rejected, but the
				// untrimmed strings are what get stored.
				if (question.trim().length() < 1) {
					StartSetPasswordActivity.this.showToast("Please Enter Question");
				} else if (answer.trim().length() < 1) {
					StartSetPasswordActivity.this.showToast("Please Enter Answer");
				} else {
					// The keys seq_question, seq_answer and mpass are the names any reader of
					// these preferences has to use to get the values back.
					this.prefsEditor.putString("seq_question", question);
					this.prefsEditor.putString("seq_answer", answer);
					this.prefsEditor.putString("mpass", StartSetPasswordActivity.this.password);
					// commit writes synchronously before the result intent is built, so the values
					// are saved by the time the caller receives the result.
					this.prefsEditor.commit();
					final Intent intent = new Intent();
					// The password also travels back in the result intent under the key pass,
					// alongside RESULT_OK, so the caller need not read preferences.
					intent.putExtra("pass", StartSetPasswordActivity.this.password);
					StartSetPasswordActivity.this.setResult(RESULT_OK, intent);
					StartSetPasswordActivity.this.finish();
				}
			} catch (final OutOfMemoryError e) {
				e.printStackTrace();
			} catch (final ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
			} catch (final ActivityNotFoundException e) {
				e.printStackTrace();
			} catch (final Resources.NotFoundException e) {
				e.printStackTrace();
			} catch (final NullPointerException e) {
				e.printStackTrace();
			}catch (final StackOverflowError e) {
				e.printStackTrace();
			}
		}
	}
}
