/*
 * Runs the socket connection state machine on an Android Handler: static entry points post MSG_*
 * messages and handleMessage does the work on the handler's looper thread. connect tries each
 * "socket" ServerAddress in order and starts a ReceiveThread and SendThread tagged with the
 * current generation. closeStreams bumps that generation, so a MSG_ABORT from an older thread pair
 * is ignored. Outgoing packets go into the static outbox list, guarded by its own monitor and
 * notified on each add, and pollMessage drains it. Bit 0 of flags must be set and bit 1 clear
 * before a link is kept or requested. init must run on a looper thread before the static methods
 * that use instance without a null check.
 */
package fentario.mchatcore.net;

import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.LinkedList;

import fentario.mchatcore.Action;
import fentario.mchatcore.AppConfig;
import fentario.mchatcore.ServerConfig;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.service.MessageDispatcherFactory;
import fentario.mchatcore.f.session.LoginManager;
import fentario.mchatcore.util.StringUtil;

final class ConnectionHandler extends Handler implements Action
{

    private static ConnectionHandler instance = null;
    /**
     * Shared with the reader and writer threads; raised for each new link and again in
     * closeStreams, so MSG_ABORT carrying an older value is dropped.
     */
    private static int generation = 0;
    /**
     * Ids waiting for a reply, guarded by their own monitor; each gets a MSG_PENDING_INTERNAL
     * check 20 s after it is added.
     */
    private static ArrayList pendingIds = new ArrayList();
    /**
     * Every access synchronizes on the list, and each add calls notifyAll to wake any thread
     * waiting on it.
     */
    static LinkedList outbox = new LinkedList();
    /**
     * elapsedRealtime of the last flagged send that checked the link; it throttles those checks to
     * one per 10 s.
     */
    private long lastSendTime;
    /**
     * Bit 0 is set by MSG_FLAG_VIS with a nonzero arg and bit 1 by MSG_FLAG_LOWPWR; connecting
     * requires bit 0 set and bit 1 clear.
     */
    private byte flags;
    /**
     * Set by shutdown; a second shutdown while it is still set also empties the outbox. A new
     * link, MSG_END and MSG_FLAG_VIS with 0 clear it.
     */
    private boolean closing;
    /**
     * Values used are 0, 1, 2, 3, 5 and 6; isConnected needs 1, and 6 marks a connect in progress.
     */
    private byte state;
    private Socket socket;
    private ReceiveThread reader;
    private SendThread writer;
    /**
     * Bit 0 records whether network type 0 is connected and bit 1 whether type 1 is; nonzero means
     * some network is up.
     */
    private byte pendingFlags;
    /**
     * Set only in the constructor; MSG_ABORT reconnects at once only within 300 s of it.
     */
    private long connectStartTime;
    private Runnable timeoutTask;

    /**
     * Makes up to three attempts with a 500 ms pause before the second and third, and returns null
     * if all fail. Example: j goes 3, 2, 1 and the loop stops when --j reaches 0.
     */
    static private Socket connect(String s, int i)
    {
        int j = 3;
        Socket socket = null;
        do
        {
            try
            {
                if(j != 3)
                    Thread.sleep(500L);
                String.format("Connect to %s, port %d", new Object[] {
                    s, Integer.valueOf(i)
                });
                AppConfig.isTestMode();
                socket = new Socket(s, i);
                socket.setSendBufferSize(10240);
                socket.setReceiveBufferSize(10240);
                socket.setSoLinger(true, 5);
                socket.setKeepAlive(true);
            }
            catch(Exception exception)
            {
                AppConfig.isTestMode();
                socket = null;
            }
        } while(socket == null && --j > 0);
        return socket;
    }

    /**
     * Clears pending ids and their timers on the calling thread, marks closing and posts MSG_STOP.
     * Bit 0 of i makes the handler only stop the writer waiting; otherwise it disconnects.
     */
    public static final void shutdown(int i)
    {
        if(instance != null)
        {
            if(instance.closing)
            {
                AppConfig.isTestMode();
                clearOutbox();
            }
            synchronized(pendingIds) {
                pendingIds.clear();
            }
            instance.removeMessages(MSG_PENDING_INTERNAL);
            instance.removeMessages(MSG_TIMEOUT);
            instance.closing = true;
            instance.obtainMessage(MSG_STOP, i, 0).sendToTarget();
        }
    }

