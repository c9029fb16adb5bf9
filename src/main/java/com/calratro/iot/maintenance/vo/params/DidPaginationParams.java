/*
 * Adds a card id and its own device id to the state-aware paging parameters, and passes paging
 * setup straight to the superclass.
 */
package com.calratro.iot.maintenance.vo.params;

public class DidPaginationParams extends StatePaginationParams {
    /**
     * 卡片ID
     */
    private String cardId;
    private String deviceId;

    public DidPaginationParams() {
        super();
    }

    public String getCardId() {
        return cardId;
    }

    /**
     * Overrides the inherited accessor so the value is read from the deviceId field declared in
     * this class.
     */
    @Override
    public String getDeviceId() {
        return deviceId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    @Override
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
    public DidPaginationParams(int currentPage, int pageSize) {
		super(currentPage, pageSize);
	}
}
