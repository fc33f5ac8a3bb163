package fentario.mchatcore.addressbook;

/**
 * One entry of a RawContact: the name the phone book shows (phone) and the number as it was typed
 * (rawPhone). monetId is the user id the number belongs to, 0 while it is not known.
 */
public final class ContactKey {
    public String phone;
    public String rawPhone;
    public int monetId;

    ContactKey(String phone, String rawPhone) {
        this.phone = phone;
        this.rawPhone = rawPhone;
    }

    /**
     * Name and number together, so the same person listed under two numbers, or two people with
     * one number, give different keys.
     */
    public final Object getDigest() {
        return phone + "\n" + rawPhone;
    }
}
