/*
 * Called back once the user agrees in the privacy protocol dialog.
 */
package com.torlavio.sdk.permission;

public interface IProtocolListener {
    void onAgreed();
}
