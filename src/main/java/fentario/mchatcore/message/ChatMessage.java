/*
 * Base for chat messages. It packs type, source and direction bits into one flags int, keeps
 * delivery state as bits in status, and records sent, received, read and played times. Subclasses
 * add fields by supplying Packet parts in appendParts and handling extra keys in onPacket, passing
 * other keys up to this class. toBytes writes the subclass parts before the base writers. writeTo
 * hands this listener to StringUtil.readFields so that the same keys come back through onPacket.
 */
package fentario.mchatcore.message;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.packet.PacketReader;
import fentario.mchatcore.packet.PacketWriter;
import fentario.mchatcore.packet.ProtocolException;
import fentario.mchatcore.util.StringUtil;

public abstract class ChatMessage implements Cloneable, fentario.mchatcore.packet.PacketListener
{
  int messageId = 0;
  /**
   * Bit layout: bits 0–3 are the source, bits 6–7 the direction bits tested by isLocal, and bits
   * 8–10 the type.
   */
  private int flags = 0;
  protected long sentTime = 0L;
  protected long receivedTime = 0L;
  protected long readTime = 0L;
  protected long playedTime = 0L;
  /**
   * Status bits used below: 1 and 8 are set by the constructors, 16, 32 and 64 by the played, read
   * and received setters, and 128 is tested by isUndelivered.
   */
  private int status = 0;
  private int priority = 0;
  private String text = "";
  private String filePath = "";
  private ArrayList parts;
  boolean enabled = true;
  private long createdAt = 0L;
  private long sessionId = 0L;
  private boolean unread = true;
  private boolean shown = true;

  protected ChatMessage(long sessionId, int type, int source, String text, String filePath, boolean isIncoming, long sentTime, long createdAt)
  {
    this.messageId = AppConfig.nextMsgId();
    // Masks keep only the allowed bits. Example: type 0x100 with source 3 gives flags 0x103;
    // source 0x13 would lose its 0x10 bit.
    this.flags = (type & 0x700 | source & 0xF);
    this.text = text;
    this.filePath = filePath;
    this.sentTime = sentTime;
    setDirectionBit(isIncoming);
    this.createdAt = createdAt;
    // Status starts at 8 for incoming and 1 for outgoing in this constructor.
    if (isIncoming)
      this.status = 8;
    else
      this.status = 1;
    this.sessionId = sessionId;
  }

  protected ChatMessage(long sessionId, int messageId, int type, int source, String text, String filePath, boolean isIncoming, long createdAt, int priority)
  {
    // This constructor reuses a stored id instead of drawing one from AppConfig, and leaves
    // sentTime at 0.
    this.messageId = messageId;
    this.flags = (type & 0x700 | source & 0xF);
    this.text = text;
    this.filePath = filePath;
    setDirectionBit(!isIncoming);
    this.createdAt = createdAt;
    this.priority = priority;
    if (isIncoming)
      this.status = 1;
    else
      this.status = 8;
    this.sessionId = sessionId;
  }

  private void setDirectionBit(boolean incoming)
  {
    if (incoming)
      this.flags |= 64;
    else
      this.flags &= -193;
  }

  public final ChatTarget getRecipientType()
  {
    // Type 256 gives PRIVATE without parts and BROADCAST with them, type 1024 gives GROUP, and any
    // other type gives PRIVATE.
    return getType() == 256 ? this.parts == null ? ChatTarget.PRIVATE : ChatTarget.BROADCAST : getType() == 1024 ? ChatTarget.GROUP : ChatTarget.PRIVATE;
  }

  public final ArrayList getParts()
  {
    return this.parts;
  }

  public final boolean isCountable()
  {
    return this.unread;
  }

  public final void markRead()
  {
    this.unread = false;
  }

  public final boolean isVisible()
  {
    return this.shown;
  }

  /**
   * Only messages from the peer raise a notification, not the user's own.
   */
  public final boolean shouldNotify()
  {
    return isLocal();
  }

  public final String getConversationKey()
  {
    // Example: createdAt 1000 on a local message gives "1000other"; otherwise it gives "1000me".
    return this.createdAt + (isLocal() ? "other" : "me");
  }

  public final boolean isEnabled()
  {
    return this.enabled;
  }

  public final long getSentTime()
  {
    return this.sentTime;
  }

  @Override
  public void onPacket(byte key, byte[] data)
  {
    // Keys 1–4 are decoded with bytesToLong and key 5 with bytesToInt. With no default case,
    // unknown keys are ignored here; subclasses check their own keys first.
    switch (key)
    {
    case 1:
      this.sentTime = StringUtil.bytesToLong(data);
      break;
    case 2:
      this.receivedTime = StringUtil.bytesToLong(data);
      break;
    case 3:
      this.playedTime = StringUtil.bytesToLong(data);
      break;
    case 4:
      this.readTime = StringUtil.bytesToLong(data);
      break;
    case 5:
      // Only the value 1 enables the message; any other value disables it.
      this.enabled = (StringUtil.bytesToInt(data) == 1);
    }
  }

  public final void addStatus(int statusFlags)
  {
    this.status |= statusFlags;
  }

