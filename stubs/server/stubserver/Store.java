// Stand-in for the lender's server, written for this project's tests and manual runs.
// Store: the in-memory state (users, sessions, codes, files, cards, coupons, loans) and the
// server's own catalogue data (banners, discover items, banks, loan periods and rates).
package stubserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.*;

public class Store {
    static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    static final String DAY_LOAN = "1111111", INSTALMENT_LOAN = "2222222";

    // ---------------------------------------------------------------- records

    public static class User {
        public final String mobile;
        String password, inviteCode, invitedBy = "";
        int failedLogins;
        LocalDate lockedOn;
        String realName = "", idNumber = "", idPhotoFileId = "", facePhotoFileId = "", headFileId = "";
        int dataStep;
        String phoneAuth = "0", idCardAuth = "0", creditCard = "0", zhiMaAuth = "0", jdFlag = "-1", tbFlag = "-1";
        String servicePassword = "";              // carrier service password known to us
        String jxlReqToken = "", resetToken = "", resetWebsite = "";
        String lng = "", lat = "", address = "", city = "";
        final Map<String, Map<String, String>> sections = new HashMap<>();
        final List<Card> cards = new ArrayList<>();
        String[] creditCardInfo;                  // {number, bankName, mobile}
        final List<Coupon> coupons = new ArrayList<>();
        final List<Message> messages = new ArrayList<>();
        final List<Loan> loans = new ArrayList<>();
        final List<Bill> bills = new ArrayList<>();

        User(String mobile, String password) { this.mobile = mobile; this.password = password; }
        Map<String, String> section(String name) { return sections.computeIfAbsent(name, k -> new LinkedHashMap<>()); }

        Loan currentLoan() {
            for (int i = loans.size() - 1; i >= 0; i--) if (loans.get(i).isOpen()) return loans.get(i);
            return null;
        }

        Loan latestLoan() { return loans.isEmpty() ? null : loans.get(loans.size() - 1); }

        Card card(String cardId) {
            for (Card c : cards) if (c.cardId.equals(cardId)) return c;
            return null;
        }

        Card receivingCard() {
            for (Card c : cards) if (c.payType.charAt(1) == '1') return c;
            return null;
        }
    }

    public static class Bank {
        final String bankNo, bankName, bankId;
        final boolean quickPay;
        final List<String> debitBins, creditBins;
        String singleQuota = "5000", dayQuota = "20000", monthQuota = "100000";

        Bank(String bankNo, String bankName, boolean quickPay, List<String> debitBins, List<String> creditBins) {
            this.bankNo = bankNo; this.bankName = bankName; this.bankId = "B" + bankNo;
            this.quickPay = quickPay; this.debitBins = debitBins; this.creditBins = creditBins;
        }
    }

    static class Card {
        String cardId, bankNo, number, phone = "";
        String payType, isAgency = "0", isQuickBank, isSubContractId = "0", isStaus = "0", cardType = "0";

        String last4() { return number.substring(number.length() - 4); }
    }

    static class Coupon {
        String cid, name, remark, status = "10";
        BigDecimal price;
        LocalDate start, end;
    }

    static class Message {
        LocalDateTime time; String content;
        Message(LocalDateTime time, String content) { this.time = time; this.content = content; }
    }

    static class Step {
        LocalDateTime time; String label, describe;
        Step(LocalDateTime time, String label, String describe) { this.time = time; this.label = label; this.describe = describe; }
    }

    static class Instalment {
        String billNo; int index; BigDecimal principal, fee, paid = BigDecimal.ZERO; LocalDate due, settledOn;
    }

    /** Loan status codes (currentStutas): 2 in review, 3 approved / waiting for the lender, 4 refused, 5 paid out and being repaid, 7 settled. */
    class Loan {
        String loanCode, productId, feeCollectType, cardId, status = "2";
        BigDecimal amount, totalFee, fee, couponValue = BigDecimal.ZERO;
        int term;                                   // days (1111111) or periods (2222222)
        Coupon coupon;
        LocalDateTime created, paidOut;
        final List<Step> steps = new ArrayList<>();
        final List<Instalment> plan = new ArrayList<>();
        User user;

        boolean isOpen() { return status.equals("2") || status.equals("3") || status.equals("5") || status.equals("6"); }
        boolean isDay() { return productId.equals(DAY_LOAN); }
        String termText() { return term + (isDay() ? "天" : "期"); }
        LocalDate today() { return now().toLocalDate(); }

