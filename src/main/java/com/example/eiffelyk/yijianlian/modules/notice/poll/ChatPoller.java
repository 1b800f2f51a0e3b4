/*
 * Polls a notifications endpoint in a loop on a dedicated thread, resending each status key with
 * the last value the server gave so the reply can report what changed. When the "chats" value
 * changes, it fetches newer messages asynchronously and merges them into one cached chat bean.
 * Other keys update stored values, play sounds or fire listeners, all posted through TaskExecutor.
 * start runs polling only for a logged-in user, and reset ends the loop and clears all state;
 * updateInquiry and expireInquiry add extra keys that are sent in every later request.
 */
package com.example.eiffelyk.yijianlian.modules.notice.poll;

import retrofit2.Call;

import android.os.Looper;
import android.text.TextUtils;

import com.example.eiffelyk.yijianlian.modules.notice.support.NotificationApi;
import com.example.eiffelyk.yijianlian.modules.notice.support.TaskExecutor;
import com.example.eiffelyk.yijianlian.modules.chatsupport.net.ChatApi;
import com.example.eiffelyk.yijianlian.modules.chats.model.YJLModelChatBean;
import com.example.eiffelyk.yijianlian.modules.chats.model.YJLModelChatMessage;
import com.example.eiffelyk.yijianlian.modules.chats.model.YJLModelChatMessages;
import com.example.eiffelyk.yijianlian.modules.common.UserPreferences;
import com.example.eiffelyk.yijianlian.util.CommonUtils;
import com.example.eiffelyk.yijianlian.util.SoundPoolUtils;
import com.example.yjlcommlibrary.net.basemodel.WrapperRspEntity;

