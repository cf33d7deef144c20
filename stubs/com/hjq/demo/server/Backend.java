/*
 * Stand-in for the app's backend, which can't be had: what the stand-in server answers, and what it keeps of the
 * app's writes.
 */
package com.hjq.demo.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Answers the stand-in server's requests.
 * <ul>
 * <li>API paths: the envelope {"code":200,"message":"操作成功","data":…}, the data read from
 * {@code data/<path>.json} (a folder tree mirroring the paths; {@code {id}} stands for an id segment, so
 * {@code data/dramas/drama/{id}.json} answers dramas/drama/ANY). A file starts with comment lines (read leniently);
 * {@code {host}} in an answer becomes http://&lt;the request's Host&gt;. A request with "page" gets that page of the
 * file's "data" list (size "limit" or "pagesize"), with total/per_page/current_page/last_page filled in. Paths whose
 * answer depends on what the app wrote have a handler below; business failures answer code 400 (402 for payment)
 * with a message. An unknown path answers HTTP 404 with code 404.</li>
 * <li>files/…: app.apk and episode.mp4 (small generated files; the APK's MD5 is printed at start), any NAME.png (a
 * plain coloured image), and upload/N.EXT (what common/upload got).</li>
 * <li>pages/…: a plain HTML page for the WebView links; pages/face_sign goes on to its "callback" URL.</li>
 * </ul>
 */
final class Backend {

    /** The data files, relative to the working directory (the project root). */
    static final Path DATA_DIR = Paths.get("stubs", "com", "hjq", "demo", "server", "data");
    static final String JSON_TYPE = "application/json; charset=utf-8";

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    /** The stand-in's one member (the data files use the same id). */
    private static final int MEMBER_ID = 10086;
    /** The member id given as pid once an invite code is bound. */
    private static final String PARENT_ID = "10001";
    /** Member fields that member/edit may change. */
    private static final String[] EDITABLE = {"nickname", "headimg", "email", "wx_account"};
    /** Rows of each day that member/account/earnings_daily shows; the rest come from earnings_daily_detail. */
    private static final int DAY_ROWS = 3;

    private final Map<String, Handler> mHandlers = new HashMap<>();
    private final byte[] mApk;
    private final byte[] mEpisode;
    private final Map<String, byte[]> mImages = new HashMap<>();

    // What the app wrote; reset() reloads it from the data files.
    private JsonObject mMember;
    /** The bound invite code, empty when none. */
    private String mParentNo;
    private JsonArray mAccounts;
    private JsonObject mAccountTemplate;
    private int mNextAccountId;
    private BigDecimal mBalance;
    private BigDecimal mCashOuting;
    private JsonArray mSettlement;
    private int mNextRecordId;
    private JsonArray mMessages;
    /** is_tutor of fans set or unset as tutors, by member id. */
    private Map<String, Integer> mTutors;
    private Set<String> mTokens;
    private Map<String, byte[]> mUploads;
    /** The account each contract signs, by contract id ("" for every unsigned account). */
    private Map<String, String> mContractAccounts;
    private int mCount;
    /** Data a test gave for a path in place of its file's, by request path. */
    private Map<String, JsonElement> mOverrides;