        long daysLate(Instalment i) {
            LocalDate end = i.settledOn != null ? i.settledOn : today();
            return Math.max(0, ChronoUnit.DAYS.between(i.due, end));
        }
        BigDecimal dailyLateFee(Instalment i) { return money(i.principal.multiply(lateDailyRate).multiply(BigDecimal.valueOf(daysLate(i)))); }
        BigDecimal penalty(Instalment i) { return daysLate(i) > 0 ? latePenalty : money(BigDecimal.ZERO); }
        BigDecimal dueTotal(Instalment i) { return money(i.principal.add(i.fee).add(dailyLateFee(i)).add(penalty(i))); }
        BigDecimal remaining(Instalment i) { return money(dueTotal(i).subtract(i.paid).max(BigDecimal.ZERO)); }
        String repayStatus(Instalment i) { return remaining(i).signum() == 0 ? "0" : daysLate(i) > 0 ? "1" : "2"; }
        BigDecimal minPayment(Instalment i) { return remaining(i).min(minRepayment); }
        /** Principal still owed on one instalment: payments cover charges first, then principal. */
        BigDecimal principalLeft(Instalment i) {
            BigDecimal charges = dueTotal(i).subtract(i.principal);
            BigDecimal toPrincipal = i.paid.subtract(charges).max(BigDecimal.ZERO);
            return money(i.principal.subtract(toPrincipal).max(BigDecimal.ZERO));
        }

        BigDecimal outstanding() { BigDecimal s = BigDecimal.ZERO; for (Instalment i : plan) s = s.add(remaining(i)); return money(s); }
        BigDecimal repaid() { BigDecimal s = BigDecimal.ZERO; for (Instalment i : plan) s = s.add(i.paid); return money(s); }
        BigDecimal principalOutstanding() { BigDecimal s = BigDecimal.ZERO; for (Instalment i : plan) s = s.add(principalLeft(i)); return money(s); }
        /** What is due now: every overdue instalment plus the next unpaid one. */
        BigDecimal dueNow() {
            BigDecimal s = BigDecimal.ZERO;
            for (Instalment i : plan) {
                if (remaining(i).signum() == 0) continue;
                s = s.add(remaining(i));
                if (daysLate(i) == 0) break;
            }
            return money(s);
        }

        Instalment instalment(String billNo) {
            for (Instalment i : plan) if (i.billNo.equals(billNo)) return i;
            return null;
        }

        void step(String label, String describe) { steps.add(new Step(now(), label, describe)); }
        /** Pays the loan out: the plan starts from today. */
        void payOut() {
            status = "5";
            paidOut = now();
            LocalDate start = paidOut.toLocalDate();
            if (isDay()) {
                Instalment i = new Instalment();
                i.billNo = loanCode + "01"; i.index = 1; i.principal = amount;
                i.fee = "3".equals(feeCollectType) ? money(BigDecimal.ZERO) : fee;
                i.due = start.plusDays(term);
                plan.add(i);
            } else {
                BigDecimal n = BigDecimal.valueOf(term);
                BigDecimal p = amount.divide(n, 2, RoundingMode.DOWN), f = fee.divide(n, 2, RoundingMode.DOWN);
                for (int k = 1; k <= term; k++) {
                    Instalment i = new Instalment();
                    i.billNo = loanCode + String.format("%02d", k); i.index = k;
                    i.principal = k < term ? p : money(amount.subtract(p.multiply(BigDecimal.valueOf(term - 1))));
                    i.fee = k < term ? f : money(fee.subtract(f.multiply(BigDecimal.valueOf(term - 1))));
                    i.due = start.plusMonths(k);
                    plan.add(i);
                }
            }
            if (coupon != null) coupon.status = "20";
            Card c = user.card(cardId);
            step("放款成功", "已向" + (c == null ? "您的银行卡" : bankName(c.bankNo) + "(尾号" + c.last4() + ")") + "放款" + received() + "元");
            user.messages.add(new Message(now(), "您的借款" + loanCode + "已放款" + received() + "元，请按时还款。"));
        }

        /** What was paid out: the amount, less the fee when it is kept back at payout (feeCollectType 3). */
        BigDecimal received() { return money("3".equals(feeCollectType) ? amount.subtract(fee) : amount); }

        void refuse(String reason) {
            status = "4";
            if (coupon != null) coupon.status = "10";
            step("审核未通过", reason);
            user.messages.add(new Message(now(), "很抱歉，您的借款申请" + loanCode + "未通过审核。"));
        }
    }

