/*
 * Paths of the server endpoints; each starts with a slash because NetAccess.byPost appends it
 * directly to NetAccess.server.
 */
package com.talvonex.hry.network;

public class Urls {
    public static final String COMMUNITY_CREATE_ORDER_PAGE = "/community/create_order_page";
    public static final String COMMUNITY_CREATE_ORDER = "/community/create_order";
    public static final String ADDRESS_LIST = "/address/list";
    public static final String CONTACT_INDEX = "/contact/index";
    public static final String CONTACT_REFERRER = "/contact/referrer";
    public static final String CONTACT_LIST = "/contact/list";
}
