/*
 * Edits the profile held in the static editingProfile: initViews copies its name, gender, country,
 * email and birthday into the form, and the gender, birthday and location rows open a choice
 * dialog, a date picker and a country picker. The menu's save item validates the form and sends a
 * SetProfileRequest with a 20 second timer, whose id is kept in pendingRequestId so the network
 * callbacks can recognise it and onStop can cancel it. On success the cached contact entry is
 * updated and the screen closes; on failure a toast is shown and the form stays. Leaving by back
 * or home runs hasChanges first and shows a discard confirmation when the form differs from
 * editingProfile.
 */
package fentario.mchatcore.uinew;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.Calendar;
import java.util.Date;

import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.MenuIds;
import fentario.mchatcore.MiscRes;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ServerConfig;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.dispatch.UserInfo;
import fentario.mchatcore.net.RequestDispatcher;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;
import fentario.mchatcore.contacts.ContactsManager;
import fentario.mchatcore.request.SetProfileRequest;
import fentario.mchatcore.stat.StatEvent;
import fentario.mchatcore.stat.StatLoggers;
import fentario.mchatcore.ui.dialog.AlertHelper;
import fentario.mchatcore.ui.dialog.ChoiceDialog;
import fentario.mchatcore.util.ChatTimeFormatter;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;

