/*
 * Single-method callback that receives an integer request type code.
 */
package com.gallelor.util;

public interface StatusRequest {
    void onSetStatusRequest(int requestType);
}
