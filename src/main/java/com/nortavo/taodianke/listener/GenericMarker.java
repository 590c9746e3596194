/*
 * Empty generic interface: it declares no methods, so implementing it imposes no obligations.
 */
package com.nortavo.taodianke.listener;

public interface GenericMarker<T> {
}
