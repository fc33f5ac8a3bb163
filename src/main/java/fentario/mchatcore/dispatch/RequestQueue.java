/*
 * Serializes outgoing requests so that at most one awaits its reply at a time. The add methods
 * append a request and call dispatchReady, which sends the earliest unsent one. Replies enter
 * through the post*Reply methods, which wrap them and post them back to onResult under codes 256
 * to 258. onResult matches the in-flight request by its channel id, runs its callback, removes it
 * and dispatches the next. A self-rescheduling code 259 poll runs every second, resends timed-out
 * requests under fresh ids and fails them after three timeouts.
 */
package fentario.mchatcore.dispatch;

import java.util.ArrayList;
import java.util.Iterator;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.service.MessageDispatcherFactory;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.net.Packet;
import fentario.mchatcore.net.PacketDispatcher;
import fentario.mchatcore.net.RequestDispatcher;
import fentario.mchatcore.net.message.MessageFactory;
import fentario.mchatcore.packet.PacketWriter;
import fentario.mchatcore.util.event.EventHandler;

public final class RequestQueue implements ResultCallback, EventHandler {

    /**
     * Created lazily by getInstance; building another RequestQueue directly would subscribe again
     * and start a second poll chain.
     */
    private static RequestQueue instance = null;

    boolean running = true;

    /**
     * Requests in insertion order, which is also send order because dispatchReady always picks the
     * earliest unsent entry; retried requests keep their place ahead of later ones.
     */
    ArrayList pending = new ArrayList();

    /**
     * Subscribes to event ids 2, 1 and 4 and schedules the first 259 poll with resendAll false one
     * second later; onEvent handles only 1 and 2, so event 4 does nothing.
     */
    public RequestQueue() {
        MessageDispatcherFactory.getInstance().subscribe(2, this);
        MessageDispatcherFactory.getInstance().subscribe(1, this);
        MessageDispatcherFactory.getInstance().subscribe(4, this);
        new CallbackTask(this, 259).postDelayed(Boolean.valueOf(false), 1000L);
    }

    /**
     * The first call builds the queue and so starts its poll; every later call returns that same
     * instance.
     */
    public static RequestQueue getInstance() {
        if(instance == null) {
            instance = new RequestQueue();
        }

        return instance;
    }

    // Sends the first unsent request, but only while no other request is awaiting its reply.
    private void dispatchReady() {
        // Runs at most twice: once a request is marked sent, the next pass counts it and exits,
        // and an empty list skips the loop.
        while(pending.size() > 0) {
            // Counts requests still awaiting a reply; any nonzero count blocks sending.
            int nReadyUpload = 0;
            Iterator sentIterator = pending.iterator();

            while(sentIterator.hasNext()) {
                PendingRequest sentRequest = (PendingRequest)sentIterator.next();
                if(sentRequest.sent) {
                    ++nReadyUpload;
                }
            }

            if(nReadyUpload > 0) {
                break;
            }

            Iterator requests = pending.iterator();

            while(requests.hasNext()) {
                PendingRequest request = (PendingRequest)requests.next();
                if(!request.sent) {
                    // Marked before sending so the timeout poll measures from this moment and a
                    // reply can match this channel.
                    request.sent = true;
                    request.sentTime = System.currentTimeMillis();
                    if(request instanceof PendingUpload) {
                        PendingUpload p = (PendingUpload)request;
                        Packet pkt = MessageFactory.buildAudio(p.channel, p.token, p.flags, p.payload);
                        pkt.needsResponse = false;
                        PacketDispatcher.sendPacket(pkt);
                        break;
                    }

                    if(request instanceof PendingSend) {
                        PendingSend send = (PendingSend)request;
                        int channel = send.channel;
                        int kind = send.kind;
                        long token = send.token;
                        short flags = send.flags;
                        // Type 23 body holds token (long), kind (int) and flags (short), built
                        // under this request's channel id.
                        PacketWriter writer = MessageFactory.newBuilder(channel, 23);
                        writer.writeLong(token);
                        writer.writeInt(kind);
                        writer.writeShort(flags);
                        Packet packet = new Packet();
                        packet.type = AppConfig.getBrowserServiceId();
                        packet.body = writer.toByteArray();
                        packet.needsResponse = false;
                        PacketDispatcher.sendPacket(packet);
                        break;
                    }

                    if(request instanceof PendingAction) {
                        PendingAction action = (PendingAction)request;
                        int channel = action.channel;
                        int kind = action.kind;
                        long token = action.token;
                        // Type 24 body carries only token and kind, since an action has no flags.
                        PacketWriter writer = MessageFactory.newBuilder(channel, 24);
                        writer.writeLong(token);
                        writer.writeInt(kind);
                        Packet packet = new Packet();
                        packet.type = AppConfig.getBrowserServiceId();
                        packet.body = writer.toByteArray();
                        packet.needsResponse = false;
                        PacketDispatcher.sendPacket(packet);
                    }
                    // Stops after the first unsent request, whatever its type.
                    break;
                }
            }
        }

    }