    /**
     * j is the generation of the thread pair reporting; the handler ignores the abort if a newer
     * link has replaced it.
     */
    public static final void sendAction(int i, int j)
    {
        if(instance != null)
            instance.obtainMessage(MSG_ABORT, i, j).sendToTarget();
    }

    /**
     * Network type 0 maps to bit 0 and type 1 to bit 1 of pendingFlags; other types change
     * nothing. Example: setFlag(1, true) from 0 gives 2, and then setFlag(0, false) leaves 2.
     */
    private final void setFlag(int i, boolean flag) {
        switch(i) {
        case 0: // '\0'
            if(flag)
                pendingFlags |= 1;
            else
                pendingFlags &= 0xfffffffe;
            break;
        case 1: // '\001'
            if(flag)
                pendingFlags |= 2;
            else
                pendingFlags &= 0xfffffffd;
            break;
        }
    }

    /**
     * Passes bits 12 to 19 of i (mask 0xff000) to the login manager, then posts timeoutTask 180 s
     * later unless bit 3 (value 8) is set. Example: 0x2001 passes 0x2000 and posts the task;
     * 0x2009 posts nothing.
     */
    private void scheduleTimeout(int i)
    {
        LoginManager loginManager = MessageDispatcherFactory.getInstance().getDispatcher();
        int accountFlags = 0xff000 & i;
        loginManager.onAccountFlagsChanged(accountFlags);
        if(8 != (i & 8))
            postDelayed(timeoutTask, 180000L);
    }

    /**
     * If the id is still pending after 20 s, the handler sends the cached probe packet and arms
     * MSG_TIMEOUT 8 s later. It requires init to have run.
     */
    protected static void addPendingId(long l)
    {
        synchronized(pendingIds) {
            pendingIds.add(Long.valueOf(l));
        }
        AppConfig.isTestMode();
        Message msg = instance.obtainMessage(MSG_PENDING_INTERNAL, Long.valueOf(l));
        instance.sendMessageDelayed(msg, 20000L);
    }

    public static final void onNetworkInfo(NetworkInfo networkinfo)
    {
        if(instance != null)
            instance.obtainMessage(MSG_NETWORK_STATE, networkinfo).sendToTarget();
    }

    /**
     * Puts the packet at the head of the queue, so it is polled before packets already queued.
     */
    public static final void pushFront(Packet aobj)
    {
        synchronized(outbox) {
            outbox.addFirst(aobj);
            outbox.notifyAll();
        }
    }

    public static final void requestReset()
    {
        if(instance != null)
            instance.obtainMessage(MSG_RESET).sendToTarget();
    }

    private static final void requestConnect()
    {
        if(instance != null)
            instance.obtainMessage(MSG_CONNECT, 0, 0).sendToTarget();
    }

    /**
     * Carries i through to the retry; it requires a non-null instance.
     */
    private static final void scheduleReconnect(int i)
    {
        Message msg = instance.obtainMessage(MSG_CONNECT_DELAYED);
        msg.arg1 = i;
        instance.sendMessageDelayed(msg, 8000L);
    }

    /**
     * Before ShellApp is ready the packet is queued directly and no link check happens. Otherwise
     * it is posted as MSG_SEND, and flag true asks for a throttled link check.
     */
    public static final void sendMessage(boolean flag, Packet packet)
    {
        if(!ShellApp.isReady()) {
            synchronized(outbox) {
                outbox.add(packet);
                outbox.notifyAll();
            }
            return;
        }
        Message msg = getInstance().obtainMessage(MSG_SEND, packet);
        msg.arg1 = flag ? 1 : 0;
        msg.sendToTarget();
    }

    public static final boolean hasActiveStream()
    {
        return instance != null
                && ((instance.writer != null && instance.writer.isIdle()) || (instance.reader != null && instance
                        .reader.isStalled()));
    }

    private static void clearOutbox() {
        synchronized (outbox) {
            outbox.clear();
        }
    }

