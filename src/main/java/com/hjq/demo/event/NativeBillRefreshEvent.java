/*
 * Event object that carries a refresh flag and an optional income type. The one-argument
 * constructor leaves incomeType null, so any receiver must handle a missing type.
 */
package com.hjq.demo.event;

public class NativeBillRefreshEvent {
    private boolean refresh;
    private String incomeType;

    public NativeBillRefreshEvent(boolean refresh) {
        this.refresh = refresh;
    }

    public NativeBillRefreshEvent(boolean refresh, String incomeType) {
        this.refresh = refresh;
        this.incomeType = incomeType;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    public String getIncomeType() {
        return incomeType;
    }

    public void setIncomeType(String incomeType) {
        this.incomeType = incomeType;
    }
}