    Backend() {
        if (!Files.isDirectory(DATA_DIR)) {
            throw new IllegalStateException("No data folder " + DATA_DIR.toAbsolutePath()
                    + ": start the stand-in from the project root");
        }
        mApk = filler("PK stand-in package: the backend stand-in serves this in place of a new app version.\n", 16 * 1024);
        mEpisode = filler("....ftypmp42 stand-in episode: the backend stand-in serves this in place of a video.\n", 64 * 1024);
        System.out.println("files/app.apk " + mApk.length + " bytes, md5 " + md5(mApk));

        mHandlers.put("login/mobile", this::login);
        mHandlers.put("wechat/open_auth/login", this::login);
        mHandlers.put("wechat/open_auth/bind_mobile", this::login);
        mHandlers.put("login/fusion_auth", this::login);
        mHandlers.put("addons/dramas/user/accountLogin", this::legacyLogin);
        mHandlers.put("addons/dramas/user/captchaLogin", this::legacyLogin);
        mHandlers.put("addons/dramas/user/thirdLogin", this::legacyLogin);
        mHandlers.put("auth/logout", this::logout);
        mHandlers.put("addons/dramas/user/logout", this::logout);

        mHandlers.put("member/info", (call, data) -> mMember.deepCopy());
        mHandlers.put("member/edit", this::editMember);
        mHandlers.put("addons/dramas/user/profile", this::editMember);
        mHandlers.put("addons/dramas/user/changeemail", this::editMember);
        mHandlers.put("addons/dramas/user/changemobile", this::editMember);
        mHandlers.put("member/wechat/bind", this::bindWechat);
        mHandlers.put("member/wechat/unbind", this::bindWechat);
        mHandlers.put("member/bind_parent", this::bindParent);

        mHandlers.put("notice/message/inbox", this::messages);
        mHandlers.put("notice/message/inbox/{id}", this::message);
        mHandlers.put("notice/message/inbox/unread_count", this::unreadCount);
        mHandlers.put("notice/message/inbox/read/{id}", this::readMessages);
        mHandlers.put("notice/message/inbox/read_all", this::readMessages);

        mHandlers.put("member/cashout_account/v2/new_info", this::accountInfo);
        mHandlers.put("member/cashout_account", this::addAccount);
        mHandlers.put("member/cashout_account/{id}", this::editAccount);
        mHandlers.put("member/cashout_account/set_default/{id}", this::setDefaultAccount);
        mHandlers.put("member/cashout_account/batch", this::deleteAccounts);
        mHandlers.put("member/cash_out/submit", this::withdraw);
        mHandlers.put("gongmall/withdraw/apply", this::withdraw);
        mHandlers.put("member/account/settlement", this::settlement);
        mHandlers.put("member/account/settlement_statistics", this::balance);
        mHandlers.put("member/account/commission_stat", this::balance);
        mHandlers.put("gongmall/employee/sync", this::startSigning);
        mHandlers.put("gongmall/employee/confirm", this::sign);
        mHandlers.put("gongmall/employee/sign_result", this::sign);

        mHandlers.put("member/set_tutor/{id}", this::setTutor);
        mHandlers.put("member/unset_tutor/{id}", this::setTutor);
        mHandlers.put("member/fans/{id}", this::fan);
        mHandlers.put("member/fans/stats/{id}", this::fan);

        mHandlers.put("dramas/drama/{id}", this::drama);
        mHandlers.put("dramas/drama/{id}/download", this::drama);
        mHandlers.put("member/account/earnings_daily", this::earningDays);
        mHandlers.put("member/account/earnings_daily_detail", this::earningDay);
        mHandlers.put("sys/guide_link", Backend::byPosition);
        mHandlers.put("sys/config/protocol", Backend::byPosition);
        mHandlers.put("common/upload", this::upload);
        mHandlers.put("send/mobile/login", this::smsKey);
        mHandlers.put("send/mobile/cashout_account", this::smsKey);
        mHandlers.put("addons/dramas/pay/prepay", (call, data) -> {
            throw new Failure(402, "支付未完成：订单未支付");
        });
        reset();
    }

    /** Back to the data files' state. */
    void reset() {
        mMember = read("member/info").getAsJsonObject();
        mParentNo = "";
        JsonObject accountInfo = read("member/cashout_account/v2/new_info").getAsJsonObject();
        mAccounts = accountInfo.getAsJsonObject("account").getAsJsonArray("accounts");
        mAccountTemplate = mAccounts.get(0).getAsJsonObject().deepCopy();
        mNextAccountId = 1;
        for (JsonElement account : mAccounts) {
            mNextAccountId = Math.max(mNextAccountId, account.getAsJsonObject().get("account_id").getAsInt() + 1);
        }
        mBalance = new BigDecimal(accountInfo.getAsJsonObject("stat").get("commission").getAsString());
        mCashOuting = new BigDecimal(read("member/account/settlement_statistics").getAsJsonObject()
                .get("money_cash_outing").getAsString());
        mSettlement = read("member/account/settlement").getAsJsonObject().getAsJsonArray("data");
        mNextRecordId = 1;
        for (JsonElement record : mSettlement) {
            mNextRecordId = Math.max(mNextRecordId, record.getAsJsonObject().get("id").getAsInt() + 1);
        }
        mMessages = read("notice/message/inbox").getAsJsonObject().getAsJsonArray("data");
        mTutors = new HashMap<>();
        mTokens = new HashSet<>();
        mUploads = new HashMap<>();
        mContractAccounts = new HashMap<>();
        mCount = 0;
        mOverrides = new HashMap<>();
    }

    /** Answers {@code path} with {@code data} in place of its file's, until reset. */
    void override(String path, JsonElement data) {
        mOverrides.put(path, data);
    }