    /**
     * Only id 1 is removed here, which stops that id's 20 s check from sending a probe.
     */
    public static void onHeartbeat() {
        boolean flag = false;
        synchronized (pendingIds) {
            flag = pendingIds.remove(Long.valueOf(1L));
        }
        if (flag) {
            AppConfig.isTestMode();
        }
    }

    /**
     * Messages run in posting order, so the visibility bit is set before MSG_CONNECT is handled.
     * It requires a non-null instance.
     */
    public static void resumeSession()
    {
        AppConfig.isTestMode();
        instance.obtainMessage(MSG_FLAG_VIS, 1, 0).sendToTarget();
        ConnectionHandler.requestConnect();
        HttpManager.requestToken();
    }

    public static void requestStop() {
        if (instance != null)
            instance.obtainMessage(MSG_END).sendToTarget();
    }

    /**
     * Posts arg1 0, so the handler clears bit 1 of flags and runs ensureConnected when bit 0 is
     * set.
     */
    public static void setLowPower() {
        instance.obtainMessage(ConnectionHandler.MSG_FLAG_LOWPWR, 0, 0)
                .sendToTarget();
    }

    protected static void sendCommand(int i) {
        if (instance != null)
            instance.obtainMessage(MSG_SEND_COMMAND, i, 0).sendToTarget();
    }

    /**
     * Returns null when the outbox is empty.
     */
    public static final Packet pollMessage() {
        synchronized (outbox) {
            Packet p = (Packet) (outbox.poll());
            return p;
        }
    }

    private final void connect(int i)
    {
        // Drops any queued delayed retry so that only this attempt runs.
        instance.removeMessages(MSG_CONNECT_DELAYED);

        NetworkInfo networkinfo = ShellApp.getConnectivityManager().getActiveNetworkInfo();
        if(networkinfo == null)
        {
            // No active network reported: probe the first server's host name.
            try {
                InetAddress.getByName(ServerConfig.instance.monetServers[0].host);
                // A host name that resolves without an active network counts as network type 0
                // being up.
                setFlag(0, true);
            } catch (UnknownHostException unknownhostexception) {
                AppConfig.isTestMode();
                // A failed attempt falls back from 6 to 2; the timeout gets bit 3, so no
                // timeoutTask is posted while the 8 s retry is pending.
                if (state == 6)
                    state = 2;
                setFlag(0, false);
                scheduleReconnect(i);
                scheduleTimeout(i | 8);
                return;
            }
        }
        else if (!networkinfo.isConnected()) {
            AppConfig.isTestMode();
            if (state == 6)
                state = 2;
            setFlag(networkinfo.getType(), false);
            scheduleReconnect(i);
            scheduleTimeout(i | 8);
            return;
        }
        else
        {
            setFlag(networkinfo.getType(), true);

        }

        // With a socket already open, only bit 1 (value 2) of i forces a fresh link. Example:
        // connect(0) returns here, while connect(2) disconnects first.
        if(socket != null)
        {
            AppConfig.isTestMode();
            int j = 2;
            if(j != (i & 2))
                return;
            AppConfig.isTestMode();
            disconnect(0);
        }

        AppConfig.isTestMode();
        state = 6;

        // Servers are tried in order, and the first one that accepts a connection wins; entries
        // with no host or a scheme other than "socket" are skipped.
        ServerAddress aserveraddress[] = ServerConfig.instance.monetServers;
        Socket socket = null;
        for (int k = 0; k < aserveraddress.length; k++) {
            ServerAddress serveraddress = aserveraddress[k];
            if (serveraddress.host != null && StringUtil.isEqual(serveraddress.scheme, "socket"))
                socket = connect(serveraddress.host, serveraddress.port);
            if (socket != null)
                break;
        }

        this.socket = socket;
        if(this.socket == null) {
            state = 2;
            scheduleReconnect(i);
            AppConfig.isTestMode();
        } else {
            // The generation is raised before the threads are created, so both carry the value
            // that MSG_ABORT compares against.
            generation = generation + 1;
            reader = new ReceiveThread(this.socket, generation);
            writer = new SendThread(this.socket, generation);

            MessageDispatcherFactory.getInstance().getDispatcher().onNetworkChanged(networkinfo);

            // A new link ends any earlier shutdown, so the login on it keeps the queued packets.
            closing = false;
            state = 1;
            reader.start();
            writer.start();
        }
    }

