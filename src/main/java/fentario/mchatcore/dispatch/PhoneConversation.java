/*
 * A UserInfo read from JSON that also keeps rawPhoneNumber, which is empty when the key is absent.
 */
package fentario.mchatcore.dispatch;

import org.json.JSONObject;

public final class PhoneConversation extends UserInfo
{
    public String rawPhoneNumber;

    public PhoneConversation(JSONObject obj)
    {
        super(obj);
        rawPhoneNumber = obj.optString("rawPhoneNumber");
    }
}