import lib.common.core.util.AppContextHolder;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Callback;
import retrofit2.Response;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class ChatPoller {

    /**
     * volatile so the double-checked locking in getInstance never hands out a half-built object.
     */
    private static volatile ChatPoller instance;

    /**
     * Receives the freshly fetched response, while BeanListener receives the merged cache.
     */
    public interface MessageListener {
        void onMessage(YJLModelChatBean bean);
    }

    public interface BeanListener {
        void onBean(YJLModelChatBean bean);
    }

    public interface InquiryListener {
        void onInquiry(Map<String, String> updates);
    }

    public interface WantsListener {
        void onWants();
    }

    public interface RefreshListener {
        void onRefresh();
    }

    private MessageListener messageListener;
    private BeanListener beanListener;
    private InquiryListener inquiryListener;
    private WantsListener wantsListener;
    private RefreshListener refreshListener;

    /**
     * Set true by start and false by reset; the poll loop checks it before each round.
     */
    private volatile boolean running = true;

    /**
     * Also the identity of the live thread: the loop exits once this no longer refers to it, so
     * reset nulling it ends polling after the current round.
     */
    private volatile ChatPoller.PollThread pollThread = null;
    /**
     * The in-flight notification request, kept so stop can cancel it.
     */
    private Call<WrapperRspEntity<Map<String, String>>> call;
    /**
     * Both start empty and take each non-empty value the server returns for "chats" and
     * "wants-unread".
     */
    private String chatsToken = "";
    private String wantsUnreadToken = "";
    /**
     * The server's last values for these keys, sent back with every request.
     */
    private String newWantValue = "-";
    private String newOfferValue = "-";

    /**
     * "-" is the value sent before the server has supplied one, and reset restores it.
     */
    private String inquiryUpdateValue = "-";

    private YJLModelChatBean chatBean = null;

    /**
     * Counts failed rounds up to 3; after that, each failure sleeps 10 seconds. Only start sets it
     * back to 0.
     */
    private int retryCount = 0;
    /**
     * Highest message id seen, sent as the getMessages offset so only later messages are
     * requested.
     */
    private long lastMessageId = 0;
    /**
     * Source of every request body: the five fixed keys, inquiry keys added by the update and
     * expire methods, and "carts-qty-change" echoed from the server.
     */
    private Map<String, String> statusMap = Collections.synchronizedMap(new HashMap<>());
    private TaskExecutor executor = TaskExecutor.getInstance();

    private void playSound(SoundPoolUtils.SoundType type) {
        SoundPoolUtils.getInstance().playSoundAndVibrate(type, 200L);
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists yet.
     */
    public static ChatPoller getInstance() {
        if (instance == null) {
            synchronized (ChatPoller.class) {
                if (instance == null) {
                    instance = new ChatPoller();
                }
            }
        }
        return instance;
    }

    private void subscribeChats() {
        // The token stored under "SP_Token" is sent as the Cookie. The call is enqueued, so the
        // merge below runs on Retrofit's callback thread while polling continues.
        app.network.ApiClient.getInstance(null).create(ChatApi.class)
                .getMessages((String) UserPreferences.get(AppContextHolder.getContext(), "SP_Token", ""), 0, lastMessageId)
                .enqueue(new Callback<WrapperRspEntity<YJLModelChatBean>>() {

                    // The sound plays only when no message listener is set, a bean listener is,
                    // and the new response has an unread conversation ending in a talker-1
                    // message.
                    private void dispatchBean(YJLModelChatBean bean) {
                        if (null != messageListener) {
                            messageListener.onMessage(bean);
                        }

                        if (null != beanListener) {
                            beanListener.onBean(chatBean);

                            if (null == messageListener) {
                                if (hasNewMessage(bean)) {
                                    playSound(SoundPoolUtils.SoundType.NEW_MESSAGE);
                                }
                            }
                        }
                    }

                    @Override
                    public void onResponse(Call<WrapperRspEntity<YJLModelChatBean>> call, Response<WrapperRspEntity<YJLModelChatBean>> response) {
                        // A non-2xx status, a missing body or null data drop the response without
                        // any retry, as onFailure does.
                        if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
                            YJLModelChatBean bean = response.body().getData();
                            Map<String, YJLModelChatMessages> conversations = bean.getConversations();

                            // On the first fetch, or when the cache holds no conversations, the
                            // response becomes the cache as it is.
                            if (null == chatBean
                                    || null == chatBean.getConversations()
                                    || chatBean.getConversations().size() == 0) {
                                chatBean = bean;

                                for (Map.Entry<String, YJLModelChatMessages> entry : conversations.entrySet()) {
                                    List<YJLModelChatMessage> messages =  entry.getValue().getMessages();
                                    // The last element of each conversation is taken as its newest
                                    // message; e.g. last ids 40 and 57 across two conversations
                                    // raise lastMessageId to 57.
                                    long id = messages.get(messages.size() - 1).getId();

                                    if (id > lastMessageId) {
                                        lastMessageId = id;
                                    }
                                }
                            } else {
                                // The total is replaced by the server's figure, not summed.
                                chatBean.setTotalUnreadCount(bean.getTotalUnreadCount());

                                Map<String, YJLModelChatMessages> currentBeanConvs = chatBean.getConversations();
                                for (Map.Entry<String, YJLModelChatMessages> entry : conversations.entrySet()) {
                                    String key = entry.getKey();

                                    List<YJLModelChatMessage> messages =  entry.getValue().getMessages();
                                    long id = messages.get(messages.size() - 1).getId();

                                    if (id > lastMessageId) {
                                        lastMessageId = id;
                                    }

                                    // A new conversation key is added whole; an existing one gets
                                    // only newer messages and takes the server's unread count.
                                    YJLModelChatMessages exists = currentBeanConvs.get(key);
                                    if (null == exists) {
                                        currentBeanConvs.put(key, entry.getValue());
                                    } else {
                                        // Only messages newer than the cached last one are appended.
                                        List<YJLModelChatMessage> cached = exists.getMessages();
                                        // With a cached last id of 57 and fetched ids 55, 57, 60
                                        // and 62, only 60 and 62 are appended; an empty cached
                                        // list uses 0, so every fetched message is appended.
                                        long cachedId = cached.isEmpty() ? 0 : cached.get(cached.size() - 1).getId();
                                        for (YJLModelChatMessage message : entry.getValue().getMessages()) {
                                            if (message.getId() > cachedId) {
                                                cached.add(message);
                                            }
                                        }
                                        exists.setUnreadCount(entry.getValue().getUnreadCount());

                                        currentBeanConvs.put(key, exists);
                                    }
                                }
                            }

                            // The merge has already run on the callback thread, and only listener
                            // delivery goes through the executor (the main thread on Android).
                            executor.execute(() -> dispatchBean(bean));
                        }
                    }

                    @Override
                    public void onFailure(Call<WrapperRspEntity<YJLModelChatBean>> call, Throwable t) {

                    }
                });
    }

    /**
     * One blocking round, repeated by PollThread: sends every status key with its stored value and
     * applies the keys the server returns.
     */
    private void pollNotifications() {
        // The five fixed keys are rewritten before each request, so they are back in the map even
        // right after reset cleared it.
        statusMap.put("chats", chatsToken);
        statusMap.put("wants-unread", wantsUnreadToken);
        statusMap.put("inquiry-update", inquiryUpdateValue);
        statusMap.put("new-want", newWantValue);
        statusMap.put("new-offer", newOfferValue);

        Map<String, String> cloneMap;
        // Iterating a synchronized map requires holding its lock, and other threads can add
        // inquiry keys while the copy is made.
        synchronized (statusMap) {
            cloneMap = new HashMap<>(statusMap);
        }
        MediaType type = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(type, new JSONObject(cloneMap).toString());

        call = app.network.ApiClient.getInstance(null).create(NotificationApi.class)
                .sendNotification((String) UserPreferences.get(AppContextHolder.getContext(), "SP_Token", ""), body);
        Response<WrapperRspEntity<Map<String, String>>> response;

        try {
            // A blocking call, run on the poll thread.
            response = call.execute();
            if (response.isSuccessful()) {
                if (response.body() != null && response.body().getData() != null) {
                    Map<String, String> updated = response.body().getData();
                    boolean inquiryUpdated = false;
                    Map<String, String> inquiryChanges = new HashMap<>();

                    for (Map.Entry<String, String> entry : updated.entrySet()) {
                        String key = entry.getKey();
                        String value = entry.getValue();

                        if (TextUtils.isEmpty(value)) {
                            // An empty value is skipped and the rest of the response is still
                            // processed.
                            continue;
                        }

                        // A new chats value triggers a message fetch and, if a refresh listener is
                        // set, a refresh callback.
                        if ("chats".equals(key)) {
                            chatsToken = value;
                            subscribeChats();

                            if (null != refreshListener) {
                                executor.execute(() -> notifyRefresh());
                            }

                            continue;
                        }

                        // Stored only so it is echoed back in the next request; nothing else
                        // reacts to it.
                        if ("carts-qty-change".equals(key)) {
                            statusMap.put(key, value);

                            continue;
                        }

                        if ("wants-unread".equals(key)) {
                            wantsUnreadToken = value;

                            if (null != wantsListener) {
                                executor.execute(() -> notifyWants());
                            }

                            continue;
                        }

                        // Accepted only for keys already registered through updateInquiry or
                        // updateInquiryRepl, and only this branch sets inquiryUpdated, so the
                        // listener fires just when such a key changed, though its map also carries
                        // the plain keys below.
                        if (key.startsWith("inquiry-update:")) {
                            if (statusMap.containsKey(key)) {
                                inquiryUpdated = true;
                                statusMap.put(key, value);
                                inquiryChanges.put(key, value);
                            }

                            continue;
                        }

                        if ("inquiry-update".equals(key)) {
                            // This key and the two below are written into statusMap at the start
                            // of every round, so these containsKey checks pass.
                            if (statusMap.containsKey(key)) {
                                inquiryUpdateValue = value;
                                inquiryChanges.put(key, value);
                            }

                            continue;
                        }

                        if ("new-want".equals(key)) {
                            if (statusMap.containsKey(key)) {
                                newWantValue = value;
                                inquiryChanges.put(key, value);

                                // A new want plays the SELLER sound, and a new offer plays the
                                // BUYER sound.
                                playSound(SoundPoolUtils.SoundType.SELLER);
                            }

                            continue;
                        }

                        if ("new-offer".equals(key)) {
                            if (statusMap.containsKey(key)) {
                                newOfferValue = value;
                                inquiryChanges.put(key, value);

                                playSound(SoundPoolUtils.SoundType.BUYER);
                            }

                            continue;
                        }
                    }

                    if (inquiryUpdated && null != inquiryListener) {
                        executor.execute(() -> notifyInquiry(inquiryChanges));
                    }
                }
            } else {
                // The first three failures are only counted (0→1→2→3); every later failure sleeps
                // 10 seconds before the loop tries again.
                if (retryCount >= 3) {
                    Thread.sleep(10000);
                } else {
                    retryCount++;
                }
            }
        } catch (IOException e) {
            // Covers network errors, including the error raised when stop cancels the call.
            if (retryCount >= 3) {
                try {
                    Thread.sleep(10000);
                } catch (InterruptedException interruptedException) {
                    interruptedException.printStackTrace();

                    // retryCount is already at least 3 here, so an interrupted back-off always
                    // ends in reset.
                    if (retryCount >= 3) {
                        reset();
                    } else {
                        retryCount++;
                    }
                }
            } else {
                retryCount++;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();

            // The only sleep that can be interrupted here runs when retryCount is at least 3, so
            // this path also always resets.
            if (retryCount >= 3) {
                reset();
            } else {
                retryCount++;
            }
        }
    }

    /**
     * Returns true if any conversation with unread messages ends in a message whose talker is 1;
     * conversations with an empty message list are skipped.
     */
    private boolean hasNewMessage(YJLModelChatBean bean) {
        for (Map.Entry<String, YJLModelChatMessages> entry : bean.getConversations().entrySet()) {
            YJLModelChatMessages value = entry.getValue();

            if (value.getUnreadCount() > 0) {
                List<YJLModelChatMessage> messages =  value.getMessages();
                if (null != messages && messages.size() > 0) {
                    YJLModelChatMessage message = messages.get(messages.size() - 1);

                    if (null != message && message.getTalker() == 1) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Runs later on the executor and reads the listener at that time.
     */
    private void notifyRefresh() {
        refreshListener.onRefresh();
    }

    private void notifyWants() {
        wantsListener.onWants();
    }

    private void notifyInquiry(Map<String, String> updates) {
        inquiryListener.onInquiry(updates);
    }

    /**
     * Registers a key such as "inquiry-expired:a:7" for ("a", "7"), keeping its current non-empty
     * value or starting at "-", so it is sent with every later request. Returns this for chaining.
     */
    public ChatPoller expireInquiry(String msgType, String contextId) {
        String expiredKey = "inquiry-expired:" + msgType + ":" + contextId;
        String value = statusMap.get(expiredKey);
        if (TextUtils.isEmpty(value)) {
            value = "-";
        }

        statusMap.put(expiredKey, value);

        return this;
    }

    /**
     * Same as expireInquiry but with ":repl" appended to the key.
     */
    public ChatPoller expireInquiryRepl(String msgType, String contextId) {
        String expiredKey = "inquiry-expired:" + msgType + ":" + contextId + ":repl";
        String value = statusMap.get(expiredKey);
        if (TextUtils.isEmpty(value)) {
            value = "-";
        }

        statusMap.put(expiredKey, value);

        return this;
    }

    /**
     * Registering the update key is what lets pollNotifications accept the server's values for it;
     * the matching expired key is registered as well.
     */
    public ChatPoller updateInquiry(String msgType, String contextId) {
        String expiredKey = "inquiry-update:" + msgType + ":" + contextId;
        String value = statusMap.get(expiredKey);

        if (TextUtils.isEmpty(value)) {
            value = "-";
        }

        statusMap.put(expiredKey, value);

        expireInquiry(msgType, contextId);

        return this;
    }

    /**
     * The ":repl" counterpart of updateInquiry, and it also registers the ":repl" expired key.
     */
    public ChatPoller updateInquiryRepl(String msgType, String contextId) {
        String expiredKey = "inquiry-update:" + msgType + ":" + contextId + ":repl";
        String value = statusMap.get(expiredKey);

        if (TextUtils.isEmpty(value)) {
            value = "-";
        }

        statusMap.put(expiredKey, value);

        expireInquiryRepl(msgType, contextId);

        return this;
    }

    // Cancels the pending notification request and makes sure polling is running.
    public void stop() {
        // Cancelling makes the blocked execute fail with an IOException, which counts as a failed
        // round.
        if (null != call) {
            call.cancel();
        }

        // start keeps the stored values and returns early if the user is not logged in.
        start();
    }

    public void setLastMessageId(long lastMessageId) {
        this.lastMessageId = lastMessageId;
    }

    public ChatPoller setMessageListener(MessageListener listener) {
        this.messageListener = listener;

        return this;
    }

    public ChatPoller setBeanListener(BeanListener beanListener) {
        this.beanListener = beanListener;

        return this;
    }

    public ChatPoller setInquiryListener(InquiryListener inquiryListener) {
        this.inquiryListener = inquiryListener;

        return this;
    }

    public ChatPoller setWantsListener(WantsListener listener) {
        this.wantsListener = listener;

        return this;
    }

    /**
     * Returns at once without a login, resets the failure count, reuses the existing thread object
     * and creates one only after reset has cleared it.
     */
    public void start() {
        if (!CommonUtils.isLoggedIn()) {
            return;
        }

        running = true;
        retryCount = 0;

        if (null == pollThread) {
            pollThread = new ChatPoller.PollThread();
        }

        // Starts the thread only if it is not already alive.
        if (!pollThread.isAlive()) {
            pollThread.start();
        }
    }

    /**
     * Both loop conditions fail after this, but a round already in progress finishes first. All
     * stored values and the cache return to their initial state, so the next fetch starts from
     * message id 0. Listeners and retryCount are kept.
     */
    public void reset() {
        running = false;
        setLastMessageId(0);
        statusMap.clear();
        chatBean = null;
        chatsToken = "";
        wantsUnreadToken = "";
        inquiryUpdateValue = "-";
        newWantValue = "-";
        newOfferValue = "-";

        pollThread = null;
    }

    public YJLModelChatBean getChatBean() {
        return chatBean;
    }

    /**
     * Returns the live map, so writes through it go into the next request.
     */
    public Map<String, String> getStatusMap() {
        return statusMap;
    }

    public long getLastMessageId() {
        return lastMessageId;
    }

    public int getTotalUnreadCount() {
        if (null == chatBean) {
            return 0;
        }

        return chatBean.getTotalUnreadCount();
    }

    /**
     * Tells whether a registered inquiry key is one of the ":repl" variants.
     */
    public boolean isReplKey(String key) {
        return key.endsWith(":repl");
    }

    private class PollThread extends Thread {

        public PollThread() {
            super("YJL-Thread");
        }

        @Override
        public void run() {
            // Gives the poll thread its own Looper before polling begins.
            Looper.prepare();

            // reset nulls pollThread, and a later start builds a new thread, so an older thread
            // fails this identity check and stops.
            while (running && pollThread == this) {
                pollNotifications();
            }

            // After polling stops, the looper is asked to quit so the thread can end.
            Looper.myLooper().quitSafely();
            // Because quit was already requested, loop returns once pending messages are handled.
            Looper.loop();
        }
    }
}
