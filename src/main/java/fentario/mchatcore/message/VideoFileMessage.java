/*
 * Chat message for a video file that is transferred in pieces and slices. appendParts writes its
 * fields out as tagged attributes, and onPacket reads them back under tags 0x33 to 0x3D. isReady
 * and isUndelivered work out the transfer state from the piece and slice counters and the finished
 * flag. A RandomAccessReader over videoPath is created lazily, shared through getStream and
 * released by closeStream or deleteFile.
 */
package fentario.mchatcore.message;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import fentario.mchatcore.dispatch.FileTransferQueue;
import fentario.mchatcore.util.RandomAccessReader;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;

public final class VideoFileMessage extends TypedMessage {
    public String videoPath = "";
    public long fileSize = 0;
    public int totalPieces = 0;
    public int receivedPieces = 0;
    public int pieceCount = 0;
    public long timestamp = 0;
    public boolean finished = false;
    public short sliceCount = 0;
    public short sliceIndex = 0;
    public VideoSource sourceType = VideoSource.EReceivedVideo;
    public boolean trimmed = false;

    /**
     * A local message is ready when it is not finished, all pieces are in and sliceIndex has
     * reached sliceCount. For example, 10 of 10 pieces at slice 2 of 3 is not ready. A non-local
     * message needs only not finished and receivedPieces >= totalPieces, with no slice check.
     */
    public final boolean isReady() {
        if (isLocal()) {
            if (finished || (receivedPieces < totalPieces)) {
                return false;
            } else if (sliceIndex < sliceCount) {
                return false;
            } else {
                return true;
            }
        }
        return !finished && (receivedPieces >= totalPieces);
    }

    public VideoFileMessage(int messageId, long clientId, int sessionId, int type, int status, String recipient,
            String sender, boolean display, long createTime, int flags) {
        super(messageId, clientId, sessionId, type, status, recipient, sender, display, createTime, flags);
    }

    public VideoFileMessage(int id, String userId, String userName, String filePath, long fileSize,
            int totalPacketCount, int pieceCount, long timeStamp, long createTime,
            long receiveTime, VideoSource videoSource) {
        // The literal 8 is the type handed to the superclass; the other transfer constructor
        // passes the same value.
        super(id, 8, userId, userName, true, createTime, receiveTime);
        videoPath = filePath;
        this.fileSize = fileSize;
        this.totalPieces = totalPacketCount;
        receivedPieces = 0;
        this.pieceCount = pieceCount;
        timestamp = timeStamp;
        finished = false;
        sliceCount = 0;
        sliceIndex = 0;
        sourceType = videoSource;
    }

    public VideoFileMessage(int messageId, long clientId, int sessionId, String recipient,
            String sender, String filePath, long fileSize, int totalPacketCount, int pieceCount,
            long timeStamp, short sliceCount, boolean display, long createTime, long receiveTime,
            VideoSource videoSource) {
        super(messageId, clientId, sessionId, 8, recipient, sender, display,
                createTime, receiveTime);
        videoPath = filePath;
        this.fileSize = fileSize;
        this.totalPieces = totalPacketCount;
        receivedPieces = 0;
        this.pieceCount = pieceCount;
        timestamp = timeStamp;
        finished = false;
        // Unlike the other transfer constructor, this one takes sliceCount from the caller, so
        // isReady for a local message also waits for sliceIndex to reach it.
        this.sliceCount = sliceCount;
        sliceIndex = 0;
        sourceType = videoSource;
    }

    @Override
    public final boolean isPlayable() {
        return false;
    }

    @Override
    public final String getPreviewText() {
        return TranslationManager.translate("[Video]");
    }

