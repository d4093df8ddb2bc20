package com.talvonex.hry.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.talvonex.hry.network.Urls;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's server, which can't be had here: it answers each Urls path on 127.0.0.1
 * by computing from data.json beside it and the posted form, keeps the orders posted in memory, and
 * serves placeholder.png for every image url.
 */
public class StubServer {

    private static final String DIR = "stubs/test/com/talvonex/hry/stub/";

    public final String url;
    /** Each posted form, in order. */
    public final List<Map<String, String>> requests = new ArrayList<>();
    public final List<JSONObject> orders = new ArrayList<>();
    private final HttpServer mServer;
    private final JSONObject mData;

    public StubServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        url = "http://127.0.0.1:" + mServer.getAddress().getPort();
        mData = JSON.parseObject(Files.readString(Paths.get(DIR + "data.json")).replace("\"/img/", "\"" + url + "/img/"));
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        if (path.startsWith("/img/")) {
            // Every image path gets the same placeholder.png bytes, whatever file name it asks
            // for, so pictures in the app all look alike here.
            body = Files.readAllBytes(Paths.get(DIR + "placeholder.png"));
        } else {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) {
                    form.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
                }
            }
            body = answer(path, form).toJSONString().getBytes(StandardCharsets.UTF_8);
            requests.add(form);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private JSONObject answer(String path, Map<String, String> form) {
        switch (path) {
            case Urls.COMMUNITY_CREATE_ORDER_PAGE:
                return orderPage(form);
            case Urls.COMMUNITY_CREATE_ORDER:
                return createOrder(form);
            case Urls.ADDRESS_LIST:
                return ok(mData.get("addresses"));
            case Urls.CONTACT_INDEX:
                return ok(new JSONObject().fluentPut("ABC", contacts().stream().map(StubServer::letter).distinct().toArray())
                        .fluentPut("top", mData.get("top")).fluentPut("custom_service", mData.get("custom_service"))
                        .fluentPut("group", mData.get("group")));
            case Urls.CONTACT_REFERRER:
                return ok(mData.get("referrer"));
            case Urls.CONTACT_LIST:
                return ok(contactPage(Integer.parseInt(form.get("p"))));
            default:
                return reply(404, path);
        }
    }

    private JSONObject orderPage(Map<String, String> form) {
        JSONObject goods = mData.getJSONObject("goods").getJSONObject(form.get("goods_id"));
        if (goods == null) {
            return reply(400, "商品不存在");
        }
        int count = Integer.parseInt(form.getOrDefault("count", "1"));
        String price = new BigDecimal(goods.getString("price")).multiply(BigDecimal.valueOf(count)).setScale(2).toPlainString();
        JSONObject page = new JSONObject(new HashMap<>(goods)).fluentPut("goods_price", price).fluentPut("goods_price_str", "¥" + price)
                .fluentPut("count", count).fluentPut("member_list_str1", "成团，快邀请好友参团吧")
                .fluentPut("member_list_str", "还差" + (goods.getIntValue("group_size") - goods.getJSONArray("member_list").size()) + "人");
        for (String key : new String[]{"manager_msg", "manager_address", "foot_btn", "foot_btn_str", "foot_btn_color"}) {
            page.put(key, mData.get(key));
        }
        // Here the prefilled address comes only from the last order posted since this server
        // started, so a fresh server offers none.
        JSONObject address = orders.isEmpty() ? null : address(orders.get(orders.size() - 1).getString("aid"));
        if (address != null) {
            page.put("address_msg", new JSONObject().fluentPut("address", address.get("title")).fluentPut("phone", address.get("phone"))
                    .fluentPut("name", address.get("name")).fluentPut("aid", address.get("id")));
        }
        return ok(page);
    }

    private JSONObject createOrder(Map<String, String> form) {
        if ("express".equals(form.get("recive_type")) && address(form.get("aid")) == null) {
            return reply(400, "请选择收货地址");
        }
        JSONObject order = new JSONObject().fluentPut("id", String.valueOf(orders.size() + 1));
        for (String key : new String[]{"goods_id", "count", "aid", "recive_type", "is_anonymous"}) {
            order.put(key, form.get(key));
        }
        // Orders live only in this list and are gone when the server stops; their ids run 1, 2, 3
        // in posting order.
        orders.add(order);
        return ok(new JSONObject().fluentPut("order_id", order.get("id")));
    }

    private JSONObject address(String aid) {
        for (JSONObject address : mData.getJSONArray("addresses").toJavaList(JSONObject.class)) {
            if (address.getString("id").equals(aid)) {
                return address;
            }
        }
        return null;
    }

    private static String letter(JSONObject contact) {
        return contact.getString("nickname").substring(0, 1).toUpperCase();
    }

    /** The contacts sorted by letter, then name. */
    private List<JSONObject> contacts() {
        List<JSONObject> contacts = mData.getJSONArray("contacts").toJavaList(JSONObject.class);
        contacts.sort(Comparator.comparing(StubServer::letter).thenComparing(contact -> contact.getString("nickname")));
        return contacts;
    }

    /** Page p (from 1) of the contacts, in sections by letter; past the end it is empty. */
    private JSONArray contactPage(int p) {
        List<JSONObject> contacts = contacts();
        int size = mData.getIntValue("page_size");
        JSONArray page = new JSONArray();
        JSONObject section = null;
        for (JSONObject contact : contacts.subList(Math.min((p - 1) * size, contacts.size()), Math.min(p * size, contacts.size()))) {
            if (section == null || !section.getString("str").equals(letter(contact))) {
                section = new JSONObject().fluentPut("str", letter(contact)).fluentPut("list", new JSONArray());
                page.add(section);
            }
            // Each contact gets the same a.png head image and a room id built from its uid, r-7
            // for uid 7, rather than data of its own.
            section.getJSONArray("list").add(contact.fluentPut("head_img", url + "/img/a.png")
                    .fluentPut("room", "r-" + contact.get("uid")));
        }
        return page;
    }

    private static JSONObject ok(Object data) {
        return reply(200, "ok").fluentPut("data", data);
    }

    private static JSONObject reply(int code, String msg) {
        return new JSONObject().fluentPut("code", code).fluentPut("msg", msg);
    }
}