    /**
     * Wraps an action reply and posts it to onResult code 258 instead of handling it here.
     */
    public final void postVoidReply(int channel, byte code, long token, int kind) {
        (new CallbackTask(this, 258)).post(new VoidReply(this, channel, code, token, kind));
    }

    /**
     * Wraps a send reply with its payload and posts it to onResult code 257.
     */
    public final void postBytesReply(int channel, byte code, long token, int kind, short owner, byte[] payload) {
        (new CallbackTask(this, 257)).post(new BytesReply(this, channel, code, token, kind, owner, payload));
    }

    /**
     * Wraps an upload reply and posts it to onResult code 256.
     */
    public final void postBoolReply(int channel, byte code, long token, short flag) {
        (new CallbackTask(this, 256)).post(new BoolReply(this, channel, code, token, flag));
    }

    @Override
    public final void onResult(int code, Object param) {
        switch(code) {
            case 256: {
                BoolReply reply = (BoolReply)param;
                Iterator iterator = pending.iterator();

                while(iterator.hasNext()) {
                    PendingRequest request = (PendingRequest)iterator.next();
                    // A reply whose channel matches nothing, such as one for an id a retry has
                    // replaced, only falls through to dispatchReady.
                    if(!request.sent || request.channel != reply.channel) {
                        continue;
                    }

                    // This cast requires code 256 replies to carry only an upload's channel id.
                    PendingUpload upload = (PendingUpload)request;
                    // Code -1 reports failure; every other code counts as success.
                    if(reply.code == -1) {
                        BoolCallback callback = upload.callback;
                        long token = reply.token;
                        short flag = reply.flag;
                        callback.onFlag(false);
                    } else {
                        BoolCallback callback = upload.callback;
                        long token = reply.token;
                        short flag = reply.flag;
                        callback.onFlag(true);
                    }

                    // Removed before dispatchReady so the next queued request can go out.
                    pending.remove(upload);
                    break;
                }

                dispatchReady();
                break;
            }
            case 257: {
                BytesReply reply = (BytesReply)param;
                Iterator iterator = pending.iterator();

                while(iterator.hasNext()) {
                    PendingRequest request = (PendingRequest)iterator.next();
                    if(!request.sent || request.channel != reply.channel) {
                        continue;
                    }

                    PendingSend send = (PendingSend)request;
                    // Codes 1 and -1 both report failure yet still pass the reply payload; any
                    // other code is success.
                    if(reply.code == 1) {
                        ByteCallback callback = send.callback;
                        byte replyCode = reply.code;
                        long token = reply.token;
                        int kind = reply.kind;
                        short owner = reply.owner;
                        callback.onBytes(false, reply.payload);
                    } else if(reply.code == -1) {
                        ByteCallback callback = send.callback;
                        byte replyCode = reply.code;
                        long token = reply.token;
                        int kind = reply.kind;
                        short owner = reply.owner;
                        callback.onBytes(false, reply.payload);
                    } else {
                        ByteCallback callback = send.callback;
                        byte replyCode = reply.code;
                        long token = reply.token;
                        int kind = reply.kind;
                        short owner = reply.owner;
                        callback.onBytes(true, reply.payload);
                    }

                    pending.remove(send);
                    break;
                }

                dispatchReady();
                break;
            }
            case 258: {
                VoidReply reply = (VoidReply)param;
                // Stays set only when a matching request got a non-failure reply.
                boolean finishRelated = true;
                Iterator iterator = pending.iterator();

                while(true) {
                    // Running out of requests means no match, so the related sweep is skipped.
                    if(!iterator.hasNext()) {
                        finishRelated = false;
                        break;
                    }

                    PendingRequest request = (PendingRequest)iterator.next();
                    if(!request.sent || reply.channel != request.channel) {
                        continue;
                    }

                    PendingAction action = (PendingAction)request;
                    // The callback fires on failure too, since actions get no success flag;
                    // failure only skips the related sweep.
                    if(reply.code == -1) {
                        Callback callback = action.callback;
                        long token = reply.token;
                        int kind = reply.kind;
                        callback.fire();
                        finishRelated = false;
                    } else {
                        Callback callback = action.callback;
                        long token = reply.token;
                        int kind = reply.kind;
                        callback.fire();
                    }

                    pending.remove(action);
                    break;
                }

                // Completes the other queued requests for the same token and kind.
                if(finishRelated) {
                    // Walks backward so each removal shifts only entries already visited; the
                    // matched action is already gone, so every entry left is unsent.
                    for(int i = pending.size() - 1; i >= 0; --i) {
                        PendingRequest request = (PendingRequest)pending.get(i);
                        if(request instanceof PendingAction) {
                            PendingAction action = (PendingAction)request;
                            // Same token and kind as the completed action, so its callback fires
                            // as though it had completed too.
                            if(action.token == reply.token && action.kind == reply.kind) {
                                Callback callback = action.callback;
                                long token = reply.token;
                                int kind = reply.kind;
                                callback.fire();
                                pending.remove(request);
                            }
                        } else if(request instanceof PendingUpload) {
                            PendingUpload upload = (PendingUpload)request;
                            // Uploads and sends with this token and kind fail instead, the sends
                            // with null bytes.
                            if(upload.token == reply.token && upload.kind == reply.kind) {
                                upload.callback.onFlag(false);
                                pending.remove(request);
                            }
                        } else if(request instanceof PendingSend) {
                            PendingSend send = (PendingSend)request;
                            if(send.token == reply.token && send.kind == reply.kind) {
                                send.callback.onBytes(false, null);
                                pending.remove(request);
                            }
                        }
                    }
                }

                dispatchReady();
                break;
            }
            case 259:
                // The param is the Boolean posted with the 259 task; a null param does nothing and
                // does not reschedule.
                if(param != null) {
                    // True after event 1 resends every in-flight request; false is the periodic
                    // timeout check.
                    boolean resendAll = ((Boolean)param).booleanValue();
                    long now = System.currentTimeMillis();

                    for(int i = pending.size() - 1; i >= 0; --i) {
                        PendingRequest request = (PendingRequest)pending.get(i);
                        // Example: sent at 1000 ms and polled at 61000 ms gives exactly 60000, a
                        // timeout; with resendAll true the request is resent even at 2000 ms.
                        if(request.sent && (now - request.sentTime >= 60000L || resendAll)) {
                            // Only a real timeout counts as a retry; a resendAll resend before 60
                            // s leaves retryCount unchanged.
                            if(now - request.sentTime >= 60000L) {
                                ++request.retryCount;
                            }

                            // The first and second timeouts each lead to a resend, and the third
                            // one fails the request here.
                            if(request.retryCount >= 3) {
                                if(request instanceof PendingUpload) {
                                    PendingUpload u = (PendingUpload)request;
                                    u.callback.onFlag(false);
                                } else if(request instanceof PendingSend) {
                                    PendingSend s = (PendingSend)request;
                                    s.callback.onBytes(false, null);
                                } else if(request instanceof PendingAction) {
                                    PendingAction a = (PendingAction)request;
                                    // Actions fire their callback on final timeout just as they do
                                    // on a reply.
                                    a.callback.fire();
                                }

                                pending.remove(request);
                            } else {
                                // A fresh id makes a late reply to the old send match nothing, and
                                // the request keeps its place, so dispatchReady resends it if it
                                // is the earliest unsent.
                                request.sent = false;
                                request.channel = RequestDispatcher.nextRequestId();
                            }
                        }
                    }

                    dispatchReady();
                    // Only the periodic poll reschedules itself, so the one-off resendAll task
                    // from event 1 never starts a second chain.
                    if(!resendAll) {
                        CallbackTask pollTask = new CallbackTask(this, 259);
                        pollTask.postDelayed(Boolean.valueOf(false), 1000L);
                    }
                }
                break;
            default:
        }

    }