    static class Bill {
        String billId, type, billNo, cardAccount = "", cardText = "";
        Loan loan;
        BigDecimal amount;
        LocalDateTime time;
    }

    static class Trade {
        String tradeId, rechargeNo, mobile, billNo, cardId, cardNumber, bankNo, phone, code;
        BigDecimal amount;
        boolean done;
    }

    static class StoredFile {
        final String id, owner, contentType, label;
        byte[] data;
        StoredFile(String id, String owner, String contentType, byte[] data, String label) {
            this.id = id; this.owner = owner; this.contentType = contentType; this.data = data; this.label = label;
        }
    }

    static class Item {                 // a banner or a discover ("Found") entry
        final String id, title, imageUrl, activityUrl, clickable;
        final LocalDateTime created;
        Item(String id, String title, String imageUrl, String activityUrl, String clickable, LocalDateTime created) {
            this.id = id; this.title = title; this.imageUrl = imageUrl; this.activityUrl = activityUrl;
            this.clickable = clickable; this.created = created;
        }
    }

    // ---------------------------------------------------------------- state

    final SecureRandom random = new SecureRandom();
    private long seq = 100000;
    private long clockOffsetDays;

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>();          // token -> mobile
    final Map<String, String> captchas = new HashMap<>();        // client -> code awaiting use
    final Map<String, String> lastCaptcha = new HashMap<>();     // client -> last code shown
    final Map<String, String[]> smsCodes = new HashMap<>();      // phone|type -> {code, expiry}
    final Map<String, String> lastSms = new HashMap<>();         // phone -> last code sent
    final Map<String, StoredFile> files = new HashMap<>();
    final Map<String, Trade> trades = new HashMap<>();
    final List<Bank> banks = new ArrayList<>();
    final List<Item> banners = new ArrayList<>();
    final List<Item> founds = new ArrayList<>();
    final List<String[]> feedback = new ArrayList<>();           // {mobile, model, remark, time}

    List<String> periods = new ArrayList<>(Arrays.asList("3", "6", "9", "12"));
    BigDecimal monthlyRate = new BigDecimal("0.003");
    BigDecimal dayRate = new BigDecimal("0.003");
    BigDecimal lateDailyRate = new BigDecimal("0.001");
    BigDecimal latePenalty = new BigDecimal("20.00");
    BigDecimal minRepayment = new BigDecimal("100.00");
    int dayLoanMin = 1000, dayLoanMax = 2000, instalmentMin = 3000, instalmentMax = 10000;
    boolean autoApprove = true;
    String welcomeCouponPrice = "20.00";
    int latestVersion = 19;
    boolean mandatoryUpdate;
    String stopServiceTips;

    public Store() {
        String[][] bankRows = {
                {"0102", "工商银行", "1", "622202,621226,620200", "625330,622230"},
                {"0103", "农业银行", "1", "622848,622845,621282", "622836,625996"},
                {"0104", "中国银行", "1", "621661,621790,456351", "625907,622760"},
                {"0105", "建设银行", "1", "621700,436742,622700", "622280,625362"},
                {"0308", "招商银行", "1", "621483,622609,410062", "622575,439225"},
                {"0301", "交通银行", "0", "622262,622260", "622250,521899"},
        };
        for (String[] r : bankRows)
            addBank(r[0], r[1], r[2].equals("1"), Arrays.asList(r[3].split(",")), Arrays.asList(r[4].split(",")));
        String[] bannerTitles = {"新用户专享", "分期借款上线", "关注公众号"};
        for (int k = 1; k <= 3; k++) {
            String img = placeholder("banner-" + k, "BANNER " + k);
            String act = k == 3 ? "activity?id=App_WeChat_Subscription" : "activity?id=banner-" + k;
            banners.add(new Item("banner-" + k, bannerTitles[k - 1], img, act, k == 2 ? "0" : "1", now()));
        }
        for (int k = 1; k <= 12; k++) {
            String img = placeholder("found-" + k, "FOUND " + k);
            founds.add(new Item("found-" + k, "发现第" + k + "期：理财与借款小知识", img, "activity?id=found-" + k, "1", now().minusDays(12 - k)));
        }
        placeholder("avatar-default", "AVATAR");
        placeholder("app-logo", "APP");
    }

    // ---------------------------------------------------------------- hooks for tests and the start command

    /** Adds a discover entry (shown newest first); imageUrl/activityUrl may be absolute or relative to the base URL. */
    public synchronized void addFound(String title, String imageUrl, String activityUrl) {
        founds.add(new Item(next("found-"), title, imageUrl, activityUrl, "1", now()));
    }