    Answer answer(RecordedRequest request, String host) {
        String path = request.getPath();
        if (path.startsWith("files/")) {
            return file(path.substring("files/".length()));
        }
        if (path.startsWith("pages/")) {
            return page(path.substring("pages/".length()), request);
        }
        String template = resolve(path);
        if (template == null) {
            return json(404, 404, "接口不存在：/" + path, JsonNull.INSTANCE, host);
        }
        String[] templateSegments = template.split("/");
        String id = null;
        for (int i = 0; i < templateSegments.length; i++) {
            if ("{id}".equals(templateSegments[i])) {
                id = path.split("/")[i];
            }
        }
        JsonElement data = mOverrides.containsKey(path) ? mOverrides.get(path).deepCopy() : read(template);
        Handler handler = mHandlers.get(template);
        try {
            Call call = new Call(request, template, id);
            data = handler != null ? handler.answer(call, data) : page(data, "data", call);
        } catch (Failure failure) {
            return json(200, failure.mCode, failure.getMessage(), JsonNull.INSTANCE, host);
        }
        return json(200, 200, "操作成功", data, host);
    }

    /** The data file's path template for a request path: itself, or with one segment as {id}; null when none. */
    private static String resolve(String path) {
        if (path.isEmpty()) {
            return null;
        }
        String[] segments = path.split("/");
        for (String segment : segments) {
            if (segment.isEmpty() || segment.equals(".") || segment.equals("..")) {
                return null;
            }
        }
        try {
            if (Files.isRegularFile(dataFile(path))) {
                return path;
            }
            for (int i = segments.length - 1; i >= 0; i--) {
                String[] copy = segments.clone();
                copy[i] = "{id}";
                String template = String.join("/", copy);
                if (Files.isRegularFile(dataFile(template))) {
                    return template;
                }
            }
        } catch (RuntimeException e) {
            // A path the file system can't name
        }
        return null;
    }

    private static Path dataFile(String template) {
        return DATA_DIR.resolve(template + ".json");
    }