    /**
     * Creates the handler on the calling thread's Looper, so that thread must have prepared one.
     * It registers the handler as a ShellApp callback and seeds pendingFlags from the current
     * network.
     */
    protected static final void init()
    {
        if(instance == null)
        {
            instance = new ConnectionHandler();
            ShellApp.addCallback(instance);
            ShellApp.getInstance().postReadyFlag((byte)2);

            NetworkInfo networkinfo = ShellApp.getConnectivityManager().getActiveNetworkInfo();
            if(networkinfo != null)
                instance.setFlag(networkinfo.getType(), networkinfo.isConnected());
        }
    }

    /**
     * Bit 2 (value 4) of i gives state 5 instead of 0, and bit 0 empties the outbox; i then goes
     * to scheduleTimeout.
     */
    private final void disconnect(int i)
    {
        AppConfig.isTestMode();
        if(4 == (i & 4))
            state = 5;
        else
            state = 0;
        if(1 == (i & 1))
            clearOutbox();
        if(reader != null)
            reader.stopReading();
        if(writer != null)
            writer.stopSending();
        closeStreams();
        scheduleTimeout(i);
    }

    /**
     * The generation is raised first, so an abort from the threads being stopped no longer
     * matches. socket is nulled even when close throws, and pending ids and their timers are
     * cleared.
     */
    private final void closeStreams()
    {
        int i = generation + 1;
        generation = i;
        try
        {
            if(socket != null) {
                socket.close();
            }
        } catch(IOException ioexception) {
        } finally { socket = null; }
        if(writer != null && writer.isSending()) {
            writer.interrupt();
        }
        if(reader != null && reader.isRunning()) {
            reader.interrupt();
        }
        writer = null;
        reader = null;

        synchronized (pendingIds) {
            pendingIds.clear();
        }
        instance.removeMessages(MSG_PENDING_INTERNAL);
        instance.removeMessages(MSG_TIMEOUT);
    }

    /**
     * Needs both visibility bit 0 of flags and state 1; a non-null instance is checked first.
     */
    public static final boolean isConnected()
    {
        return instance != null && isFlag1Set() && instance.state == 1;
    }

    private final boolean hasPendingFlags()
    {
        return pendingFlags != 0;
    }

    private static boolean isFlag1Set() {
        return (instance.flags & 0x1) == 1;
    }

    private static boolean isFlag2Set() {
        return (instance.flags & 0x2) == 2;
    }

    /**
     * ShellApp callback. When logged in with the screen on it resumes the session; with the screen
     * off it sets the visibility bit and clears low power but posts no connect.
     */
    @Override
    public final void run() {
        if(AppConfig.isLoggedIn()) {
            if(ShellApp.getPowerManager().isScreenOn()) {
                resumeSession();
            } else {
                instance.obtainMessage(MSG_FLAG_VIS, 1, 0).sendToTarget();
                setLowPower();
                HttpManager.requestToken();
            }
        }
    }

