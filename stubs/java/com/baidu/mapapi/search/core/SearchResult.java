/* Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served by any registry): only the members this app calls. */
package com.baidu.mapapi.search.core;

/**
 * 检索结果的基类：error 说明检索是否成功。
 */
public class SearchResult {
    public ERRORNO error = ERRORNO.NO_ERROR;

    public enum ERRORNO {
        /** 检索成功 */
        NO_ERROR,
        /** 没有找到检索结果 */
        RESULT_NOT_FOUND
    }
}
