/* Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served by any registry): only the members this app calls. */
package com.baidu.mapapi.search.core;

import java.io.Serializable;

/**
 * 票价信息。
 */
public class PriceInfo implements Serializable {
    private double ticketPrice;

    public double getTicketPrice() {
        return ticketPrice;
    }
}
