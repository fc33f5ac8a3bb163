/*
 * Decodes one server command packet: a name string and a one-byte op come first, then fields that
 * depend on the op. The op can switch the sound setting, send dispatcher message 300, set the push
 * sender id, run a logout, or check a forced-upgrade version against the app version. Any
 * exception thrown while reading is caught and dropped, so a short or malformed body just ends
 * handling. The reader is closed only when the switch finishes without an exception.
 */
package fentario.mchatcore.net;

import java.util.HashMap;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.dispatch.MessageDispatcher;
import fentario.mchatcore.packet.PacketReader;
import fentario.mchatcore.pushnotification.PushClient;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;

public final class CommandHandler {
	private static HashMap cache = null;

	public static void handleCommand(Packet command) {
		PacketReader stream = new PacketReader(command.body);
		// The packet's body field is cleared once the reader exists, so every read below goes
		// through stream.
		command.body = null;
		try {
			int op, flags;
			String name;
			String version;
			boolean isForceUpgrade;
			// Every op reads the name first, so the wire order is always name, op, then the op's
			// own fields.
			name = stream.readByteString();
			op = stream.readByte();
			switch (op) {
			case 7:
				stream.readShortString();
				if (null != cache) {
					cache.get(name);
				}
				break;
			case 11:
				// Only a byte of exactly 1 turns sound off: 0 gives true, 1 gives false, and 2
				// gives true.
				AppConfig.soundEnabled = (stream.readByte() != 1);
				break;
			case 13:
				stream.readByte();
				stream.readInt();
				break;
			case 14:
				stream.readByte();
				if (AppConfig.isTestMode()) {
				}
				MessageDispatcher.getInstance().sendEmptyMessage(300);
				break;
			case 17:
				// The sender id is optional; with no bytes left, the push client's sender id stays
				// as it was.
				if (stream.available() > 0) {
					String senderId = stream.readShortString();
					PushClient.getInstance().setSenderId(senderId);
				}
				break;
			case 18:
				flags = stream.readInt();
				// This tests bit 4 alone: flags 0x12 masks to 0x10 and logs out, while flags 0x0F
				// masks to 0 and does nothing.
				if ((flags & 0x10) == 16) {
					// The logout order is: clear the login flag, blank the session, unregister
					// push, then let the app react through onLogout.
					AppConfig.setLoggedIn(false);
					AppConfig.setSession("", 0, "");
					PushClient.getInstance().unregister();
					ShellApp.onLogout();
				}
				break;

			case 20:
				// The payload is a force byte (only 1 means forced), the version string, then a
				// short string that is read and skipped.
				isForceUpgrade = (stream.readByte() == 1);
				version = stream.readByteString();
				stream.readShortString();

				if (AppConfig.isTestMode()) {
				}
				if (isForceUpgrade && !StringUtil.isEmpty(version)) {
					// Both versions are split on dots and compared part by part as strings,
					// ignoring case, up to the shorter count; app 1.2 against server 1.3 finds "3"
					// greater than "2" at the second part.
					String[] asver = ShellApp.appVersion().split("[.]");
					String[] asup = version.split("[.]");
					int cItem = Math.min(asver.length, asup.length);
					for (int i = 0; i < cItem; i++) {
						if (asup[i].compareToIgnoreCase(asver[i]) > 0) {
							String.format(TranslationManager.translate("新版本升级"), version);
							if (AppConfig.isTestMode()) {
							}
						}
					}
				}
				break;
			}
			stream.close();
		} catch (Exception e) {
			if (AppConfig.isTestMode())
				;
		}
	}
}
