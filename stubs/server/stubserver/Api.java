// Stand-in for the lender's server, written for this project's tests and manual runs.
// Api: one handler per JSON endpoint the app calls. Every reply is computed from the request and
// the state kept in Store; LenderServer wraps it in the {retcode, retinfo, token, doc} envelope.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.*;
import java.util.function.Function;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import stubserver.LenderServer.Part;
import stubserver.LenderServer.Req;
import stubserver.Store.*;

class Api {
    /** A refused request: retcode + retinfo, plus optional keys merged into the reply (e.g. doc). */
    static class ApiError extends RuntimeException {
        final String code; final JsonObject extra;
        ApiError(String code, String info, JsonObject extra) { super(info); this.code = code; this.extra = extra; }
    }

    static final String PHONE = "^1\\d{10}$";
    private static final byte[] SIGN_KEY = "stand-in-zhima-signing-key".getBytes(StandardCharsets.UTF_8);

    final Store s;
    final LenderServer server;
    final Map<String, Function<Req, JsonObject>> routes = new HashMap<>();

    Api(Store s, LenderServer server) {
        this.s = s; this.server = server;
        // 2.A account and session
        routes.put("GetVerificationCode", this::getVerificationCode);
        routes.put("Regist", this::regist);
        routes.put("Login", this::login);
        routes.put("ForgetPassword", this::forgetPassword);
        routes.put("ResetPassword", this::resetPassword);
        routes.put("Logout", this::logout);
        routes.put("FeedBack", this::feedBack);
        routes.put("Messages", this::messages);
        routes.put("CheckVersion", this::checkVersion);
        // 2.B credit info, home, loan
        routes.put("CreditInfoForFenQi", this::creditInfo);
        routes.put("AdBanner", this::adBanner);
        routes.put("Found", this::found);
        routes.put("FqdGetPeriods", this::periods);
        routes.put("CheckLoanApplyForFenQi", this::checkLoanApply);
        routes.put("CollectionCard", this::collectionCard);
        routes.put("LoanForFenQi", this::loan);
        routes.put("GetReFoundProgressForFenQi", this::progress);
        routes.put("GetMyCouponInfo", this::couponCount);
        routes.put("MyCoupon", this::myCoupon);
        routes.put("queryRepayAmount", this::repayAmount);
        // 2.C bills and repayment
        routes.put("GetBillListForFenQi", this::billList);
        routes.put("GetBillInfoForFenQi", this::billInfo);
        routes.put("GetFqdBillInfo", this::billInfo);
        routes.put("GetRefundInfoForFenQi", this::refundInfo);
        routes.put("jdSign", this::jdSign);
        routes.put("jdPay", this::jdPay);
        // 2.D bank cards
        routes.put("GetBankList", this::bankList);
        routes.put("GetBankCards", this::bankCards);
        routes.put("SetTopBankCard", this::setTopBankCard);
        routes.put("CheckBankCard", this::checkBankCard);
        routes.put("checkBankCardInfo", this::checkBankCardInfo);
        routes.put("ysbSign", this::ysbSign);
        // 2.E profile wizard
        routes.put("GetIdentificationInfo", this::getIdentification);
        routes.put("saveFile", this::saveFile);
        routes.put("IdentificationInfo", this::identification);
        routes.put("GetPersonalInfoForFenQi", r -> o("doc", fields(user(r).section("personal"), PERSONAL)));
        routes.put("PersonalInfoForFenQi", this::personalInfo);
        routes.put("GetPersonalRelationship", r -> fields(user(r).section("contacts"), CONTACTS));
        routes.put("PersonalRelationship", this::personalRelationship);
        routes.put("PhoneAuthenticationForFenQi", this::phoneAuth);
        routes.put("OuterInterface/GetPhoneServicePassword", this::getServicePassword);
        routes.put("OuterInterface/ResetPhoneServicePassword", this::resetServicePassword);
        // 2.F credit upgrade
        routes.put("getUserAuthInfo", this::authInfo);
        routes.put("getZmxyAuthorization", this::zhimaAuthorization);
        routes.put("getZmxyScorce", this::zhimaScore);
        routes.put("GetCreditCardInfo", this::creditCardInfo);
        routes.put("CheckCreditCardInfo", this::checkCreditCard);
        routes.put("BindCreditCard", this::bindCreditCard);
        routes.put("tbAuthorization", r -> thirdParty(r, "taobao", "淘宝"));
        routes.put("jdAuthorization", r -> thirdParty(r, "jingdong", "京东"));
        // 2.G more info; the get replies sit at the top level
        routes.put("getMoreRelationship", r -> more(r, "rel", REL));
        routes.put("MoreRelationship", this::saveMoreRelationship);
        routes.put("getHomeTelephone", r -> more(r, "tel", new String[]{"phone"}));
        routes.put("HomeTelephone", this::saveHomeTelephone);
        routes.put("getEducationInformation", this::getEducation);
        routes.put("EducationInformation", this::saveEducation);
        routes.put("getCompanyMail", r -> more(r, "email", new String[]{"mail"}));
        routes.put("CompanyMail", this::saveCompanyMail);
        routes.put("getInternetAuthentication", r -> more(r, "net", new String[]{"qq", "weixin", "sina"}));
        routes.put("InternetAuthentication", this::saveInternet);
        routes.put("getWorkCertificate", r -> moreFiles(r, "work", 2));
        routes.put("WorkCertificate", r -> saveFiles(r, "work", 2, "请上传工作证明照片"));
        routes.put("getMarriageCertificate", r -> moreFiles(r, "money", 4));
        routes.put("MarriageCertificate", r -> saveFiles(r, "money", 4, "请上传资产或婚姻证明照片"));
        routes.put("UploadAvatar", this::uploadAvatar);
    }

