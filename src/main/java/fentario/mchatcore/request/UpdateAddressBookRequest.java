/*
 * Uploads address-book changes for the current account as two lists of RawContact keys, delete and
 * add, and ignores the reply. getText builds the JSON once and caches it. getPath signs the cached
 * body through HttpManager.signUrl.
 */
package fentario.mchatcore.request;

import java.util.Iterator;
import java.util.List;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.addressbook.RawContact;
import fentario.mchatcore.net.HttpManager;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;

import org.json.JSONStringer;

public final class UpdateAddressBookRequest extends TimedRequest {
	public List addedEntries;
	public List deletedEntries;
	public boolean fullSync;
	private String postData;

	/**
	 * 上传通讯录中删除与新增的条目
	 */
	public UpdateAddressBookRequest(List deleted, List added, boolean fullSync,
									ResponseCallback callback) {
		super(callback, 14);
		addedEntries = added;
		deletedEntries = deleted;
		this.fullSync = fullSync;
	}

	@Override
	public final byte getKind() {
		return 1;
	}

	@Override
	public final Object parse(byte[] data) {
		return new Object();
	}

	@Override
	public final String getPath() {
		return "rawAddressBook/updateEntries" + "?sig=" + HttpManager.signUrl(getText());
	}

	@Override
	public final String getText() {
		if (postData == null) {
			JSONStringer stringer = new JSONStringer();
			try {
				stringer.object();
				stringer.key("userId").value(AppConfig.getAccountId());
				// isUpdate is the inverse of fullSync: a full sync sends 0 and an incremental one
				// sends 1.
				stringer.key("isUpdate").value(fullSync ? 0 : 1);

				// Both arrays are always written, and a null list gives an empty array; for
				// example, deleted null with one added entry yields delete [] and add holding one
				// key.
				JSONStringer tmpStringer = stringer.key("delete").array();
				if (deletedEntries != null) {
					for (Iterator i = deletedEntries.iterator(); i.hasNext();) {
						tmpStringer.value(((RawContact) i.next()).key);
					}
				}
				tmpStringer.endArray();

				tmpStringer = stringer.key("add").array();
				if (addedEntries != null) {
					for (Iterator i = addedEntries.iterator(); i.hasNext();) {
						tmpStringer.value(((RawContact) i.next()).key);
					}
				}
				tmpStringer.endArray();

				stringer.endObject();
				// Any failure before this point, such as an element that is not a RawContact,
				// leaves postData null.
				postData = stringer.toString();
				AppConfig.isTestMode();
			} catch (Exception e) {
			}
		}
		return postData;
	}
}
