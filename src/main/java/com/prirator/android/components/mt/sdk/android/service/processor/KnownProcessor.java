/*
 * Subclass of AbstractProcessor that adds no members and inherits everything unchanged.
 */
package com.prirator.android.components.mt.sdk.android.service.processor;

public class KnownProcessor extends AbstractProcessor {

}
