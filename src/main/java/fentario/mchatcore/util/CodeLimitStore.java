/*
 * Keeps a per-day list of phone verification records as one JSON string in preferences, capped at
 * five records. The instance holds no state: each public method reloads the list with loadState
 * and writes changes back with saveState. loadState discards the list once its stored date is not
 * today. Records are fresh objects on every load, so a change to one persists only through
 * updateRecord.
 */
package fentario.mchatcore.util;

import android.content.Context;

import java.util.Iterator;
import java.util.Random;

import fentario.mchatcore.PreferenceUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CodeLimitStore {

	public static CodeLimitStore getInstance() {
		if (instance == null)
			instance = new CodeLimitStore();
		return instance;
	}

	/**
	 * Writes the date and each record's toJson output under the key loadState reads, so the two
	 * keys must stay identical. A JSONException is only printed, and whatever was built is still
	 * stored.
	 */
	private static void saveState(Context context, CodeLimitState state) {
		if (state != null) {
			JSONObject json = new JSONObject();
			
			try {
				json.put("date", state.date);
				JSONArray datas = new JSONArray();
				PhoneVerifyState record;
				// The update clause appends each record after the body casts it, in list order.
				for (Iterator iterator = state.records.iterator(); iterator
						.hasNext(); datas.put(record.toJson()))
					record = (PhoneVerifyState) iterator.next();

				json.put("dataArray", datas);
			} catch (JSONException jsonexception) {
				jsonexception.printStackTrace();
			}
			
			PreferenceUtil.putString(context, "KEY_NUBMER_CODE_LIMIT_JSON",
					json.toString());
		}
	}

	/**
	 * Returns the shared static array rather than a copy, so changing an entry changes it for
	 * every later caller.
	 */
	public static int[] getResendIntervals() {
		return RESEND_INTERVALS;
	}

	/**
	 * Always returns a state with a date. An empty value starts today's empty list, and a parse
	 * failure is printed, keeping only the records read before it.
	 */
	private CodeLimitState loadState(Context context) {
		CodeLimitState state = new CodeLimitState(this);
		
		try {
			String json = PreferenceUtil.getString(context,
					"KEY_NUBMER_CODE_LIMIT_JSON", "");
			if (json == null || json.equals("")) {
				state.date = StringUtil.formatDate(System.currentTimeMillis());
			} else {
				JSONObject obj = new JSONObject(json);
				// A missing date reads as an empty string, which differs from today and so also
				// resets the list.
				state.date = obj.optString("date");
				String today = StringUtil.formatDate(System.currentTimeMillis());
				// a stored state from another day is reset
				if (state.date != null
						&& !state.date.equals(today)) {
					// Saving today's date with the still-empty list drops the old records, so the
					// limits restart each day.
					state.date = today;
					saveState(context, state);
				} else {
					// These field names must match those PhoneVerifyState.toJson writes; missing
					// ones default to empty, false or 0.
					JSONArray datas = obj.getJSONArray("dataArray");
					for (int i = 0; i < datas.length(); i++) {
						JSONObject data = datas.getJSONObject(i);
						PhoneVerifyState pvstate = new PhoneVerifyState(this);
						pvstate.phoneNumber = data.optString("mPhoneNumber");
						pvstate.isDefault = data.optBoolean("mIsDefault");
						pvstate.verifyCodeTimes = data
								.optInt("mVerifyCodeTimes");
						pvstate.resentCodeTimes = data
								.optInt("mResentCodeTimes");
						pvstate.localId = data.optInt("mLocalId");
						pvstate.resentCodeStartTime = data
								.optLong("mResentCodeStartTime");
						state.records.add(pvstate);
					}
				}
			}
		} catch (JSONException jsonexception) {
			jsonexception.printStackTrace();
		}
		
		if (state.date == null)
			state.date = StringUtil.formatDate(System.currentTimeMillis());
		
		return state;
	}

	/**
	 * Returns null without saving when five or more records exist today. Otherwise it stores and
	 * returns a new record for s, with one send counted and the current time as its start.
	 */
	public final PhoneVerifyState addPhoneNumber(Context context, String s) {
		PhoneVerifyState record = null;

		CodeLimitState state = loadState(context);
		if (state.records.size() >= 5) {
			record = null;
		} else {
			record = new PhoneVerifyState(this);
			Random rand = new Random();
			// The low 16 bits of the clock move to the upper half, then a full random int is ORed
			// in, so both halves carry random bits.
			int idHigh = (int) (0xFFFF & System.currentTimeMillis()) << 16;
			int idLow = rand.nextInt();
			idHigh |= idLow;
			record.localId = idHigh;
			record.phoneNumber = s;
			record.resentCodeTimes = 1;
			record.resentCodeStartTime = System.currentTimeMillis();
			record.isDefault = true;
			PhoneVerifyState phvrfState;
			// The update clause clears isDefault on each existing record, leaving the new one as
			// the only default.
			for (Iterator iterator = state.records.iterator(); iterator
					.hasNext(); phvrfState.isDefault = false) {
				phvrfState = (PhoneVerifyState) iterator.next();
			}

			state.records.add(record);
			saveState(context, state);
		}

		return record;
	}

	/**
	 * Replaces the stored record with the same localId and saves. If none matches, for example
	 * after a day change emptied the list, nothing is written.
	 */
	public final void updateRecord(Context context, PhoneVerifyState state) {
		CodeLimitState codestate = loadState(context);
		for (int i = 0; i < codestate.records.size(); i++) {
			PhoneVerifyState record = (PhoneVerifyState) codestate.records
					.get(i);
			if (record.localId == state.localId) {
				codestate.records.set(i, state);
				saveState(context, codestate);
				return;
			}
		}

	}

	/**
	 * Uses the same threshold of five as addPhoneNumber, so true means addPhoneNumber would return
	 * null.
	 */
	public final boolean isLimitReached(Context context) {
		boolean isLimitReached = false;
		if(loadState(context).records.size() >= 5)
			isLimitReached = true;
		return isLimitReached; 
	}

	/**
	 * Returns the first record flagged isDefault, or null when today's list is empty or none is
	 * flagged.
	 */
	public final PhoneVerifyState getActiveRecord(Context context) {
		CodeLimitState state = loadState(context);
		PhoneVerifyState record;
		for (Iterator iterator = state.records.iterator(); iterator.hasNext();) {
			record = (PhoneVerifyState) iterator.next();
			if (record.isDefault)
				return record;
		}

		return null;
	}

	private static CodeLimitStore instance = null;
	private static int RESEND_INTERVALS[] = { 180, 360, 900, 3600 };

}