    @Override
    public final void onEvent(Object param, int event, Object... args) {
        switch(event) {
            case 1:
                // One second after event 1 the in-flight request is resent under a new id without
                // counting a retry.
                running = true;
                (new CallbackTask(this, 259)).postDelayed(Boolean.valueOf(true), 1000L);
                break;
            case 2:
                running = false;
        }

    }

    /**
     * Drops every request with this key, token and kind without calling its callback; equals is
     * called on each stored key, so none may be null.
     */
    public final void removePending(String key, long token, int kind) {
        for(int i = pending.size() - 1; i >= 0; --i) {
            PendingRequest req = (PendingRequest)pending.get(i);
            if(req.key.equals(key) && req.token == token && req.kind == kind) {
                pending.remove(req);
            }
        }

        // If the dropped request was in flight this sends the next one, and a late reply to the
        // dropped id then matches nothing.
        dispatchReady();
    }

    /**
     * Sends at once only when nothing is in flight; otherwise the action waits for earlier replies
     * or timeouts.
     */
    public final void addAction(String key, long token, int kind, Callback callback) {
        pending.add(new PendingAction(key, token, kind, callback));
        dispatchReady();
    }

    /**
     * Same queuing as addAction; the flags go out in the type 23 body.
     */
    public final void addBytesSend(String key, long token, int kind, short flags, ByteCallback callback) {
        pending.add(new PendingSend(key, token, kind, flags, callback));
        dispatchReady();
    }

    /**
     * Same queuing as addAction; the payload is kept until dispatchReady sends it.
     */
    public final void addBoolUpload(String key, long token, int kind, short flags, byte[] payload, BoolCallback callback) {
        pending.add(new PendingUpload(key, token, kind, flags, payload, callback));
        dispatchReady();
    }
}
