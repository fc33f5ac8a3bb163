/*
 * Lets the user pick several contacts and send one message to all of them. Contacts come from
 * ContactsManager, deduplicated by user id, with friendship 4 and blocked users dropped, sorted,
 * and shown in a multi-select list. Tapping the search field switches to a single-select search
 * list over the same contacts, with a fade overlay over the disabled multi-select list.
 * sendMessage queues the message, sends its packet and arms a 20-second timeout; a dispatcher
 * event 26 carrying the same createdAt cancels the timeout and leads to finish, while the timeout
 * leads to a retry-or-cancel alert. Dispatcher subscriptions for ids 33, 26 and 21 are made in the
 * no-argument initViews and removed in releaseResources and onDestroy.
 */
package fentario.mchatcore.uinew;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.ColorIds;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.MenuIds;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.dispatch.ChatOperations;
import fentario.mchatcore.dispatch.ChatPacketFactory;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.message.ChatMessage;
import fentario.mchatcore.message.PendingMessages;
import fentario.mchatcore.message.TypedMessage;
import fentario.mchatcore.net.PacketDispatcher;
import fentario.mchatcore.ptt.AudioPlayer;
import fentario.mchatcore.ptt.ModeListener;
import fentario.mchatcore.ptt.VoiceRecorder;
import fentario.mchatcore.pushnotification.PushClient;
import fentario.mchatcore.service.MessageDispatcherFactory;
import fentario.mchatcore.contacts.BlockList;
import fentario.mchatcore.contacts.ContactEntry;
import fentario.mchatcore.contacts.ContactsManager;
import fentario.mchatcore.ui.dialog.AlertHelper;
import fentario.mchatcore.ui.dialog.NetworkErrorDialog;
import fentario.mchatcore.ui.selector.SelectableItem;
import fentario.mchatcore.ui.widget.SpanEditText;
import fentario.mchatcore.uinew.adapter.ContactSearchAdapter;
import fentario.mchatcore.uinew.adapter.SelectContactAdapter;
import fentario.mchatcore.uinew.main.MainActivity;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;

/**
 * Broadcast a message to several users
 */