    /**
     * Returns true when a link exists or a connect is underway or has just been requested. l is
     * the idle limit given to reader.isIdleFor, and flag lets state 3 continue. Example: state 1
     * with the reader idle past l tears the link down, sets state 6, posts MSG_CONNECT and returns
     * true.
     */
    public static final synchronized boolean ensureConnected(long l, boolean flag) {
        AppConfig.isTestMode();

        ConnectionHandler connectionhandler = ConnectionHandler.instance;
        if (connectionhandler == null) {
            AppConfig.isTestMode();
            return false;
        }

        if (!isFlag1Set() || isFlag2Set()) {
            AppConfig.isTestMode();
            return false;
        }

        if (connectionhandler.state == 6) {
            AppConfig.isTestMode();
            return true;
        }

        if (connectionhandler.state == 1) {
            if (connectionhandler.writer == null
                    || connectionhandler.reader == null
                    || connectionhandler.reader.isIdleFor(l)) {
                AppConfig.isTestMode();
                connectionhandler.closeStreams();
                connectionhandler.state = 6;
                ConnectionHandler.requestConnect();
            }
            AppConfig.isTestMode();
            return true;
        }

        if (connectionhandler.state == 3 && !flag) {
            return false;
        }

        // Outside states 1, 3 and 6, a reconnect is requested only when some network type is
        // marked up.
        if (connectionhandler.hasPendingFlags()) {
            AppConfig.isTestMode();

            connectionhandler.state = 6;
            ConnectionHandler.requestConnect();
            return true;
        }

        AppConfig.isTestMode();

        return false;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
        case MSG_CONNECT: {
            connect(message.arg1);
            break;
        }
        case MSG_DISCONNECT: {
            disconnect(message.arg1);
            break;
        }

        // Only flagged sends check the link, at most once every 10 s with a 330 s idle limit; the
        // packet is queued either way.
        case MSG_SEND: {
            long l = SystemClock.elapsedRealtime();
            if ((message.arg1 > 0)
                    && (l - lastSendTime > 10000L)) {
                ensureConnected(330000L, true);
                lastSendTime = l;
            }
            synchronized (outbox) {
                outbox.add((Packet) message.obj);
                outbox.notifyAll();
            }
            break;
        }
        case MSG_FLAG_VIS: {
            int j = message.arg1;
            if (j != 0) {
                flags = (byte) (flags | 1);
                AppConfig.isTestMode();
            } else {
                flags = (byte) (flags & 0xfffffffe);
                // clear end connection flag
                closing = false;
                AppConfig.isTestMode();
            }
            break;
        }

        case MSG_SEND_COMMAND: {
            PacketDispatcher.reportStatus(message.arg1);
            break;
        }

        // Removes only the first packet whose delayMs equals the Long in obj.
        case MSG_REMOVE_MESSAGE: {
            long l;
            l = ((Long)message.obj).longValue();
            synchronized (outbox) {
                for (int k = 0; k < outbox.size(); k++) {
                    if (((Packet) outbox.get(k)).delayMs == l) {
                        outbox.remove(k);
                        break;
                    }
                }
            }
            break;
        }

        // Acts only if the id is still pending, that is, not removed by onHeartbeat or cleared by
        // closeStreams or shutdown.
        case MSG_PENDING_INTERNAL: {
            boolean flag = false;

            synchronized (pendingIds) {
                flag = pendingIds.remove(message.obj);
            }

            if (flag) {
                AppConfig.isTestMode();
                sendMessage(false, MessageFactory.getCachedMessage());
                // if no reply, trigger reconnect
                instance.sendEmptyMessageDelayed(MSG_TIMEOUT, 8000L);
            }
            break;
        }

        // A stalled reader skips the check; otherwise the link is checked with a tighter 28 s idle
        // limit.
        case MSG_TIMEOUT: {
            if (reader != null && reader.isStalled()) {
                AppConfig.isTestMode();
                break;
            }
            ensureConnected(28000L, false);

            AppConfig.isTestMode();
            break;
        }

        // With a network up, it retries again only when ensureConnected returns false; with no
        // network it keeps polling every 8 s.
        case MSG_CONNECT_DELAYED: {
            if (hasPendingFlags()) {
                AppConfig.isTestMode();

                boolean ensured = ensureConnected(330000L,
                        false);
                removeMessages(MSG_CONNECT_DELAYED);
                if (!ensured) {
                    scheduleReconnect(message.arg1);
                }
            } else {
                instance.removeMessages(MSG_CONNECT_DELAYED);
                scheduleReconnect(message.arg1);
            }
            break;
        }

        case MSG_END: {
            if (isConnected()) {
                Packet p = MessageFactory.createMessage();
                synchronized (outbox) {
                    outbox.add(p);
                    outbox.notifyAll();
                }
            }

            flags = (byte) (flags & 0xfffffffe);
            AppConfig.isTestMode();

            closing = false;
            // 8193 is 0x2001: bit 0 empties the outbox, bit 2 is clear so state becomes 0, and
            // 0x2000 reaches onAccountFlagsChanged.
            disconnect(8193);
            break;
        }

        case MSG_FLAG_LOWPWR: {
            int j4 = message.arg1;
            if (j4 != 0) {
                flags = (byte) (flags | 2);
            } else {
                flags = (byte) (flags & 0xfffffffd);

                // Leaving low power re-checks the link, but only while the visibility bit is set.
                if (isFlag1Set())
                    ensureConnected(330000L, false);
            }
            break;
        }

        case MSG_NETWORK_STATE: {
            int j3 = message.arg1;
            NetworkInfo networkinfo = (NetworkInfo) message.obj;
            if (networkinfo == null) {
                AppConfig.isTestMode();
                // A null network marks every type as down; 0x20004 sets state 5 and posts
                // timeoutTask.
                pendingFlags = 0;
                disconnect(0x20004);
                return;
            }

            boolean b = networkinfo.isConnected();
            setFlag(networkinfo.getType(), b);

            if ((b) && (isFlag1Set() != false) && (!isFlag2Set())
                    && (AppConfig.getAccountId() != 0)) {
                // connect(0) keeps any socket already open, so this only opens a link when none
                // exists.
                connect(0);
            }
            break;
        }

        case MSG_STOP: {
            int j2 = message.arg1;
            if (1 == (j2 & 1)) {
                if (writer != null)
                    writer.stopWaiting();
            } else {
                flags = (byte) (flags & 0xfffffffe);
                AppConfig.isTestMode();
                // 270337 is 0x42001: it empties the outbox, sets state 0 and passes 0x42000 to the
                // login manager.
                disconnect(270337);
            }

            break;
        }

        case MSG_RESET: {
            int i2 = message.arg1;
            // 4096 keeps the outbox and posts timeoutTask. State 3 then makes ensureConnected
            // refuse unless its flag is true.
            disconnect(4096);
            state = 3;
            break;
        }

        case MSG_ABORT: {
            int i1 = message.arg1;
            int j1 = message.arg2;

            if (j1 == generation) {
                boolean flag1;
                int k1 = 256;
                // Bit 8 (value 256) of the reason chooses whether the reader or the writer is
                // stopped.
                if (k1 == (i1 & 256)) {
                    flag1 = true;
                } else {
                    flag1 = false;
                }

                if (flag1) {
                    reader.stopReading();
                } else {
                    writer.stopSending();
                }

                closeStreams();
                state = 2;

                if ((isFlag1Set()) && (!isFlag2Set())) {
                    // Within 300 s of construction it reconnects at once. Later it clears bit 3 so
                    // timeoutTask is posted; when not visible or in low power, bit 3 is set and
                    // nothing is posted.
                    if (SystemClock.elapsedRealtime() - connectStartTime < 300000L) {
                        connect(0);
                        return;
                    }
                    i1 = i1 & 0xfffffff7;
                    scheduleTimeout(i1);
                    return;
                }

                i1 = i1 | 8;
                scheduleTimeout(i1);
            }
            break;
        }
        default:
            break;
        }
    }

    static final synchronized ConnectionHandler getInstance() {
        return instance;
    }

    /**
     * connectStartTime is fixed here; it is the reference point for the 300 s window in MSG_ABORT.
     */
    ConnectionHandler() {
        flags = 0;
        closing = false;
        state = 0;
        socket = null;
        reader = null;
        writer = null;
        pendingFlags = 0;
        connectStartTime = SystemClock.elapsedRealtime();
        timeoutTask = new TimeoutRunnable(this);
    }

    /**
     * Message codes for handleMessage; each must stay distinct, because removeMessages matches on
     * them.
     */
    protected static final int MSG_CONNECT = 1;
    protected static final int MSG_DISCONNECT = 2;
    protected static final int MSG_ABORT = 3;
    protected static final int MSG_NETWORK_STATE = 4;
    protected static final int MSG_STOP = 5;
    protected static final int MSG_RESET = 6;
    protected static final int MSG_FLAG_VIS = 7;
    protected static final int MSG_SEND = 8;
    protected static final int MSG_REMOVE_MESSAGE = 9;
    protected static final int MSG_CONNECT_DELAYED = 10;
    protected static final int MSG_PENDING_INTERNAL = 11;
    protected static final int MSG_TIMEOUT = 12;
    protected static final int MSG_SEND_COMMAND = 13;
    protected static final int MSG_END = 14;
    protected static final int MSG_FLAG_LOWPWR = 15;

}