public class EditProfileActivity
		  extends BaseActivityNew
		  implements DatePickerDialog.OnDateSetListener, View.OnClickListener, ResultCallback, ResponseCallback {
	/**
	 * Static, so it is shared across instances and outlives this activity; initViews, hasChanges
	 * and the save path read it, and clearAndFinish, or confirmDiscardChanges when nothing
	 * changed, set it back to null.
	 */
	public static UserInfo editingProfile                   = null;
	/**
	 * Id returned by startTimer for the save in flight, or -1 when none; the network callbacks act
	 * only when their reqId matches it, so a result for a cancelled request is ignored.
	 */
	private int            pendingRequestId                 = -1;
	private ProgressDialog saveProgressDialog               = null;
	//
	private EditText       nameInput, emailInput;
	private TextView       genderView, locationView;
	TextView               birthdayView;
	/**
	 * Country code currently chosen; initViews sets it to the profile's countryId, or "" when that
	 * is empty, and hasChanges calls equals on it, so it must be non-null by then.
	 */
	private String         countryCode;
	//
	long pickedBirthdayMillis = 0;
	/**
	 * Parallel arrays loaded once per process from resources: index i of countryCNames holds a
	 * code and index i of countries the display name shown for it.
	 */
	private static String[] countries  = null;
	private static String[] countryCNames = null;

	@Override
	protected final View getCustomActionView () {
		return null;
	}


	@Override
	protected final void initViews ( final Bundle savedInstanceState ) {
		setContentView ( LayoutRes.dg_pg_edit_profile );
		nameInput = (EditText) findViewById ( ViewIds.pg_edit_profile_input_name );
		genderView = (TextView) findViewById ( ViewIds.pg_edit_profile_radiogroup_gender );
		birthdayView = (TextView) findViewById ( ViewIds.pg_edit_profile_birthday );
		locationView = (TextView) findViewById ( ViewIds.pg_edit_profile_current_location );
		emailInput = (EditText) findViewById ( ViewIds.pg_edit_profile_input_email );

		// 国际化
		nameInput.setHint ( TranslationManager.translate ( "姓名" ) );
		emailInput.setHint ( TranslationManager.translate ( "邮箱" ) );
		((TextView) findViewById ( ViewIds.pg_edit_profile_laber_input_name )).setText (
			  TranslationManager.translate ( "昵称" ) );
		((TextView) findViewById ( ViewIds.pg_edit_profile_laber_radiogroup_gender )).setText (
			  TranslationManager.translate ( "性别" ) );
		((TextView) findViewById ( ViewIds.pg_edit_profile_laber_birthday )).setText (
			  TranslationManager.translate ( "生日" ) );

		// This hint replaces the one set on nameInput a few lines above.
		nameInput.setHint ( TranslationManager.translate ( "昵称" ) );
		nameInput.setSelection ( nameInput.getText ().length () );
		emailInput.setHint ( TranslationManager.translate ( "邮箱" ) );
		// setFilters replaces any filters from the layout; the LengthFilter cuts typed or pasted
		// text to maxNameLength characters.
		InputFilter[] filters = { new InputFilter.LengthFilter(ServerConfig.ApiUrls.maxNameLength) };
		nameInput.setFilters(filters);

		genderView.setOnClickListener ( this );
		birthdayView.setOnClickListener ( this );
		locationView.setOnClickListener ( this );

		if (countries == null ) {
			countries = getResources().getStringArray(MiscRes.countries);
		}
		if (countryCNames == null) {
			countryCNames = getResources().getStringArray(MiscRes.country_cnames);
		}

		if ( editingProfile != null ) {
			nameInput.setText ( editingProfile.name );
			if ( editingProfile.gender == 1) {
				genderView.setText ( TranslationManager.translate ( "男生" ) );
			} else if ( editingProfile.gender == 2) {
				genderView.setText ( TranslationManager.translate ( "女生" ) );
			}

			countryCode = editingProfile.countryId;

			// Normalising an empty code to "" keeps the equals comparisons here and in hasChanges
			// free of null.
			if ( StringUtil.isEmpty ( countryCode ) ) {
				countryCode = "";
			}
			// Finds the code's index in countryCNames and shows the display name at the same
			// index; with no match the location row keeps its layout text.
			for ( int i1 = 0; i1 < countryCNames.length; ++i1 ) {
				if ( countryCNames[i1].equals ( countryCode ) ) {
					locationView.setText ( countries[i1] );
					break;
				}
			}

			emailInput.setText ( editingProfile.email );

			if ( !StringUtil.isEmpty ( editingProfile.birthday ) ) {
				// The birthday is stored as a string of seconds; times 1000 gives milliseconds,
				// e.g. "946684800" becomes 946684800000. A non-numeric string makes Long.valueOf
				// throw NumberFormatException.
				long birthdayMillis = Long.valueOf ( editingProfile.birthday ) * 1000;
				String birthdayText = ChatTimeFormatter.formatChineseDate ( birthdayMillis );
				birthdayView.setText ( birthdayText );
			}
		}
		nameInput.requestFocus (); // avoid to show soft-keyboard immediately when enter
	}


	@Override
	protected final String getTitleText () {
		return TranslationManager.translate ( "编辑个人信息" );
	}


	@Override
	protected void onActivityResult ( int requestCode, int resultCode, Intent data ) {
		if ( resultCode == RESULT_OK ) {
			switch ( requestCode ) {
				// Request code 8193 is the country picker started in onClick; its result carries
				// the chosen code under EXT_SELECT_COUNTRY_C_NAME, which becomes countryCode and,
				// through getCountryName, the label.
				case 8193:
					String cc = data.getStringExtra ( "EXT_SELECT_COUNTRY_C_NAME" );
					locationView.setText ( StringUtil.getCountryName ( cc ) );
					countryCode = cc;
					break;
			}
		}
	}


	@Override
	public void onClick ( View v ) {
		int vid = v.getId ();
		if ( vid == ViewIds.pg_edit_profile_current_location ) {
			startActivityForResult ( new Intent ( this, CountrySelectActivity.class ),
									 8193 );
		} else if ( vid == ViewIds.pg_edit_profile_birthday ) {
			// The starting date is, in order, the date already picked here, the profile birthday
			// in seconds times 1000, or the current time when the profile has none; editingProfile
			// is read without a null check, so a profile is required.
			long birthdayMillis = (pickedBirthdayMillis != 0) ? pickedBirthdayMillis :
								  StringUtil.isEmpty ( editingProfile.birthday ) ? System.currentTimeMillis () :
								  Long.valueOf ( editingProfile.birthday ) * 1000;

			Date birthdayDate = new Date ( birthdayMillis );
			// Calendar.MONTH is zero-based like the DatePickerDialog month argument, so it passes
			// straight through; the calendar uses the device's default time zone.
			Calendar birthdayCalendar = Calendar.getInstance ();
			birthdayCalendar.setTime ( birthdayDate );

			// The chosen date goes to BirthdayDateSetListener, not to this activity's own
			// onDateSet.
			DatePickerDialog pd = new DatePickerDialog ( this, new BirthdayDateSetListener ( this ),
														 birthdayCalendar.get ( Calendar.YEAR ),
														 birthdayCalendar.get ( Calendar.MONTH ),
														 birthdayCalendar.get ( Calendar.DAY_OF_MONTH ) );
			pd.show ();
		} else if ( vid == ViewIds.pg_edit_profile_radiogroup_gender ) {
			// The choice codes 8193 and 8194 come back through onResult(int, Object), which
			// sets the gender 1 or gender 2 label.
			new ChoiceDialog ( this, null ).show ( this,
													TranslationManager.translate ( "选择你的性别" ),
													new String[]{ TranslationManager.translate ( "男生" ),
														TranslationManager.translate
																			( "女生" ) }, new int[]{
																		8193,
																		8194}
																					);
		}
	}


	@Override
	public boolean onCreateOptionsMenu ( Menu menu ) {
		getSupportMenuInflater ().inflate ( MenuIds.dj_menu_ok, menu );
		menu.findItem ( ViewIds.dj_menu_ok ).setTitle ( TranslationManager.translate ( "保存" ) );
		return super.onCreateOptionsMenu ( menu );
	}


	@Override
	public void onDateSet ( DatePicker view, int year, int monthOfYear, int dayOfMonth ) {
	}


	@Override
	public boolean onKeyDown ( int keyCode, KeyEvent event ) {
		if ( keyCode == KeyEvent.KEYCODE_BACK ) {
			// When confirmDiscardChanges shows the alert, returning true consumes the back key so
			// the activity stays until the alert is answered; otherwise default back handling
			// runs.
			if ( confirmDiscardChanges () ) {
				return true;
			}
		}
		return super.onKeyDown ( keyCode, event );
	}


	@Override
	public boolean onOptionsItemSelected ( MenuItem item ) {
		if ( item.getItemId () == ViewIds.dj_menu_ok ) {
			// Saving with no edits shows a toast and closes without sending anything.
			if ( !hasChanges () ) {
				ShellApp.showLongToast ( TranslationManager.translate ( "没有更改" ) );
				clearAndFinish ();
			} else {
				// Stat event 21117 is logged before validation, so it is also counted when the
				// name or email check below stops the save.
				StatLoggers.getLoginLog ().log ( new StatEvent ( 21117 ) );
				if ( editingProfile != null ) {
					String name = nameInput.getText ().toString ().trim ();
					if ( StringUtil.isEmpty ( name ) ) {
						ShellApp.showLongToast ( TranslationManager.translate ( "请输入你的名字" ) );
						return true;
					}
					// Gender is recovered by comparing the label with the same translated strings
					// that onResult(int, Object) writes; any other label, including the layout's
					// initial text, gives 0.
					String gender_str = genderView.getText ().toString ();
					int gender = 0;
					if ( gender_str.equals ( TranslationManager.translate ( "男生" ) ) ) {
						gender = 1;
					} else if ( gender_str.equals ( TranslationManager.translate ( "女生" ) ) ) {
						gender = 2;
					}

					//--------check email
					String editEmailInput = emailInput.getText ().toString ().trim ();
					// An empty email is accepted; only non-empty text must pass isValidEmail.
					if (editEmailInput != null && editEmailInput.length() > 0 && !StringUtil.isValidEmail(editEmailInput)) {
						ShellApp.showLongToast(TranslationManager.translate ( "Please check your email format" ));
						return true;
					}
					//--------- check email finish
					UserInfo savingProfile = new UserInfo (
																editingProfile.userId,
																name,
																gender,
																editingProfile.avatar,
																editingProfile.getFullAvatar (),
																countryCode,
																editingProfile.tagline,
																3,
																editingProfile.timestamp,
																0,
																0,
																editEmailInput);
					// Picked milliseconds are divided by 1000 and turned into a seconds string,
					// dropping the remainder, e.g. 946684800123 becomes "946684800"; without a
					// pick the profile's birthday string is sent unchanged.
					if ( pickedBirthdayMillis != 0 ) {
						savingProfile.birthday = pickedBirthdayMillis / 1000 + "";
					} else {
						savingProfile.birthday = editingProfile.birthday;
					}

					// Indeterminate and not cancelable, so the user cannot dismiss it;
					// dismissProgress removes it on failure or in onStop.
					saveProgressDialog = ProgressDialog.show ( this, "",
															TranslationManager.translate ( "正在处理..." ), true,
															false );
					SetProfileRequest req = new SetProfileRequest ( this, savingProfile );
					// 20 * 1000 is a 20000 ms timeout; the returned id is what both network
					// onResult callbacks compare against.
					pendingRequestId = req.startTimer ( 20 * 1000 );
				}
			}
		} else if ( item.getItemId () == android.R.id.home ) {
			// For home, the screen closes here only when no alert was shown; otherwise onResult
			// with code 8192 closes it after the user chooses to leave.
			if ( !confirmDiscardChanges () ) {
				clearAndFinish ();
			}
		}
		return true;
	}


	@Override
	protected void onStart () {
		super.onStart ();
	}


	@Override
	protected void onStop () {
		// Cancelling the pending save and resetting the id to -1 means a result arriving after the
		// screen stops is ignored by both network callbacks.
		if ( pendingRequestId != -1 ) {
			RequestDispatcher.cancel ( pendingRequestId );
			pendingRequestId = -1;
		}
		dismissProgress ();
		super.onStop ();
	}

	// shows a leave confirmation when there are unsaved changes; returns whether it was shown
	private boolean confirmDiscardChanges () {
		boolean discardConfirmed = false;
		// With no profile it returns false and shows nothing; with a profile but no changes it
		// also clears editingProfile before the caller finishes.
		if ( editingProfile != null ) {
			discardConfirmed = hasChanges ();
			if ( discardConfirmed ) {
				// Code 8192 comes back through onResult(int, Object) when the leave button is
				// chosen.
				new AlertHelper ( this, 8192, 0, 0, 0, null )
						.showAlert ( this, TranslationManager.translate ( "确认" ),
									 TranslationManager.translate ( "改动未保存。确定离开吗?" ),
									 TranslationManager.translate ( "离开" ),
									 TranslationManager.translate ( "取消" ) );
			} else {
				editingProfile = null;
			}
		}
		return discardConfirmed;
	}


	/**
	 * Compares the form with editingProfile, skipping later checks after the first difference;
	 * editingProfile must be non-null. Example: profile gender 2 with the label set to the
	 * translated 男生 gives gender 1 and reports a change, but a label giving 0 never counts as a
	 * gender change.
	 */
	private boolean hasChanges () {
		boolean hasChanges = false;
		String gender_string = genderView.getText ().toString ();
		int gender = 0;

		if ( gender_string.equals ( TranslationManager.translate ( "男生" ) ) ) {
			gender = 1;
		} else if ( gender_string.equals ( TranslationManager.translate ( "女生" ) ) ) {
			gender = 2;
		}

		// Names are compared after trimming, so adding only surrounding spaces does not count as a
		// change.
		if ( !nameInput.getText ().toString ().trim ().equals ( editingProfile.name ) ) {
			hasChanges = true;
		}
		if ( !hasChanges && (gender == 1) && editingProfile.gender != 1 ) {
			hasChanges = true;
		}
		if ( !hasChanges && (gender == 2) && editingProfile.gender != 2 ) {
			hasChanges = true;
		}
		if ( !hasChanges ) {
			// A null countryId is treated as "", matching how initViews normalised countryCode.
			String tmpCNO = editingProfile.countryId;
			if ( tmpCNO == null ) {
				tmpCNO = "";
			}
			if ( !countryCode.equals ( tmpCNO ) ) {
				hasChanges = true;
			}
		}
		if ( !hasChanges ) {
			if ( !emailInput.getText ().toString ().trim ().equals ( editingProfile.email ) ) {
				hasChanges = true;
			}
		}
		if ( !hasChanges ) {
			// check birthday
			if ( pickedBirthdayMillis != 0 ) {
				hasChanges = true;
			}

		}
		return hasChanges;
	}


	/**
	 * not save, finish
	 */
	private void clearAndFinish () {
		editingProfile = null;
		finish ();
	}


	@Override
	public final void onResult ( final int reqId, final int resultCode, final int code, final TimedRequest req ) {
		// The progress dialog is dismissed for any failed request, but the toast and stat event
		// 21118 come only for the pending save, whose id is then cleared.
		dismissProgress ();
		if ( pendingRequestId == reqId ) {
			pendingRequestId = -1;
			StatLoggers.getLoginLog ().log ( new StatEvent ( 21118 ) );
			ShellApp.showLongToast (
									 TranslationManager.translate ( "个人信息设置失败，请稍后尝试。" ) );
		}
	}


	@Override
	public final void onResult ( final int reqId, final int resultCode, final Object object, final TimedRequest req ) {
		// On success the cached contact takes the name, gender, country and email that were sent
		// while keeping its own avatar, tagline, timestamp, photo count and capabilities; then the
		// self contact is reloaded and the screen closes, with onStop removing the progress
		// dialog.
		if ( pendingRequestId == reqId ) {
			SetProfileRequest request = (SetProfileRequest) req;
			// getContact's result is used without a null check, so the contacts cache must hold an
			// entry for this user.
			UserInfo profileInContacts = ContactsManager.getInstance ().getContact ( editingProfile.userId );

			profileInContacts.mergeFrom (
				  new UserInfo (
								 profileInContacts.userId,
								 request.profile.name,
								 request.profile.gender,
								 profileInContacts.avatar,
								 profileInContacts.getFullAvatar (),
								 request.profile.countryId,
								 profileInContacts.tagline,
								 3,
								 profileInContacts.timestamp,
								 profileInContacts.photoCount,
								 profileInContacts.capabilities,
								 request.profile.email ));
			ContactsManager.getInstance ().loadSelfContact ();

			pendingRequestId = -1;
			clearAndFinish ();
		}
	}


	@Override
	public final void onResult ( int requestCode, Object data ) {
		// Codes arrive from two sources: 8192 from the discard alert, 8193 and 8194 from the
		// gender choice dialog.
		if ( requestCode == 8192 ) {
			clearAndFinish ();
		} else if ( requestCode == 8193 ) {
			genderView.setText ( TranslationManager.translate ( "男生" ) );
		} else if ( requestCode == 8194 ) {
			genderView.setText ( TranslationManager.translate ( "女生" ) );
		}
	}


	private void dismissProgress () {
		// Does nothing when no dialog is showing; nulling the field makes repeated calls from
		// onResult and onStop harmless.
		if ( saveProgressDialog != null ) {
			saveProgressDialog.dismiss ();
			saveProgressDialog = null;
		}
	}
}
