package com.torlerel.android.comp.messages;

import org.json.JSONArray;
import org.json.JSONObject;

import eu.ralvara.common.model.Message;

/**
 * Extended (type 3) messages: the content is JSON, {"text": "...", "attachments": [{"name": "..."}]}.
 */
public final class ExtMessageHelper
{
    private ExtMessageHelper() {}

    /**
     * A Message whose content is the text followed by one line "attachmentLabel: name" per
     * attachment. Content that is not such JSON is kept as it is.
     */
    public static Message getMessageFromJson(String json, String attachmentLabel) {
        Message message = new Message();
        try {
            JSONObject obj = new JSONObject(json);
            StringBuilder content = new StringBuilder(obj.optString("text", ""));
            JSONArray attachments = obj.optJSONArray("attachments");
            for (int i = 0; attachments != null && i < attachments.length(); i++) {
                content.append('\n').append(attachmentLabel).append(": ")
                        .append(attachments.getJSONObject(i).optString("name", ""));
            }
            message.setContent(content.toString());
        } catch (Exception e) {
            message.setContent(json);
        }
        return message;
    }
}
