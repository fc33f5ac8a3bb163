/*
 * Receives the fields that StringUtil.readFields decodes from configs.bin and writes each one
 * directly into the package-private fields of its AppConfig. The type bytes are the same numbers
 * that AppConfig.saveConfig writes. Booleans come from the first data byte being nonzero, and
 * types not listed in the switch are ignored.
 */
package fentario.mchatcore;

import fentario.mchatcore.packet.PacketListener;
import fentario.mchatcore.util.StringUtil;

final class ConfigLoader implements PacketListener{

    final AppConfig owner;

    ConfigLoader(AppConfig owner){
        this.owner = owner;
    }

    @Override
    public final void onPacket(byte type, byte[] data){
        switch (type){
        // Field 1 carries no value of its own; when it arrives, rtl is recomputed from the
        // preferred locale that the constructor has already set.
        case 1:   owner.rtl               = "ar".equals(owner.preferLocale.getLanguage()); break;
        case 2:   owner.loggedIn          = data[0] != 0; break;
        case 3:   owner.accountName       = StringUtil.bytesToString(data); break;
        case 4:   owner.accountId         = StringUtil.bytesToInt(data); break;
        case 5:   owner.sessionToken      = StringUtil.bytesToString(data); break;
        case 6:   owner.readReportEnabled = data[0] != 0; break;
        case 7:   owner.notifyEnabled     = data[0] != 0; break;
        case 8:   owner.loginAccount     = StringUtil.bytesToString(data); break;
        case 9:   owner.sourceKey            = StringUtil.bytesToString(data); break;
        case 10:   owner.sourceUrl           = StringUtil.bytesToString(data); break;
        case 11:   owner.sourceType           = StringUtil.bytesToInt(data); break;
        case 12:   owner.extraInfo         = StringUtil.bytesToString(data); break;
        }
    }
    
}
