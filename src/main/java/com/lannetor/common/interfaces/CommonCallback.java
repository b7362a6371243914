/*
 * Generic one-result callback. getUserBaseInfo, for example, hands it a UserBean or null.
 */
package com.lannetor.common.interfaces;

public interface CommonCallback<T> {
    void callback(T bean);
}
