/*
 * Turns communication-layer events into chat and alarm messages, and serves the chat UI from the
 * stored message list. trigger() decodes incoming GATS binary payloads by macro and forwards them
 * as "Messages" or "AlarmMgr" REQ events; it also turns the resulting Success/Update indications
 * into UI notifications. Those notifications are queued in a ThrottledRunnerMgr, which onTimer()
 * drives. The handle* methods publish send/delete requests to the "Messages" service.
 * handleRequestData() rebuilds one Partner holding every stored message and replies to the
 * requesting Messenger.
 */
package com.solmetor.lib.proxy.common.appmgr.handler;

import android.content.Context;
import android.os.Messenger;

import com.torlerel.android.comp.messages.ExtMessageHelper;
import com.torlerel.android.comp.picmgr.IPictureMgr;
import com.torlerel.rt.core.Component;
import com.torlerel.rt.core.Trace;
import com.torlerel.rt.core.event.AppEvent;
import com.torlerel.rt.core.fvdata.FvDataArray;
import com.torlerel.rt.core.fvdata.FvDataList;
import com.torlerel.rt.core.fvdata.FvDataLong;
import com.torlerel.rt.core.fvdata.FvDataString;
import com.torlerel.rt.core.fvdata.IFvData;
import com.torlerel.rt.core.msg.ETFMessage;
import com.torlerel.rt.core.util.StringUtils;
import com.torlerel.rt.core.util.TokenStringParser;
import com.solmetor.lib.proxy.common.appmgr.QueryUtilities;
import com.solmetor.lib.proxy.common.appmgr.ThrottledRunnerMgr;
import com.solmetor.lib.proxy.common.appmgr.UiController;
import com.solmetor.lib.proxy.common.rest.IRestConnMgr;
import com.solmetor.lib_string_res.R;

