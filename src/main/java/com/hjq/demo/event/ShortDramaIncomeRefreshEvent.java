/*
 * Event object with the same shape as NativeBillRefreshEvent: a refresh flag and an income type.
 * The one-argument constructor leaves incomeType null until setIncomeType is called.
 */
package com.hjq.demo.event;

public class ShortDramaIncomeRefreshEvent {

    private boolean refresh;
    private String incomeType;

    public ShortDramaIncomeRefreshEvent(boolean refresh) {
        this.refresh = refresh;
    }

    public ShortDramaIncomeRefreshEvent(boolean refresh, String incomeType) {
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