    public synchronized void addBanner(String imageUrl, String activityUrl, boolean clickable) {
        banners.add(new Item(next("banner-"), "", imageUrl, activityUrl, clickable ? "1" : "0", now()));
    }

    public synchronized void addMessage(String phone, String text) {
        user(phone).messages.add(new Message(now(), text));
    }

    /** Gives a usable coupon (status "10") worth price yuan, valid validDays from today; returns its cid. */
    public synchronized String addCoupon(String phone, String price, String name, int validDays) {
        return addCoupon(user(phone), new BigDecimal(price), name, validDays);
    }

    public synchronized void addBank(String bankNo, String bankName, boolean quickPay, List<String> debitBins, List<String> creditBins) {
        Bank b = new Bank(bankNo, bankName, quickPay, debitBins, creditBins);
        placeholder("bank-" + bankNo, bankNo);
        banks.add(b);
    }

    /** When false, new loans stay in review (status 2) until reviewLoan is called. */
    public synchronized void setAutoApprove(boolean on) { autoApprove = on; }
    /** Decides the user's loan in review: approve pays it out (status 5), refuse sets status 4. */
    public synchronized void reviewLoan(String phone, boolean approve) {
        Loan l = user(phone).currentLoan();
        if (l == null || !l.status.equals("2")) throw new IllegalStateException("no loan in review for " + phone);
        if (approve) {
            l.status = "3";
            l.step("审核通过", "您的借款申请已通过审核，等待放款");
            l.payOut();
        } else {
            l.refuse("您的综合评分不足，本次申请未通过");
        }
    }

    /** The wizard's saves up to step, under a sample name and ID number. */
    public synchronized void completeProfile(String phone, int step) {
        completeProfile(phone, step, "张三", "110101199001" + phone.substring(phone.length() - 6));
    }

    /** Moves the server's clock forward (overdue fees, coupon expiry). */
    public synchronized void advanceDays(int days) { clockOffsetDays += days; }
    /** The registration gift coupon price, or null for none. */
    public synchronized void setWelcomeCoupon(String priceOrNull) { welcomeCouponPrice = priceOrNull; }
    public synchronized List<String[]> feedback() { return new ArrayList<>(feedback); }
    public synchronized boolean hasUser(String phone) { return users.containsKey(phone); }

    /**
     * The wizard's saves up to step (1 identity under this name and ID number, 2 personal info,
     * 3 contacts, 4 carrier check), then the named upgrades: zhima, taobao, jingdong or an extra
     * section (rel, tel, edu, email, net, work, money).
     */
    public synchronized void completeProfile(String phone, int step, String realName, String idNumber, String... upgrades) {
        User u = user(phone);
        u.realName = realName; u.idNumber = idNumber; u.idCardAuth = "1";
        if (step >= 2) u.section("personal").putAll(Map.of("curAddress", "广东省-广州市-天河区", "detailedAddress", "天河路100号",
                "companyName", "广州天河科技有限公司", "companyPhone", "020-88886666", "companyAddress", "广东省-广州市-越秀区", "detailedCompanyAddress", "中山五路1号"));
        if (step >= 3) u.section("contacts").putAll(Map.of("firstName", "张三", "firstRelationship", "1", "firstPhone", "13800138001",
                "secondName", "李四", "secondRelationship", "6", "secondPhone", "13800138002"));
        if (step >= 4) u.phoneAuth = "1";
        u.dataStep = step;
        for (String k : upgrades) {
            if (k.equals("zhima")) u.zhiMaAuth = "1";
            else if (k.equals("taobao")) u.tbFlag = "1";
            else if (k.equals("jingdong")) u.jdFlag = "1";
            else u.section(k).put(k, "1");
            upgraded(u);
        }
    }

    /** The user's profile as held here: data step, name, ID number, auth flags, carrier password, credit card and saved fields. */
    public synchronized Map<String, String> profile(String phone) {
        User u = user(phone);
        Map<String, String> p = new HashMap<>();
        for (Map<String, String> section : u.sections.values()) p.putAll(section);
        p.putAll(Map.of("dataStep", String.valueOf(u.dataStep), "realName", u.realName, "idNumber", u.idNumber, "phoneAuth", u.phoneAuth,
                "zhiMaAuth", u.zhiMaAuth, "creditCard", u.creditCard, "servicePassword", u.servicePassword,
                "creditCardNumber", u.creditCardInfo == null ? "" : u.creditCardInfo[0]));
        return p;
    }