    /**
     * Each attribute added here needs a matching case in onPacket, or its field is not restored
     * when the message is read back.
     */
    @Override
    protected final void appendParts(ArrayList list) {
        list.add(new VideoPathAttribute(this));
        list.add(new VideoFileSizeAttribute(this));
        list.add(new VideoTotalPiecesAttribute(this));
        list.add(new VideoReceivedPiecesAttribute(this));
        list.add(new VideoPieceCountAttribute(this));
        list.add(new VideoTimestampAttribute(this));
        list.add(new VideoFinishedAttribute(this));
        list.add(new VideoSliceCountAttribute(this));
        list.add(new VideoSliceIndexAttribute(this));
        list.add(new VideoSourceAttribute(this));
        list.add(new VideoTrimmedAttribute(this));
    }

    @Override
    public final boolean isUndelivered() {
        // A non-local message that is neither finished nor ready is reported as undelivered.
        boolean isDeleted = !finished && !isReady() && !this.isLocal();
        return super.isUndelivered() || isDeleted;
    }

    /**
     * Created on the first getStream call and reused until closeStream sets it back to null.
     * Changing videoPath after that does not affect the existing reader.
     */
    private RandomAccessReader stream = null;

    public final RandomAccessReader getStream() {
        if (stream == null) {
            stream = new RandomAccessReader(videoPath);
        }
        return stream;
    }

    public final void closeStream() {
        if (stream != null) {
            // An IOException on close is only printed. The field is still cleared, so the next
            // getStream creates a new reader.
            try {
                stream.file.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            stream = null;
        }
    }

    @Override
    public final void onPacket(byte type, byte[] data) {
        switch (type) {
            case 0x33:
                videoPath = StringUtil.bytesToString(data);
                break;
            case 0x34:
                fileSize = StringUtil.bytesToLong(data);
                break;
            case 0x35:
                totalPieces = StringUtil.bytesToInt(data);
                break;
            case 0x36:
                receivedPieces = StringUtil.bytesToInt(data);
                break;
            case 0x37:
                pieceCount = StringUtil.bytesToInt(data);
                break;
            case 0x38:
                timestamp = StringUtil.bytesToLong(data);
                break;
            case 0x39:
                finished = (StringUtil.bytesToInt(data) == 1);
                break;
            case 0x3A:
                sliceCount = StringUtil.bytesToShort(data);
                break;
            case 0x3B:
                sliceIndex = StringUtil.bytesToShort(data);
                break;
            case 0x3C:
                // The codes must stay in step with VideoSourceAttribute.getBody. An unknown code
                // leaves sourceType unchanged.
                int srcType = StringUtil.bytesToInt(data);
                switch (srcType) {
                    case 0:
                        sourceType = VideoSource.EReceivedVideo;
                        break;
                    case 1:
                        sourceType = VideoSource.EChooseVideoFromSystem_NoTrans;
                        break;
                    case 2:
                        sourceType = VideoSource.EChooseVideoFromSystem_WithTrans;
                        break;
                    case 3:
                        sourceType = VideoSource.ETakeVideoByCode;
                        break;
                    case 4:
                        sourceType = VideoSource.ETakeVideoBySystem;
                        break;
                }
                break;
            case 0x3D:
                trimmed = (StringUtil.bytesToInt(data) == 1);
                break;
            // Any other tag goes to the superclass, which parses the shared message fields.
            default:
                super.onPacket(type, data);
        }

        // After every packet, finished stays true only while FileTransferQueue still holds this
        // message. Example: a finished value of 1 arriving for a message that is not queued leaves
        // finished false.
        if (finished) {
            finished = FileTransferQueue.getInstance().isQueued(this);
        }
    }

    @Override
    public final void deleteFile() {
        super.deleteFile();
        closeStream();
        // A message whose source is EChooseVideoFromSystem_NoTrans keeps its file. Any other
        // source with a non-empty path has its file deleted, after closeStream has released the
        // reader.
        if (sourceType != VideoSource.EChooseVideoFromSystem_NoTrans && !StringUtil.isEmpty(videoPath)) {
            File file = new File(videoPath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

}