    // ---------------------------------------------------------------- small helpers

    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            Object v = kv[i + 1];
            String k = (String) kv[i];
            if (v == null) continue;
            if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Integer) o.addProperty(k, (Integer) v);
            else if (v instanceof BigDecimal) o.addProperty(k, Store.money((BigDecimal) v).toPlainString());
            else o.addProperty(k, String.valueOf(v));
        }
        return o;
    }

    static JsonObject ok(String info) { return o("retinfo", info); }
    static ApiError fail(String info) { return new ApiError("000001", info, null); }
    static String phone(String raw) { return raw.replaceAll("[\\s-]", ""); }
    /** The logged-in user: token param, else the token header; unknown → 000003. */
    User user(Req r) {
        String token = r.token();
        String mobile = token.isEmpty() ? null : s.tokens.get(token);
        if (mobile == null || !s.users.containsKey(mobile)) throw new ApiError("000003", "请重新登录", null);
        return s.users.get(mobile);
    }

    String url(String relative) { return server.absolute(relative); }
    String fileUrl(String fileId) { return url("file?id=" + (fileId == null ? "" : fileId)); }

    static BigDecimal amount(String v, String error) {
        try {
            BigDecimal b = new BigDecimal(v.trim());
            if (b.signum() <= 0 || b.stripTrailingZeros().scale() > 2) throw fail(error);
            return b;
        } catch (NumberFormatException e) {
            throw fail(error);
        }
    }

    static int integer(String v, int fallback) {
        try { return Integer.parseInt(v.trim()); } catch (NumberFormatException e) { return fallback; }
    }

    static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
    }

    static JsonObject fields(Map<String, String> values, String[] keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) o.addProperty(k, values.getOrDefault(k, ""));
        return o;
    }

    String storeFile(User u, Part p) {
        String id = s.next("F");
        String type = p.contentType == null || p.contentType.isEmpty() ? "image/jpeg" : p.contentType;
        s.files.put(id, new StoredFile(id, u.mobile, type, p.data, p.filename));
        return id;
    }

    String cardText(User u, String cardId) {
        Card c = u.card(cardId);
        return c == null ? "" : s.bankName(c.bankNo) + "(尾号" + c.last4() + ")";
    }

    void checkHolder(User u, Req r, String nameKey, String idKey) {
        String name = r.p(nameKey), id = r.p(idKey);
        if (!name.isEmpty() && !name.equals(u.realName)) throw fail("持卡人姓名与实名信息不符");
        if (!id.isEmpty() && !id.equalsIgnoreCase(u.idNumber)) throw fail("证件号码与实名信息不符");
    }

    // ---------------------------------------------------------------- 2.A account and session

    JsonObject getVerificationCode(Req r) {
        String phone = phone(r.p("phoneNum")), type = r.p("type");
        String expected = s.captchas.remove(r.client);
        if (expected == null || !expected.equalsIgnoreCase(r.p("imgCode"))) throw fail("图形验证码错误");
        if (!phone.matches(PHONE)) throw fail("手机号码格式不正确");
        if (!type.equals("0") && !type.equals("1")) throw fail("验证码类型不正确");
        if (type.equals("0") == s.users.containsKey(phone)) throw fail(type.equals("0") ? "该手机号已注册" : "该手机号未注册");
        s.issueSms(phone, type);
        return ok("验证码已发送");
    }

    String newSession(User u) { String token = s.randomToken(); s.tokens.put(token, u.mobile); return token; }

    void location(User u, Req r) {
        if (r.has("lng")) { u.lng = r.p("lng"); u.lat = r.p("lat"); u.address = r.p("address"); u.city = r.p("city"); }
    }

    int contactsFlag(User u) { return u.section("contacts").isEmpty() ? 0 : 1; }

    JsonObject regist(Req r) {
        String phone = phone(r.p("mobile")), password = r.p("password"), invite = r.p("invitationCode");
        if (!phone.matches(PHONE)) throw fail("手机号码格式不正确");
        if (s.users.containsKey(phone)) throw fail("该手机号已注册");
        if (password.isEmpty()) throw fail("请设置登录密码");
        if (!invite.isEmpty() && !invite.matches("[A-Za-z0-9]{6}")) throw fail("邀请码格式不正确");
        if (!s.checkSms(phone, "0", r.p("verificationCode"))) throw fail("短信验证码错误或已过期");
        User u = new User(phone, password);
        for (User other : s.users.values()) if (other.inviteCode.equalsIgnoreCase(invite)) u.invitedBy = other.mobile;
        u.inviteCode = s.next("");                    // six digits, unique
        location(u, r);
        s.users.put(phone, u);
        u.messages.add(new Message(s.now(), "欢迎注册！完善个人资料即可申请借款。"));
        if (s.welcomeCouponPrice != null) s.addCoupon(u, new BigDecimal(s.welcomeCouponPrice), "新用户专享券", 30);
        return o("retinfo", "注册成功", "token", newSession(u), "contactsflag", contactsFlag(u));
    }

    JsonObject login(Req r) {
        User u = s.users.get(phone(r.p("mobile")));
        if (u == null) throw fail("用户不存在");
        LocalDate today = s.now().toLocalDate();
        if (u.lockedOn != null && today.isAfter(u.lockedOn)) { u.lockedOn = null; u.failedLogins = 0; }
        if (u.lockedOn != null) throw fail("YHZX000107");
        if (!u.password.equals(r.p("password"))) {
            if (++u.failedLogins >= 5) { u.lockedOn = today; throw fail("YHZX000107"); }
            throw fail("密码错误");
        }
        u.failedLogins = 0;
        location(u, r);
        return o("retinfo", "登录成功", "token", newSession(u), "contactsflag", contactsFlag(u));
    }

    JsonObject forgetPassword(Req r) {
        String phone = phone(r.p("phoneNum"));
        User u = s.users.get(phone);
        if (u == null) throw fail("用户不存在");
        if (r.p("password").isEmpty()) throw fail("请设置新密码");
        if (!s.checkSms(phone, "1", r.p("verificationCode"))) throw fail("短信验证码错误或已过期");
        u.password = r.p("password");
        u.failedLogins = 0; u.lockedOn = null;
        s.tokens.values().removeIf(phone::equals);
        return ok("密码重置成功，请重新登录");
    }

    JsonObject resetPassword(Req r) {
        User u = user(r);
        if (!u.password.equals(r.p("curPasssword"))) throw fail("原密码错误");
        if (r.p("newPassword").isEmpty()) throw fail("请输入新密码");
        u.password = r.p("newPassword");
        return ok("密码修改成功");
    }

    JsonObject logout(Req r) {
        user(r);
        s.tokens.remove(r.token());
        return ok("已退出登录");
    }

    JsonObject feedBack(Req r) {
        User u = user(r);
        String remark = r.p("remark");
        if (remark.codePointCount(0, remark.length()) < 5) throw fail("反馈内容不能少于5个字");
        s.feedback.add(new String[]{u.mobile, r.p("model"), remark, s.now().format(Store.TS)});
        return ok("感谢您的反馈");
    }

    JsonObject messages(Req r) {
        User u = user(r);
        List<Message> all = new ArrayList<>(u.messages);
        Collections.reverse(all);
        JsonArray doc = new JsonArray();
        for (Message m : page(all, Math.max(1, integer(r.p("pagenum"), 1)), 20))
            doc.add(o("mtime", m.time.format(Store.TS), "content", m.content));
        return o("retinfo", "查询成功", "doc", doc);
    }

    JsonObject checkVersion(Req r) {
        int code = integer(r.p("versionCode"), 0);
        boolean update = code < s.latestVersion;
        JsonObject v = o("isupdate", update ? "1" : "0", "ismandatory", update && s.mandatoryUpdate ? "1" : "0",
                "comment", update ? "发现新版本 " + s.latestVersion + "，建议立即更新" : "已是最新版本",
                "appurl", url("download?versionCode=" + s.latestVersion + "&channel=" + LenderServer.enc(r.p("channel"))),
                "isStopService", s.stopServiceTips != null ? "1" : "0",
                "stopServiceTips", s.stopServiceTips != null ? s.stopServiceTips : "");
        JsonObject reply = v.deepCopy();          // the keys sit both under doc and at the top level
        reply.add("doc", v);
        reply.addProperty("retinfo", "查询成功");
        return reply;
    }

    // ---------------------------------------------------------------- 2.B credit info, home, loan

    JsonObject creditInfo(Req r) {
        User u = user(r);
        int rate = s.dataRate(u), beaten = 0;
        for (User other : s.users.values()) if (other != u && s.dataRate(other) < rate) beaten++;
        String fysx = String.valueOf(s.fysxAmount(u));
        return o("retinfo", "查询成功", "doc", o("userName", u.mobile, "realName", u.realName, "IDNumber", u.idNumber,
                "dataStep", String.valueOf(u.dataStep), "dataRate", String.valueOf(rate),
                "creditLine", String.valueOf(s.creditLine(u)), "fysxAmount", fysx,
                "maxAmount", u.dataStep >= 4 ? fysx : "0",
                "headUrl", fileUrl(u.headFileId.isEmpty() ? "avatar-default" : u.headFileId),
                "position", String.valueOf(beaten), "bisauthenticate", u.idCardAuth));
    }

    JsonObject item(Item i) {
        return o("aid", i.id, "title", i.title, "imageUrl", url(i.imageUrl), "clickable", i.clickable,
                "activityUrl", url(i.activityUrl), "isquota", "0", "isJoin", "0", "startTime", i.created.format(Store.TS));
    }

    JsonObject adBanner(Req r) {
        JsonArray doc = new JsonArray();
        for (Item i : s.banners) doc.add(item(i));
        return o("retinfo", "查询成功", "doc", doc);
    }

    JsonObject found(Req r) {
        List<Item> all = new ArrayList<>(s.founds);
        Collections.reverse(all);
        int size = Math.min(50, Math.max(1, integer(r.p("number"), 10)));
        JsonArray doc = new JsonArray();
        for (Item i : page(all, Math.max(1, integer(r.p("pageIndex"), 1)), size)) doc.add(item(i));
        return o("retinfo", "查询成功", "doc", doc);
    }

    JsonObject periods(Req r) {
        JsonArray list = new JsonArray();
        for (String p : s.periods) list.add(o("periods", p));
        return o("retinfo", "查询成功", "doc", o("periodInfo", list, "rate", s.monthlyRate.toPlainString()));
    }

    static String feeCollectType(String productId) { return Store.DAY_LOAN.equals(productId) ? "3" : "1"; }

    JsonObject checkLoanApply(Req r) {
        User u = user(r);
        String product = r.p("productId").isEmpty() ? Store.INSTALMENT_LOAN : r.p("productId");
        if (!product.equals(Store.DAY_LOAN) && !product.equals(Store.INSTALMENT_LOAN)) throw fail("借款产品不存在");
        if (u.dataStep < 4)
            throw new ApiError("000001", "请先完善个人资料", o("doc", o("dataStep", String.valueOf(u.dataStep))));
        Loan open = u.currentLoan();
        if (open != null) throw fail(open.status.equals("5") ? "您有一笔借款尚未结清，暂不能申请" : "您有一笔借款正在处理中，请耐心等待");
        String line = String.valueOf(product.equals(Store.DAY_LOAN) ? s.creditLine(u) : s.fysxAmount(u));
        return o("retinfo", "可以申请", "doc", o("feeCollectType", feeCollectType(product), "creditLine", line,
                "dataStep", String.valueOf(u.dataStep)));
    }

    JsonObject cardJson(Card c) {
        Bank b = s.bank(c.bankNo);
        return o("cardId", c.cardId, "sBindNo", c.cardId, "isStaus", c.isStaus, "bankNo", c.bankNo, "cardCode", c.last4(),
                "bankId", b == null ? "" : b.bankId, "cardName", s.bankName(c.bankNo), "cardIcon", fileUrl("bank-" + c.bankNo),
                "cardType", c.cardType, "isQuickBank", c.isQuickBank, "payType", c.payType, "isAgency", c.isAgency,
                "cardBank", s.bankName(c.bankNo), "isSubContractId", c.isSubContractId, "cardPhone", c.phone,
                "singleQuota", b == null ? "" : b.singleQuota, "dayQuota", b == null ? "" : b.dayQuota,
                "monthQuota", b == null ? "" : b.monthQuota);
    }

    JsonObject collectionCard(Req r) {
        Card c = user(r).receivingCard();
        return o("retinfo", c == null ? "请先绑定收款银行卡" : "查询成功", "doc", c == null ? new JsonObject() : cardJson(c));
    }

    JsonObject loan(Req r) {
        User u = user(r);
        String product = r.p("productId");
        if (u.dataStep < 4) throw fail("请先完善个人资料");
        if (u.currentLoan() != null) throw fail("您有一笔借款尚未结清，暂不能申请");
        BigDecimal amount = amount(r.p("applyAmount"), "借款金额不正确");
        int term = integer(r.p("loanPeriod"), -1);
        if (product.equals(Store.DAY_LOAN)) {
            int max = Math.min(s.dayLoanMax, s.creditLine(u));
            if (amount.compareTo(BigDecimal.valueOf(s.dayLoanMin)) < 0 || amount.compareTo(BigDecimal.valueOf(max)) > 0)
                throw fail("借款金额须在" + s.dayLoanMin + "-" + max + "元之间");
            if (term < 10 || term > 45) throw fail("借款期限须在10-45天之间");
        } else if (product.equals(Store.INSTALMENT_LOAN)) {
            int max = s.fysxAmount(u);
            if (amount.compareTo(BigDecimal.valueOf(s.instalmentMin)) < 0 || amount.compareTo(BigDecimal.valueOf(max)) > 0)
                throw fail("借款金额须在" + s.instalmentMin + "-" + max + "元之间");
            if (!s.periods.contains(String.valueOf(term))) throw fail("借款期数不正确");
        } else {
            throw fail("借款产品不存在");
        }
        if (amount.remainder(BigDecimal.valueOf(100)).signum() != 0) throw fail("借款金额须为100的整数倍");
        Card card = u.card(r.p("loanCardId"));
        if (card == null || !card.cardType.equals("0")) throw fail("收款银行卡不存在");
        Coupon coupon = null;
        String cid = r.p("cids");
        if (!cid.isEmpty()) {
            for (Coupon c : u.coupons) if (c.cid.equals(cid)) coupon = c;
            if (coupon == null || !s.couponStatus(coupon).equals("10")) throw fail("优惠券不可用");
        }
        Loan l = s.new Loan();
        l.user = u; l.loanCode = s.next("LN" + s.now().format(Store.DAY)); l.productId = product; l.amount = Store.money(amount);
        l.term = term; l.cardId = card.cardId; l.feeCollectType = feeCollectType(product); l.created = s.now();
        BigDecimal rate = product.equals(Store.DAY_LOAN) ? s.dayRate : s.monthlyRate;
        l.totalFee = Store.money(amount.multiply(BigDecimal.valueOf(term)).multiply(rate));
        if (coupon != null) { l.coupon = coupon; l.couponValue = coupon.price.min(l.totalFee); coupon.status = "40"; }
        l.fee = Store.money(l.totalFee.subtract(l.couponValue));
        l.step("提交申请", "借款" + l.amount.toPlainString() + "元，期限" + l.termText() + "，申请已提交");
        l.step("审核中", "我们正在审核您的借款申请");
        u.loans.add(l);
        Bill b = new Bill();
        b.billId = s.next("B"); b.type = "0"; b.loan = l; b.amount = l.amount; b.time = l.created; b.cardAccount = card.last4(); b.cardText = cardText(u, card.cardId);
        u.bills.add(b);
        u.messages.add(new Message(s.now(), "您的借款申请" + l.loanCode + "已提交，请耐心等待审核。"));
        if (s.autoApprove) {
            l.status = "3";
            l.step("审核通过", "您的借款申请已通过审核，等待放款");
            l.payOut();
            return ok("借款申请已通过，款项已发放至" + cardText(u, card.cardId));
        }
        return ok("借款申请已提交，请等待审核");
    }

    JsonObject progress(Req r) {
        Loan l = user(r).latestLoan();
        JsonArray steps = new JsonArray();
        if (l != null)
            for (int i = l.steps.size() - 1; i >= 0; i--)
                steps.add(o("time", l.steps.get(i).time.format(Store.TS), "stutas", l.steps.get(i).label, "describe", l.steps.get(i).describe));
        return o("retinfo", "查询成功", "doc", o("currentStutas", l == null ? "0" : l.status, "loanStepInfo", steps,
                "loanCode", l == null ? "" : l.loanCode));
    }

    Set<String> statuses(Req r, String fallback) {
        String v = r.p("status").isEmpty() ? fallback : r.p("status");
        return new HashSet<>(Arrays.asList(v.split("-")));
    }

    JsonObject couponCount(Req r) {
        User u = user(r);
        Set<String> wanted = statuses(r, "10");
        int n = 0;
        for (Coupon c : u.coupons) if (wanted.contains(s.couponStatus(c))) n++;
        return o("retinfo", "查询成功", "doc", o("totalNumber", String.valueOf(n)));
    }

    JsonObject myCoupon(Req r) {
        User u = user(r);
        Set<String> wanted = statuses(r, "10-20-30-40");
        List<Coupon> list = new ArrayList<>();
        boolean hasInvalid = false;
        for (Coupon c : u.coupons) {
            String st = s.couponStatus(c);
            if (st.equals("30")) hasInvalid = true;
            if (wanted.contains(st)) list.add(c);
        }
        list.sort(Comparator.comparing((Coupon c) -> s.couponStatus(c)).thenComparing(c -> c.end));
        JsonArray doc = new JsonArray();
        int size = Math.min(50, Math.max(1, integer(r.p("number"), 10)));
        for (Coupon c : page(list, Math.max(1, integer(r.p("pageIndex"), 1)), size))
            doc.add(o("cid", c.cid, "price", c.price, "name", c.name, "remark", c.remark, "status", s.couponStatus(c),
                    "sTime", c.start.format(Store.DAY), "eTime", c.end.format(Store.DAY)));
        return o("retinfo", "查询成功", "doc", doc, "hasInvalidCoupon", hasInvalid ? "1" : "0", "total", String.valueOf(list.size()));
    }

    /** The user's loan that is paid out and being repaid, or null. */
    Loan repaying(User u) {
        Loan l = u.currentLoan();
        return l != null && l.status.equals("5") ? l : null;
    }

    JsonObject repayAmount(Req r) {
        Loan l = repaying(user(r));
        BigDecimal zero = BigDecimal.ZERO;
        return o("retinfo", "查询成功", "doc", o("amount", l == null ? zero : l.dueNow(), "loanAmount", l == null ? zero : l.principalOutstanding()));
    }

    // ---------------------------------------------------------------- 2.C bills and repayment

    static String billStatus(Bill b) {
        if (b.type.equals("1")) return "0";
        switch (b.loan.status) {
            case "4": return "4";
            case "5": return "3";
            case "7": return "0";
            default: return "5";
        }
    }

    JsonObject billList(Req r) {
        User u = user(r);
        List<Bill> all = new ArrayList<>(u.bills);
        Collections.reverse(all);
        int size = Math.min(50, Math.max(1, integer(r.p("size"), 10))), pageNo = Math.max(1, integer(r.p("page"), 1));
        JsonArray items = new JsonArray();
        for (Bill b : page(all, pageNo, size)) {
            Loan l = b.loan;
            String billNo = b.type.equals("1") ? b.billNo : l.plan.isEmpty() ? l.loanCode : l.plan.get(0).billNo;
            items.add(o("billId", b.billId, "productId", l.productId, "billAvatar", fileUrl("app-logo"), "billType", b.type,
                    "billName", b.type.equals("1") ? "还款" : l.isDay() ? "小额借款" : "分期借款", "billPrice", b.amount,
                    "billDate", b.time.format(Store.SHOWN), "billStatus", billStatus(b), "isDel", "0", "billNo", billNo,
                    "loanCode", l.loanCode, "timeLimit", String.valueOf(l.term), "cardAccount", b.cardAccount));
        }
        return o("retinfo", "查询成功", "doc", o("isPageEnd", pageNo * size >= all.size() ? "1" : "0", "billInfo", items));
    }

    JsonObject billInfo(Req r) {
        User u = user(r);
        Bill b = null;
        for (Bill x : u.bills) if (x.billId.equals(r.p("billId"))) b = x;
        if (b == null) throw fail("账单不存在");
        if (r.has("billType") && !r.p("billType").equals(b.type)) throw fail("账单类型不符");
        Loan l = b.loan;
        // needRefundPrice is the loan's amount (借款金额 on both details), loanPirce what was paid out (实际到账).
        JsonObject doc = o("loanCode", l.loanCode, "needRefundPrice", l.amount, "loanPirce", l.received(), "loanTime", l.termText(), "fee", l.fee,
                "loanDate", l.created.format(Store.TS), "loanBank", s.billFor(l).cardText, "repayPrincipal", l.principalOutstanding(),
                "useCouponTips", l.coupon == null ? "" : "已使用优惠券抵扣" + Store.money(l.couponValue).toPlainString() + "元");
        if (b.type.equals("1")) {
            Instalment i = l.instalment(b.billNo);
            doc = merge(doc, o("repayedNum", b.amount,
                    "overduefee", i == null ? BigDecimal.ZERO : l.dailyLateFee(i), "laterfee", i == null ? BigDecimal.ZERO : l.penalty(i),
                    "feewaiver", l.couponValue, "repayMethod", "主动还款", "refundBank", b.cardText,
                    "refundTime", b.time.format(Store.TS)));
        }
        return o("retinfo", "查询成功", "doc", doc);
    }

    static JsonObject merge(JsonObject a, JsonObject b) {
        for (Map.Entry<String, JsonElement> e : b.entrySet()) a.add(e.getKey(), e.getValue());
        return a;
    }

    JsonObject refundInfo(Req r) {
        Loan l = repaying(user(r));
        if (l == null) return o("retinfo", "暂无待还账单", "doc", o("productId", ""));
        JsonObject doc = o("productId", l.productId);
        if (l.isDay()) {
            Instalment i = l.plan.get(0);
            doc.add("xeBillInfo", o("needRefund", l.remaining(i), "loanCode", l.loanCode, "loanTime", l.paidOut.format(Store.TS),
                    "loanPrincipal", l.amount, "timeLimit", l.termText(), "fee", l.fee, "expirefee", l.dailyLateFee(i),
                    "latefees", l.penalty(i), "feewaiver", l.couponValue, "refundTime", i.due.atStartOfDay().format(Store.TS),
                    "billNo", i.billNo, "limitMoney", l.minPayment(i)));
        } else {
            JsonArray pay = new JsonArray();
            for (Instalment i : l.plan)
                pay.add(o("billNo", i.billNo, "repayAmount", l.dueTotal(i), "repayDate", i.due.atStartOfDay().format(Store.TS),
                        "repayStatus", l.repayStatus(i), "repayedAmount", i.paid, "limitMoney", l.minPayment(i),
                        "fSurplusPrincipal", l.principalLeft(i), "fServiceFee", i.fee, "fLateFee", l.dailyLateFee(i),
                        "fOverPenalty", l.penalty(i), "fReducedAmount", BigDecimal.ZERO));
            doc.add("fqBillinfo", o("payAmount", l.amount, "periods", String.valueOf(l.term), "fee", l.fee, "sLoanApplyNo", l.loanCode,
                    "fRepayAmount", l.repaid(), "unfRepayAmount", l.outstanding(), "payInfo", pay));
        }
        return o("retinfo", "查询成功", "doc", doc);
    }

    JsonObject jdSign(Req r) {
        User u = user(r);
        Loan l = repaying(u);
        Instalment i = l == null ? null : l.instalment(r.p("billNo"));
        if (i == null) throw fail("账单不存在或已结清");
        BigDecimal amount = amount(r.p("tradeAmount"), "还款金额不正确");
        if (amount.compareTo(l.remaining(i)) > 0) throw fail("还款金额超过应还金额" + l.remaining(i).toPlainString() + "元");
        if (amount.compareTo(l.minPayment(i)) < 0) throw fail("还款金额不能低于" + l.minPayment(i).toPlainString() + "元");
        checkHolder(u, r, "cardName", "cardIdNo");
        String cardPhone = phone(r.p("cardPhone"));
        if (!cardPhone.isEmpty() && !cardPhone.matches(PHONE)) throw fail("请输入正确的银行预留手机号");
        Trade t = new Trade();
        if (!r.p("cardId").isEmpty()) {
            Card c = u.card(r.p("cardId"));
            if (c == null) throw fail("银行卡不存在");
            if (c.isQuickBank.equals("2")) throw fail("该银行暂不支持快捷支付");
            t.cardId = c.cardId; t.bankNo = c.bankNo;
            t.phone = !cardPhone.isEmpty() ? cardPhone : !c.phone.isEmpty() ? c.phone : u.mobile;
        } else {
            String number = r.p("cardNo").replace(" ", "");
            if (!number.matches("\\d{16,19}")) throw fail("银行卡号格式不正确");
            Bank b = s.binLookup(number, false);
            if (b == null) throw fail("暂不支持该银行卡");
            if (!r.p("bankNo").isEmpty() && !r.p("bankNo").equals(b.bankNo)) throw fail("银行卡与所选银行不符");
            if (!b.quickPay) throw fail("该银行暂不支持快捷支付");
            if (cardPhone.isEmpty()) throw fail("请输入银行预留手机号");
            for (Card c : u.cards) if (c.number.equals(number)) t.cardId = c.cardId;
            t.cardNumber = number; t.bankNo = b.bankNo; t.phone = cardPhone;
        }
        t.tradeId = s.next("T"); t.rechargeNo = s.next("R"); t.mobile = u.mobile; t.billNo = i.billNo; t.amount = Store.money(amount);
        s.trades.put(t.tradeId, t);
        s.issueSms(t.phone, "pay");
        return o("retinfo", "验证码已发送", "doc", o("tradeId", t.tradeId, "rechargeNo", t.rechargeNo));
    }

    JsonObject jdPay(Req r) {
        User u = user(r);
        Trade t = s.trades.get(r.p("tradeId"));
        if (t == null || !t.rechargeNo.equals(r.p("rechargeNo")) || !t.mobile.equals(u.mobile)) throw fail("交易不存在，请重新获取验证码");
        if (t.done) throw fail("该笔交易已完成");
        Loan l = repaying(u);
        Instalment i = l == null ? null : l.instalment(t.billNo);
        if (i == null) throw fail("账单不存在或已结清");
        if (t.amount.compareTo(l.remaining(i)) > 0) throw fail("还款金额超过应还金额");
        if (!s.checkSms(t.phone, "pay", r.p("tradeCode"))) throw fail("短信验证码错误");
        Card c = t.cardId == null ? null : u.card(t.cardId);
        if (c == null) {                              // a new card: it becomes a quick-pay card
            c = new Card();
            c.cardId = s.next("C"); c.bankNo = t.bankNo; c.number = t.cardNumber; c.payType = "001";
            u.cards.add(c);
        }
        c.isQuickBank = "1";
        c.phone = t.phone;
        t.done = true;
        i.paid = Store.money(i.paid.add(t.amount));
        if (l.remaining(i).signum() == 0) i.settledOn = s.now().toLocalDate();
        Bill b = new Bill();
        b.billId = s.next("B"); b.type = "1"; b.loan = l; b.billNo = i.billNo; b.amount = t.amount; b.time = s.now();
        b.cardAccount = c.last4(); b.cardText = cardText(u, c.cardId);
        u.bills.add(b);
        boolean settled = l.outstanding().signum() == 0;
        if (settled) {
            l.status = "7";
            l.step("已结清", "您的借款已全部还清");
            u.messages.add(new Message(s.now(), "您的借款" + l.loanCode + "已全部还清，感谢您的信任。"));
        } else {
            u.messages.add(new Message(s.now(), "已收到您的还款" + t.amount.toPlainString() + "元，剩余应还" + l.outstanding().toPlainString() + "元。"));
        }
        return o("retinfo", "还款成功", "doc", o("isRefunded", settled ? "0" : "1", "isPop", "0", "toPage", "1"));
    }

    // ---------------------------------------------------------------- 2.D bank cards

    JsonObject bankList(Req r) {
        String type = r.p("type").isEmpty() ? "0" : r.p("type");
        JsonArray doc = new JsonArray();
        for (Bank b : s.banks) {
            boolean listed = type.equals("1") ? b.quickPay : type.equals("2") ? !b.creditBins.isEmpty() : true;
            if (listed)
                doc.add(o("bankName", b.bankName, "bankNo", b.bankNo, "bankId", b.bankId, "cardType", type.equals("2") ? "2" : "0",
                        "singleQuota", b.singleQuota, "dayQuota", b.dayQuota, "url", fileUrl("bank-" + b.bankNo)));
        }
        return o("retinfo", "查询成功", "doc", doc);
    }

    JsonObject bankCards(Req r) {
        User u = user(r);
        JsonArray doc = new JsonArray();
        int debit = 0, quick = 0;
        for (Card c : u.cards) {
            doc.add(cardJson(c));
            if (c.payType.charAt(0) == '1') debit++;
            if (c.isQuickBank.equals("1")) quick++;
        }
        return o("retinfo", "查询成功", "doc", doc, "isAddibleCoCard", debit < 5 ? "1" : "0", "isAddibleQCard", quick < 5 ? "1" : "0");
    }

    static String withChar(String payType, int at, char c) {
        StringBuilder sb = new StringBuilder(payType);
        sb.setCharAt(at, c);
        return sb.toString();
    }

    JsonObject setTopBankCard(Req r) {
        User u = user(r);
        Card c = u.card(r.p("cardId"));
        if (c == null) throw fail("银行卡不存在");
        if (r.p("type").equals("1")) {
            Loan open = u.currentLoan();
            if (open != null && open.cardId.equals(c.cardId)) throw fail("该卡正在用于借款，暂不能删除");
            boolean wasDefault = c.payType.charAt(1) == '1';
            u.cards.remove(c);
            if (wasDefault)
                for (Card other : u.cards)
                    if (other.payType.charAt(0) == '1') { other.payType = withChar(other.payType, 1, '1'); other.isAgency = "1"; break; }
            return ok("删除成功");
        }
        if (c.payType.charAt(0) != '1') throw fail("该卡不能设为默认收款卡");
        for (Card other : u.cards) { other.payType = withChar(other.payType, 1, '0'); other.isAgency = "0"; }
        c.payType = withChar(c.payType, 1, '1');
        c.isAgency = "1";
        return ok("设置成功");
    }

    JsonObject checkBankCard(Req r) {
        String number = r.p("bankCard").replace(" ", "");
        Bank b = s.binLookup(number, false);
        if (b == null) throw fail(s.binLookup(number, true) != null ? "请使用储蓄卡" : "暂不支持该银行卡，请更换其他银行卡");
        if (r.p("payType").equals("001") && !b.quickPay) throw fail("该银行暂不支持快捷支付");
        return o("retinfo", "查询成功", "bankName", b.bankName, "bankNo", b.bankNo, "bankId", b.bankId, "cardType", "0");
    }

    JsonObject checkBankCardInfo(Req r) {
        String number = r.p("cardNumber").replace(" ", "");
        if (!number.matches("\\d{16,19}")) throw fail("银行卡号格式不正确");
        Bank b = s.binLookup(number, false);
        if (b == null) throw fail("暂不支持该银行卡，请更换其他银行卡");
        if (!r.p("bankNo").isEmpty() && !r.p("bankNo").equals(b.bankNo)) throw fail("银行卡与所选银行不符");
        if (!b.quickPay) throw fail("该银行暂不支持快捷支付");
        return o("retinfo", "查询成功", "doc", o("url", fileUrl("bank-" + b.bankNo), "bankName", b.bankName, "bankNo", b.bankNo,
                "singleQuota", b.singleQuota, "dayQuota", b.dayQuota, "cardNo", number));
    }

    JsonObject ysbSign(Req r) {
        User u = user(r);
        if (u.realName.isEmpty()) throw fail("请先完成实名认证");
        checkHolder(u, r, "cardName", "cardIdNo");
        String cardPhone = phone(r.p("cardPhone"));
        if (!cardPhone.matches(PHONE)) throw fail("请输入正确的银行预留手机号");
        if (r.p("cardNo").isEmpty()) {                // Openauthentication: sign withholding on a bound card
            Card c = u.card(r.p("cardId"));
            if (c == null) throw fail("银行卡不存在");
            c.isSubContractId = s.next("SC");
            c.phone = cardPhone;
            return ok("代扣协议签约成功");
        }
        String number = r.p("cardNo").replace(" ", "");
        if (!number.matches("\\d{16,19}")) throw fail("银行卡号格式不正确");
        Bank b = s.binLookup(number, false);
        if (b == null) throw fail("暂不支持该银行卡，请更换其他银行卡");
        if (!r.p("bankNo").isEmpty() && !r.p("bankNo").equals(b.bankNo)) throw fail("银行卡与所选银行不符");
        for (Card c : u.cards) if (c.number.equals(number)) throw fail("该银行卡已绑定");
        Card c = new Card();
        c.cardId = s.next("C"); c.bankNo = b.bankNo; c.number = number; c.phone = cardPhone;
        c.isQuickBank = b.quickPay ? "0" : "2";
        boolean first = u.receivingCard() == null;
        c.payType = first ? "110" : "100";
        c.isAgency = first ? "1" : "0";
        u.cards.add(c);
        return ok("绑卡成功");
    }

    // ---------------------------------------------------------------- 2.E profile wizard

    JsonObject getIdentification(Req r) {
        User u = user(r);
        return o("retinfo", "查询成功", "doc", o("idPhotoFileId", u.idPhotoFileId, "facePhotoFileId", u.facePhotoFileId,
                "idPhotoFileIdUrl", u.idPhotoFileId.isEmpty() ? "" : fileUrl(u.idPhotoFileId),
                "facePhotoFileIdUrl", u.facePhotoFileId.isEmpty() ? "" : fileUrl(u.facePhotoFileId),
                "userName", u.realName, "idNumber", u.idNumber, "bisauthenticate", u.idCardAuth));
    }

    JsonObject saveFile(Req r) {
        User u = user(r);
        Part p = r.file("pictureFile");
        if (p == null) p = r.anyFile();
        if (p == null || p.data.length == 0) throw fail("请选择要上传的图片");
        String id = storeFile(u, p);
        return o("retinfo", "上传成功", "doc", o("fileId", id, "url", fileUrl(id)));
    }

    boolean ownFile(User u, String fileId) {
        StoredFile f = s.files.get(fileId);
        return f != null && u.mobile.equals(f.owner);
    }

    JsonObject identification(Req r) {
        User u = user(r);
        if (u.idCardAuth.equals("1")) throw fail("身份信息已认证，不能修改");
        String name = r.p("userName"), id = r.p("idNumber").toUpperCase();
        if (name.length() < 2 || name.length() > 30) throw fail("请输入真实姓名");
        if (!id.matches("\\d{15}|\\d{17}[\\dX]")) throw fail("身份证号码格式不正确");
        if (!ownFile(u, r.p("idPhotoFileId"))) throw fail("请上传身份证照片");
        if (!ownFile(u, r.p("facePhotoFileId"))) throw fail("请上传人脸识别照片");
        for (User other : s.users.values())
            if (other != u && other.idNumber.equals(id)) throw fail("该身份证已被其他账号使用");
        u.realName = name; u.idNumber = id;
        u.idPhotoFileId = r.p("idPhotoFileId"); u.facePhotoFileId = r.p("facePhotoFileId");
        u.idCardAuth = "1";
        u.dataStep = Math.max(u.dataStep, 1);
        return ok("身份认证成功");
    }

    static final String[] PERSONAL = {"curAddress", "detailedAddress", "companyName", "companyPhone", "companyAddress", "detailedCompanyAddress"};
    static final String[] CONTACTS = {"firstName", "firstRelationship", "firstPhone", "secondName", "secondRelationship", "secondPhone"};
    static final String[] REL = {"name1", "relationship1", "phone1", "name2", "relationship2", "phone2", "name3", "relationship3", "phone3"};

    JsonObject personalInfo(Req r) {
        User u = user(r);
        if (u.dataStep < 1) throw fail("请先完成身份认证");
        for (String k : new String[]{"curAddress", "detailedAddress", "companyName", "companyPhone"})
            if (r.p(k).isEmpty()) throw fail("请填写完整的个人资料");
        if (!r.p("companyPhone").matches("\\d{3,4}-\\d{7,8}")) throw fail("单位电话格式不正确，如010-12345678");
        for (String k : PERSONAL) u.section("personal").put(k, r.p(k));
        u.dataStep = Math.max(u.dataStep, 2);
        return ok("保存成功");
    }

    String contactPhone(User u, String raw, String who) {
        String p = raw.replaceAll("[\\s-]", "").replaceFirst("^\\+?86", "");
        if (!p.matches("\\d{7,12}")) throw fail(who + "电话格式不正确");
        if (p.equals(u.mobile)) throw fail(who + "电话不能是本人手机号");
        return p;
    }

    JsonObject personalRelationship(Req r) {
        User u = user(r);
        if (u.dataStep < 2) throw fail("请先填写个人资料");
        for (String k : CONTACTS) if (r.p(k).isEmpty()) throw fail("请填写完整的联系人信息");
        for (String k : new String[]{"firstRelationship", "secondRelationship"})
            if (!r.p(k).matches("[1-6]")) throw fail("联系人关系不正确");
        String p1 = contactPhone(u, r.p("firstPhone"), "第一联系人"), p2 = contactPhone(u, r.p("secondPhone"), "第二联系人");
        if (p1.equals(p2)) throw fail("两位联系人电话不能相同");
        Map<String, String> c = u.section("contacts");
        for (String k : CONTACTS) c.put(k, r.p(k));
        c.put("firstPhone", p1); c.put("secondPhone", p2);
        u.dataStep = Math.max(u.dataStep, 3);
        return ok("保存成功");
    }

    /** Phone-auth refusals also carry the text as top-level "content", which the app toasts. */
    static ApiError jxlFail(String info) { return new ApiError("000001", info, o("content", info)); }

    JsonObject phoneAuth(Req r) {
        User u = user(r);
        if (u.dataStep < 3) throw jxlFail("请先填写联系人信息");
        if (!phone(r.p("phoneNumber")).equals(u.mobile)) throw jxlFail("请使用注册手机号进行认证");
        if (!r.p("name").isEmpty() && !r.p("name").equals(u.realName)) throw jxlFail("姓名与实名信息不符");
        if (!r.p("idnumber").isEmpty() && !r.p("idnumber").equalsIgnoreCase(u.idNumber)) throw jxlFail("身份证号与实名信息不符");
        String password = r.p("password");
        if (!password.matches("\\d{6,8}")) throw jxlFail("服务密码应为6-8位数字");
        if (!u.servicePassword.isEmpty() && !u.servicePassword.equals(password)) throw jxlFail("服务密码错误");
        String code = r.p("verificationCode");
        if (code.isEmpty() || code.equals("-1")) {
            if (code.isEmpty() || u.jxlReqToken.isEmpty()) u.jxlReqToken = s.randomToken();
            s.issueSms(u.mobile, "jxl");
            String info = "短信验证码已发送至" + u.mobile.substring(0, 3) + "****" + u.mobile.substring(7);
            return o("retcode", "JXL1000", "retinfo", info, "content", info, "reqToken", u.jxlReqToken);
        }
        if (u.jxlReqToken.isEmpty() || !u.jxlReqToken.equals(r.p("reqToken"))) throw jxlFail("认证已过期，请重新获取验证码");
        if (!s.checkSms(u.mobile, "jxl", code)) throw jxlFail("短信验证码错误");
        u.servicePassword = password;
        u.jxlReqToken = "";
        u.phoneAuth = "1";
        u.dataStep = Math.max(u.dataStep, 4);
        return o("retcode", "JXL0000", "retinfo", "手机认证成功", "content", "手机认证成功");
    }

    static String carrier(String mobile) {
        if (mobile.matches("1(3[4-9]|47|5[0-27-9]|78|8[2-478])\\d{8}")) return "chinamobile";
        if (mobile.matches("1(3[0-2]|45|5[56]|7[56]|8[56])\\d{8}")) return "chinaunicom";
        return "chinatelecom";
    }

    JsonObject getServicePassword(Req r) {
        User u = user(r);
        if (u.realName.isEmpty()) throw new ApiError("000005", "请先完成实名认证", null);
        if (!phone(r.p("phoneNumber")).equals(u.mobile)) throw fail("请使用注册手机号");
        if (!r.p("name").equals(u.realName) || !r.p("idCardNum").equalsIgnoreCase(u.idNumber))
            throw fail("姓名或身份证号与实名信息不符");
        u.resetToken = s.randomToken();
        u.resetWebsite = carrier(u.mobile);
        s.issueSms(u.mobile, "reset");
        return o("retinfo", "验证码已发送", "website", u.resetWebsite, "resetToken", u.resetToken);
    }

    JsonObject resetServicePassword(Req r) {
        User u = user(r);
        if (u.resetToken.isEmpty() || !u.resetToken.equals(r.p("resetToken")) || !u.resetWebsite.equals(r.p("website")))
            throw fail("请先获取验证码");
        if (!phone(r.p("phoneNumber")).equals(u.mobile)) throw fail("请使用注册手机号");
        if (!r.p("password").matches("\\d{6,8}")) throw fail("服务密码应为6-8位数字");
        if (!s.checkSms(u.mobile, "reset", r.p("verificationCode"))) throw fail("短信验证码错误");
        u.servicePassword = r.p("password");
        u.resetToken = "";
        return ok("服务密码重置成功");
    }

    // ---------------------------------------------------------------- 2.F credit upgrade

    JsonObject authInfo(Req r) {
        User u = user(r);
        return o("retinfo", "查询成功", "doc", o("phoneAuth", u.phoneAuth, "idCardAuth", u.idCardAuth, "creditCard", u.creditCard,
                "zhiMaAuth", u.zhiMaAuth, "JDAuthorFlag", u.jdFlag, "TBAuthorFlag", u.tbFlag));
    }

    static String sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SIGN_KEY, "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    JsonObject zhimaAuthorization(Req r) {
        User u = user(r);
        if (u.realName.isEmpty()) throw fail("请先完成实名认证");
        if (!r.p("userName").equals(u.realName) || !r.p("idNumber").equalsIgnoreCase(u.idNumber)) throw fail("姓名或身份证号与实名信息不符");
        String identity = o("certNo", u.idNumber, "name", u.realName, "certType", "IDENTITY_CARD").toString();
        String plain = "identity_type=2&identity_param=" + URLEncoder.encode(identity, StandardCharsets.UTF_8)
                + "&state=" + u.mobile + "&timestamp=" + s.now().format(Store.TS);
        String param = Base64.getEncoder().encodeToString(plain.getBytes(StandardCharsets.UTF_8));
        return o("retinfo", "查询成功", "doc", o("param", param, "sign", sign(param)));
    }

    JsonObject zhimaScore(Req r) {
        User u = user(r);
        if (r.p("params").isEmpty() || r.p("sign").isEmpty()) throw fail("授权参数缺失");
        u.zhiMaAuth = "1";
        s.upgraded(u);
        return ok("芝麻信用授权成功");
    }

    JsonObject creditCardInfo(Req r) {
        User u = user(r);
        String[] c = u.creditCardInfo;
        String modify = c != null && u.currentLoan() != null ? "1" : "0";
        return o("retinfo", "查询成功", "doc", o("iCardorAcct", c == null ? "" : c[0], "sBankName", c == null ? "" : c[1],
                "sMobile", c == null ? "" : c[2], "isModify", modify));
    }

    JsonObject checkCreditCard(Req r) {
        user(r);
        Bank b = s.binLookup(r.p("iCardorAcct").replace(" ", ""), true);
        if (b == null) throw fail("暂不支持该银行信用卡");
        return o("retinfo", "查询成功", "doc", o("sBankName", b.bankName, "bankNo", b.bankNo));
    }

    JsonObject bindCreditCard(Req r) {
        User u = user(r);
        String number = r.p("iCardorAcct").replace(" ", ""), mobile = phone(r.p("sMobile"));
        if (!number.matches("\\d{14,19}")) throw fail("信用卡号格式不正确");
        Bank b = s.binLookup(number, true);
        if (b == null) throw fail("暂不支持该银行信用卡");
        if (!r.p("sBankName").isEmpty() && !r.p("sBankName").equals(b.bankName)) throw fail("信用卡与所选银行不符");
        if (!mobile.matches(PHONE)) throw fail("请输入正确的银行预留手机号");
        if (u.creditCardInfo != null && u.currentLoan() != null) throw fail("借款期间不能修改信用卡");
        u.creditCardInfo = new String[]{number, b.bankName, mobile};
        u.creditCard = "1";
        s.upgraded(u);
        return ok("信用卡绑定成功");
    }

    JsonObject thirdParty(Req r, String key, String label) {
        User u = user(r);
        if (r.p(key).isEmpty() || r.p(key + "password").isEmpty()) throw fail("请输入" + label + "账号和密码");
        u.section(key).put("account", r.p(key));
        if (key.equals("taobao")) u.tbFlag = "1"; else u.jdFlag = "1";
        s.upgraded(u);
        return ok(label + "授权成功");
    }

    // ---------------------------------------------------------------- 2.G more info and uploads

    JsonObject more(Req r, String section, String[] keys) {
        Map<String, String> values = user(r).section(section);
        JsonObject reply = fields(values, keys);
        reply.addProperty("type", values.isEmpty() ? "0" : "1");
        reply.addProperty("retinfo", "查询成功");
        return reply;
    }

    JsonObject saved(User u, String section, Map<String, String> values) {
        u.section(section).putAll(values);
        s.upgraded(u);
        return ok("保存成功");
    }

    JsonObject saveMoreRelationship(Req r) {
        User u = user(r);
        Map<String, String> v = new HashMap<>();
        for (int k = 1; k <= 3; k++) {
            String name = r.p("name" + k), ph = r.p("phone" + k), rel = r.p("relationship" + k);
            if (name.isEmpty() && ph.isEmpty()) { v.put("name" + k, ""); v.put("phone" + k, ""); v.put("relationship" + k, ""); continue; }
            if (name.isEmpty() || ph.isEmpty()) throw fail("请填写完整的第" + k + "位联系人");
            if (!rel.isEmpty() && !rel.matches("[3-6]")) throw fail("联系人关系不正确");
            v.put("name" + k, name); v.put("phone" + k, contactPhone(u, ph, "联系人")); v.put("relationship" + k, rel);
        }
        if (v.get("name1").isEmpty() && v.get("name2").isEmpty() && v.get("name3").isEmpty()) throw fail("请至少填写一位联系人");
        return saved(u, "rel", v);
    }

    JsonObject saveHomeTelephone(Req r) {
        User u = user(r);
        if (!r.p("telephone").matches("\\d{3,4}-\\d{7,8}")) throw fail("请输入正确的住宅电话，如010-12345678");
        return saved(u, "tel", Map.of("phone", r.p("telephone")));
    }

    JsonObject getEducation(Req r) {
        User u = user(r);
        Map<String, String> v = u.section("edu");
        return o("retinfo", "查询成功", "file", v.containsKey("fileId") ? fileUrl(v.get("fileId")) : "",
                "university", v.getOrDefault("university", ""), "degree", v.getOrDefault("degree", ""),
                "graduationTime", v.getOrDefault("graduationTime", ""), "type", v.isEmpty() ? "0" : "1");
    }

    JsonObject saveEducation(Req r) {
        User u = user(r);
        String time = r.p("graduationTime");
        if (r.p("university").isEmpty()) throw fail("请填写毕业院校");
        if (!r.p("degree").matches("\\d*")) throw fail("学历不正确");
        if (!time.matches("(\\d{8})?(\\d{6})?")) throw fail("毕业时间格式不正确");
        Map<String, String> v = new HashMap<>();
        Part p = r.file("file") != null ? r.file("file") : r.anyFile();
        if (p != null && p.data.length > 0) v.put("fileId", storeFile(u, p));
        else if (!u.section("edu").containsKey("fileId")) throw fail("请上传学历证明照片");
        v.put("university", r.p("university"));
        v.put("degree", r.p("degree"));
        v.put("graduationTime", time.length() == 8 ? time + "000000" : time);
        return saved(u, "edu", v);
    }

    JsonObject saveCompanyMail(Req r) {
        User u = user(r);
        if (!r.p("mail").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw fail("邮箱格式不正确");
        return saved(u, "email", Map.of("mail", r.p("mail")));
    }

    JsonObject saveInternet(Req r) {
        User u = user(r);
        String qq = r.p("qq"), weixin = r.p("weixin"), sina = r.p("sina");
        if (qq.isEmpty() && weixin.isEmpty() && sina.isEmpty()) throw fail("请至少填写一项");
        if (!qq.matches("(\\d{5,12})?")) throw fail("QQ号格式不正确");
        return saved(u, "net", Map.of("qq", qq, "weixin", weixin, "sina", sina));
    }

    JsonObject moreFiles(Req r, String section, int slots) {
        Map<String, String> v = user(r).section(section);
        JsonObject reply = o("retinfo", "查询成功", "type", v.isEmpty() ? "0" : "1");
        for (int k = 1; k <= slots; k++) reply.addProperty("file" + k, fileUrl(v.getOrDefault("file" + k, "")));
        return reply;
    }

    /** Stores parts file1..fileN; parts sent under the plain name "file" fill the slots in order. */
    JsonObject saveFiles(Req r, String section, int slots, String missing) {
        User u = user(r);
        Part[] parts = new Part[slots + 1];
        boolean named = false;
        for (int k = 1; k <= slots; k++) { parts[k] = r.file("file" + k); named |= parts[k] != null; }
        if (!named) {
            int k = 1;
            for (Part p : r.files) if (p.name.equals("file") && k <= slots) parts[k++] = p;
        }
        Map<String, String> v = new HashMap<>();
        for (int k = 1; k <= slots; k++)
            if (parts[k] != null && parts[k].data.length > 0) v.put("file" + k, storeFile(u, parts[k]));
        if (v.isEmpty() && u.section(section).isEmpty()) throw fail(missing);
        JsonObject reply = saved(u, section, v);
        reply.addProperty("retinfo", "上传成功");
        return reply;
    }

    JsonObject uploadAvatar(Req r) {
        User u = user(r);
        Part p = r.file("file") != null ? r.file("file") : r.anyFile();
        if (p == null || p.data.length == 0) throw fail("请选择头像图片");
        u.headFileId = storeFile(u, p);
        return o("retinfo", "头像上传成功", "doc", o("fileId", u.headFileId, "url", fileUrl(u.headFileId)));
    }
}