    // ---------------------------------------------------------------- helpers

    LocalDateTime now() { return LocalDateTime.now().plusDays(clockOffsetDays); }
    String next(String prefix) { return prefix + (++seq); }

    String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(random.nextInt(10));
        return sb.toString();
    }

    String randomToken() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 32; i++) sb.append("0123456789abcdef".charAt(random.nextInt(16)));
        return sb.toString();
    }

    static BigDecimal money(BigDecimal v) { return v.setScale(2, RoundingMode.HALF_UP); }

    User user(String phone) {
        User u = users.get(phone);
        if (u == null) throw new IllegalArgumentException("no user with phone " + phone);
        return u;
    }

    String placeholder(String id, String label) {
        files.put(id, new StoredFile(id, null, "image/png", null, label));
        return "file?id=" + id;
    }

    String addCoupon(User u, BigDecimal price, String name, int validDays) {
        Coupon c = new Coupon();
        c.cid = next("CP"); c.price = money(price); c.name = name;
        c.remark = "借款时抵扣服务费，有效期" + validDays + "天";
        c.start = now().toLocalDate(); c.end = c.start.plusDays(validDays);
        u.coupons.add(c);
        return c.cid;
    }

    /** A coupon's status as seen now: a usable coupon past its end date reads as "30" (expired). */
    String couponStatus(Coupon c) {
        return c.status.equals("10") && now().toLocalDate().isAfter(c.end) ? "30" : c.status;
    }

    /** Issues a 6-digit SMS code for (phone, type), valid 10 minutes, and logs it. */
    String issueSms(String phone, String type) {
        String code = digits(6);
        smsCodes.put(phone + "|" + type, new String[]{code, now().plusMinutes(10).format(TS)});
        lastSms.put(phone, code);
        System.out.println("[sms] " + phone + " type " + type + " code " + code);
        return code;
    }

    /** Checks and consumes the SMS code for (phone, type). */
    boolean checkSms(String phone, String type, String code) {
        String[] c = smsCodes.get(phone + "|" + type);
        if (c == null || code == null || !c[0].equals(code.trim())) return false;
        smsCodes.remove(phone + "|" + type);
        return now().format(TS).compareTo(c[1]) <= 0;
    }

    Bank bank(String bankNo) {
        for (Bank b : banks) if (b.bankNo.equals(bankNo)) return b;
        return null;
    }

    String bankName(String bankNo) { Bank b = bank(bankNo); return b == null ? "" : b.bankName; }
    /** BIN lookup on the leading digits of a card number; credit selects the credit-card table. */
    Bank binLookup(String number, boolean credit) {
        if (number == null) return null;
        for (Bank b : banks)
            for (String bin : credit ? b.creditBins : b.debitBins)
                if (number.startsWith(bin)) return b;
        return null;
    }

    Bill billFor(Loan l) {
        for (Bill b : l.user.bills) if (b.loan == l && b.type.equals("0")) return b;
        return null;
    }

    /** Limit for the instalment product: 3000 plus credit-upgrade bonuses, at most 10000. */
    int fysxAmount(User u) {
        int v = instalmentMin;
        if (u.zhiMaAuth.equals("1")) v += 2000;
        if (u.creditCard.equals("1")) v += 1000;
        if (u.tbFlag.equals("1")) v += 1000;
        if (u.jdFlag.equals("1")) v += 1000;
        for (String s : MORE_SECTIONS) if (!u.section(s).isEmpty()) v += 300;
        return Math.min(v, instalmentMax);
    }

    int creditLine(User u) { return u.dataStep >= 4 ? dayLoanMax : 0; }

    static final String[] MORE_SECTIONS = {"rel", "tel", "edu", "email", "net", "work", "money"};

    /** Completeness in percent: the four wizard steps weigh 3 each, every upgrade or extra item 1. */
    int dataRate(User u) {
        int done = Math.min(u.dataStep, 4) * 3, total = 12 + 4 + MORE_SECTIONS.length;
        for (String f : new String[]{u.zhiMaAuth, u.creditCard, u.tbFlag, u.jdFlag}) if (f.equals("1")) done++;
        for (String s : MORE_SECTIONS) if (!u.section(s).isEmpty()) done++;
        return done * 100 / total;
    }

    /** After the wizard (step 4), any credit upgrade or extra item moves the user to step 5. */
    void upgraded(User u) {
        if (u.dataStep == 4) u.dataStep = 5;
    }
}