import eu.ralvara.common.model.DriverAction;
import eu.ralvara.common.model.Message;
import eu.ralvara.common.model.Partner;
import eu.ralvara.common.model.RequestData;
import eu.ralvara.common.model.StatusNotification;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessagesHandler {
    private static final String TAG = "MessagesHdlr";

    /**
     * Single chat partner: the sender of every incoming chat message built here and the recipient
     * of every outgoing one.
     */
    public static final String CHAT_PARTNER_DEFAULT_ID = "1";
    /**
     * Local side of the chat, the mirror of CHAT_PARTNER_DEFAULT_ID: recipient of incoming
     * messages and sender of outgoing ones.
     */
    public static final String LOCAL_CHAT_ID = "you";

    private final Component mParent;
    private final UiController mUiController;
    /**
     * Shared by all three notification kinds in trigger(); each kind uses its own key ("MSG_NEW",
     * "MSG_STATE", "ALARM"). The constructor argument 5 and the tick passed by onTimer() are
     * interpreted by ThrottledRunnerMgr.
     */
    private final ThrottledRunnerMgr mThrottledRunner = new ThrottledRunnerMgr(5);
    private final Context mContext;

    public MessagesHandler(Component parent, UiController uiController, Context context) {
        mParent = parent;
        mUiController = uiController;
        mContext = context;
    }

    /**
     * Dispatches on service, then element, then event name; combinations not matched here are
     * ignored. The payload is cast to AppEvent without a check, so callers must only pass messages
     * carrying an AppEvent.
     */
    public void trigger(ETFMessage msg) {
        AppEvent appEvent = (AppEvent) msg.getPayload();
        if (appEvent.mService.equals("Comm")) {
            if (appEvent.mElement.equals("GatsMsg")) {
                // Only a list payload can hold the named fields read below; any other data type is
                // silently dropped.
                if (appEvent.mEvent.equals("Received_IND") && appEvent.mData instanceof FvDataList) {
                    FvDataList fvList = (FvDataList) appEvent.mData;
                    // Any missing field (getItemOrThrow), encoding or parse failure inside this
                    // block is caught at the bottom and only logged, so nothing is forwarded for
                    // that message.
                    try {
                        long msgType = fvList.getItemOrThrow("MessageType", FvDataLong.class).mValue;
                        // Only message type 1 is handled; for it, Macro, Binary and Unit0Time are
                        // all required before any macro branch runs.
                        if (msgType == 1L) {
                            long macro = fvList.getItemOrThrow("Macro", FvDataLong.class).mValue;
                            byte[] binBuff = fvList.getItemOrThrow("Binary", FvDataArray.class).mValue;
                            long unit0Time = fvList.getItemOrThrow("Unit0Time", FvDataLong.class).mValue;
                            // Macro 0 is plain chat text. ISO-8859-1 maps every byte to one char,
                            // so any binary content decodes without loss of length. OrderId,
                            // ApplId and GATSCtx are copied into DocContext as they are.
                            if (macro == 0) {
                                FvDataList.Builder msgBuild =
                                        new FvDataList.Builder("List").insertList(
                                                new FvDataList.Builder("message")
                                                        .insertString("Sender", CHAT_PARTNER_DEFAULT_ID)
                                                        .insertString("Recipient", LOCAL_CHAT_ID)
                                                        .insertList(new FvDataList("DocContext")
                                                                .insertItem(fvList.getItem("OrderId"))
                                                                .insertItem(fvList.getItem("ApplId"))
                                                                .insertItem(fvList.getItem("GATSCtx")))
                                                        .insertString("Content", new String(binBuff, "ISO-8859-1"))
                                        );
                                mParent.sendPublicAppEventMessage("Messages", "Received", "REQ", msgBuild.toFvList());
                            } else if (macro == 0x1F) {
                                // Macro 0x1F carries a token string; field "170" selects the reply
                                // kind and "171" its payload. Codes other than "37" and "39", or
                                // an empty "170", are ignored.
                                FvDataList fvMsg = TokenStringParser.parse(binBuff);
                                String response = fvMsg.getValueAsString("170", null);
                                if (!StringUtils.isEmpty(response)) {
                                    if ("37".equals(response)) {
                                        String content = fvMsg.getValueAsString("171", null);
                                        if (!StringUtils.isEmpty(content)) {
                                            mParent.sendPublicAppEventMessage("DrvData", "DrvLicCheck", "IND",
                                                    new FvDataString("content", content));
                                        }
                                    } else if ("39".equals(response)) {
                                        // The REST connection manager is looked up at call time;
                                        // if it is not registered, the "39" reply is dropped.
                                        IRestConnMgr restMgr = (IRestConnMgr) com.torlerel.rt.core.Runtime.getComponent("CompRestConnMgr");
                                        if (restMgr != null) {
                                            restMgr.OnM31Response(fvMsg.getValueAsString("171", null));
                                        }
                                    }
                                }
                            } else if (macro == 0x4F) {
                                // Macro 0x4F is an alarm. If the token string has no "170" field,
                                // the raw bytes are treated as text; a "0" control code instead
                                // carries the text in "171". Other control codes are ignored.
                                FvDataList fvMsg = TokenStringParser.parse(binBuff);
                                String ctrlCode = fvMsg.getValueAsString("170", null);
                                if (ctrlCode == null) {
                                    String msgContent = new String(binBuff, "ISO-8859-1");

                                    String asset = "";
                                    String content = msgContent;
                                    // The text is split at the first colon into asset and content,
                                    // e.g. "TRL1:Door open" gives asset "TRL1" and content "Door
                                    // open". Without a colon the asset is "" and the whole text is
                                    // the content.
                                    if (content.indexOf(":") != -1) {
                                        asset = msgContent.substring(0, msgContent.indexOf(":"));
                                        content = msgContent.substring(msgContent.indexOf(":") + 1);
                                    }

                                    FvDataList.Builder msgBuild =
                                            new FvDataList.Builder("List").insertList(
                                                    new FvDataList.Builder("message")
                                                            .insertString("Type", "1")
                                                            .insertList(new FvDataList("DocContext")
                                                                    .insertItem(fvList.getItem("OrderId"))
                                                                    .insertItem(fvList.getItem("ApplId"))
                                                                    .insertItem(fvList.getItem("GATSCtx")))
                                                            .insertString("Asset", asset)
                                                            .insertString("Content", content)
                                                            .insertString("EventTime", Long.toString(unit0Time))
                                            );
                                    mParent.sendPublicAppEventMessage("AlarmMgr", "Received", "REQ", msgBuild.toFvList());
                                } else if ("0".equals(ctrlCode)) {
                                    String msgContent = fvMsg.getValueAsString("171", "");
                                    // Everything after the last '}' is cut off, e.g. "{\"a\":1}xy"
                                    // becomes "{\"a\":1}". With no '}' at all, lastIndexOf gives
                                    // -1 and the content becomes "".
                                    if (!StringUtils.isEmpty(msgContent)
                                            && msgContent.lastIndexOf("}") != msgContent.length() - 1) {
                                        // payload contains an invalid json part, fix it
                                        msgContent = msgContent.substring(0, msgContent.lastIndexOf("}") + 1);
                                    }
                                    // Type "8" with an empty asset distinguishes this JSON alarm
                                    // from the text alarm (Type "1") built above; both carry
                                    // Unit0Time as EventTime.
                                    FvDataList.Builder msgBuild =
                                            new FvDataList.Builder("List").insertList(
                                                    new FvDataList.Builder("message")
                                                            .insertString("Type", "8")
                                                            .insertList(new FvDataList("DocContext")
                                                                    .insertItem(fvList.getItem("OrderId"))
                                                                    .insertItem(fvList.getItem("ApplId"))
                                                                    .insertItem(fvList.getItem("GATSCtx")))
                                                            .insertString("Asset", "")
                                                            .insertString("Content", msgContent)
                                                            .insertString("EventTime", Long.toString(unit0Time))
                                            );
                                    mParent.sendPublicAppEventMessage("AlarmMgr", "Received", "REQ", msgBuild.toFvList());
                                }
                            }
                        }
                    } catch (Exception ex) {
                        Trace.e(TAG, "GatsMsg format error", ex);
                    }
                }
            }
        } else if (appEvent.mService.equals("Messages")) {
            if (appEvent.mElement.equals("Received")) {
                if (appEvent.mEvent.equals("Success_IND")) {
                    // Reacts to the Messages service confirming storage of a received message, not
                    // to the raw GATS event, so the UI is told only after the message exists.
                    mThrottledRunner.runThrottled(
                            new Runnable() {
                                @Override
                                public void run() {
                                    // TODO implement different sender identifications
                                    mUiController.sendToAllClients(new StatusNotification(StatusNotification.Type.NEW_MESSAGE_RECEIVED,
                                        CHAT_PARTNER_DEFAULT_ID));
                                }
                            },
                            "MSG_NEW"
                    );
                }
            } else if (appEvent.mElement.equals("Update")) {
                if (appEvent.mEvent.equals("IND")) {
                    mThrottledRunner.runThrottled(
                            new Runnable() {
                                @Override
                                public void run() {
                                    // TODO implement different sender identifications
                                    mUiController.sendToAllClients(new StatusNotification(StatusNotification.Type.MESSAGE_STATUS_CHANGED,
                                            CHAT_PARTNER_DEFAULT_ID));
                                }
                            },
                            "MSG_STATE"
                    );
                }
            }
        } else if (appEvent.mService.equals("AlarmMgr")) {
            if (appEvent.mElement.equals("Received")) {
                if (appEvent.mEvent.equals("Success_IND")) {
                    mThrottledRunner.runThrottled(
                            new Runnable() {
                                @Override
                                public void run() {
                                    // Alarm notifications carry no partner id, unlike the two
                                    // message notifications.
                                    mUiController.sendToAllClients(new StatusNotification(StatusNotification.Type.NEW_ALARM_RECEIVED,
                                            null));
                                }
                            },
                            "ALARM"
                    );
                }
            }
        }
    }

    /**
     * Advances the shared throttler by one tick; queued notifications depend on the owner calling
     * this.
     */
    public void onTimer() {
        mThrottledRunner.onTimer(1);
    }

    /**
     * Builds the whole conversation on each call: all stored messages between LOCAL_CHAT_ID and
     * CHAT_PARTNER_DEFAULT_ID become Message objects under one Partner. Any exception, including a
     * non-numeric CreationTime, results in sendReplyFailure(msgr) instead of a partial reply.
     */
    public void handleRequestData(Messenger msgr /* may be null */, RequestData reqData, int reqId) {
        try {
            FvDataList results = QueryUtilities.queryAllMessages(
                    mUiController.getTransactionManager(),
                    mParent.mCompId,
                    LOCAL_CHAT_ID,
                    CHAT_PARTNER_DEFAULT_ID);

            Partner partner;
            ArrayList<Message> messages = new ArrayList<>();
            // Non-list entries in the query result are skipped.
            for (IFvData fvData : results) {
                if (fvData instanceof FvDataList) {
                    FvDataList msgItems = (FvDataList) fvData;
                    int type;
                    try {
                        // A missing Type defaults to "0" and yields 0, while a present but
                        // non-numeric Type is treated as 1.
                        type = Integer.parseInt(msgItems.getValueAsString("Type", "0"));
                    } catch (NumberFormatException ex) {
                        type = 1;
                    }
                    Message chatMessage;
                    String state = msgItems.getValueAsString("State", "");
                    String content = msgItems.getValueAsString("Content", "");
                    // Type 3 content is JSON and is mapped by ExtMessageHelper; the localized
                    // attachment string is passed along for it. Every other type keeps the raw
                    // content text.
                    if (type == 3) {
                        // map from json notation
                        chatMessage = ExtMessageHelper.getMessageFromJson(content,
                                mContext.getResources().getString(R.string.cfd_msg_attachment));
                    } else {
                        chatMessage = new Message();
                        chatMessage.setContent(content);
                    }
                    chatMessage.setType(type);
                    chatMessage.setState(getChatMessageUiState(state));
                    // The list's feature becomes the unique id used by the UI, e.g. as a
                    // handleDeleteMessage id.
                    chatMessage.setUniqueId(msgItems.getFeature());
                    chatMessage.setSender(msgItems.getValueAsString("Sender", ""));
                    chatMessage.setRecipient(msgItems.getValueAsString("Recipient", ""));
                    // CreationTime is epoch milliseconds as a string, default "0" (1970). The same
                    // value fills both create and receive time.
                    chatMessage.setCreateTime(new Date(Long.valueOf(msgItems.getValueAsString("CreationTime", "0"))));
                    chatMessage.setReceiveTime(new Date(Long.valueOf(msgItems.getValueAsString("CreationTime", "0"))));
                    messages.add(chatMessage);
                }
            }
            // TODO implement different sender identifications
            partner = new Partner();
            // The partner is always the localized dispatch name with id CHAT_PARTNER_DEFAULT_ID,
            // so all messages land under one partner.
            partner.setName(mContext.getString(R.string.dispatch));
            partner.setUniqueId(CHAT_PARTNER_DEFAULT_ID);
            partner.setMessages(messages);

            mUiController.sendReplySuccess(msgr, partner, reqId);
        } catch (Exception ex) {
            Trace.e(TAG, "Error Query All Messages", ex);
            mUiController.sendReplyFailure(msgr);
        }
    }

    /**
     * Publishes the driver's text (value1) as a Send request from the local side. It then replies
     * with a fresh query of all messages, so the caller gets the full list rather than a send
     * result.
     */
    public void handleChatMessage(Messenger msgr /* may be null */, DriverAction action, int reqId) {
        FvDataList.Builder msgBuild =
                new FvDataList.Builder("List").insertString("Ctx", "AppMgr").insertList(
                        new FvDataList.Builder("Message")
                                .insertString("Sender", LOCAL_CHAT_ID)
                                .insertString("Recipient", CHAT_PARTNER_DEFAULT_ID)
                                .insertString("Content", action.getValue1())
                );
        // Ctx "AppMgr" tags the request's origin for the Messages service.
        mParent.sendPublicAppEventMessage("Messages", "Send", "REQ", msgBuild.toFvList());

        RequestData reqData = new RequestData();
        handleRequestData(msgr, reqData, reqId);
    }

    /**
     * Like handleChatMessage, but publishes SendExt and adds value2 as RefIdFilter.
     */
    public void handleExtChatMessage(Messenger msgr /* may be null */, DriverAction action, int reqId) {
        FvDataList.Builder msgBuild =
                new FvDataList.Builder("List").insertString("Ctx", "AppMgr").insertList(
                        new FvDataList.Builder("Message")
                                .insertString("Sender", LOCAL_CHAT_ID)
                                .insertString("Recipient", CHAT_PARTNER_DEFAULT_ID)
                                .insertString("Content", action.getValue1())
                                .insertString("RefIdFilter", action.getValue2())
                );
        mParent.sendPublicAppEventMessage("Messages", "SendExt", "REQ", msgBuild.toFvList());

        RequestData reqData = new RequestData();
        handleRequestData(msgr, reqData, reqId);
    }

    /**
     * Deletes every picture stored under the "msg_pic" category; a missing PicMgr makes this a
     * no-op.
     */
    public void cleanupMsgPictures() {
        IPictureMgr picMgr = (IPictureMgr) com.torlerel.rt.core.Runtime.getComponent("PicMgr");
        if (picMgr != null) {
            picMgr.deletePictures("msg_pic");
        }
    }

    /**
     * maps from string based, internal state to int based ui state
     */
    private int getChatMessageUiState(String state) {
        // Internal "2" maps to 4, "11" to 2, "12" to 3 and "99" to 99. Anything else, including
        // the "" default used by handleRequestData, maps to 1.
        switch (state) {
            case "2":
                return 4;
            case "11":
                return 2;
            case "12":
                return 3;
            case "99":
                return 99;
        }
        return 1;
    }

    /**
     * Takes a comma-separated id list, e.g. "a,b", and publishes one "MessageId" string item per
     * id ("a", "b") in a single Delete request.
     */
    public void handleDeleteMessage(String ids) {
        List<String> idList = StringUtils.splitAtChar(ids, ',', 0);
        FvDataList.Builder idsBuilder = new FvDataList.Builder("List");
        for (String id : idList) {
            idsBuilder.insertItem(new FvDataString("MessageId", id));
        }
        mParent.sendPublicAppEventMessage("Messages", "Delete", "REQ", idsBuilder.toFvList());
    }

    /**
     * DeleteAll carries an empty list; the request name alone selects the action.
     */
    public void handleDeleteAllMessages() {
        FvDataList.Builder idsBuilder = new FvDataList.Builder("List");
        mParent.sendPublicAppEventMessage("Messages", "DeleteAll", "REQ", idsBuilder.toFvList());
    }
}
