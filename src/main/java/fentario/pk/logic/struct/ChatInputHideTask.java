/*
 * Timer task that, when run, switches off notify on the chat input's callback if one exists and
 * resets lastTriggerTime to 0.
 */
package fentario.pk.logic.struct;

import java.util.TimerTask;

final class ChatInputHideTask extends TimerTask
{
    final PluginChatInput chatInput;

    private ChatInputHideTask(PluginChatInput pluginchatinput)
    {
        super();
        chatInput = pluginchatinput;
    }

    /**
     * The byte argument is ignored.
     */
    ChatInputHideTask(PluginChatInput pluginchatinput, byte byte0)
    {
        this(pluginchatinput);
    }

    @Override
    public final void run()
    {
        if(chatInput.chatCallback != null)
        {
            chatInput.chatCallback.setNotify(false);
        }
        chatInput.lastTriggerTime = 0;
    }
}
