/*
 * Holds a date string, the PhoneVerifyState records for it and the owning store.
 */
package fentario.mchatcore.util;

import java.util.ArrayList;

final class CodeLimitState {

	final CodeLimitStore owner;
	String date;
	ArrayList records;

	public CodeLimitState(CodeLimitStore codelimitstore) {
		owner = codelimitstore;
		date = null;
		records = new ArrayList();
	}
}
