/*
 * Holds integer view resource ids; testActivity finds its widgets with them through findViewById,
 * so each value must match the id in the inflated layout.
 */
package fentario.pk.voip;

public final class ViewIds {
    public static final int linearLayout1 = 2131100551;
    public static final int scrollView1 = 2131100557;
    public static final int testActivity_bt_dial = 2131100555;
    public static final int testActivity_dialto = 2131100554;
    public static final int testActivity_log = 2131100558;
    public static final int testActivity_password = 2131100553;
    public static final int testActivity_server_addr = 2131100550;
    public static final int testActivity_server_port = 2131100549;
    public static final int testActivity_stat = 2131100556;
    public static final int testActivity_username = 2131100552;
}