    private static JsonElement read(String template) {
        try {
            String text = new String(Files.readAllBytes(dataFile(template)), StandardCharsets.UTF_8);
            // Lenient parsing skips the comment lines at the top.
            return JsonParser.parseString(text);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The envelope; {host} in it becomes {@code host}. */
    private static Answer json(int status, int code, String message, JsonElement data, String host) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", code);
        envelope.addProperty("message", message);
        envelope.add("data", data);
        String text = GSON.toJson(envelope).replace("{host}", host);
        return new Answer(status, JSON_TYPE, text.getBytes(StandardCharsets.UTF_8));
    }

    /** The page of {@code data}'s list under {@code key} that the request's page and limit (or pagesize) ask for. */
    private static JsonElement page(JsonElement data, String key, Call call) {
        String pageText = call.param("page");
        if (pageText == null || !data.isJsonObject() || !data.getAsJsonObject().has(key)) {
            return data;
        }
        JsonObject object = data.getAsJsonObject();
        JsonArray all = object.getAsJsonArray(key);
        int page = Math.max(1, toInt(pageText, 1));
        int limit = toInt(call.param("limit") != null ? call.param("limit") : call.param("pagesize"), 10);
        if (limit <= 0) {
            limit = 10;
        }
        object.add(key, slice(all, (page - 1) * limit, limit));
        if (object.has("total")) {
            object.addProperty("total", all.size());
            object.addProperty("per_page", limit);
            object.addProperty("current_page", page);
            object.addProperty("last_page", Math.max(1, (all.size() + limit - 1) / limit));
        }
        return object;
    }

    private static JsonArray slice(JsonArray all, int start, int count) {
        JsonArray part = new JsonArray();
        for (int i = Math.max(0, start); i < all.size() && part.size() < count; i++) {
            part.add(all.get(i).deepCopy());
        }
        return part;
    }

    // ---- Logins

    /** The LoginApi.Bean logins: a new token, and the member's invite state. */
    private JsonElement login(Call call, JsonElement data) throws Failure {
        switch (call.mTemplate) {
            case "login/mobile":
                mMember.addProperty("mobile", call.require("mobile", "请输入手机号"));
                call.require("mobile_code", "请输入验证码");
                break;
            case "wechat/open_auth/login":
                mMember.addProperty("wx_openid", "wx_" + call.require("code", "微信授权失败"));
                break;
            case "wechat/open_auth/bind_mobile":
                call.require("bind_token", "微信授权已失效");
                mMember.addProperty("mobile", call.require("mobile", "请输入手机号"));
                call.require("mobile_code", "请输入验证码");
                break;
            default:
                call.require("token", "一键登录失败");
                break;
        }
        JsonObject bean = data.getAsJsonObject();
        bean.addProperty("token", issueToken());
        bean.addProperty("has_bind_parent", mParentNo.isEmpty() ? 0 : 1);
        JsonObject memberInfo = bean.getAsJsonObject("member_info");
        memberInfo.add("member_no", mMember.get("member_no"));
        memberInfo.addProperty("pid", mParentNo.isEmpty() ? "0" : PARENT_ID);
        memberInfo.add("identity", mMember.get("identity"));
        return bean;
    }

    private JsonElement legacyLogin(Call call, JsonElement data) throws Failure {
        if (call.mTemplate.endsWith("thirdLogin")) {
            call.require("openid", "第三方授权失败");
        } else {
            call.require("account", "请输入账号");
        }
        data.getAsJsonObject().addProperty("token", issueToken());
        return data;
    }

    private String issueToken() {
        String token = "stand-in-token-" + (++mCount);
        mTokens.add(token);
        return token;
    }

    private JsonElement logout(Call call, JsonElement data) {
        String token = call.mRequest.getHeader("token");
        mTokens.remove(token != null && !token.isEmpty() ? token : call.param("token"));
        return data;
    }

    // ---- The member

    private JsonElement editMember(Call call, JsonElement data) throws Failure {
        Map<String, String> changes = new HashMap<>();
        switch (call.mTemplate) {
            case "addons/dramas/user/profile":
                putIfSent(call, "nickname", "nickname", changes);
                putIfSent(call, "avatar", "headimg", changes);
                break;
            case "addons/dramas/user/changeemail":
                putIfSent(call, "email", "email", changes);
                break;
            case "addons/dramas/user/changemobile":
                putIfSent(call, "mobile", "mobile", changes);
                break;
            default:
                for (String key : EDITABLE) {
                    putIfSent(call, key, key, changes);
                }
                break;
        }
        if (changes.isEmpty()) {
            throw new Failure(400, "没有要修改的资料");
        }
        for (Map.Entry<String, String> change : changes.entrySet()) {
            mMember.addProperty(change.getKey(), change.getValue());
        }
        return data;
    }

    private static void putIfSent(Call call, String param, String key, Map<String, String> changes) {
        if (call.param(param) != null) {
            changes.put(key, call.param(param));
        }
    }

    private JsonElement bindWechat(Call call, JsonElement data) throws Failure {
        if (call.mTemplate.endsWith("unbind")) {
            mMember.addProperty("wx_openid", "");
        } else {
            mMember.addProperty("wx_openid", "wx_" + call.require("code", "微信授权失败"));
        }
        return data;
    }

    private JsonElement bindParent(Call call, JsonElement data) throws Failure {
        String no = call.param("no");
        if (no == null || !no.matches("\\d+")) {
            throw new Failure(400, "邀请码不存在");
        }
        if (no.equals(mMember.get("member_no").getAsString())) {
            throw new Failure(400, "不能绑定自己的邀请码");
        }
        if (!mParentNo.isEmpty()) {
            throw new Failure(400, "已绑定邀请人，不能重复绑定");
        }
        mParentNo = no;
        mMember.addProperty("parent", "邀请人" + no);
        mMember.addProperty("parent_name", "邀请人" + no);
        mMember.addProperty("parent_member_no", no);
        return data;
    }

    // ---- Messages

    private JsonElement messages(Call call, JsonElement data) {
        data.getAsJsonObject().add("data", mMessages.deepCopy());
        return page(data, "data", call);
    }

    private JsonElement message(Call call, JsonElement data) {
        JsonObject message = findMessage(call.mId);
        if (message != null) {
            JsonObject bean = data.getAsJsonObject();
            bean.add("title", message.get("title"));
            bean.add("summary", message.get("summary"));
            bean.add("send_time", message.get("send_time"));
        }
        return data;
    }

    private JsonElement unreadCount(Call call, JsonElement data) {
        int unread = 0;
        int broadcastUnread = 0;
        for (JsonElement element : mMessages) {
            JsonObject message = element.getAsJsonObject();
            if (message.get("is_read").getAsInt() == 0) {
                unread++;
                if ("系统公告".equals(message.get("type_name").getAsString())) {
                    broadcastUnread++;
                }
            }
        }
        JsonObject bean = data.getAsJsonObject();
        bean.addProperty("unread", unread);
        bean.addProperty("broadcast_unread", broadcastUnread);
        bean.addProperty("direct_unread", unread - broadcastUnread);
        return bean;
    }

    /** read/{id} marks one message read, read_all every one. */
    private JsonElement readMessages(Call call, JsonElement data) {
        for (JsonElement element : mMessages) {
            JsonObject message = element.getAsJsonObject();
            if (call.mId == null || call.mId.equals(message.get("message_id").getAsString())) {
                message.addProperty("is_read", 1);
            }
        }
        return data;
    }

    private JsonObject findMessage(String id) {
        for (JsonElement element : mMessages) {
            if (element.getAsJsonObject().get("message_id").getAsString().equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    // ---- Withdrawal accounts, balance and withdrawals

    private JsonElement accountInfo(Call call, JsonElement data) {
        JsonObject bean = data.getAsJsonObject();
        JsonObject account = bean.getAsJsonObject("account");
        account.add("accounts", mAccounts.deepCopy());
        int signed = 0;
        for (JsonElement element : mAccounts) {
            if (element.getAsJsonObject().get("is_sign").getAsInt() == 1) {
                signed = 1;
            }
        }
        account.addProperty("is_sign", signed);
        bean.getAsJsonObject("stat").addProperty("commission", money(mBalance, 4));
        return bean;
    }

    private JsonElement addAccount(Call call, JsonElement data) throws Failure {
        String type = call.param("account_type");
        if (!"alipay".equals(type) && !"bank".equals(type)) {
            throw new Failure(400, "不支持的账户类型");
        }
        JsonObject config = read("member/cashout_account/v2/new_info").getAsJsonObject()
                .getAsJsonObject("config");
        int max = config.get("account_nums").getAsInt();
        if (mAccounts.size() >= max) {
            throw new Failure(400, "最多可绑定" + max + "个提现账户");
        }
        JsonObject account = mAccountTemplate.deepCopy();
        account.addProperty("account_id", mNextAccountId++);
        account.addProperty("account_type", type);
        account.addProperty("is_default", mAccounts.size() == 0 ? 1 : 0);
        account.addProperty("is_sign", 0);
        account.addProperty("contract_id", "");
        account.addProperty("process_status", 0);
        account.addProperty("auth_type", 0);
        account.addProperty("bank_available", 1);
        account.addProperty("notice_msg", "");
        account.addProperty("identity", "");
        account.addProperty("identity_front", "");
        account.addProperty("identity_back", "");
        account.addProperty("id_card_no", "");
        account.addProperty("bank_name", "");
        account.addProperty("transfer_payment_code", "");
        account.addProperty("alipay_account_no", "");
        account.addProperty("bank_account_no", "");
        JsonObject contract = account.getAsJsonObject("sign_contract");
        contract.addProperty("contract_id", "");
        contract.addProperty("identity", "");
        contract.addProperty("process_status", 0);
        contract.addProperty("auth_type", 0);
        writeAccount(call, account);
        mAccounts.add(account);
        return data;
    }

    private JsonElement editAccount(Call call, JsonElement data) throws Failure {
        writeAccount(call, findAccount(call.mId));
        return data;
    }

    /** The fields the bind and edit screens send; account_no is shown masked, as the list shows it verbatim. */
    private static void writeAccount(Call call, JsonObject account) throws Failure {
        String realname = call.require("realname", "请输入真实姓名");
        String accountNo = call.require("account_no", "请输入账号");
        call.require("mobile_code", "请输入验证码");
        boolean alipay = "alipay".equals(account.get("account_type").getAsString());
        String masked = accountNo.length() > 7
                ? accountNo.substring(0, 3) + "****" + accountNo.substring(accountNo.length() - 4) : accountNo;
        account.addProperty("realname", realname);
        account.addProperty("account_no", masked);
        account.addProperty(alipay ? "alipay_account_no" : "bank_account_no", accountNo);
        JsonObject contract = account.getAsJsonObject("sign_contract");
        contract.addProperty("realname", realname);
        contract.addProperty(alipay ? "alipay_account_no" : "bank_account_no", accountNo);
        if (call.param("mobile") != null) {
            account.addProperty("mobile", call.param("mobile"));
            contract.addProperty("mobile", call.param("mobile"));
        }
        if (call.param("bank_name") != null) {
            account.addProperty("bank_name", call.param("bank_name"));
            contract.addProperty("bank_name", call.param("bank_name"));
        }
        if (call.param("transfer_payment_code") != null) {
            account.addProperty("transfer_payment_code", call.param("transfer_payment_code"));
        }
    }

    private JsonElement setDefaultAccount(Call call, JsonElement data) throws Failure {
        JsonObject chosen = findAccount(call.mId);
        for (JsonElement account : mAccounts) {
            account.getAsJsonObject().addProperty("is_default", account == chosen ? 1 : 0);
        }
        return data;
    }

    private JsonElement deleteAccounts(Call call, JsonElement data) throws Failure {
        Set<String> ids = new HashSet<>();
        try {
            for (JsonElement id : JsonParser.parseString(call.require("account_ids", "请选择账户")).getAsJsonArray()) {
                ids.add(id.getAsString());
            }
        } catch (RuntimeException e) {
            throw new Failure(400, "请选择账户");
        }
        JsonArray kept = new JsonArray();
        boolean hasDefault = false;
        for (JsonElement account : mAccounts) {
            if (!ids.contains(account.getAsJsonObject().get("account_id").getAsString())) {
                kept.add(account);
                hasDefault |= account.getAsJsonObject().get("is_default").getAsInt() == 1;
            }
        }
        if (!hasDefault && kept.size() > 0) {
            kept.get(0).getAsJsonObject().addProperty("is_default", 1);
        }
        mAccounts = kept;
        return data;
    }

    private JsonObject findAccount(String id) throws Failure {
        for (JsonElement account : mAccounts) {
            if (account.getAsJsonObject().get("account_id").getAsString().equals(id)) {
                return account.getAsJsonObject();
            }
        }
        throw new Failure(400, "提现账户不存在");
    }

    /** A withdrawal: lowers the balance and adds a pending cash_out record to the settlement list. */
    private JsonElement withdraw(Call call, JsonElement data) throws Failure {
        BigDecimal amount;
        try {
            amount = new BigDecimal(call.require("apply_money", "请输入提现金额"));
        } catch (NumberFormatException e) {
            throw new Failure(400, "请输入正确的提现金额");
        }
        JsonObject config = read("member/cashout_account/v2/new_info").getAsJsonObject()
                .getAsJsonObject("config");
        BigDecimal min = config.get("min").getAsBigDecimal();
        if (amount.signum() <= 0 || amount.compareTo(min) < 0) {
            throw new Failure(400, "提现金额需大于" + min.toPlainString() + "元");
        }
        if (amount.compareTo(mBalance) > 0) {
            throw new Failure(400, "可提现余额不足");
        }
        JsonObject account = findAccount(call.param("account_id"));
        if (account.get("is_sign").getAsInt() != 1) {
            throw new Failure(400, "请先完成实名签约");
        }
        mBalance = mBalance.subtract(amount);
        mCashOuting = mCashOuting.add(amount);

        boolean alipay = "alipay".equals(account.get("account_type").getAsString());
        Date now = new Date();
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now);
        JsonObject record = new JsonObject();
        record.addProperty("id", mNextRecordId++);
        record.addProperty("member_id", MEMBER_ID);
        record.addProperty("site_id", 1);
        record.addProperty("account_type", "commission");
        record.addProperty("account_data", "-" + money(amount, 2));
        record.addProperty("account_sum", money(mBalance, 2));
        record.addProperty("from_type", "cash_out");
        record.addProperty("related_id", "");
        record.addProperty("create_time", time);
        record.addProperty("memo", alipay ? "提现到支付宝" : "提现到银行卡");
        record.addProperty("from_type_name", "提现");
        record.addProperty("account_type_name", "佣金");
        record.addProperty("service_fee", 0.0);
        record.addProperty("actual_amount", money(amount, 2));
        record.addProperty("rate", config.get("rate").getAsInt());
        record.addProperty("status", -1);
        record.addProperty("refuse_reason", "");
        record.addProperty("drama_name", "");
        record.addProperty("source_create_time", String.valueOf(now.getTime() / 1000));
        record.addProperty("transfer_account", (alipay ? "支付宝 " : account.get("bank_name").getAsString() + " ")
                + account.get("account_no").getAsString());
        record.addProperty("create_time_show", time);
        record.addProperty("current_tax", "0.00");
        JsonArray records = new JsonArray();
        records.add(record);
        records.addAll(mSettlement);
        mSettlement = records;
        return data;
    }

    /** The settlement list, newest first; from_type keeps only that kind of row. */
    private JsonElement settlement(Call call, JsonElement data) {
        String fromType = call.param("from_type");
        JsonArray records = new JsonArray();
        for (JsonElement record : mSettlement) {
            if (fromType == null || fromType.isEmpty()
                    || fromType.equals(record.getAsJsonObject().get("from_type").getAsString())) {
                records.add(record.deepCopy());
            }
        }
        JsonObject bean = data.getAsJsonObject();
        bean.add("data", records);
        bean.getAsJsonObject("statistics").addProperty("usable_income", money(mBalance, 4));
        return page(bean, "data", call);
    }

    /** settlement_statistics and commission_stat: the balance and the amount being withdrawn. */
    private JsonElement balance(Call call, JsonElement data) {
        JsonObject bean = data.getAsJsonObject();
        bean.addProperty("usable_income", money(mBalance, 4));
        bean.addProperty("usable_income_show", money(mBalance, 2));
        if (bean.has("money_cash_outing")) {
            bean.addProperty("money_cash_outing", money(mCashOuting, 4));
            bean.addProperty("money_cash_outing_show", money(mCashOuting, 2));
        }
        return bean;
    }

    private static String money(BigDecimal amount, int scale) {
        return amount.setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    // ---- Contract signing

    private JsonElement startSigning(Call call, JsonElement data) {
        String contractId = "C" + (2000 + (++mCount));
        String accountId = call.param("account_id");
        mContractAccounts.put(contractId, accountId != null ? accountId : "");
        String callback = call.param("callbackUrl");
        JsonObject bean = data.getAsJsonObject();
        bean.addProperty("authUrl", "{host}/pages/face_sign"
                + (callback != null ? "?callback=" + URLEncoder.encode(callback, StandardCharsets.UTF_8) : ""));
        bean.addProperty("contractId", contractId);
        return bean;
    }

    /** confirm (SMS code) and sign_result (face check): the contract's account, or every unsigned one, is signed. */
    private JsonElement sign(Call call, JsonElement data) throws Failure {
        String contractId = call.require("contractId", "合同不存在");
        if (call.mTemplate.endsWith("confirm")) {
            call.require("verifyCode", "请输入验证码");
        }
        String accountId = mContractAccounts.getOrDefault(contractId, "");
        for (JsonElement element : mAccounts) {
            JsonObject account = element.getAsJsonObject();
            boolean chosen = accountId.isEmpty() ? account.get("is_sign").getAsInt() == 0
                    : accountId.equals(account.get("account_id").getAsString());
            if (chosen) {
                account.addProperty("is_sign", 1);
                account.addProperty("contract_id", contractId);
                account.addProperty("process_status", 1);
                account.getAsJsonObject("sign_contract").addProperty("contract_id", contractId);
                account.getAsJsonObject("sign_contract").addProperty("process_status", 1);
            }
        }
        return data;
    }

    // ---- Fans

    private JsonElement setTutor(Call call, JsonElement data) {
        mTutors.put(call.mId, call.mTemplate.startsWith("member/set_tutor") ? 1 : 0);
        return data;
    }

    /** fans/{id} and fans/stats/{id}: the file's fan, as the asked member. */
    private JsonElement fan(Call call, JsonElement data) {
        JsonObject bean = data.getAsJsonObject();
        bean.addProperty("member_id", toInt(call.mId, bean.get("member_id").getAsInt()));
        if (bean.has("is_tutor") && mTutors.containsKey(call.mId)) {
            bean.addProperty("is_tutor", mTutors.get(call.mId));
        }
        return bean;
    }

    // ---- Dramas and earnings

    /** dramas/drama/{id} and its download: the drama of that id in the dramas/drama list, when there is one. */
    private JsonElement drama(Call call, JsonElement data) {
        JsonObject listed = null;
        for (JsonElement element : read("dramas/drama").getAsJsonObject().getAsJsonArray("data")) {
            if (element.getAsJsonObject().get("id").getAsString().equals(call.mId)) {
                listed = element.getAsJsonObject();
            }
        }
        JsonObject bean = data.getAsJsonObject();
        if (call.mTemplate.endsWith("/download")) {
            String name = listed != null ? listed.get("name").getAsString() : "短剧" + call.mId;
            bean.addProperty("name", name + " 第" + toInt(call.param("episode"), 1) + "集");
            return bean;
        }
        bean.addProperty("id", call.mId);
        if (listed != null) {
            for (String key : new String[] {"program_id", "name", "cover", "port", "commission_type", "program"}) {
                bean.add(key, listed.get(key));
            }
            bean.add("categorys", listed.get("category"));
        }
        return bean;
    }

    /** A page of days, each with its first rows; total_count tells how many it has. */
    private JsonElement earningDays(Call call, JsonElement data) {
        JsonObject bean = page(data, "list", call).getAsJsonObject();
        for (JsonElement day : bean.getAsJsonArray("list")) {
            JsonObject dayObject = day.getAsJsonObject();
            dayObject.add("list", slice(dayObject.getAsJsonArray("list"), 0, DAY_ROWS));
        }
        return bean;
    }

    /** More rows of one day of member/account/earnings_daily, from offset "start". */
    private JsonElement earningDay(Call call, JsonElement data) {
        JsonArray rows = new JsonArray();
        for (JsonElement day : read("member/account/earnings_daily").getAsJsonObject()
                .getAsJsonArray("list")) {
            if (day.getAsJsonObject().get("date").getAsString().equals(call.param("date"))) {
                rows = slice(day.getAsJsonObject().getAsJsonArray("list"), toInt(call.param("start"), 0),
                        toInt(call.param("limit"), 10));
            }
        }
        data.getAsJsonObject().add("data", rows);
        return data;
    }

    // ---- Others

    /** The file holds one answer per "position". */
    private static JsonElement byPosition(Call call, JsonElement data) throws Failure {
        String position = call.require("position", "缺少位置参数");
        if (!data.getAsJsonObject().has(position)) {
            throw new Failure(400, "未知的位置：" + position);
        }
        return data.getAsJsonObject().get(position);
    }

    private JsonElement upload(Call call, JsonElement data) throws Failure {
        if (call.mRequest.getFiles().isEmpty()) {
            throw new Failure(400, "请选择要上传的图片");
        }
        Map.Entry<String, byte[]> part = call.mRequest.getFiles().entrySet().iterator().next();
        String fileName = call.param(part.getKey());
        int dot = fileName.lastIndexOf('.');
        int space = fileName.lastIndexOf(" (");
        String extension = dot >= 0 && space > dot ? fileName.substring(dot, space) : ".jpg";
        String name = "upload/" + (++mCount) + extension;
        mUploads.put(name, part.getValue());
        JsonObject bean = data.getAsJsonObject();
        bean.addProperty("url", "{host}/files/" + name);
        bean.addProperty("fullurl", "{host}/files/" + name);
        return bean;
    }

    private JsonElement smsKey(Call call, JsonElement data) throws Failure {
        if (call.param("mobile") == null && call.param("account") == null) {
            throw new Failure(400, "请输入手机号");
        }
        data.getAsJsonObject().addProperty("key", "sms-key-" + (++mCount));
        return data;
    }

    private Answer file(String name) {
        byte[] body;
        String type;
        if (name.equals("app.apk")) {
            body = mApk;
            type = "application/vnd.android.package-archive";
        } else if (name.equals("episode.mp4")) {
            body = mEpisode;
            type = "video/mp4";
        } else if (mUploads.containsKey(name)) {
            body = mUploads.get(name);
            type = URLConnection.guessContentTypeFromName(name);
        } else if (name.endsWith(".png") && !name.contains("/")) {
            body = mImages.computeIfAbsent(name, Backend::image);
            type = "image/png";
        } else {
            return json(404, 404, "文件不存在：/files/" + name, JsonNull.INSTANCE, "");
        }
        return new Answer(200, type != null ? type : "application/octet-stream", body);
    }

    /** A plain page for the WebView links; face_sign sends the WebView on to its callback, as a finished check would. */
    private static Answer page(String name, RecordedRequest request) {
        String title = name.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        String callback = request.getParam("callback");
        String script = name.equals("face_sign") && callback != null
                ? "<script>location.replace(" + GSON.toJson(callback + "?result=success") + ");</script>" : "";
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>" + title
                + "</title></head><body><h3>" + title + "</h3><p>后台替身页面（应用的后台无法取得）。</p>" + script
                + "</body></html>";
        return new Answer(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** A 120×160 PNG of one colour, picked from the name so that different images tell apart. */
    private static byte[] image(String name) {
        BufferedImage image = new BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", outputStream);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return outputStream.toByteArray();
    }

    private static byte[] filler(String text, int size) {
        byte[] line = text.getBytes(StandardCharsets.UTF_8);
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = line[i % line.length];
        }
        return bytes;
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int toInt(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** An HTTP answer. */
    static final class Answer {

        final int mStatus;
        final String mContentType;
        final byte[] mBody;

        Answer(int status, String contentType, byte[] body) {
            mStatus = status;
            mContentType = contentType;
            mBody = body;
        }
    }

    /** A request on its way through a handler. */
    private static final class Call {

        final RecordedRequest mRequest;
        /** The data file's path template, e.g. "dramas/drama/{id}". */
        final String mTemplate;
        /** The path's segment in place of {id}, or null. */
        final String mId;

        Call(RecordedRequest request, String template, String id) {
            mRequest = request;
            mTemplate = template;
            mId = id;
        }

        String param(String name) {
            return mRequest.getParam(name);
        }

        /** The parameter, which must be sent and not blank; otherwise the request fails with {@code message}. */
        String require(String name, String message) throws Failure {
            String value = param(name);
            if (value == null || value.trim().isEmpty()) {
                throw new Failure(400, message);
            }
            return value;
        }
    }

    /** Data of one path, from the file's data and the request. */
    private interface Handler {
        JsonElement answer(Call call, JsonElement data) throws Failure;
    }

    /** A business failure: HTTP 200 with this code and message, and no data. */
    private static final class Failure extends Exception {

        final int mCode;

        Failure(int code, String message) {
            super(message);
            mCode = code;
        }
    }
}
