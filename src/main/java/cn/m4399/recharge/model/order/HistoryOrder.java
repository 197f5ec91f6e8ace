package cn.m4399.recharge.model.order;

import cn.m4399.recharge.RechargeOrder;

/**
 * A recharge record kept in the pay history.
 */
public final class HistoryOrder {
    private String uid;

    private String uname;

    private String gname;

    private String gunion;

    private String server;

    private String ctype;

    // Signature of the Order.
    private String mark;

    private String money;

    private String subject;

    // pay time.
    private String ptime;

    // platform order.
    private String porder;

    // 1 - success, 2 - failed, 3 - processing
    private PayState state;

    // Used to inquiry recharge states.
    private int count;

    public HistoryOrder() {

    }

    /**
     * @param uid     User id
     * @param uname   User name
     * @param gname   Game name
     * @param gunion  Cooperation partner name
     * @param server  Game server name
     * @param ctype   Channel type
     * @param mark    Signature
     * @param money   Integer
     * @param subject Pay goods subjects
     * @param porder  Platform pay order
     * @param state   1 - success, 2 - failed, 3 - processing
     */
    public HistoryOrder(String uid, String uname, String gname, String gunion, String server, String ctype, String mark,
                        String money, String subject, String porder, int state) {
        // Stamps ptime with the current epoch milliseconds as a decimal string; the longer
        // constructor overwrites it afterwards.
        this.uid = uid;
        this.uname = uname;
        this.gname = gname;
        this.gunion = gunion;
        this.server = server;
        this.ctype = ctype;
        this.mark = mark;
        this.money = money;
        this.subject = subject;
        this.ptime = String.valueOf(System.currentTimeMillis());
        this.porder = porder;

        // 1 - success, 2 - failed, 3 - processing
        this.state = PayState.fromId(state);
    }

    /**
     * @param uid     User id
     * @param uname   User name
     * @param gname   Game name
     * @param gunion  Cooperation partner name
     * @param server  Game server name
     * @param ctype   Channel type
     * @param mark    Signature
     * @param money   Integer
     * @param subject Pay goods subjects
     * @param ptime   Pay time
     * @param porder  Platform pay order
     * @param state   1 - success, 2 - failed, 3 - processing
     */
    public HistoryOrder(String uid, String uname,
                        String gname, String gunion, String server,
                        String ctype,
                        String mark, String money,
                        String subject, String ptime,
                        String porder,
                        int state) {
        // Delegates first, so ptime briefly holds the current time before being replaced by the
        // given value.
        this(uid, uname, gname, gunion, server, ctype, mark, money, subject, porder, state);
        this.ptime = ptime;
    }

    @Override
    public String toString() {
        return "HistoryOrder [uid=" + uid + ", uname=" + uname + ", gname=" + gname + ", gunion=" + gunion + ", server="
                + server + ", ctype=" + ctype + ", mark=" + mark + ", money=" + money + ", subject=" + subject
                + ", ptime=" + ptime + ", porder=" + porder + ", state=" + state + "]";
    }

    public Object[] toArray() {
        // Order of elements matches the constructor taking ptime, ending with the numeric state id
        // rather than the enum.
        return new Object[]{uid, uname, gname, gunion, server, ctype, mark, money, subject, ptime, porder, state.getId()};
    }

    /**
     * @return True if has paid successfully
     */
    public boolean isSuccess() {
        return PayState.SUCCESS.getId() == state.getId();
    }

    /**
     * Create recharge order for next charge.
     *
     * @return RechargeOrder.
     */
    public RechargeOrder toRechargeOrder() {
        // Carries over channel, platform order, money and subject only; user and signature fields
        // are not part of the result.
        return new RechargeOrder(ctype, porder, money, subject);
    }

    /**
     * @return The uid.
     */
    public String getUid() {
        return uid;
    }

    /**
     * @return The mark.
     */
    public String getMark() {
        return mark;
    }

    /**
     * @return The counter.
     */
    public int getCount() {
        return count;
    }

    /**
     * Increase the count as the times inquiry the state did.
     */
    public void increaseCount() {
        // Counts how many times the state has been inquired; isOverLimit and isCountMultipleOfStep
        // read it.
        ++count;
    }

    /**
     * @return True if the count is great than 100.
     */
    public boolean isOverLimit() {
        // Becomes true from the 101st inquiry onward.
        return count > 100;
    }

    /**
     * @return True if the count is a multiple of the current step (count / 5,
     * or 2 for the first step); always true below 5.
     */
    public boolean isCountMultipleOfStep() {
        // Integer division, so counts 0 to 4 give step 0, 5 to 9 give step 1, 10 to 14 give step
        // 2, and so on.
        final int step = count / 5;

        if (step == 0) {
            return true;
        }

        if (step == 1) {
            // Step 1 uses a divisor of 2, so counts 6 and 8 pass while 5, 7 and 9 do not.
            return count % (step + 1) == 0;
        } else {
            // For example count 12 has step 2 and passes, count 27 has step 5 and fails; larger
            // counts are checked more sparsely.
            return count % step == 0;
        }
    }

    /**
     * @return The ptime.
     */
    public String getPtime() {
        return ptime;
    }

    /**
     * @return The subject.
     */
    public String getSubject() {
        return subject;
    }


    public String getPorder() {
        return porder;
    }


    /**
     * @return The state.
     */
    public PayState getState() {
        return state;
    }

    public void setPayState(PayState payState) {
        state = payState;
    }

    public void setState(int state) {
        // Same mapping as the constructor: ids other than 1, 2 or 3 store null.
        this.state = PayState.fromId(state);
    }
}
