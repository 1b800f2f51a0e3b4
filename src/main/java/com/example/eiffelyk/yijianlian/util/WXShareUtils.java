/*
 * Both share methods build a WXMediaMessage and pass it to send. send wraps it in a request tagged
 * with a transaction string, maps the scene enum to the SDK's scene, and returns what sendReq
 * returns.
 */
package com.example.eiffelyk.yijianlian.util;

import android.graphics.Bitmap;

import com.example.eiffelyk.yijianlian.base.YJLApp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

/**
 * 微信分享：网页链接或图片，发给好友或朋友圈。Relies on YJLApp having created wxApi.
 */
public class WXShareUtils {

    public enum SceneType {
        FRIENDS, FRIENDS_CIRCLE
    }

    private static final int THUMB_SIZE = 150;

    public static boolean shareWebpage(String url, SceneType sceneType) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        // The title is fixed, and the description repeats the URL.
        msg.title = "邀请您加入";
        msg.description = url;
        return send("webpage", msg, sceneType);
    }

    public static boolean shareImage(Bitmap bitmap, SceneType sceneType) {
        WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bitmap));
        // 缩略图
        msg.setThumbImage(Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true));
        return send("img", msg, sceneType);
    }

    private static boolean send(String type, WXMediaMessage msg, SceneType sceneType) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The type prefix plus the current time, for example "img" followed by the milliseconds.
        req.transaction = type + System.currentTimeMillis();
        req.message = msg;
        // FRIENDS_CIRCLE maps to the timeline; any other value, including null, maps to a chat
        // session.
        req.scene = sceneType == SceneType.FRIENDS_CIRCLE
                ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        return YJLApp.wxApi.sendReq(req);
    }
}