public class ChatBroadcastActivity extends BaseActivityNew implements View.OnClickListener,
        ResultCallback
{
    static final String TAG = ChatBroadcastActivity.class.getSimpleName();

    private View rootView;
    
    SpanEditText inputEditText = null;
    private ListView multiSelectList = null;
    private ImageView fadeView = null;

    private ListView singleSelectList = null;
    /**
     * Pending timeout task; it is removed from the app handler when the matching acknowledgement
     * arrives, so code 8195 cannot follow a success.
     */
    private CallbackTask sendTimeout;

    
    ChatInputView inputView = null;
    ChatRecordWavePopUp recordWavePopUp = null;
    ChatRecordTipPopUp recordTipPopUp = null;
    private TextView emptyText = null;

    SelectContactAdapter multiAdapter = null;
    ContactSearchAdapter singleAdapter = null;
    
    String keyword = null;
    
    /**
     * Limit handed to setItemsWithLimit when the multi-select adapter is filled.
     */
    private int pageSize = 50;

    /**
     * Message being broadcast; kept so a retry can resend it and an acknowledgement can be matched
     * by createdAt. Cancelling deletes its file and sets it to null.
     */
    TypedMessage message;
    
    /**
     * Multi-select is the starting mode; single-select is the search state, and leaving search
     * sets multi-select again.
     */
    SelectMode showMode = SelectMode.EShowMulitySelect;
    /**
     * Read by onPrepareOptionsMenu to enable the attachment item; reset to true whenever search
     * mode is left.
     */
    boolean attachmentEnabled = true;
    
    ModeListener pttListener = new PttListenerAdapter(this);
    
    View.OnClickListener clickListener = new SingleSelectClickListener(this);
    View.OnFocusChangeListener focusListener = new SingleSelectFocusListener(this);
    
    Comparator comparator = new ContactComparator(this);
    private ChatOperations inputCallback = new BroadcastSender(this);
    
    /**
     * Builds every view and fills both lists; called at creation and again from onNewIntent after
     * releaseResources, so the subscriptions made here are renewed each time.
     */
    @SuppressLint("UseSparseArrays")
    private void initViews()
    {
        inputView = (ChatInputView)findViewById(ViewIds.chat_inputview);
        inputView.init(this, inputCallback);
        
        recordWavePopUp = (ChatRecordWavePopUp)findViewById(ViewIds.chat_record_wave_layout);
        recordWavePopUp.init(this, inputCallback);
        
        recordTipPopUp = (ChatRecordTipPopUp)findViewById(ViewIds.chat_record_tip_layout);
        recordTipPopUp.init(this, inputCallback);
        
        inputEditText = (SpanEditText)findViewById(ViewIds.input_edittext);
        inputEditText.setOnFocusChangeListener(focusListener);
        inputEditText.setOnClickListener(clickListener);
        inputEditText.setHint(TranslationManager.translate("搜索"));
        inputEditText.setOnDeleteItemCallback(new SelectionListener(this));
        inputEditText.setOnKeywordChanged(new SearchTextListener(this));
        
        multiSelectList = (ListView)findViewById(ViewIds.mulityselelct_listview);
        multiSelectList.setItemsCanFocus(false);
        multiSelectList.setOnItemClickListener(new ContactItemClickListener(this));
        ArrayList<ContactEntry> entries = ContactsManager.getInstance().getTaskList();
        Map<Integer, ContactEntry> contactsMap = new HashMap<Integer, ContactEntry>();
        for (ContactEntry entry : entries)
        {
            // The first entry seen for a user id wins, so a contact listed twice appears once;
            // entries with friendship 4 are never added.
            if (!contactsMap.containsKey(entry.contact.userId) && entry.contact.friendship !=4)
            {
                contactsMap.put(entry.contact.userId, entry);
            }
        }
        ArrayList<ContactEntry> selectContacts = new ArrayList<ContactEntry>();
        for (ContactEntry entry : contactsMap.values())
        {
            // Blocked users are dropped here, so they can be neither selected nor found by search.
            if (!BlockList.getInstance().isBlocked(entry.contact.userId))
            {
                selectContacts.add(entry);
            }
        }
        contactsMap.clear();
        multiAdapter = new SelectContactAdapter(this);
        multiAdapter.setSelectionListener(new MaxMembersListener(this));
        
        // HashMap iteration order is arbitrary, so this sort fixes the order shown in both lists.
        Collections.sort(selectContacts, comparator);
                
        ArrayList<SelectableItem> items = new ArrayList<SelectableItem>();
        for (ContactEntry entry : selectContacts)
        {
            items.add(new ContactFilter(this, entry));
        }
        multiAdapter.setItemsWithLimit(items, pageSize);
        multiSelectList.setAdapter(multiAdapter);
        
        fadeView = (ImageView)findViewById(ViewIds.singleselelct_fade);
        fadeView.setOnClickListener(this);
        
        singleSelectList = (ListView)findViewById(ViewIds.singleselelct_listview);
        singleSelectList.setItemsCanFocus(false);
        singleSelectList.setOnItemClickListener(new ContactSearchClickListener(this));
        singleAdapter = new ContactSearchAdapter(this);
        // The search adapter gets the same filtered, sorted contacts as the multi-select list.
        singleAdapter.setContacts(selectContacts);
        singleSelectList.setAdapter(singleAdapter);
        
        //init empty view
        emptyText = new TextView(this);
        emptyText.setTextColor(getResources().getColor(
                ColorIds.djManatee));
        emptyText.setText(TranslationManager.translate("未找到此玩家"));
        emptyText.setBackgroundColor(this.getResources().getColor(ColorIds.dj_page_bg_color));
        emptyText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        emptyText.setVisibility(View.GONE);
        emptyText.setGravity(Gravity.CENTER);
        ((ViewGroup)(singleSelectList.getParent())).addView(emptyText);
        singleSelectList.setEmptyView(emptyText);
        
        // The views are brought in line with the current mode and selection before the dispatcher
        // subscriptions are made.
        updateVisibility();
        updateInputState();
        MessageDispatcherFactory.getInstance().subscribe(33, this);
        MessageDispatcherFactory.getInstance().subscribe(26, this);
        MessageDispatcherFactory.getInstance().subscribe(21, this);
    }
    
    /**
     * In multi-select mode, the search list and fade overlay are hidden and input is allowed only
     * with at least one contact selected. In single-select mode, the multi-select list stays
     * visible but disabled under the overlay, the search list shows only for a non-empty keyword,
     * and input is disabled.
     */
    final void updateVisibility()
    {
        if (showMode == SelectMode.EShowMulitySelect)
        {
            singleSelectList.setVisibility(View.GONE);
            fadeView.setVisibility(View.GONE);
            multiSelectList.setVisibility(View.VISIBLE);
            multiSelectList.setEnabled(true);
            inputView.setInputEnable(multiAdapter.getSelectedItems().size() == 0 ? false : true);
        }
        else if (showMode == SelectMode.EShowSingleSelect)
        {
            multiSelectList.setVisibility(View.VISIBLE);
            fadeView.setVisibility(View.VISIBLE);

            if (keyword != null && keyword.length()>0)
            {
                singleSelectList.setVisibility(View.VISIBLE);
            }
            else
            {
                singleSelectList.setVisibility(View.GONE);
            }
            
            multiSelectList.setEnabled(false);
            inputView.setInputEnable(false);
        }
        
        // The not-found text appears only while searching with a non-empty keyword and zero
        // matches, for example keyword "ab" with no matching contact.
        if (keyword != null && keyword.length()>0
                && showMode == SelectMode.EShowSingleSelect
                && singleSelectList.getAdapter().getCount()<=0)
        {
                emptyText.setVisibility(View.VISIBLE);
        }
        else
        {
                emptyText.setVisibility(View.GONE);
        }
    }
    
    final void updateInputState()
    {
        StringBuffer sb = new StringBuffer();
        ArrayList<SelectableItem> items = multiAdapter.getSelectedItems();
        for (SelectableItem item : items)
        {
            ContactEntry entry =  (ContactEntry)item.getValue();
            sb.append(entry.getDisplayName()).append(";");
        }
        
        // Input needs both a selection and multi-select mode: two contacts selected while
        // searching still leave input disabled.
        inputView.setInputEnable(items.size() == 0 ? false:(showMode == SelectMode.EShowMulitySelect ? true:false));
        
        // Run after each selection change; getTitleText derives the title from the current
        // selection count.
        refreshActionBar();
    }
    
    @Override
    protected final View getCustomActionView()
    { return null; }
    
    @Override
    public final void onResult(int code, Object param)
    {
        switch (code)
        {
        // Posted from onStart.
        case 8192: // friends refreshed
        {
            refreshActionBar();
            break;
        }
        case 8193: // broadcast required
            finish();
            break;
        // The timed-out message is removed from the pending queue by its createdAt before the
        // alert offers retry or cancel, whose buttons come back as 8197 and 8198.
        case 8195: // broadcast timed out
        {
            hideProgress();
            
            PendingMessages.removeByProtocolId(message.getCreatedAt());
            
            AlertHelper alert = new AlertHelper(this, 8197, 8198, 0, 8198, null);
            alert.showAlert(this, null, TranslationManager.translate("Failed to broadcast."), TranslationManager.translate("重试"), TranslationManager.translate("取消"));
            break;
        }
        case 8196: // broadcast succeeded
        {
            hideProgress();
            finish();
            break;
        }
        case 8197: // alert: retry
        {
            // Resends the same message object, which shows the progress again and arms a new
            // 20-second timeout.
            sendMessage(message);
            break;
        }
        case 8198: // alert: cancel
        {
            // Setting message to null makes a late acknowledgement for it a no-op in onEvent.
            message.deleteFile();
            message = null;
            break;
        }
        default:
            break;
        }
    }
    
    @Override
    protected final void initViews(Bundle savedInstanceState)
    {   
        // When neither the app nor the push client is ready, the main screen is opened with
        // CLEAR_TOP and this activity finishes before any view exists.
        if (!ShellApp.isReady() && !PushClient.getInstance().isEnabled())
        {  
            Log.d(TAG, "if (!ShellApp.IsReady() && !PushClient.getInstance().IsIMReady()) {");
            Intent i = new Intent(ShellApp.getInstance(), MainActivity.class);
            i.setAction(Intent.ACTION_MAIN);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
                
            finish();
            return;
        }
        
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);     
        setContentView(LayoutRes.dj_pg_chat_broadcast);
        rootView = findViewById(ViewIds.root);
        Intent intent = getIntent();
        initViews();
        
        // Restores the video Uri written by onSaveInstanceState.
        if (savedInstanceState != null)
        {
            Uri uri = (Uri) savedInstanceState.getParcelable("KEY_VIDEO_URI");
            inputView.videoUri = uri;
        }
    }

    @Override
    public final void onEvent(final Object sender, final int messageId, final Object... param)
    {
        switch (messageId)
        {
        case 26: // chat message acknowledged
        {
            ChatMessage msg = (ChatMessage)param[0];
            // Acknowledgements that arrive with no message in progress are ignored.
            if (message == null)
            {
                break;
            }
            String log = "[ACK_SEND_MESSAGE] sender=" + sender + "; ProtocolId=" + message.getCreatedAt() + " broadcast";
            AppConfig.isTestMode();
            // Only an acknowledgement whose createdAt equals the sent message's counts, for
            // example 1000 against 1000; other chats' acknowledgements pass by.
            if (msg.getCreatedAt() == message.getCreatedAt())
            {
                AppConfig.isTestMode();   
                ShellApp.getInstance().removeDelayed(sendTimeout);
                new CallbackTask(this, 8196).post(null);   
            }
            break;
        }
        case 33: // broadcast pushed
        {
            AppConfig.isTestMode();
            new CallbackTask(this, 8194).post(null);
            break;
        }
        default:
        { super.onEvent(sender, messageId, param); break; }
        }
    }
    
    @Override
    protected final void onToggle(boolean login)
    {
        super.onToggle(login);
    }
    
    @Override
    protected final boolean shouldFinishFor(int toggleMask)
    {
        return super.shouldFinishFor(toggleMask);
    }
    
    @Override
    protected final String getTitleText()
    { 
        String title = "";
        // Before initViews has made the adapter the title is empty; afterwards the translated
        // "Broadcast(%d)" pattern gets the count, for example 3 selections give Broadcast(3).
        if (multiAdapter != null)
        {
            ArrayList<SelectableItem> items = multiAdapter.getSelectedItems();
            title = String.format(TranslationManager.translate("Broadcast(%d)"), items.size());
        }
        return title; 
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        // Only successful results are forwarded to the input view, together with their request
        // code.
        if (resultCode == RESULT_OK)
        {
            inputView.handleActivityResult(requestCode, data);
        }
    }

    @Override
    public void onClick(final View v)
    {
        if (v.getId() == ViewIds.singleselelct_fade)
        {
            // Tapping the fade overlay leaves search mode, hides the keyboard and invalidates the
            // menu so onPrepareOptionsMenu re-enables the attachment item.
            showMode = SelectMode.EShowMulitySelect;
            
            updateVisibility();
            
            StringUtil.hideKeyboard(this);
            ShellApp.hideKeyboard(inputEditText.getWindowToken());
            attachmentEnabled = true;
            supportInvalidateOptionsMenu();
        }      
    }
    
    @Override
    public boolean onCreateOptionsMenu(final Menu menu)
    {
        getSupportMenuInflater().inflate(MenuIds.dj_menu_broadcast, menu);
        menu.findItem(ViewIds.dj_menu_attachment).setTitle(TranslationManager.translate("Attachment"));
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    protected void onDestroy()
    {
        releaseResources();
        MessageDispatcherFactory.getInstance().unsubscribe(33, this);
        MessageDispatcherFactory.getInstance().unsubscribe(26, this);
        MessageDispatcherFactory.getInstance().unsubscribe(21, this);
        super.onDestroy();
    }
    
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event)
    {
        boolean handled = true;
        
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
        { 
            // In multi-select mode, back first closes the emoticon panel or, if that was not open,
            // the action menu; the activity finishes only when neither was open. In search mode,
            // back returns to multi-select instead. Back is always reported handled.
            if (singleSelectList.getVisibility() != View.VISIBLE
                    && this.fadeView.getVisibility() != View.VISIBLE)
            {
                boolean doToggleFrom = (inputView.hideEmoticonsIfVisible() || inputView.hideActionMenuIfVisible());
                if (!doToggleFrom )
                {
                    finish();
                }
            }
            else
            {
                showMode = SelectMode.EShowMulitySelect;
                
                updateVisibility();
                
                attachmentEnabled = true;
                supportInvalidateOptionsMenu();
            }
        }
        else
        {
            handled = super.onKeyDown(keyCode, event);
        }
        
        return handled;
    };
    
    @Override
    protected void onNewIntent(Intent intent) 
    {
        super.onNewIntent(intent);
        // The old input view and subscriptions are released and playback stopped before the views
        // are rebuilt for the new intent.
        releaseResources();
        AudioPlayer.getInstance().stopPlayback();
        initViews();
    }
    
    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        if (item.getItemId() == ViewIds.dj_menu_attachment)
        {
            inputView.showAttachMenu(rootView);
        }
        
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    protected void onPause()
    {
        if (this.inputView != null)
        {
            // Guarded because releaseResources sets inputView to null.
            inputView.stopRecordingIfActive();
        }
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu)
    {
        menu.findItem(ViewIds.dj_menu_attachment).setEnabled(attachmentEnabled);
        return super.onPrepareOptionsMenu(menu);
    };

    @Override
    protected void onRestart()
    {
        if (inputView != null)
        {
            // Guarded for the same reason as onPause.
            inputView.dispatchPendingResult();
        }
        super.onRestart();
    }
    
    @Override
    protected void onResume()
    {
        inputView.setKeyboardState(false, true);
        super.onResume();  
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putParcelable("KEY_VIDEO_URI", inputView.videoUri);
    }
    
    @Override
    protected void onStart()
    {
        // The shared recorder and player report to this activity only while it is started; onStop
        // clears both listeners.
        VoiceRecorder.getInstance().setStopListener(pttListener);
        AudioPlayer.getInstance().setStatusListener(pttListener);
        // Posts 8192 so the action bar is refreshed once the activity is running.
        new CallbackTask(this, 8192).post(null);
        super.onStart();
    }
    
    @Override
    protected void onStop()
    {
        // Playback is stopped before the listeners are cleared, so the stop can still reach
        // pttListener.
        AudioPlayer.getInstance().stopPlayback();
        super.onStop();
        
        VoiceRecorder.getInstance().setStopListener((ModeListener)null);
        AudioPlayer.getInstance().setStatusListener((ModeListener)null);
    }
    
    /**
     * Clears and drops the input view, which the null guards in onPause and onRestart rely on, and
     * removes the three dispatcher subscriptions.
     */
    private synchronized void releaseResources()
    {
        if (inputView != null)
        {
            inputView.clear();
            inputView = null;
        }
        MessageDispatcherFactory.getInstance().unsubscribe(33, this);
        MessageDispatcherFactory.getInstance().unsubscribe(26, this);
        MessageDispatcherFactory.getInstance().unsubscribe(21, this);
    }

    void sendMessage(TypedMessage msg)
    {
        // The blocking progress stays until success (8196) or timeout (8195) hides it.
        showBlockingProgress(TranslationManager.translate("发送中"));
        sendTimeout = new CallbackTask(this, 8195);
        // The timeout is armed before the packet goes out, so even a send that never gets
        // acknowledged ends in the retry alert after 20000 ms.
        sendTimeout.postDelayed(null, 20000L);
        // Queued before sending so the timeout branch can remove it by createdAt.
        PendingMessages.enqueue(msg);
        String log = "[ACK_SEND_MESSAGE] sender= me ; ProtocolId=" + msg.getCreatedAt() + " broadcast";
        AppConfig.isTestMode();
        PacketDispatcher.sendPacket(ChatPacketFactory.buildFromEvent(msg));
    }

    /**
     * Display names of the selected contacts, each followed by ";".
     */
    String getSelectedBuddyStr()
    {
        StringBuffer sb = new StringBuffer();
        for (SelectableItem item : (ArrayList<SelectableItem>) multiAdapter.getSelectedItems())
        {
            sb.append(((ContactEntry)item.getValue()).getDisplayName()).append(";");
        }
        return sb.toString();
    }

    /**
     * Distinct user ids of the selected contacts.
     */
    ArrayList<Integer> getSelectedRecipients()
    {
        ArrayList<Integer> userIds = new ArrayList<Integer>();
        for (SelectableItem item : (ArrayList<SelectableItem>) multiAdapter.getSelectedItems())
        {
            int userId = ((ContactEntry)item.getValue()).contact.userId;
            // contains compares boxed values, so two selected entries for user 7 yield one
            // recipient.
            if (!userIds.contains(userId))
            {
                userIds.add(Integer.valueOf(userId));
            }
        }
        return userIds;
    }

    /**
     * Returns true when the network is available, otherwise shows a retry dialog.
     */
    boolean isAttached()
    {
        boolean available = false;
        if (StringUtil.isNetworkAvailable())
        {
            available = true;
        }
        else
        {
            NetworkErrorDialog errorDialog = new NetworkErrorDialog(this, TranslationManager.translate("重试"),
                    TranslationManager.translate("取消"));
            ResendClickListener retryListener = new ResendClickListener(this);
            DiscardClickListener cancelListener = new DiscardClickListener(this);
            // The dialog is built from the NetworkErrorDialog's fields and cannot be cancelled, so
            // the user must press retry or, when its text is not empty, cancel.
            AlertDialog.Builder builder = new AlertDialog.Builder(errorDialog.context);
            builder.setTitle(errorDialog.title);
            builder.setMessage(errorDialog.message);
            builder.setCancelable(false);
            builder.setPositiveButton(errorDialog.positiveText, retryListener);
            if (!StringUtil.isEmpty(errorDialog.negativeText))
            {
                builder.setNegativeButton(errorDialog.negativeText, cancelListener);
            }
            errorDialog.dialog = builder.show();
        }
        return available;
    }
}