  public final void setReceivedTime(long receivedTime)
  {
    // Ignored for local messages. Otherwise it sets status bit 64, which isInterrupted tests.
    if (!(isLocal()))
    {
      this.status |= 64;
      this.receivedTime = receivedTime;
    }
  }

  /**
   * Implementations add their Packet parts to the list; toBytes writes them before the base
   * fields.
   */
  protected abstract void appendParts(ArrayList paramArrayList);

  public final void writeTo(PacketReader reader)
    throws ProtocolException
  {
    // StringUtil.readFields receives this message as the PacketListener, so decoding depends on
    // onPacket.
    StringUtil.readFields(reader, this);
  }

  public final void setShown(boolean shown)
  {
    this.shown = shown;
  }

  public final int getMessageId()
  {
    return this.messageId;
  }

  public final void setPriority(int priority)
  {
    this.priority = priority;
  }

  public final void setPlayedTime(long playedTime)
  {
    if (!(isLocal()))
    {
      // Bit 16 is the same bit isFailed tests and isQueued excludes.
      this.status |= 16;
      this.playedTime = playedTime;
    }
  }

  public final void setParts(ArrayList parts)
  {
    this.parts = parts;
  }

  public final void setEnabled(boolean enabled)
  {
    this.enabled = enabled;
  }

  public final int getType()
  {
    return this.flags & 0x700;
  }

  public ChatMessage cloneWithNewId(int id)
    throws CloneNotSupportedException
  {
    // Object.clone makes a shallow copy, so the parts list is shared between the two messages.
    ChatMessage other = (ChatMessage)super.clone();
    other.messageId = AppConfig.nextMsgId();
    return other;
  }

  public final void setReadTime(long readTime)
  {
    if (!(isLocal()))
    {
      // Bit 32 is the same bit isCancelled tests.
      this.status |= 32;
      this.readTime = readTime;
    }
  }

  @Override
  public Object clone()
    throws CloneNotSupportedException
  {
    return super.clone();
  }

  public final void setStatus(int status)
  {
    this.status = status;
  }

  public final boolean isLocal()
  {
    // True only when neither direction bit 64 nor 128 is set in flags.
    return 0 == (this.flags & 0xC0);
  }

  public final int getSource()
  {
    return this.flags & 0xF;
  }

  public final void markPending()
  {
    // This replaces the whole status with 8, clearing every other bit.
    this.status = 8;
  }

  public final int getStatus()
  {
    return this.status;
  }

  public final int getPriority()
  {
    return this.priority;
  }

  public final boolean isQueued()
  {
    // Example: status 8 is queued; status 24 (8|16) is not, because bit 16 is set.
    return 8 == (this.status & 0x8) && 16 != (this.status & 0x10);
  }

  public final boolean isFailed()
  {
    return 16 == (this.status & 0x10);
  }

  public boolean isUndelivered()
  {
    // Needs bit 128 and none of 16, 32 or 64. Since setReceivedTime sets 64, a received message
    // also reports isInterrupted and is never undelivered.
    return 128 == (this.status & 0x80) && 16 != (this.status & 0x10) && 32 != (this.status & 0x20) && 64 != (this.status & 0x40);
  }

  public final boolean isCancelled()
  {
    return 32 == (this.status & 0x20);
  }

  public final boolean isInterrupted()
  {
    return 64 == (this.status & 0x40);
  }

  public final long getReceivedTime()
  {
    return this.receivedTime;
  }

  public final long getPlayedTime()
  {
    return this.playedTime;
  }

  public final long getReadTime()
  {
    return this.readTime;
  }

  public final String getText()
  {
    // Never returns null; a null text becomes "", and surrounding whitespace is trimmed.
    return this.text == null ? "" : this.text.trim();
  }

  public String getFilePath()
  {
    return this.filePath;
  }

  public void deleteFile()
  {
    // Nothing happens for an empty path or a missing file, and the boolean returned by delete is
    // ignored.
    if (!(StringUtil.isEmpty(this.filePath)))
    {
      File tmp = new File(this.filePath);
      if (tmp.exists())
        tmp.delete();
    }
  }

  /**
   * Returns 0 unless a subclass overrides it.
   */
  public int getMonetId()
  {
    return 0;
  }

  public abstract String getPreviewText();

  public String getSummary()
  {
    return getPreviewText();
  }

  public final long getCreatedAt()
  {
    return this.createdAt;
  }

  public final long getSessionId()
  {
    return this.sessionId;
  }

  public abstract boolean isPlayable();

  /**
   * The subclass parts come first, followed by the five base writers in fixed order. Keeping that
   * order keeps toBytes output aligned with what onPacket reads back.
   */
  public final byte[] toBytes() throws IOException {
    PacketWriter writer = new PacketWriter();
    ArrayList iterator = new ArrayList();
    appendParts(iterator);
    iterator.add(new FirstByteFieldWriter(this));
    iterator.add(new SecondByteFieldWriter(this));
    iterator.add(new ThirdByteFieldWriter(this));
    iterator.add(new FourthByteFieldWriter(this));
    iterator.add(new BooleanFlagWriter(this));
    StringUtil.writeFields(writer, iterator);
    return writer.toByteArray();
  }
}
