package fentario.mchatcore.net;

public final class ServerAddress {
    String scheme = null;
    String host = null;
    int port = 80;

    @Override
    public final boolean equals(Object obj) {
        boolean flag = false;
        if(obj != null && (obj instanceof ServerAddress)) {
            ServerAddress serveraddress = (ServerAddress)obj;
            if((scheme == null ? serveraddress.scheme == null : scheme.equalsIgnoreCase(serveraddress.scheme)) && (host == null ? serveraddress.host == null : host.equalsIgnoreCase(serveraddress.host)) && port == serveraddress.port)
                flag = true;
        }
        return flag;
    }

    public static ServerAddress parse(String s)
    {
        if(s == null)
            return null;
        ServerAddress serveraddress = new ServerAddress();
        int i = 0;
        int j = s.indexOf("://");
        if(j != -1) {
            serveraddress.scheme = s.substring(0, j);
            i = j + 3;
        }
        // The search starts one character past the host start, so a host of at least one character
        // is required before the colon.
        int k = s.indexOf(":", i + 1);
        if(k != -1)
            serveraddress.host = s.substring(i, k);
        int l = s.lastIndexOf(":");
        if(l != -1)
            try {
                serveraddress.port = Integer.parseInt(s.substring(l + 1));
            }
            catch(Exception exception) {
                serveraddress.port = 80;
            }
        if(serveraddress.scheme == null && serveraddress.host == null)
            serveraddress = null;
        return serveraddress;
    }

}
