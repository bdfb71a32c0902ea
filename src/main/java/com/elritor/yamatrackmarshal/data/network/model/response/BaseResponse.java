/*
 * Contract for network responses convertible to domain models; implementers narrow the Object
 * return type.
 */
package com.elritor.yamatrackmarshal.data.network.model.response;

public interface BaseResponse {
    Object transformToDomain();
}
